/*
 * Collects the string keys used to save and read preference values, grouped into settings, login,
 * cart, splash ad and location entries; the values themselves are stored elsewhere.
 */
package com.lorletia.iflashbuy.constants;

public class PrefKeys {
	/**
	 * 配置参数保存名
	 */
	public static final String settingPrefer = "setting_prefer";
	
	/**
	 * 扫描声音
	 */
	public static final String scannerSound = "setting_scanner_sound";
	/**
	 * 扫描振动
	 */
	public static final String scannerVibrate = "setting_scanner_vibrate";
	/**
	 * wifi下视频自动播放
	 */
	public static final String automaticVideo = "setting_automatic_video";
	
	/**
	 * 接收推送
	 */
	public static final String pushDnd = "setting_push_dnd";
	/**
	 * 声音
	 */
	public static final String msgSound = "setting_msg_sound";
	/**
	 * 振动
	 */
	public static final String msgVibrate = "setting_msg_vibrate";
	/**
	 * 时间
	 */
	public static final String msgTime= "setting_msg_time";
	
	/**
	 * 登录信息
	 */
	public static final String userInfo = "UserInfo";
	
	/**
	 * 购物车数量
	 */
	public static final String shopcarNumber = "shopcar_number";
	/**
	 * Has no group comment; its key text equals the constant name.
	 */
	public static final String isGuide = "isGuide";
	
	/**
	 * 起屏广告相关
	 */
	
	public static final String startImageUrl = "startImageURL";//图片路径
	public static final String lastAnimationDate = "last_animation_date";//动画最后播放时间
	
	/**
	 * 定位相关
	 */
	public static final String latitude = "latitude";
	public static final String longitude = "longitude";
	public static final String address = "address";
	/**
	 * Unlike the other keys, this one contains a dot; keys are plain strings, so it is stored like
	 * any other.
	 */
	public static final String updateDate = "update.date";
	//声明
	public static final String isDeclare = "isDeclare";
}
