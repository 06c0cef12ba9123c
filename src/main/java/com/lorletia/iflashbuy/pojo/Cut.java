/*
 * Holds one bargain product: four int fields that read 0 until set and two String image fields
 * that stay null until set.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

/**
 * 砍价商品
 */
public class Cut implements Serializable {

	private static final long serialVersionUID = 967788177582902423L;

	/**
	 * buyFlag and isUp are ints here, while pojo.Item keeps isUp as a String, so flags from the
	 * two classes are read differently.
	 */
	private int buyFlag;
	private String cutImg;
	private String cutIngImg;
	private int cutNum;
	private int isUp;
	private int stock;

	public int getBuyFlag() {
		return buyFlag;
	}

	public void setBuyFlag(int buyFlag) {
		this.buyFlag = buyFlag;
	}

	public String getCutImg() {
		return cutImg;
	}

	public void setCutImg(String cutImg) {
		this.cutImg = cutImg;
	}

	public String getCutIngImg() {
		return cutIngImg;
	}

	public void setCutIngImg(String cutIngImg) {
		this.cutIngImg = cutIngImg;
	}

	public int getCutNum() {
		return cutNum;
	}

	public void setCutNum(int cutNum) {
		this.cutNum = cutNum;
	}

	public int getIsUp() {
		return isUp;
	}

	public void setIsUp(int isUp) {
		this.isUp = isUp;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}
}
