/*
 * Holds app-wide string and integer constants plus a few mutable static flags, and builds the
 * form-query address by appending a fixed path to the configured server address.
 */
package com.lorletia.iflashbuy.constants;

import com.lorletia.iflashbuy.IPConfig;

public class AppConstant {
	public final static String SUCCESS = "success";
	/**
	 * FAIL is "error", while the lowercase fail below is "fail"; it is the lowercase error that
	 * matches FAIL.
	 */
	public final static String FAIL = "error";
	public final static String SID = "iflashbuy";
	public static String success = "success";
	public static String error = "error";
	public static String fail = "fail";

	public static boolean LOG_FILE = false;
	public static boolean LOGGINGENABLED = false;
	public static String CHANNEL_VALUE = "";
	public static String CHANNEL_NAME = "CHANNEL";
	public static String URL_REQUEST = "/iflashbuy/rest/queryform/";

	public static String getIP() {

		   return new StringBuffer().append(IPConfig.iflashuby_ip).toString();
	}
    /**
     * The path is appended with no separator, so the value from getIP supplies scheme and host and
     * should not end in a slash.
     */
    public static String getPostUrl() {
    	return getIP() + URL_REQUEST;
    }

	public static final int defaultIndexVersion = -1;

	public final static String LOCATION_ACTION = "location_action";
	
	//分类的选项
	public static int GOODS = 1;
	public static int STORE = 2;

    public static String UPDATE_RECEIVE = "iflash_update.action";
	public static String FINISH_RECEIVE = "iflash_finish.action";
}
