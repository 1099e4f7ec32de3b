/*
 * Subject entry with an id, an image file name in mimgfile and the subject text. All three are
 * plain strings with no validation.
 */
package com.lorlaren.materialshop.bean;

public class Subject {
	private String id;
	private String mimgfile;
	private String subject;

	public String getId() {
		return id;
	}

	public String getMimgfile() {
		return mimgfile;
	}

	public String getSubject() {
		return subject;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMimgfile(String mimgfile) {
		this.mimgfile = mimgfile;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
