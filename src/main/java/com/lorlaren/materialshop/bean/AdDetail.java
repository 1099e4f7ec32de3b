/*
 * Plain data holder for one advertisement entry: an info text, a link, two picture fields and an
 * id. Each value is a String with a getter and setter, and no checks are made, so unset fields
 * stay null.
 */
package com.lorlaren.materialshop.bean;

public class AdDetail {

	private String ad_info;
	private String ad_link;
	private String ad_pic;
	private String id;
	private String pic;

	
	public String getAd_info() {
		return ad_info;
	}

	public String getAd_link() {
		return ad_link;
	}

	public String getAd_pic() {
		return ad_pic;
	}

	public String getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}

	public void setAd_info(String ad_info) {
		this.ad_info = ad_info;
	}

	public void setAd_link(String ad_link) {
		this.ad_link = ad_link;
	}

	public void setAd_pic(String ad_pic) {
		this.ad_pic = ad_pic;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
	
}
