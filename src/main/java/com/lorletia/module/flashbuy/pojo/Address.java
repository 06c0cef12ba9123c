/*
 * Serializable shipping address with contact, region and postal fields, all stored as strings with
 * plain accessors and no validation.
 */
package com.lorletia.module.flashbuy.pojo;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored instances readable across builds as long as the field
	 * set stays compatible.
	 */
	private static final long serialVersionUID = 827196570449323040L;

	private String address;
	/**
	 * City and province each carry both an id and a display name. The setters do not keep an id
	 * and its name consistent, so callers must set both.
	 */
	private String cityId;
	private String cityName;
	private String id;
	/**
	 * Renaming any field changes the serialized form; data written under the old name would read
	 * back as null.
	 */
	private String linkman;
	private String phone;
	private String provinceId;
	private String provinceName;
	private String zipcode;
	private String email;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
