/*
 * Holds a single string value, case1, with a getter and setter.
 */
package com.lorlaren.materialshop.bean;

public class SchemeList {

	private String case1;

	public String getCase1() {
		return case1;
	}

	public void setCase1(String case1) {
		this.case1 = case1;
	}
}
