/*
 * Describes one block of a page: id, name, sort order, activity type, an image path, a class id
 * string and a recommend flag, plus three lists of ProductDetail and one of SortModel. Only
 * getImageUrl adds logic, turning the stored relative path into a full address on a fixed host, or
 * into an empty string when there is no path.
 */
package com.velvolor.chacha.gson.model;

import com.velvolor.chacha.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 首页模块实体
 * 
 */
public class IndexSort implements Serializable {
	private int Id;
	private String Name;
	private int OrderId;
	private boolean IsDeleted;
	private int ActType;
	/**
	 * Stores the path exactly as set; the host prefix is added only when it is read.
	 */
	private String ImageUrl;
	private String ProductClassStringId;

	private boolean IsCommend;
	private List<ProductDetail> ActivityProduct;
	private List<SortModel> ActivityProductClass;
	private List<ProductDetail> CompanyProduct;
	private List<ProductDetail> FreshCompany;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getActType() {
		return ActType;
	}

	public void setActType(int actType) {
		ActType = actType;
	}

	/**
	 * When StringUtils.isEmpty reports the path empty, the result is an empty string rather than a
	 * host-only address; otherwise the fixed host prefix is joined in front of the stored path.
	 */
	public String getImageUrl() {
		return StringUtils.isEmpty(ImageUrl) ? "" : "http://admin.store.example/"+ImageUrl;
	}

	/**
	 * Expects the relative path: storing a value taken from getImageUrl would make the next read
	 * carry the host prefix twice.
	 */
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getProductClassStringId() {
		return ProductClassStringId;
	}

	public void setProductClassStringId(String productClassStringId) {
		ProductClassStringId = productClassStringId;
	}

	public int getOrderId() {
		return OrderId;
	}

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	public boolean isIsCommend() {
		return IsCommend;
	}

	public void setIsCommend(boolean isCommend) {
		IsCommend = isCommend;
	}

	public boolean isIsDeleted() {
		return IsDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		IsDeleted = isDeleted;
	}

	public List<ProductDetail> getActivityProduct() {
		return ActivityProduct;
	}

	public void setActivityProduct(List<ProductDetail> activityProduct) {
		ActivityProduct = activityProduct;
	}

	public List<ProductDetail> getCompanyProduct() {
		return CompanyProduct;
	}

	public void setCompanyProduct(List<ProductDetail> companyProduct) {
		CompanyProduct = companyProduct;
	}

	public List<ProductDetail> getFreshCompany() {
		return FreshCompany;
	}

	public void setFreshCompany(List<ProductDetail> freshCompany) {
		FreshCompany = freshCompany;
	}

	public List<SortModel> getActivityProductClass() {
		return ActivityProductClass;
	}

	public void setActivityProductClass(List<SortModel> activityProductClass) {
		ActivityProductClass = activityProductClass;
	}

}
