/*
 * Pairs a group name with the list of User objects in it. The list is held by reference as passed
 * in, so later changes the caller makes to it show through getUsers.
 */
package com.lorletia.iflashbuy.chat.entity;

import java.util.List;

/**
 * 好友分组
 */
public class IMRosterGroup {

	private String name;
	private List<User> users;

	public IMRosterGroup(String name, List<User> users) {
		this.name = name;
		this.users = users;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}
}
