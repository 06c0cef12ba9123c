/*
 * Exposes the logged-in user's session data as static calls that delegate to UserUtils, often
 * under different names; for example, getHeadImage reads getUserImg. Only the invitation code is
 * read here directly, from the configuration that UserUtils returns. getUserCode turns the stored
 * user id into an int.
 */
package com.lorletia.iflashbuy.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 当前登录用户的会话信息，与UserUtils共用"UserInfo"配置文件
 */
public class UserSession {

	/**
	 * Key in the user configuration; a missing value reads back as an empty string.
	 */
	public static final String INVITATION_CODE = "user_invitation_code";// 邀请码

	/**
	 * 是否已经登录
	 */
	public static boolean isLogin(Context context) {
		return UserUtils.isLogin(context);
	}

	/**
	 * 请求中使用的用户标识
	 */
	public static String getIdKey(Context context) {
		return UserUtils.getIdKey(context);
	}

	public static String getMagicalNum(Context context) {
		return UserUtils.getUserShqCode(context);
	}

	public static String getUserAccount(Context context) {
		return UserUtils.getAccount(context);
	}

	public static String getUserId(Context context) {
		return UserUtils.getUserId(context);
	}

	/**
	 * 用户id的数字形式，未登录或id不是数字时为0
	 */
	public static int getUserCode(Context context) {
		String userId = UserUtils.getUserId(context);
		// isDigitsOnly rejects signs and any other characters, so "-5" or "12a" give 0.
		if (TextUtils.isEmpty(userId) || !TextUtils.isDigitsOnly(userId)) {
			return 0;
		}
		try {
			// Digit strings too large for int still throw, for example "99999999999", and fall
			// back to 0.
			return Integer.parseInt(userId);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String getUserName(Context context) {
		return UserUtils.getUserName(context);
	}

	public static void saveUserName(Context context, String name) {
		UserUtils.saveUserName(context, name);
	}

	public static String getHeadImage(Context context) {
		return UserUtils.getUserImg(context);
	}

	public static void saveHeadImage(Context context, String image) {
		UserUtils.saveUserImg(context, image);
	}

	/**
	 * 保存会员账号信息
	 */
	public static void saveLeaguerAccount(Context context, String id, String password, String name) {
		// Id, password and name are saved together in one UserUtils call.
		UserUtils.saveUserId(context, id, password, name);
	}

	public static void saveShopCarNum(Context context, int count) {
		UserUtils.setShopCarNum(context, count);
	}

	public static void saveMessageCount(Context context, int count) {
		UserUtils.setMessageCount(context, count);
	}

	public static String getInvitationCode(Context context) {
		return UserUtils.getUserConfigure(context).getString(INVITATION_CODE, "");
	}

	/**
	 * 是否有邀请码
	 */
	public static boolean isInvitation(Context context) {
		// True only when a non-empty code has been stored under INVITATION_CODE.
		return !TextUtils.isEmpty(getInvitationCode(context));
	}
}
