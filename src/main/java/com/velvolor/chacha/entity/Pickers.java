/*
 * One row of the wheel picker: the text shown and the id it stands for.
 */
package com.velvolor.chacha.entity;

public class Pickers {
	private String showConetnt;// 显示的内容
	private String showId;// 对应的id

	/**
	 * Both values are fixed here; the class has no setters.
	 */
	public Pickers(String showConetnt, String showId) {
		this.showConetnt = showConetnt;
		this.showId = showId;
	}

	public String getShowConetnt() {
		return showConetnt;
	}

	public String getShowId() {
		return showId;
	}

}
