/*
 * Serializable pair of string id and name; both read back as null until set.
 */
package com.lorletia.module.flashbuy.pojo;

import java.io.Serializable;

/**
 * 书籍
 */
public class Book implements Serializable {

	private static final long serialVersionUID = 272087281283364107L;

	private String id;
	private String name;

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
}
