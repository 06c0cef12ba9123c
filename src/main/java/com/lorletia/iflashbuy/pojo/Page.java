/*
 * Serializable container for one page's data: a list of ads, a list of activity items, a name, a
 * theme, a filter item, a data block, a single ad item and a response state. It only stores what
 * the setters hand it; the getters return the same references, so nothing is copied or checked.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 页面
 * 
 *
 */
public class Page implements Serializable {
	/**
	 * Public string constant held with the class for passing a Page under a fixed key.
	 */
	public static final String PAGE_KEY = "page.key";
	private static final long serialVersionUID = 3405510521707227897L;
	/**
	 * Java serialization writes every non-null field, so each of these field types must be
	 * serializable for a filled Page to serialize.
	 */
	private ArrayList<Item> adsList;
	private ArrayList<Item> actList; // 首页活动 数据
	private String name;
	private Theme theme;
	private Item filter;
	private Data datas;
	private Item adsItem;
	/**
	 * Stored apart from the page content and null until setJsonResponseState is called.
	 */
	private JsonResponseState jsonResponseState;

	public JsonResponseState getJsonResponseState() {
		return jsonResponseState;
	}

	public void setJsonResponseState(JsonResponseState jsonResponseState) {
		this.jsonResponseState = jsonResponseState;
	}

	public ArrayList<Item> getActList() {
		return actList;
	}

	public void setActList(ArrayList<Item> actList) {
		this.actList = actList;
	}

	public Item getFilter() {
		return filter;
	}

	public void setFilter(Item filter) {
		this.filter = filter;
	}

	public Theme getTheme() {
		return theme;
	}

	public void setTheme(Theme theme) {
		this.theme = theme;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Item> getAdsList() {
		return adsList;
	}

	public void setAdsList(ArrayList<Item> adsList) {
		this.adsList = adsList;
	}

	public Data getDatas() {
		return datas;
	}

	public void setDatas(Data datas) {
		this.datas = datas;
	}

	public void setAdsItem(Item item) {
		this.adsItem = item;
	}

	public Item getAdsItem() {
		return adsItem;
	}
}
