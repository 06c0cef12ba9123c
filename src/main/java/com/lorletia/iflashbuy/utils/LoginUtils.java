/*
 * Reads the operation code carried by API results that extend BaseOpr and acts on it. Code "1"
 * clears the local login, shows the server message if there is one, and can open the login page.
 * Code "2" only shows the message.
 */
package com.lorletia.iflashbuy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lorletia.iflashbuy.entity.common.BaseOpr;

/**
 * 登录状态检查：接口结果中的操作指令(oprType/oprMsg)
 */
public class LoginUtils {

	/** 登录已失效，需要重新登录 */
	public static final String OPR_RELOGIN = "1";
	/** 提示信息 */
	public static final String OPR_MESSAGE = "2";

	/**
	 * 检查接口结果中的操作指令
	 *
	 * @param context
	 * @param result  接口结果，带操作指令的结果继承BaseOpr
	 * @param toLogin 登录失效时是否打开登录页
	 * @return 登录已失效时返回false
	 */
	public static boolean checkOpr(Context context, Object result, boolean toLogin) {
		// A missing context, or a result without an operation code, counts as still logged in.
		if (context == null || !(result instanceof BaseOpr)) {
			return true;
		}
		BaseOpr opr = (BaseOpr) result;
		String type = opr.getOprType();
		if (OPR_RELOGIN.equals(type)) {
			// 清除本地登录信息
			UserUtils.loginOut(context);
			if (!TextUtils.isEmpty(opr.getOprMsg())) {
				ToastUtils.showToast(context, opr.getOprMsg());
			}
			if (toLogin) {
				IntentUtils.go2Login(context);
			}
			// false tells the caller the session ended; any other code, including null or an
			// unknown value, returns true.
			return false;
		}
		if (OPR_MESSAGE.equals(type) && !TextUtils.isEmpty(opr.getOprMsg())) {
			ToastUtils.showToast(context, opr.getOprMsg());
		}
		return true;
	}
}
