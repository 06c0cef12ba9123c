/*
 * Holds the folder names for the app's cache, one constant per kind of content such as logs,
 * scripts, video and chat, plus one integer request code.
 */
package com.lorletia.iflashbuy.constants;

/**
 * 缓存文件夹的名称
 * 
 */

public class CacheConstant {
	final static public String APP_NAME = "iflashbuy";
	/** sd卡 缓存根目录设置 **/
	final static public String CACHDIR_HOEM = "home";
	final static public String CACHDIR_COMMON = "common";// 公共
	final static public String CACHDIR_LOG = "Log";// 用来存放log日志文件夹的名称
	final static public String CACHDIR_JS = "js";// js文件夹
	final static public String CACHDIR_TEMP = "temp";// 临时文件夹
	final static public String CACHDIR_SHOPCIRCLE = "shopcircle";// 商圈
	final static public String CACHDIR_VIDEO = "video";// 视频
	final static public String CACHDIR_CHAT = "chat";// 聊天

	// 分配requestcode的时候，不要跟项目中已有的冲突
	final static public int Category_Key = 257;
}
