/*
 * A product shown from a local image resource.
 */
package com.velvolor.chacha.entity;

public class Product {
	/**
	 * A drawable resource id; the default 0 is not a valid resource.
	 */
	private int imgRes;// 图片资源id

	public int getImgRes() {
		return imgRes;
	}

	public void setImgRes(int imgRes) {
		this.imgRes = imgRes;
	}

}
