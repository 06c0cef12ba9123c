/*
 * Gson target for team responses: state, message and the page object. TeamListActivity uses it
 * both for list loading and for the ADD_TEAM request, and TeamInfoActivity uses it for ADD_TEAM.
 * page is null when absent, and the list loader checks for that.
 */
package com.lorletia.iflashbuy.boss.entity.teamlist;

import com.lorletia.iflashbuy.entity.common.BaseOpr;

/**
 * 校队返回结果
 */
public class TeamListGsonResult extends BaseOpr {

	private static final long serialVersionUID = 700717138411865335L;

	private int state; // 0、2：成功
	private String message;
	private TeamListPage page;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public TeamListPage getPage() {
		return page;
	}

	public void setPage(TeamListPage page) {
		this.page = page;
	}
}
