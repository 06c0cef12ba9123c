/*
 * Serializable pair of string id and title; both read back as null until set.
 */
package com.lorletia.module.flashbuy.pojo;

import java.io.Serializable;

/**
 * 秒杀
 */
public class ScareBuying implements Serializable {

	private static final long serialVersionUID = 474061081522816442L;

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
