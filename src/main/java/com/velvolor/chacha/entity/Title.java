/*
 * One module of the home page: its banner, its products and the activity class its page opens.
 */
package com.velvolor.chacha.entity;

import com.velvolor.chacha.gson.model.ProductDetail;

import java.util.List;

public class Title {
	private int id;
	/**
	 * The category id kept as text, separate from the int id.
	 */
	private String productClassStringId;// 分类id
	private String sortName;// 模块名称
	private String bigImg;// 模块大图
	/**
	 * Only 2 has a stated meaning here (a reservation module). Other values are not named by this
	 * class.
	 */
	private int type;// 2表示预订
	private List<ProductDetail> productList;// 模块商品
	/**
	 * The screen to open when the module is tapped. Class<?> accepts any class, so the caller has
	 * to store an Activity subclass for an Intent built from it to start.
	 */
	private Class<?> mClass;// 点击进入的页面

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProductClassStringId() {
		return productClassStringId;
	}

	public void setProductClassStringId(String productClassStringId) {
		this.productClassStringId = productClassStringId;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getBigImg() {
		return bigImg;
	}

	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<ProductDetail> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductDetail> productList) {
		this.productList = productList;
	}

	public Class<?> getmClass() {
		return mClass;
	}

	public void setmClass(Class<?> mClass) {
		this.mClass = mClass;
	}

}
