/*
 * Holds one shipping address: the contact person and mobile number, the street address, and
 * province, city and district, each as a display name with its id. The id fields are what identify
 * a region; the names are for display. isdefault marks the default address as a string.
 */
package com.lorletia.iflashbuy.entity.addaddr;

import java.io.Serializable;

/**
 * 收货地址
 */
public class InfoAddress implements Serializable {

	private static final long serialVersionUID = 396009232581113546L;

	private String linkman;
	private String mobile;
	private String address;
	private String province;
	/**
	 * Name and id are set separately, so code that changes the region must update both, or they
	 * will describe different places.
	 */
	private String provinceid;
	private String city;
	private String cityid;
	private String area;
	private String areaId;
	/**
	 * A String flag, compared as text rather than parsed as a boolean.
	 */
	private String isdefault;

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
