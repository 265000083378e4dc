/*
 * AppendData of PayOrderSerializable: the signed Alipay order info, keyed by Alipay's own
 * parameter names.
 */
package com.velvolor.chacha.gson.model;

/**
 * Despite the name this is not Serializable. Gson fills it by field name, so the fields keep
 * Alipay's snake_case keys exactly.
 */
public class PayInfoSerializable {

	private String biz_content;
	private String charset;
	/**
	 * The signature covers the other values, so they have to be passed on unchanged.
	 */
	private String sign;
	private String sign_type;

	public String getBiz_content() {
		return biz_content;
	}

	public void setBiz_content(String biz_content) {
		this.biz_content = biz_content;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

}
