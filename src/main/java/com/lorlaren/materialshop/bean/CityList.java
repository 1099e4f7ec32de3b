/*
 * Holds the full city list and a separate hot-city list; both stay null until set.
 */
package com.lorlaren.materialshop.bean;

import java.util.List;

public class CityList {

	private List<City> city_list;
	private List<City> hot_city;

	public List<City> getCity_list() {
		return city_list;
	}

	public List<City> getHot_city() {
		return hot_city;
	}

	public void setCity_list(List<City> city_list) {
		this.city_list = city_list;
	}

	public void setHot_city(List<City> hot_city) {
		this.hot_city = hot_city;
	}
	
	
}
