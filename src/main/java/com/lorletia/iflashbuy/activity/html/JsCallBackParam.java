/*
 * Serializable holder for four strings carried between a page's JavaScript call and the native
 * reply. Each string starts as an empty string rather than null.
 */
package com.lorletia.iflashbuy.activity.html;

import java.io.Serializable;

/**
 * JS 回调参数：H5 调用原生方法时带来的类型、数据类型、文本和名称，
 * 原生处理完后再以 javascript:callBackFunction(type,'dataType','text') 回传给页面。
 * 字段默认为空串，callBackFunction 以空串判断是否拼接该参数。
 */
public class JsCallBackParam implements Serializable {

	/**
	 * Fixed version id, so a serialized instance still matches this class after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 回调类型（JS 调用时的 flag） */
	private String type = "";
	/** 数据类型 */
	private String dataType = "";
	/** 回传的文本 */
	private String text = "";
	/** 名称（按钮文字、本地文件路径等） */
	private String name = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
