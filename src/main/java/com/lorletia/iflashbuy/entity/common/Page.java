/*
 * The page node that holds the generic Data.
 */
package com.lorletia.iflashbuy.entity.common;

import java.io.Serializable;

/**
 * 接口返回的page节点
 */
public class Page implements Serializable {

	private static final long serialVersionUID = 1120611017985409523L;

	private Data datas;

	public Data getDatas() {
		return datas;
	}

	public void setDatas(Data datas) {
		this.datas = datas;
	}
}
