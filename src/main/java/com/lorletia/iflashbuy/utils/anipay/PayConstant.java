/*
 * Fixed codes for a payment flow: a request and result code pair for starting and returning from
 * another screen, trade status strings written inside braces, and three short result strings
 * grouped under the same headings.
 */
package com.lorletia.iflashbuy.utils.anipay;

public class PayConstant {
	
	/**
	 * 请求和返回LoadingActivity的标识码
	 */
	public final static int lthj_requestCode = 1001;
	/**
	 * Result code that goes with lthj_requestCode above.
	 */
	public final static int lthj_resultCode = 2001;
	
	/**
	 * ltjh返回状态码
	 */
	public final static String lthj_respCode = "0000";
	
	/**
	 * 接口执行响应码：返回成功
	 */
	public static final String anipay_tradestatus_9000 = "{9000}";
	/**
	 * The result strings grouped with the statuses are "0" for success, "1" for failure and "2"
	 * for exit or cancel, following the headings above them.
	 */
	public static final String anipay_result_success = "0";
	
	/**
	 * 接口执行响应码：返回取消
	 */
	public static final String anipay_tradestatus_4010 = "{4010}";
	public static final String anipay_tradestatus_4008 = "{4008}";
	public static final String anipay_result_exit = "2";
	
	/**
	 * 接口执行响应码：支付宝安装失败
	 */
	public static final String anipay_tradestatus_6000 = "{6000}";
	public static final String anipay_tradestatus_6001 = "{6001}";
	public static final String anipay_tradestatus_6002 = "{6002}";
	public static final String anipay_result_fail = "1";
	
	/**
	 * 接口执行响应码：参数为空
	 */
	public static final String anipay_tradestatus_4000 = "{4000}";
	/**
	 * Each status keeps its braces, so a match must use the whole braced text, for example
	 * "{4001}", not the bare number 4001.
	 */
	public static final String  anipay_tradestatus_4001= "{4001}";
	public static final String  anipay_tradestatus_4003= "{4003}";
	public static final String  anipay_tradestatus_4004= "{4004}";
	public static final String  anipay_tradestatus_4005= "{4005}";
	public static final String  anipay_tradestatus_4006= "{4006}";
	/**
	 * 服务地址
	 */
	public static final String server_url = "https://msp.alipay.com/x.htm";
	
	
}
