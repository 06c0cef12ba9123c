package com.lorletia.iflashbuy.entity.addaddr;

import cn.qqtheme.framework.entity.Province;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省市区数据返回结果
 */
public class ProvinceData implements Serializable {

	/**
	 * Response wrapper for the region list: status and message, plus the provinces in the picker
	 * library's Province type, which the picker can use directly.
	 */
	private static final long serialVersionUID = 529288799909730802L;

	private String status;
	private String message;
	/**
	 * Declared as ArrayList, not List, so Gson creates an ArrayList for this field.
	 */
	private ArrayList<Province> data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<Province> getData() {
		return data;
	}

	public void setData(ArrayList<Province> data) {
		this.data = data;
	}
}
