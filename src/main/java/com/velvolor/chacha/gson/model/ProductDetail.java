/*
 * Models one product with its ids, company, brand, class, size, price, stock, content, display and
 * sale flags, novelty days, an image list and a purchase count. Most members are plain accessors:
 * getImageUrl builds a full address from the stored path, and getPriceStr formats the price. Only
 * buyCount and isExists start with a lower-case letter, and only isExists has a starting value, 1.
 */
package com.velvolor.chacha.gson.model;

import com.velvolor.chacha.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Has no serialVersionUID, so the stream id comes from the class shape, and adding or renaming a
 * member makes copies serialized before the change fail to deserialize.
 */
public class ProductDetail extends BaseModel implements Serializable{

	private int Id;
	private String Fguid;
	private String Name;
	private String ClassId;
	private int CompanyId;
	private String BrandId;
	private String ImageUrl;
	private String Size;
	private double Price;
	private boolean IsShow;
	private String Content;
	private int Stock;
	private String AddDate;
	private boolean IsDeleted; // 商品是否已被删除
	private boolean IsBest;
	// 是否购物车
	private boolean IsShoping;
	private boolean IsDirect;// 是否直销
	private boolean IsPresale;// 是否预售

	/**
	 * Starts at 0 and changes only through setBuyCount; no method here ties it to Stock or
	 * Library.
	 */
	private int buyCount;
	//缺货的标示
	private int isExists = 1;
	/**
	 * The field shares its name with its element type; in type positions Java resolves Images as
	 * the type, and in expressions as this field.
	 */
	private List<Images> Images;
	//表示是否是新品
	private boolean IsNew;
	//是否促销
	private boolean IsPromotion;
	//是否进口好货
	private boolean IsImport;
	//新品上市的时长（天数）
	private int Days;
	//进货库存
	private int Library;
	public String getFguid() {
		return Fguid;
	}
	public void setFguid(String fguid) {
		Fguid = fguid;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getClassId() {
		return ClassId;
	}
	public void setClassId(String classId) {
		ClassId = classId;
	}
	public String getBrandId() {
		return BrandId;
	}
	public void setBrandId(String brandId) {
		BrandId = brandId;
	}

	public String getImageUrl() {
		// An empty path, as judged by StringUtils.isEmpty, gives an empty string; otherwise the
		// fixed host prefix is placed in front of the stored path.
		return StringUtils.isEmpty(ImageUrl) ? "" : "http://admin.store.example/" + ImageUrl;
	}

	/**
	 * Expects the relative path; storing a value taken from getImageUrl would make the next read
	 * carry the host prefix twice.
	 */
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getSize() {
		return Size;
	}

	public void setSize(String size) {
		Size = size;
	}

	public String getPriceStr() {
		// Uses one decimal place in the default locale, rounding the remaining digits; 9.99 gives
		// 10.0 and 12 gives 12.0.
		return String.format("%.1f", Price);
	}
	
	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public boolean isIsShow() {
		return IsShow;
	}

	public void setIsShow(boolean isShow) {
		IsShow = isShow;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public int getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(int companyId) {
		CompanyId = companyId;
	}

	/**
	 * Stock and Library are independent ints, and no method in this class relates one to the
	 * other.
	 */
	public int getStock() {
		return Stock;
	}

	public void setStock(int stock) {
		Stock = stock;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getAddDate() {
		return AddDate;
	}

	public void setAddDate(String addDate) {
		AddDate = addDate;
	}

	public boolean isIsDeleted() {
		return IsDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		IsDeleted = isDeleted;
	}

	public boolean isIsBest() {
		return IsBest;
	}

	public void setIsBest(boolean isBest) {
		IsBest = isBest;
	}

	public boolean isIsShoping() {
		return IsShoping;
	}

	public void setIsShoping(boolean isShoping) {
		IsShoping = isShoping;
	}

	public boolean isIsDirect() {
		return IsDirect;
	}

	public void setIsDirect(boolean isDirect) {
		IsDirect = isDirect;
	}

	public boolean isIsPresale() {
		return IsPresale;
	}

	public void setIsPresale(boolean isPresale) {
		IsPresale = isPresale;
	}

	public List<Images> getImages() {
		return Images;
	}
	public void setImages(List<Images> images) {
		Images = images;
	}
	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}
	public boolean isIsNew() {
		return IsNew;
	}
	public void setIsNew(boolean isNew) {
		IsNew = isNew;
	}
	public boolean isIsPromotion() {
		return IsPromotion;
	}
	public void setIsPromotion(boolean isPromotion) {
		IsPromotion = isPromotion;
	}
	public boolean isIsImport() {
		return IsImport;
	}
	public void setIsImport(boolean isImport) {
		IsImport = isImport;
	}
	public int getDays() {
		return Days;
	}
	public void setDays(int days) {
		Days = days;
	}
	public int getLibrary() {
		return Library;
	}
	public void setLibrary(int library) {
		Library = library;
	}
	/**
	 * Returns 1 for a new instance until setIsExists stores another value; the field is an int,
	 * not a boolean, so values other than 0 and 1 can be stored.
	 */
	public int getIsExists() {
		return isExists;
	}
	public void setIsExists(int isExists) {
		this.isExists = isExists;
	}


}
