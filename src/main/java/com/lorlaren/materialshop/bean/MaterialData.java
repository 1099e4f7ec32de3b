/*
 * One page of materials: a count kept as text, the Material list and banner ads reusing AdDetail.
 * Nothing here ties count to the list size.
 */
package com.lorlaren.materialshop.bean;

import java.util.List;

public class MaterialData {
	
	private String count;
	private List<Material> list;
	private List<AdDetail> banner;
	
	public List<AdDetail> getBanner() {
		return banner;
	}
	
	public String getCount() {
		return count;
	}
	public List<Material> getList() {
		return list;
	}
	
	public void setBanner(List<AdDetail> banner) {
		this.banner = banner;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setList(List<Material> list) {
		this.list = list;
	}
	
	
}
