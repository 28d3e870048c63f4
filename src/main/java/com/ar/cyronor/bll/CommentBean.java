/*
 * Plain holder for one store comment: the commenter's name and head image, the text, the date, a
 * count and a star rating. It is filled through setters. App keeps a list of these and a current
 * one.
 */
package com.ar.cyronor.bll;

public class CommentBean {
	private String count;
	private String username;
	private String content;
	private String date;
	private String userhead;
	/**
	 * star has a setter but no getter, so the rating can be stored here but not read back through
	 * this class.
	 */
	private double star;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUserhead() {
		return userhead;
	}

	public void setUserhead(String userhead) {
		this.userhead = userhead;
	}

	public void setStar(double star) {
		this.star = star;
	}
}
