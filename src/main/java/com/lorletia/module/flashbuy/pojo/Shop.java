/*
 * Serializable shop with string id, name and num. num is text rather than a numeric type, so
 * callers must parse it.
 */
package com.lorletia.module.flashbuy.pojo;

import java.io.Serializable;

/**
 * 商店
 */
public class Shop implements Serializable {

	private static final long serialVersionUID = 663313378938040746L;

	private String id;
	private String name;
	private String num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
