// Stand-in for the AndroidPicker library's County entity: a district of a city, as the shop's
// region list gives it.
package cn.qqtheme.framework.entity;

public class County {
	private String id;
	private String name;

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
}
