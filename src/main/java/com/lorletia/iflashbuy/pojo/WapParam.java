/*
 * Serializable bean of three string values (id, name and type) with plain accessors and no
 * validation.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

/**
 * 网页参数
 */
public class WapParam implements Serializable {

	private static final long serialVersionUID = 626829681770256812L;

	private String id;
	private String name;
	private String type;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
