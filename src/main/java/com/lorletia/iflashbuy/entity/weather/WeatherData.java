/*
 * Wraps a list of WeatherItem with a totalSize count; the two are set separately, so totalSize is
 * not derived from the list and may differ from it.
 */
package com.lorletia.iflashbuy.entity.weather;

import java.io.Serializable;
import java.util.List;

/**
 * 天气数据
 */
public class WeatherData implements Serializable {

	private static final long serialVersionUID = 741405300564318740L;

	private List<WeatherItem> items;
	private int totalSize; // 总条数

	public List<WeatherItem> getItems() {
		return items;
	}

	public void setItems(List<WeatherItem> items) {
		this.items = items;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
