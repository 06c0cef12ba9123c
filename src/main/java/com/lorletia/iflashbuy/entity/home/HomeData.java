/*
 * Holds everything the mall home page loads in one response: ad items, four menu sections and the
 * exhibition data. Any section missing from the JSON stays null, so each one needs its own null
 * check before it is shown.
 */
package com.lorletia.iflashbuy.entity.home;

import com.lorletia.iflashbuy.entity.Item;

import java.io.Serializable;
import java.util.List;

/**
 * 商城首页数据
 */
public class HomeData implements Serializable {

	private static final long serialVersionUID = 815043592589622691L;

	private List<Item> adList; // 广告
	/**
	 * The four MenuData fields share one type and differ only in which home page section they
	 * fill.
	 */
	private MenuData indexCategory;
	private MenuData indexBusi;
	private MenuData indexActivity;
	private MenuData indexRecommend;
	/**
	 * Exhibition items reuse the items and totalSize layout of the paged data types.
	 */
	private ExhibitionData datas;

	public List<Item> getAdList() {
		return adList;
	}

	public void setAdList(List<Item> adList) {
		this.adList = adList;
	}

	public MenuData getIndexCategory() {
		return indexCategory;
	}

	public void setIndexCategory(MenuData indexCategory) {
		this.indexCategory = indexCategory;
	}

	public MenuData getIndexBusi() {
		return indexBusi;
	}

	public void setIndexBusi(MenuData indexBusi) {
		this.indexBusi = indexBusi;
	}

	public MenuData getIndexActivity() {
		return indexActivity;
	}

	public void setIndexActivity(MenuData indexActivity) {
		this.indexActivity = indexActivity;
	}

	public MenuData getIndexRecommend() {
		return indexRecommend;
	}

	public void setIndexRecommend(MenuData indexRecommend) {
		this.indexRecommend = indexRecommend;
	}

	public ExhibitionData getDatas() {
		return datas;
	}

	public void setDatas(ExhibitionData datas) {
		this.datas = datas;
	}
}
