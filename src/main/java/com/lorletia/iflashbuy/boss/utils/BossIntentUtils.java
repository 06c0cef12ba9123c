/*
 * Static entry points that only forward to TeamNavigator: one opens the user's own team screen and
 * the other opens the team list. Each needs only a Context.
 */
package com.lorletia.iflashbuy.boss.utils;

import android.content.Context;

import com.lorletia.iflashbuy.boss.nav.TeamNavigator;

/**
 * 网页（JS 桥）中打开团队页面的入口。
 */
public class BossIntentUtils {

	/** 我的团 */
	public static void go2MyTeam(Context context) {
		TeamNavigator.openMyTeam(context);
	}

	/** 我的团列表（明星校队列表） */
	public static void go2BossTeamList(Context context) {
		TeamNavigator.openTeamList(context);
	}
}
