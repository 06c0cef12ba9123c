/*
 * Serializable wrapper around one WeatherData value, read and replaced through getDatas and
 * setDatas.
 */
package com.lorletia.iflashbuy.entity.weather;

import java.io.Serializable;

/**
 * 天气
 */
public class WeatherPage implements Serializable{

	/**
	 * A fixed id keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -5937125426595902638L;
	private WeatherData datas;
	public WeatherData getDatas() {
		return datas;
	}
	public void setDatas(WeatherData datas) {
		this.datas = datas;
	}

}
