/*
 * Holds the fields of one API request: mostly strings that the caller sets, plus integer paging
 * fields. Most fields start out null. page, size, system, time and version receive default values
 * when the object is created.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

/**
 * 接口请求参数，由JsonRequest生成json参数串
 */
public class JsonRequestParam implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 807032290795177292L;

	private String id;
	private String image;
	private String keyword;
	private String location;
	private String method;
	private String mprice;
	private String name;
	/**
	 * The paging defaults are the first page with 10 entries, until setPage or setSize change
	 * them.
	 */
	private int page = 1;
	private String param;
	private String price;
	private int size = 10;
	private String sort;
	/**
	 * "android" is joined to Build.VERSION.RELEASE with no separator, so release "9" gives
	 * "android9".
	 */
	private String system = "android" + android.os.Build.VERSION.RELEASE;
	/**
	 * The time is captured once, in milliseconds, when the object is created. A reused instance
	 * keeps sending that same time unless setTime is called.
	 */
	private String time = String.valueOf(System.currentTimeMillis());
	private String title;
	private String type;
	/**
	 * Default version string, which setVersion can override.
	 */
	private String version = "5.5.7";
	private String imei;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMprice() {
		return mprice;
	}

	public void setMprice(String mprice) {
		this.mprice = mprice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
