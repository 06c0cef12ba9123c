/*
 * Keys, a page size and type codes for shop screens.
 */
package com.lorletia.iflashbuy.constants;

public class ShopConstants {
	/***首页**/
	public static final String shopHome = "shop_home";
	/**搜索**/
	public static final String shopSearch = "shop_seach";
	
	public static final int pageSize = 50;
	
	/**
	 * These codes are strings, unlike the int typeOne and typeTwo in AppConfig.
	 */
	public static final String typeOne = "1";
	public static final String typeTwo = "2";
	public static final String typeThree = "3";
	public static final String typeFour = "4";
	
	
}
