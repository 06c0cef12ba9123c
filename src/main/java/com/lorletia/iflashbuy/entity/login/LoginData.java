/*
 * Login payload holding a list of UserInfo entries and a total count taken from the response.
 */
package com.lorletia.iflashbuy.entity.login;

import com.lorletia.iflashbuy.entity.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 登录数据
 */
public class LoginData implements Serializable {

	private static final long serialVersionUID = 753019647704771225L;

	private List<UserInfo> items;
	/**
	 * Stored as given and not checked against items.size().
	 */
	private int totalSize; // 总条数

	public List<UserInfo> getItems() {
		return items;
	}

	public void setItems(List<UserInfo> items) {
		this.items = items;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
