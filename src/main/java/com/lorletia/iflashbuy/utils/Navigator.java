/*
 * Maps screen-named entry points onto IntentUtils navigation calls, so most methods are one-line
 * delegations. Several names reach the same screen; for example, four URL openers all call
 * go2Browser. openFile is the only method that builds its own intent. It views a local file with a
 * system app, choosing the MIME type from FileUtils and forcing the package-archive type for apk
 * files.
 */
package com.lorletia.iflashbuy.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.Share;

import java.io.File;

/**
 * 页面导航：按页面名称打开对应页面(转到IntentUtils)
 */
public class Navigator {

	/** 首页 */
	public static void startHome(Context context) {
		IntentUtils.go2Home(context);
	}

	/** 登录 */
	public static void startLogin(Context context) {
		IntentUtils.go2Login(context);
	}

	/** 注册 */
	public static void startRegister(Activity activity) {
		IntentUtils.go2Register(activity);
	}

	/** 设置 */
	public static void startSetting(Activity activity) {
		IntentUtils.go2Setting(activity);
	}

	/** 我的收藏 */
	public static void startFavorite(Context context) {
		IntentUtils.go2Favorite(context);
	}

	/** 购物记录(最近浏览) */
	public static void startShoppingRecord(Context context) {
		IntentUtils.go2ProductHistory(context);
	}

	/** 网页 */
	public static void startWebActivity(Context context, String url) {
		// Same call as openWebPage, openUrl and openLink.
		IntentUtils.go2Browser(context, url);
	}

	/**
	 * Same as startWebActivity.
	 */
	public static void openWebPage(Context context, String url) {
		IntentUtils.go2Browser(context, url);
	}

	/**
	 * Same as startWebActivity.
	 */
	public static void openUrl(Context context, String url) {
		IntentUtils.go2Browser(context, url);
	}

	/**
	 * Same as startWebActivity.
	 */
	public static void openLink(Context context, String url) {
		IntentUtils.go2Browser(context, url);
	}

	/** 带对象的网页 */
	public static void openItemWebPage(Context context, Item item, String url) {
		// Passes the item to the browser screen together with the URL.
		IntentUtils.go2Browser(context, item, url);
	}

	/** 店铺主页 */
	public static void openShopWebPage(Context context, Item item, String url) {
		// The URL is passed separately from the item; compare openStoreInfo, which takes it from
		// the item.
		IntentUtils.go2ShopHome(context, item, url);
	}

	/** 搜索 */
	public static void openSearch(Context context) {
		IntentUtils.go2Search(context);
	}

	/**
	 * 按类型打开搜索页
	 *
	 * @param type 搜索类型
	 * @param key  关键字
	 */
	public static void openPage(Context context, int type, String key) {
		IntentUtils.go2Search(context, type, key);
	}

	/** 主题活动页 */
	public static void openActivityPage(Context context, Item item) {
		IntentUtils.go2ThemeProductList(context, item);
	}

	/** 首页模块(商品列表) */
	public static void openHomeModule(Context context, Item item) {
		// Identical call to openProductList.
		IntentUtils.go2ProductList(context, item, false);
	}

	/** 商品详情 */
	public static void openSocial(Context context, Item item) {
		// Same target and arguments as openProductDetail.
		IntentUtils.go2ProductInfo(context, item, false);
	}

	/** 全部分类 */
	public static void openAllCategories(Context context) {
		IntentUtils.go2Category(context);
	}

	/** 二级分类 */
	public static void openCategory(Context context, Item item, boolean isFlashMedia) {
		IntentUtils.go2SecondCategory(context, item);
	}

	/** 商品列表 */
	public static void openProductList(Context context, Item item) {
		IntentUtils.go2ProductList(context, item, false);
	}

	/** 商品详情 */
	public static void openProductDetail(Context context, Item item) {
		IntentUtils.go2ProductInfo(context, item, false);
	}

	/** 主题商家商品 */
	public static void openSpecialProductDetail(Context context, Item item) {
		IntentUtils.go2ThemeShopsProduct(context, item);
	}

	/** 店铺信息 */
	public static void openStoreInfo(Context context, Item item) {
		// Takes the shop address from the item itself, so item must be non-null here.
		IntentUtils.go2ShopHome(context, item, item.getUrl());
	}

	/** 商家列表 */
	public static void openShopList(Context context, Item item) {
		// Opens the theme shops screen for the item.
		IntentUtils.go2ThemeShops(context, item);
	}

	/** 消息中心 */
	public static void openMessageCenter(Context context) {
		// Same destination as openMyHomepage.
		IntentUtils.go2MyIflashbuy(context);
	}

	/** 头条(首页) */
	public static void openHeadlines(Context context) {
		// Same as startHome.
		IntentUtils.go2Home(context);
	}

	/** 砍好友列表 */
	public static void openBargainFriends(Context context) {
		// Same destination as openPopularizeZone.
		IntentUtils.go2PopularizeProductList(context);
	}

	/** 推广专区 */
	public static void openPopularizeZone(Context context) {
		IntentUtils.go2PopularizeProductList(context);
	}

	/** 我的商品 */
	public static void openMyProducts(Context context) {
		// Same destination as startFavorite.
		IntentUtils.go2Favorite(context);
	}

	/** 我的主页 */
	public static void openMyHomepage(Context context) {
		IntentUtils.go2MyIflashbuy(context);
	}

	/** 分享 */
	public static void share(Context context, Share share) {
		IntentUtils.go2Share(context, share);
	}

	/**
	 * 用系统应用打开文件(如下载完成的安装包)
	 */
	public static void openFile(Context context, String path) {
		// path must be non-null; a missing file makes the call return without any message.
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String type = FileUtils.getMIMEType(file, true);
		// When the false form of getMIMEType equals "apk", the package-archive type replaces the
		// first result so the system installer is offered.
		if ("apk".equals(FileUtils.getMIMEType(file, false))) {
			type = "application/vnd.android.package-archive";
		}
		intent.setDataAndType(Uri.fromFile(file), type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast(context, e.getMessage());
		}
	}
}
