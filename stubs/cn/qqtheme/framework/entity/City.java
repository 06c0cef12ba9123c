// Stand-in for the AndroidPicker library's City entity: a city and its districts, as the shop's
// region list gives them.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;

public class City {
	private String id;
	private String name;
	private ArrayList<County> districtList = new ArrayList<County>();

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

	public ArrayList<County> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(ArrayList<County> districtList) {
		this.districtList = districtList;
	}
}
