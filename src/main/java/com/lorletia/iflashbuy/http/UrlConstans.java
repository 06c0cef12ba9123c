/*
 * Builds endpoint addresses by appending REST and a path to a server prefix from IPConfig: the
 * first four use iflashuby_ip and the last three use iflashubyLog_ip. The fields are not final, so
 * code can reassign them.
 */
package com.lorletia.iflashbuy.http;

import com.lorletia.iflashbuy.IPConfig;

/**
 * 接口地址
 * 由IPConfig中的服务器地址加接口路径组成，在本类第一次使用时取IPConfig的当前值
 */
public class UrlConstans {

	/**
	 * Shared path prefix; for example, getDynamicIndex becomes the server prefix followed by
	 * /iflashbuy/rest/home/getDynamicIndex.
	 */
	private static final String REST = "/iflashbuy/rest/";

	// 首页动态数据（分页）
	public static String getDynamicIndex = IPConfig.iflashuby_ip + REST + "home/getDynamicIndex";
	// 小编推荐详情页
	public static String getXiaoBianDetail = IPConfig.iflashuby_ip + REST + "home/getXiaoBianDetail";
	// 品牌推荐分类
	public static String brandRecommend = IPConfig.iflashuby_ip + REST + "category/brandRecommend";
	// 全部分类索引
	public static String categoryndex = IPConfig.iflashuby_ip + REST + "category/categoryIndex";

	// 启动信息上报
	public static String AppStartLog = IPConfig.iflashubyLog_ip + REST + "log/appStartLog";
	// 分享日志上报
	public static String uploadShareLog = IPConfig.iflashubyLog_ip + REST + "log/uploadShareLog";
	// 异常日志上报
	public static String uploadExceptionLog = IPConfig.iflashubyLog_ip + REST + "log/uploadExceptionLog";
}
