/*
 * Pairs a province name with its list of City records, held in the field cites; both start null.
 */
package com.lorlaren.materialshop.bean;

import java.util.List;

public class Province {

	private String province;
	private List<City> cites;

	public List<City> getCites() {
		return cites;
	}

	public String getProvince() {
		return province;
	}

	public void setCites(List<City> cites) {
		this.cites = cites;
	}

	public void setProvince(String province) {
		this.province = province;
	}

}
