package com.lorletia.iflashbuy.component.pay;

/**
 * 支付常量
 */
public class PayConstant{

	/**
	 * 调起银联插件时，请求code
	 */
	public static final int RESULTCODE_UMPAY = 88888;

	/**
	 * 来贴支付成功的code
	 */
	public static final String lthj_respCode = "0000";

	/**
	 * 来贴回调请求code
	 */
	public static final int lthj_requestCode = 1001;

	/**
	 * 来贴回调后的返回code
	 */
	public static final int lthj_resultCode = 2001;

	/**
	 * 用户插件Bus
	 */
	public static final String CMD_USERS_PLUGIN = "cmd_user_plugin";

	/**
	 * 支付 插件Bus
	 */
	public static final String CMD_PAY_PLUGIN = "cmd_pay_plugin";

	/**
	 * 支付宝成功
	 */
	public static final String anipay_result_success = "0";

	/**
	 * 支付宝失败
	 */
	public static final String anipay_result_fail = "1";

	/**
	 * 支付宝放弃
	 */
	public static final String anipay_result_exit = "2";

	/**
	 * 微信成功
	 */
	public static String wxpay_result_success = "";

	/**
	 * 壹pay支付方式
	 */
	public static final String JS_TYPE_YLPAY = "13";

	/**
	 * 支付宝
	 */
	public static final String JS_TYPE_ALIPAY = "14";

	/**
	 * 银联支付
	 */
	public static final String JS_TYPE_UMPAY = "43";

	/**
	 * 微信
	 */
	public static final String JS_TYPE_WXPAY = "46";

}
