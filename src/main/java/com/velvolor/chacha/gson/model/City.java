/*
 * Holds one place record: ids, area id, name, parent id, level, types and a selection flag, all
 * kept as strings except the int OrderId, each exposed through a plain getter and setter.
 */
package com.velvolor.chacha.gson.model;

public class City {
	private String Id;
	private String AreaId;
	private String Name;
	/**
	 * The selection flag is stored as a String, not a boolean, so any test of it works on its
	 * text.
	 */
	private String IsSelect;
	private int OrderId;
	private String ParentId;
	private String Level;
	private String Types;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getAreaId() {
		return AreaId;
	}

	public void setAreaId(String areaId) {
		AreaId = areaId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getIsSelect() {
		return IsSelect;
	}

	public void setIsSelect(String isSelect) {
		IsSelect = isSelect;
	}

	public int getOrderId() {
		return OrderId;
	}

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}

	public String getTypes() {
		return Types;
	}

	public void setTypes(String types) {
		Types = types;
	}

}
