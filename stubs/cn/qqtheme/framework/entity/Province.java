// Stand-in for the AndroidPicker library's Province entity: a province and its cities, as the
// shop's region list gives them.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;

public class Province {
	private String id;
	private String name;
	private ArrayList<City> cityList = new ArrayList<City>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<City> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<City> cityList) {
		this.cityList = cityList;
	}
}
