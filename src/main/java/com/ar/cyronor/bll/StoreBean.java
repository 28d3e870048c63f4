/*
 * Serializable record of one store, passed between screens as an Intent extra under "BEAN". It
 * holds identity, location, the distance and angles computed for the current view, contact
 * details, a type index and display text. Two server field names feed the same fields: setTel
 * writes phone_number, and setStoreid writes uid. getShortName trims long names to fit a card.
 */
package com.ar.cyronor.bll;

import java.io.Serializable;

public class StoreBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String name;
	private String address;
	private double latitude;
	private double longitude;
	private int distance;// 米
	private double angle;
	private float angleY;
	private String phone_number;
	private String collectId;
	private int type;// Constants.TYPE_RES的下标
	private String img;
	private String detail;
	private int groupon_num;

	/**
	 * AR卡片上只放得下8个字, 更长的名称截成7个字加省略号
	 */
	public String getShortName() {
		// Names up to 8 characters are returned unchanged. Longer ones keep 7 characters plus an
		// ellipsis, so a 10-character name becomes 8 characters. A null name throws
		// NullPointerException here.
		return name.length() > 8 ? name.substring(0, 7) + "…" : name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public float getAngleY() {
		return angleY;
	}

	public void setAngleY(float angleY) {
		this.angleY = angleY;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	/**
	 * setTel is an alias that writes the same field as setPhone_number.
	 */
	public void setTel(String tel) {
		this.phone_number = tel;
	}

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	/**
	 * setStoreid is an alias for setUid, so either field name fills uid.
	 */
	public void setStoreid(String storeid) {
		this.uid = storeid;
	}

	public int getType() {
		return type;
	}

	public String getImg() {
		return img;
	}

	public String getDetail() {
		return detail;
	}

	public int getGroupon_num() {
		return groupon_num;
	}
}
