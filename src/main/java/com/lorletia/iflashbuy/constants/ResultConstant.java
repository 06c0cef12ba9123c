/*
 * Defines the integer codes passed between pages as request or result codes, so a page can tell
 * which action another page finished.
 */
package com.lorletia.iflashbuy.constants;

/****
 * 跳转页面返回resultcode的类型的常量定义
 ****/
public class ResultConstant {
	/**
	 * Receivers compare these by value only, so a new code needs a number not already used in this
	 * class.
	 */
	public final static int RESULT_TYPE_ADD = 8;//更新添加地址
	public final static int RESULT_TYPE_NEW_BROWSER = 10004;  //连接新页面
	public final static int RESULT_TYPE_SKU_TO_SHOPCAR = 10005;  //商品详情添加到购物车
	public final static int RESULT_TYPE_LOGINOUT = 10006;       //退出登录

	public final static int RESULT_TYPE_REGISTER = 10007;       //注册成功
	public final static int RESULT_TYPE_SKU_TO_ANIMATION = 10009;       //商品详情时显示扫描界面
	public final static int RESULT_TYPE_LOGIN_SHANLB = 10010;   //国采登录

	public final static int RESULT_TYPE_LOGIN_MALL = 100011;  //商城登录
	public final static int RESULT_TYPE_LOGIN_IFLASHBUY = 10012;  //发现登录

	public final static int RESULT_TYPE_NEW_BROWSER_RELOAD = 10014;  //连接新页面，主要作用是重新加载结算脚本js
	public final static int RESULT_TYPE_LOGIN_GOBACK = 10015;  //登录取消时的返回码
	public final static int RESULT_TYPE_FILTER = 10016;//筛选后返回的结果码
	public final static int RESULT_TYPE_ADDRESS= 10017; // 从结算页面添加或者修改地址
	public final static int FILECHOOSER_RESULTCODE = 256;

	// video chooser
	public static final int REQUEST_SELECT_FILE = 257;


	public final static int UPLOAD_CAMERA_CROP_FILE = 10013;  //拍照上传  裁剪后


	public final static int SHARE_TENCENT_WEIBO = 10003;


	public static final int PAY_BY_UNIONPAY = 10;//银联支付

}
