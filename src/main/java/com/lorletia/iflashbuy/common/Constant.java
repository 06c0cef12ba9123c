package com.lorletia.iflashbuy.common;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class Constant {
	/** 用户消息 */
	public static final String UNReadMessage_NUMBER  = "unReadMessage_count";
	
    /** 进程类型：产品 **/
    public static final int PRODUCT = 1;
    /** 进程类型：门店 **/
    public static final int SHOP = 2;
    
    /** 进程类型：上传文件 */
    public static final int UPLOAD_FILE = 3;
    /** 进程类型：上传摄像文件 */
    public static final int UPLOAD_CAMERA_FILE = 4;
    /** 进程类型：上传SD卡文件 */
    public static final int UPLOAD_SDCARD_FILE = 5;
    
    /** 进程类型：推广 **/
    public static final int POPULARIZE = 5;
    /** 返回类型：跳转网页后返回 **/
    public static final int BROWSER_TYPE_FORRESULT = 7;
    /** 进程类型：主题 **/
    public static final int THEME = 4;
    /** 返回类型：连续返回2次 **/
    public static final int RESULT_TYPE_ADD = 8;
    /** 返回类型：选择添加产品 **/
    public static final int RESULT_TYPE_FILTER = 6;
    /** 扫描货架进程类型 **/
    public static final int CUT = 3;
    
    /** 筛选商品JSON **/
    public static final String RESULT_TYPE_FILTER_DATA = "JSON";
    
    /** 平台参数 **/
    public static final String PRODUCT_CLIENTOP = "3";
    
    /** 主优惠网页是否开启推广宝：启用 **/
    public static final String HTML_SHOW_WINDOWS_OPT = "100";
    
    /** 推广列表活动圈价格：保留最新 **/
    public static final String POPULARIZE_PRODUCT_TYPE_HISTORY = "103";
    
    /** 优惠专区页面跳转详情参数值 */
    public static final String SPECIALZONE_PRODUCT_OTP = "102";
    
    /** 关于我们 **/
	public static final String LOAD_URL_ABOUT = "/iflashbuy/about/about.html";
	/** 主页地址 **/
	public static final String LOAD_URL_IFLAHSBUY = "/iflashbuy/rest/home/myhome";
	/** 科普 **/
	public static final String LOAD_URL_KAN = "file:///android_asset/kan.html";
	/** 登陆 **/
	public static final String LOAD_URL_LOGIN = "/iflashbuy/rest/leaguer/loginOut";
	/** 退出 **/
	public static final String LOAD_URL_LOGIN_OUT = "/iflashbuy/rest/leaguer/ios/out";
	/** 待支付地址 **/
	public static final String LOAD_URL_NOPAY = "/iflashbuy/rest/order/getNoPay";
	/** 优惠规则 **/
	public static final String LOAD_URL_PREFERENTIAL_RULE = "file:///android_asset/preferential_rule.html";
	/** 注册 **/
	public static final String LOAD_URL_REGISTER_SHANLB = "/iflashbuy/rest/leaguer/szg";
	/** 商城首页 **/
	public static final String LOAD_URL_SHOP = "/shop/toShopIndex";
	/** 购物车地址 **/
	public static final String LOAD_URL_TROLLEY = "/iflashbuy/rest/shopcart/list";
	/** 工作台地址 **/
	public static final String LOAD_URL_WORKBENCH = "/iflashbuy/rest/counter/myCounter";
    /** 推送消息URL地址 **/
	public static final String URL_REQUEST_PUSHDATA = "http://msg.service.example/message";
	
	/** 请求版本 **/
	public static final String REQUEST_VERSION = "5.5.7";
	/** 请求每页默认条数 **/
    public static final int REQUEST_PAGE_SIZE_DEFAULT = 10;
	/** 请求每页默认条数 **/
	public static final int REQUEST_PAGE_SIZE_TWENTY = 20;
	/** 请求每页默认条数 **/
	public static final int REQUEST_PAGE_SIZE_FIFTY = 50;
	
	/** REST接口地址 **/
    public static final String URL_REQUEST = "/iflashbuy/rest/queryform/";
    
	/** request传递值：弹出框****/
	public static final String TYPE = "Type";

	/** 支付宝支付标识 */
	public static final String JS_TYPE_ALIPAY = "14";
	/** 银联支付标识 */
	public static final String JS_TYPE_YLPAY = "13";
	/** 联动支付标识 */
	public static final String JS_TYPE_UMPAY = "43";
	/** 上传文件标识 */
	public static final String JS_TYPE_UPLOAD_CAMERE = "7";
	/** 上传SDCARD文件标识 */
	public static final String JS_TYPE_UPLOAD_SDRDFILE = "8";
	
	
	
	/** 支付回调值------成功 */
	public static final String RET_SUCCESS = "0000";
	/** 支付回调值------取消 */
	public static final String RET_CANCEL = "1001";
	/** 支付回调值------参数错误 */
	public static final String RET_PAYPARAMSERROR = "1002";
	/**购物车返回值*/
	public static final String TROLLEY_NUMBER = "trolley_count";
	/** 联动支付返回码 */
	public static final int RESULTCODE_UMPAY = 88888;
	/** WEB服务版本给对应的APK版本 */
	public static final int APPLICTION_VERSION = 67;

	/** 渠道值 */
	public static String CHANNEL_VALUE = "";
	/**
	 * Manifest meta-data key that ApplicationUtil.getChannelValue looks up.
	 */
	public static String CHANNEL_NAME = "UMENG_CHANNEL";


	/** WEB服务器地址前端url的设置：空时用下面的固定主机 */
	public static String ip = "";

	/**
	 * Returns ip when it holds any non-empty text, otherwise the fixed default host. The override
	 * is used verbatim as a prefix, so a trailing slash on it would double the slash that each
	 * path starts with.
	 */
	public static String getIP() {
		/** WEB服务器地址前端url*/
		String url = "http://app.service.example:9191";
		if (!"".equals(ip)) {
			url = ip;
		}
		return url;
	}


	/**
	 * Reads ChannelID from config.properties among the class loader's resources. It returns null
	 * when the key is absent or the file is missing, because a null stream makes load throw, and
	 * the exception is printed and swallowed.
	 */
	public static String getChannelID(Context context){
		String channelID = null;
		InputStream is = null;
		try{
			Properties prop = new Properties();
			is = context.getClassLoader().getResourceAsStream("config.properties");
			prop.load(is);
			channelID = prop.getProperty("ChannelID");
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Runs whether or not loading succeeded; a failure while closing is only printed.
			if(is != null){
				try{
					is.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return channelID;
	}
}
