/*
 * Serializable id, name and url triple with plain accessors; fields are neither validated nor
 * defaulted, so unset ones read back as null.
 */
package com.lorletia.module.flashbuy.pojo;

import java.io.Serializable;

/**
 * 商场
 */
public class Market implements Serializable {

	private static final long serialVersionUID = 989521105918944862L;

	private String id;
	private String name;
	private String url;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
