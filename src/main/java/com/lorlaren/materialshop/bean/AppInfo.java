/*
 * Describes the application as a set of string fields: names, title, description, logo, contact
 * number, urls, date, version, identifier, id and a publish flag. Values are copied in and out
 * unchanged by plain getters and setters, and any field that is never set stays null.
 */
package com.lorlaren.materialshop.bean;

public class AppInfo {

	private String app_date;
	private String app_desc;
	private String app_identifier;
	private String app_logo;
	private String app_name_cn;
	private String app_tel;
	private String app_title;
	private String app_url;
	/**
	 * The version is kept as text, so comparing versions (for example "1.10" against "1.9") needs
	 * numeric parsing by the caller; plain string comparison would rank "1.9" higher.
	 */
	private String app_version;
	private String id;
	/**
	 * The publish flag is a String rather than a boolean, so callers must compare its text
	 * themselves.
	 */
	private String is_publish;
	private String share_url;
	public String getApp_date() {
		return app_date;
	}
	public String getApp_desc() {
		return app_desc;
	}
	public String getApp_identifier() {
		return app_identifier;
	}
	public String getApp_logo() {
		return app_logo;
	}
	public String getApp_name_cn() {
		return app_name_cn;
	}
	public String getApp_tel() {
		return app_tel;
	}
	public String getApp_title() {
		return app_title;
	}
	public String getApp_url() {
		return app_url;
	}
	public String getApp_version() {
		return app_version;
	}
	public String getId() {
		return id;
	}
	public String getIs_publish() {
		return is_publish;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setApp_date(String app_date) {
		this.app_date = app_date;
	}
	public void setApp_desc(String app_desc) {
		this.app_desc = app_desc;
	}
	public void setApp_identifier(String app_identifier) {
		this.app_identifier = app_identifier;
	}
	public void setApp_logo(String app_logo) {
		this.app_logo = app_logo;
	}
	public void setApp_name_cn(String app_name_cn) {
		this.app_name_cn = app_name_cn;
	}
	public void setApp_tel(String app_tel) {
		this.app_tel = app_tel;
	}
	public void setApp_title(String app_title) {
		this.app_title = app_title;
	}
	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}
	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIs_publish(String is_publish) {
		this.is_publish = is_publish;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	
	
}
