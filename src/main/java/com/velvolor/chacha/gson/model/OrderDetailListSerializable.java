/*
 * Wraps a list of OrderProductDetail lines together with a total amount, and turns that total into
 * a whole number of hundredths as text, logging the result.
 */
package com.velvolor.chacha.gson.model;

import android.util.Log;

import java.util.List;

public class OrderDetailListSerializable extends BaseModel {
	private List<OrderProductDetail> AppendData;
	private double totalMoeny;
	public List<OrderProductDetail> getAppendData() {
		return AppendData;
	}
	public void setAppendData(List<OrderProductDetail> appendData) {
		AppendData = appendData;
	}
	public double getTotalMoeny() {
		return totalMoeny;
	}
	
	// 支付接口支付走分
	public String getTotalMoenyToFen() {
		String totalFenMoney = "";
		// Multiplying by 100 and rounding to the nearest long absorbs binary error, so 12.34
		// becomes 1234 and 0 gives 0.
		totalFenMoney = Math.round(totalMoeny * 100) + "";
		// Logs at error level under the PayDebug tag on every call.
		Log.e("PayDebug", ">>>>>>>>>>>>>>>"+"支付金额>分>>>"+totalFenMoney);
		return totalFenMoney;
	}
	public void setTotalMoeny(double totalMoeny) {
		this.totalMoeny = totalMoeny;
	}
	
	

}
