/*
 * Holds product constants: a cap of 50 history entries, two page or search type tags, and four
 * type codes stored as the strings "1" to "4".
 */
package com.lorletia.iflashbuy.constants;

public class ProductConstant {
	public static final int PRODUCT_HISTORY_COUNT = 50;
	public static final String PRODUCT_TYPE_SHOPSEACH = "shop_seach";
	public static final String SHOP_HOME_OPT = "shop_home";
	public static final String TYPE_FILL_MONEY = "1";
	public static final String TYPE_FILL_LETTER = "2";
	public static final String TYPE_TIME = "3";
	public static final String TYPE_MEMBER = "4";
}
