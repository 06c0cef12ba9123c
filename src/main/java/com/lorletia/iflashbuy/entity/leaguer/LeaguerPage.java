/*
 * Holds the datas node that sits between LeaguerGsonResult and LeaguerData in the member response.
 */
package com.lorletia.iflashbuy.entity.leaguer;

import java.io.Serializable;

/**
 * 会员page节点
 */
public class LeaguerPage implements Serializable {

	private static final long serialVersionUID = 208215592743371085L;

	private LeaguerData datas;

	public LeaguerData getDatas() {
		return datas;
	}

	public void setDatas(LeaguerData datas) {
		this.datas = datas;
	}
}
