/*
 * One package order record. Most fields are plain strings passed through getters and setters.
 * package_info holds JSON text, and setPackage_info also parses it into a CategoryDetailData kept
 * in package_info_obj. The two stay paired only when values arrive through that setter.
 */
package com.lorlaren.materialshop.bean;

import com.lorlaren.materialshop.util.JsonUtil;
import com.lorlaren.materialshop.util.LogUtil;

public class PackageOrder {

	private String add_date;
	private String admin;
	private String area;
	private String building;
	private String deal_date;
	private String id;
	private String level;
	private String name;
	private String package_id;
	private String package_name;
	private String phone;
	private String replace_id;
	private String replace_name;
	private String status;
	private String type;
	/**
	 * Raw JSON text of the package; its parsed form is package_info_obj.
	 */
	private String package_info;
	/**
	 * No setter exists for this field, so it is filled only by setPackage_info; code that fills
	 * fields without calling that setter leaves it null.
	 */
	private CategoryDetailData package_info_obj;

	public String getAdd_date() {
		return add_date;
	}

	public String getAdmin() {
		return admin;
	}

	public String getArea() {
		return area;
	}

	public String getBuilding() {
		return building;
	}

	public String getDeal_date() {
		return deal_date;
	}

	public String getId() {
		return id;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getPackage_id() {
		return package_id;
	}

	public String getPackage_info() {
		return package_info;
	}

	public CategoryDetailData getPackage_info_obj() {
		return package_info_obj;
	}

	public String getPackage_name() {
		return package_name;
	}

	public String getPhone() {
		return phone;
	}

	public String getReplace_id() {
		return replace_id;
	}

	public String getReplace_name() {
		return replace_name;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public void setDeal_date(String deal_date) {
		this.deal_date = deal_date;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}

	/**
	 * Keeps the text and parses it into package_info_obj. Any exception is caught and only logged,
	 * so bad input leaves package_info_obj as it was, which is null if it was never set.
	 */
	public void setPackage_info(String package_info) {
		// The text is stored before parsing, so after a failed parse package_info holds the new
		// text while package_info_obj still holds the older object.
		this.package_info = package_info;
		try{
			// Whatever fromJson returns, null included, replaces the previous object.
			this.package_info_obj = JsonUtil.fromJson(package_info, CategoryDetailData.class);
		}catch(Exception e){
			// The exception itself is not logged, only this fixed message.
			LogUtil.logError("package_info convert error");
		}
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setReplace_id(String replace_id) {
		this.replace_id = replace_id;
	}

	public void setReplace_name(String replace_name) {
		this.replace_name = replace_name;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}
}
