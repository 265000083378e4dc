/*
 * One picture of a product (element of ProductDetail.Images).
 */
package com.velvolor.chacha.gson.model;

import com.velvolor.chacha.utils.StringUtils;

import java.io.Serializable;

public class Images implements Serializable {

	private String ImageUrl;

	public String getImageUrl() {
		// Prepends the fixed image host to the server's relative path. A null or empty path yields
		// "", not a bare host URL.
		return StringUtils.isEmpty(ImageUrl) ? "" : "http://admin.store.example/" + ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

}
