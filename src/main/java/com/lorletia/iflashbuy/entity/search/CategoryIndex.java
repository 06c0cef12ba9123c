/*
 * Category index response with state, message and a CatagraSort payload under data; unlike the
 * BaseOpr results, it implements Serializable directly and has no page node.
 */
package com.lorletia.iflashbuy.entity.search;

import java.io.Serializable;

/**
 * 全部分类索引：热门品牌及热门分类
 */
public class CategoryIndex implements Serializable {

	private static final long serialVersionUID = 505475410707742780L;

	private int state;
	private String message;
	private CatagraSort data;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public CatagraSort getData() {
		return data;
	}

	public void setData(CatagraSort data) {
		this.data = data;
	}
}
