/*
 * Carries four Strings, dataType, name, text and type, each null until set; the class only stores
 * them and does no parsing or checks.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

/**
 * 网页回调参数
 */
public class JsCallBackParam implements Serializable {

	private static final long serialVersionUID = 736612440522284088L;

	/**
	 * dataType and type are separate fields, and setting one leaves the other unchanged.
	 */
	private String dataType;
	private String name;
	private String text;
	private String type;

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
