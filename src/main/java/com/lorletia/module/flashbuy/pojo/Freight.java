/*
 * Serializable freight data: city and province ids as strings, four double amounts and an int
 * count. It only stores values with plain accessors; any combining of the amounts happens in
 * callers.
 */
package com.lorletia.module.flashbuy.pojo;

import java.io.Serializable;

/**
 * 运费
 */
public class Freight implements Serializable {

	private static final long serialVersionUID = 275979071236654457L;

	/**
	 * Like the ids in Address, cityId and provinceId are strings and are not checked against each
	 * other.
	 */
	private String cityId;
	private double freightin;
	private double freightout;
	private double intracity;
	private double money;
	/**
	 * An int, reading 0 until set; nothing here ties it to the amounts.
	 */
	private int number;
	private String provinceId;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public double getFreightin() {
		return freightin;
	}

	public void setFreightin(double freightin) {
		this.freightin = freightin;
	}

	public double getFreightout() {
		return freightout;
	}

	public void setFreightout(double freightout) {
		this.freightout = freightout;
	}

	public double getIntracity() {
		return intracity;
	}

	public void setIntracity(double intracity) {
		this.intracity = intracity;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
}
