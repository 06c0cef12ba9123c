/*
 * Serializable scan-history entry with code, name and time, all strings. Because time is stored as
 * text, ordering entries by it depends on the string format.
 */
package com.lorletia.module.flashbuy.pojo;

import java.io.Serializable;

/**
 * 扫描历史
 */
public class ScanHistory implements Serializable {

	private static final long serialVersionUID = 927999869113368371L;

	private String code;
	private String name;
	private String time;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
