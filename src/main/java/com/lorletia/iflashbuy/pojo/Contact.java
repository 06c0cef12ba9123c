/*
 * Holds one address-book contact as thirteen String fields, each null until its setter runs. It
 * does not override equals or hashCode, so two contacts with equal fields still count as different
 * in lists and sets.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

/**
 * 通讯录联系人
 */
public class Contact implements Serializable {

	/**
	 * Keep this value when fields change if instances saved by Java serialization must still load;
	 * a different value makes old data fail to deserialize.
	 */
	private static final long serialVersionUID = 1128166314340834093L;

	private String name;
	private String address;
	private String company;
	private String email;
	private String fax;
	/**
	 * Because its first two letters are uppercase, JavaBeans introspection reports getIM and setIM
	 * as the property IM.
	 */
	private String IM;
	private String job;
	private String note;
	private String oldname;
	/**
	 * phone, telephone1 and telephone2 are separate fields; nothing here merges or checks them.
	 */
	private String phone;
	private String telephone1;
	private String telephone2;
	private String website;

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

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getIM() {
		return IM;
	}

	public void setIM(String IM) {
		this.IM = IM;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getOldname() {
		return oldname;
	}

	public void setOldname(String oldname) {
		this.oldname = oldname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTelephone1() {
		return telephone1;
	}

	public void setTelephone1(String telephone1) {
		this.telephone1 = telephone1;
	}

	public String getTelephone2() {
		return telephone2;
	}

	public void setTelephone2(String telephone2) {
		this.telephone2 = telephone2;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}
}
