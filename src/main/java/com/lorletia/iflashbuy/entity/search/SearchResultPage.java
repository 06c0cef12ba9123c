/*
 * Page node of the shop search response, holding the datas node that leads to the shop list.
 */
package com.lorletia.iflashbuy.entity.search;

import java.io.Serializable;

/**
 * 搜索店铺page节点
 */
public class SearchResultPage implements Serializable {

	private static final long serialVersionUID = 748626977408699963L;

	private SearchResultData datas;

	public SearchResultData getDatas() {
		return datas;
	}

	public void setDatas(SearchResultData datas) {
		this.datas = datas;
	}
}
