package com.velvolor.chacha.gson.model;

import java.io.Serializable;

/**
 * One checked item: the product's FguId and how many of it are lacking.
 */
public class CheckProductItem implements Serializable {
	private String FguId;
	/**
	 * ProductLack defaults to 0 when the JSON omits it.
	 */
	private int ProductLack;
	/**
	 * The shop's stock of the product: the cart's rows read back from the database carry none.
	 */
	private int Stock;

	public String getFguId() {
		return FguId;
	}

	public void setFguId(String fguId) {
		FguId = fguId;
	}

	public int getProductLack() {
		return ProductLack;
	}

	public void setProductLack(int productLack) {
		ProductLack = productLack;
	}

	public int getStock() {
		return Stock;
	}

}
