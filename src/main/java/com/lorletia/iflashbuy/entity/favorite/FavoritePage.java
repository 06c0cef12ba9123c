/*
 * The page node between the favorites response and its data.
 */
package com.lorletia.iflashbuy.entity.favorite;

import java.io.Serializable;

/**
 * 收藏page节点
 */
public class FavoritePage implements Serializable {

	private static final long serialVersionUID = 874805587980055470L;

	private FavoriteData datas;

	public FavoriteData getDatas() {
		return datas;
	}

	public void setDatas(FavoriteData datas) {
		this.datas = datas;
	}
}
