/*
 * AppendData of WxSubmitSuccessSerializable: the WeChat pay request fields copied into PayReq.
 */
package com.velvolor.chacha.gson.model;

/**
 * Gson maps the capitalized response keys onto these fields by name, so renaming a field breaks
 * the mapping silently and leaves it null.
 */
public class WxSubmitOrderSuccessSerializable {

	private String AppId;
	private String PartnerId;
	private String PrepayId;
	private String NonceStr;
	/**
	 * Arrives as a string, matching the string timestamp field of WeChat's PayReq, so it is copied
	 * over without conversion.
	 */
	private String Timestamp;
	private String PackageValue;
	/**
	 * The server signs the other six values, so all of them must reach PayReq unchanged for WeChat
	 * to accept the request.
	 */
	private String Sign;

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public String getPartnerId() {
		return PartnerId;
	}

	public void setPartnerId(String partnerId) {
		PartnerId = partnerId;
	}

	public String getPrepayId() {
		return PrepayId;
	}

	public void setPrepayId(String prepayId) {
		PrepayId = prepayId;
	}

	public String getNonceStr() {
		return NonceStr;
	}

	public void setNonceStr(String nonceStr) {
		NonceStr = nonceStr;
	}

	public String getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(String timestamp) {
		Timestamp = timestamp;
	}

	public String getPackageValue() {
		return PackageValue;
	}

	public void setPackageValue(String packageValue) {
		PackageValue = packageValue;
	}

	public String getSign() {
		return Sign;
	}

	public void setSign(String sign) {
		Sign = sign;
	}

}
