/*
 * Holds app-wide settings as public static fields, most of them writable at runtime, plus a
 * delegate to ServerConfig for the server URL.
 */
package com.lorletia.iflashbuy.constants;

import com.lorletia.iflashbuy.ServerConfig;

public class AppConfig {

	public static boolean logEnabled = false;
	public static boolean testMode = false;
	public static String baseUrl = "";
	//渠道
	public static String channelKey = "CHANNEL";
	/**
	 * The only final field here.
	 */
	public static final String locationAction = "location_action";
	
	//表单Url
	public static String queryFormPath = "/iflashbuy/rest/queryform/";
	/**
	 * Returns ServerConfig's server URL.
	 */
	public static String getServerUrl(){
		return ServerConfig.getServerUrl();
	}
	
	public static int typeOne = 1;
	public static int typeTwo = 2;
	
	
}
