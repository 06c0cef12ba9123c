/*
 * Collects the SharedPreferences file names (setting_prefer and UserInfo) and the keys stored in
 * them, grouped by feature: message, scanner and video switches, update and animation dates, cart
 * count, location, start image and one-time flags. Every field is final except update_dialog_key.
 */
package com.lorletia.iflashbuy.constants;

/**
 * 定义了SharedPreference文件的名称，和文件中存储内容的key
 * 
 */
public class PreferConstant {

	// 设置
	public final static String SETTING_PREFERNAME = "setting_prefer";
	/**
	 * Keys are matched by their literal text, so changing any value here leaves data already saved
	 * on installed devices unreadable under the new key.
	 */
	public final static String SETTING_MSG_SOUND = "setting_msg_sound";// 收信声音提示
	public final static String SETTING_MSG_VIBRATE = "setting_msg_vibrate";// 收信震动提示

	public final static String SETTING_DND = "setting_push_dnd";//消息总开关

	//对应我的设置页面第一部份的数据的设置
	public static String update_dialog_key = "update.dialog.key";//是否显示更新开关

	public final static String SETTING_MSG_TIME = "setting_msg_time";

	public final static String SETTING_SOUND = "setting_scanner_sound";// 扫码识别是否使用声音
	public final static String SETTING_VIBRATE = "setting_scanner_vibrate";// 扫码识别是否使用震动

	public static final String SETTING_VIDEO = "setting_automatic_video";//进入页面是否自动播放视频

	//版本记录
	public final static String USERINFO_PREFERNAME = "UserInfo";
	public final static String update_date = "update.date";//更新时间

	public final static String SHOPCAR_NUMBER = "shopcar_number";//购物车数量

	//存储上次进入到app系统时的动画
	public final static String last_animation_date = "last_animation_date";//上次动画时间

	public final static String latitude = "latitude";//纬度
	public final static String longitude = "longitude";//经度

	public final static String address = "address";
	public final static String city = "city";
	public final static String province = "province";
	public final static String startImageURL = "startImageURL";

	public final static String isDeclare = "isDeclare";//是否已经声明了，只能声明一次

	//引导页--新功能介绍
	public final static String isGuide = "isGuide";

	public final static String indexVersion = "indexVersion";//首页数据
}
