/*
 * Holds one order status entry as three strings, its name, time and alert text, with a getter and
 * setter for each; the time is kept as text, not parsed.
 */
package com.velvolor.chacha.entity;

public class OrderStatu {
	private String statuname;
	private String statutime;
	private String statualert;
	public String getStatutime() {
		return statutime;
	}
	public void setStatutime(String statutime) {
		this.statutime = statutime;
	}
	public String getStatuname() {
		return statuname;
	}
	public void setStatuname(String statuname) {
		this.statuname = statuname;
	}
	public String getStatualert() {
		return statualert;
	}
	public void setStatualert(String statualert) {
		this.statualert = statualert;
	}
}
