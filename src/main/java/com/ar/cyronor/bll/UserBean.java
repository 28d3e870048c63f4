/*
 * Plain holder for the signed-in user's profile, filled through setters. App.userBean holds the
 * current one and is null when nobody is signed in.
 */
package com.ar.cyronor.bll;

public class UserBean {
	private String id;
	private String phone;
	private String sex;
	private String username;
	private String head;

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}
}
