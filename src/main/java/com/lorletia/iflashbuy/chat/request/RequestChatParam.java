/*
 * Holds the parameters of one chat API request. system, screen and location are taken when the
 * object is built, so an object made before SGApplication.screen or myLocation changes keeps the
 * old values.
 */
package com.lorletia.iflashbuy.chat.request;

import com.lorletia.iflashbuy.constants.SGApplication;

/**
 * 聊天接口请求参数，由RequestChatJSONObject生成json参数串
 */
public class RequestChatParam {

	// 请求方法
	private String method;

	// 用户手机系统
	private String system = "android" + android.os.Build.VERSION.RELEASE;

	// 用户手机屏幕尺寸
	private String screen = SGApplication.screen;

	// 用户位置
	private String location = SGApplication.myLocation;

	// 聊天账号
	private String account = "";

	// 请求页面，0：不分页
	private int page = 0;

	// 请求长度
	private int size = 10;

	/**
	 * method has no default and stays null until set, unlike account, which starts empty.
	 */
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Also read and written as pageSize by ChatRequest; the default is 10.
	 */
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
