/*
 * One weather entry inside WeatherData; every field is a String that stays null until set, so
 * display code must handle null.
 */
package com.lorletia.iflashbuy.entity.weather;

import java.io.Serializable;

/**
 * 天气
 */
public class WeatherItem implements Serializable {

	private static final long serialVersionUID = 834509257655519167L;

	private String city;
	/**
	 * With the getTQ and setTQ pair, JavaBeans introspection names this property TQ rather than
	 * tQ, because its first two letters are uppercase.
	 */
	private String TQ; // 天气
	private String temp; // 温度
	private String greetings; // 问候语
	private String image;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTQ() {
		return TQ;
	}

	public void setTQ(String TQ) {
		this.TQ = TQ;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getGreetings() {
		return greetings;
	}

	public void setGreetings(String greetings) {
		this.greetings = greetings;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
