/*
 * An Item extended with promotion fields: a price string, a new-product mark, a commission string,
 * a promoted mark, a forward count and a sales count. The defaults are "", "N" and 0, so no getter
 * here returns null on a fresh object.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

/**
 * 推广
 * 
 *
 */
public class Popularize extends Item implements Serializable {

	private static final long serialVersionUID = -6319979235920602964L;
	
	/**
	 * Kept as a string, like commision below; no numeric check is made.
	 */
	private String pprice = "";
	private String newFlag = "N"; //推广中新品标记（N：非新品,Y:新品）

	private String commision = "";

	/**
	 * Stays "N" until setFlag changes it; the setters accept any string, not only "Y" or "N".
	 */
	private String flag = "N"; // flag=Y 图标 已推广

	private int popCount = 0; //转发次数
	private int sales = 0;  //销售量

	public int getPopCount() {
		return popCount;
	}

	public void setPopCount(int popCount) {
		this.popCount = popCount;
	}

	public int getSales() {
		return sales;
	}

	public void setSales(int sales) {
		this.sales = sales;
	}

	public String getPprice() {
		return pprice;
	}

	public void setPprice(String pprice) {
		this.pprice = pprice;
	}
	
	public String getNewFlag() {
		return newFlag;
	}

	public void setNewFlag(String newFlag) {
		this.newFlag = newFlag;
	}	

	public String getCommision() {
		return commision;
	}

	public void setCommision(String commision) {
		this.commision = commision;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
