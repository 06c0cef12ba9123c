/*
 * Builds the share text for bargain screens from string resources; two of the methods fill an
 * item's name and price into their template.
 */
package com.lorletia.iflashbuy.utils.share.cut;

import android.content.Context;

import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.module.flashbuy.R;

/**
 * 砍价分享的文字
 */
public class CutUtils {

	/**
	 * 砍价活动的分享
	 */
	public static String getCutShare(Context context) {
		return context.getString(R.string.cut_share);
	}

	/**
	 * 找朋友帮砍的分享：商品名称、当前价格
	 */
	public static String getCutFindFriendsShare(Context context, Item item) {
		// The two item-based texts differ only in their template; both insert getName() and then
		// getMprice() as its first and second arguments.
		return context.getString(R.string.cut_share_find_friends, item.getName(), item.getMprice());
	}

	/**
	 * 砍价结果的分享：商品名称、砍后价格
	 */
	public static String getCutProductShare(Context context, Item item) {
		// Uses the item's current getMprice(), so the caller must pass the item after the bargain
		// has been applied.
		return context.getString(R.string.cut_share_product, item.getName(), item.getMprice());
	}

	/**
	 * 退出砍价页面时提示分享
	 */
	public static String getQuitCutShare(Context context) {
		return context.getString(R.string.cut_share_quit);
	}
}
