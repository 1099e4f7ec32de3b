/*
 * Record for one user photo entry: three image file fields, a description, a number, a city and
 * province, the time it was added, and the posting user's id, name and photo. All values are
 * strings copied in and out unchanged, and any field never set stays null.
 */
package com.lorlaren.materialshop.bean;

public class Photo {

	/**
	 * Stored as received; no date format is assumed or checked here.
	 */
	private String add_time;
	private String bimgfile;
	private String city;
	private String des;
	private String id;
	private String mimgfile;
	/**
	 * Kept as text; parse it before doing arithmetic.
	 */
	private String num;
	private String province;
	private String simgfile;
	private String user_name;
	private String user_photo;
	private String userid;
	
	
	public String getAdd_time() {
		return add_time;
	}
	public String getBimgfile() {
		return bimgfile;
	}
	public String getCity() {
		return city;
	}
	public String getDes() {
		return des;
	}
	public String getId() {
		return id;
	}
	public String getMimgfile() {
		return mimgfile;
	}
	public String getNum() {
		return num;
	}
	public String getProvince() {
		return province;
	}
	public String getSimgfile() {
		return simgfile;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getUser_photo() {
		return user_photo;
	}
	
	public String getUserid() {
		return userid;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public void setBimgfile(String bimgfile) {
		this.bimgfile = bimgfile;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMimgfile(String mimgfile) {
		this.mimgfile = mimgfile;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setSimgfile(String simgfile) {
		this.simgfile = simgfile;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	
}
