/*
 * Records one browse-log entry with the IP, title, type and URL of a viewed page. All four are
 * strings with plain get/set methods, and the class is Serializable with a fixed serialVersionUID.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

/**
 * 浏览日志
 */
public class LogInfo implements Serializable {

	private static final long serialVersionUID = 105450878078486964L;

	private String ip;
	private String title;
	private String type;
	private String url;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
