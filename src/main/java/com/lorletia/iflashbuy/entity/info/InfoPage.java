/*
 * Middle layer of the personal center response that holds only the datas node between
 * InfoGsonResult and InfoData.
 */
package com.lorletia.iflashbuy.entity.info;

import java.io.Serializable;

/**
 * 个人中心page节点
 */
public class InfoPage implements Serializable {

	private static final long serialVersionUID = 1074059430292476356L;

	private InfoData datas;

	public InfoData getDatas() {
		return datas;
	}

	public void setDatas(InfoData datas) {
		this.datas = datas;
	}
}
