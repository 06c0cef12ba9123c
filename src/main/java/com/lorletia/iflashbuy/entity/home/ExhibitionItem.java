/*
 * An Item extended with a slogan shown beside it on the home page.
 */
package com.lorletia.iflashbuy.entity.home;

import com.lorletia.iflashbuy.entity.Item;

import java.io.Serializable;

/**
 * 首页展位
 */
public class ExhibitionItem extends Item implements Serializable {

	private static final long serialVersionUID = 1029500045125695051L;

	private String slogan; // 标语

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
}
