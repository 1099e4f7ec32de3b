/*
 * Page of package orders: a count kept as text and the order list, both null until set.
 */
package com.lorlaren.materialshop.bean;

import java.util.List;

public class PackageOrderList {

	private String count;
	private List<PackageOrder> list;

	public String getCount() {
		return count;
	}

	public List<PackageOrder> getList() {
		return list;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setList(List<PackageOrder> list) {
		this.list = list;
	}

}
