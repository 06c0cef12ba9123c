package com.lorletia.iflashbuy.utils;

/**
 * 全局常量类
 *
 */
public class GlobalVariable {

	/*===============服务器接口地址===============*/

	/**
	 * 历史搜索
	 */
	public static final String GetAllSearch = "getAllSearch";

	/**
	 * 搜索首页
	 */
	public static final String GetFind = "getFind";

	/**
	 * 分类接口
	 */
	public static final String GetCategory = "getCategory";

	/**
	 * 热门搜索词
	 */
	public static final String GetHotWordh = "getHotWord";

	/**
	 * 自动补齐
	 */
	public static final String AutoKeyword = "autoKeyword";

	/**
	 * 二维码扫描
	 */
	public static final String ScanCode = "scanCode";

	/**
	 * 二级分类接口
	 */
	public static final String GetShopCateList = "getShopCateList";

	/**
	 * 获取所有商品
	 */
	public static final String GetShelfList = "getShelfList";

	/**
	 * 添加商品进收藏
	 */
	public static final String AddFavorite = "addFavorite";

	/**
	 * 得到收藏的商品
	 */
	public static final String GetFavoriten = "getFavoriten";

	/**
	 * 删除收藏的商品
	 */
	public static final String DelFavorite = "delFavorite";

	/**
	 * 删除所有收藏的商品
	 */
	public static final String DelAllFavorite = "delAllFavorite";

	/**
	 * 获取人气商品接口
	 */
	public static final String GetPromotionHome = "getPromotionHome";

}
