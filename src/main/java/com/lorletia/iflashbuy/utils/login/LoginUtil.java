/*
 * Reads and writes the logged-in member in the same "UserInfo" preference store and keys as
 * UserUtils. Saving copies the Member's fields into that store; every read simply forwards to
 * UserUtils, so both classes always see the same values.
 */
package com.lorletia.iflashbuy.utils.login;

import android.content.Context;
import android.text.TextUtils;

import com.lorletia.iflashbuy.pojo.Member;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.utils.UserUtils;

/**
 * 登录会员信息，与UserUtils共用"UserInfo"配置文件和其中的键
 */
public class LoginUtil {

	/**
	 * 保存登录会员信息（页面登录后传来）；传入空的Member即清除登录信息
	 */
	public static void saveLoginInfo(Context context, Member member) {
		// Writes each field separately, keeping whatever values Member returns, so a Member with
		// unset fields overwrites the stored ones.
		SharedPreferencesUtils preferences = UserUtils.getUserConfigure(context);
		preferences.putString(UserUtils.USER_ID, member.getId());
		preferences.putString(UserUtils.USER_NAME, member.getName());
		preferences.putString(UserUtils.USER_PASSWORD, member.getPassword());
		preferences.putLong(UserUtils.USER_LASTLOGINTIME, member.getTime());
		preferences.putString(UserUtils.USER_ISAUTOLOGIN, member.getIsAutoLogin());
		preferences.putString(UserUtils.USER_TAG, member.getTag());
		preferences.putString(UserUtils.USER_SHQCODE, member.getNum());
		// The logged-in flag is derived from the id rather than stored by the caller: an empty or
		// null id saves the member as logged out.
		preferences.putBoolean(UserUtils.USER_ISLOGIN, !TextUtils.isEmpty(member.getId()));
	}

	/**
	 * 登录信息：是否有效|用户Id|设备Id|用户标签|用户密钥
	 */
	public static String getLoginInfo(Context context) {
		return UserUtils.getLoginInfo(context);
	}

	/**
	 * 是否已经登录
	 */
	public static boolean isLogin(Context context) {
		return UserUtils.isLogin(context);
	}

	/**
	 * 用户标签是否为1
	 */
	public static boolean getUserTag(Context context) {
		return UserUtils.getUserTag(context);
	}

	/**
	 * 是否第一次使用（Y/N/X）
	 */
	public static String getUserFirst(Context context) {
		return UserUtils.getUserFirst(context);
	}

	public static void setUserFirst(Context context, String first) {
		// Writes directly into the shared store; callers pass the same Y/N/X codes that
		// getUserFirst returns.
		UserUtils.getUserConfigure(context).putString(UserUtils.USER_IS_FIRST, first);
	}

	public static String getUserId(Context context) {
		return UserUtils.getUserId(context);
	}

	public static String getUserName(Context context) {
		return UserUtils.getUserName(context);
	}

	public static String getPassword(Context context) {
		return UserUtils.getPassword(context);
	}

	/**
	 * 会员编号（神汉券code）
	 */
	public static String getUserNumber(Context context) {
		// Reads the USER_SHQCODE value that saveLoginInfo stores from member.getNum().
		return UserUtils.getUserShqCode(context);
	}
}
