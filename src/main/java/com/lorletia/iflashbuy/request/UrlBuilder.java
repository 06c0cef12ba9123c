/*
 * Keeps server paths and local asset addresses as constants and builds page URLs by appending user
 * and device parameters. The device id and unique key come from the SGApplication behind the
 * context, the version comes from ActivityUtil, and user values come from UserSession. The
 * counter, apply and device-param builders end with xt=1. Only the device id in buildMyCounterUrl
 * and appendDeviceParams goes through URLEncoder, and every other value is appended as it is.
 */
package com.lorletia.iflashbuy.request;

import android.content.Context;
import android.text.TextUtils;

import com.lorletia.iflashbuy.constants.AppConfig;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.utils.ActivityUtil;
import com.lorletia.iflashbuy.utils.UserSession;

import java.net.URLEncoder;

/**
 * 接口及页面地址
 */
public class UrlBuilder {

	/** 门店页面地址 */
	public static final String SHOP_HTML_PATH = "/upload/html/shop310154.html";

	/** 海外购页面地址 */
	public static final String OVERSEAS_PAGE_PATH = "/iflashbuy/about/overseas.html";

	/** 商家code */
	public static final String SHOP_CODE = "310154";

	/**********************************************************************/
 
	/** 建行支付地址 */
	public static final String CCB_PAY_URL = "ibsbjstar.ccb.com.cn/app/B2CMain";
	
	/** 待支付 */
	public static final String ORDER_NO_PAY_URL = "/iflashbuy/rest/order/getNoPay";

	/** 待发货 */
	public static final String ORDER_NO_SEND_URL = "/iflashbuy/rest/order/getNoSend";

	/** 待收货 */
	public static final String ORDER_NO_OVER_URL = "/iflashbuy/rest/order/getNoOver";

	/** 退货 */
	public static final String ORDER_REFUNDING_URL = "/iflashbuy/rest/order/getRefunding";

	/** 全部 */
	public static final String ORDER_ALL_URL = "/iflashbuy/rest/order/getAll";

	/**********************************************************************/

	/** 收银台--> 代金卡列表地址 */
	public static final String PAY_CARD_LIST_URL = "/iflashbuy/rest/payCard/list";

	/** 首页--> 热销喜报地址 */
	public static final String HOME_MESSAGE_URL = "/iflashbuy/rest/home/message";

	/** 配送中心--> 地址列表 */
	public static final String ADDRESS_LIST_URL = "/iflashbuy/rest/address/list";

	/** 消费金卡地址 */
	public static final String CODE_CARD_URL = "/iflashbuy/rest/knowledgecard/codecard";
	
	/** 首页360八专推荐商品地址 */
	public static final String HOME_RECOMMEND_URL = "/iflashbuy/rest/home/recommend";

	/** 返利代金卡首页地址 */
	public static final String LEAGUER_DATA_URL = "/iflashbuy/rest/leaguer/leaguerdata";

	/** 注册--> 协议 */
	public static final String PROTOCOL_URL = "/iflashbuy/protocol.jsp";

	/** 找回密码 */
	public static final String BACK_PASSWORD_URL = "/iflashbuy/rest/leaguer/toGetBackPasswd";

	/** 取得品牌地址 */
	public static final String BRAND_URL = "/iflashbuy/rest/ent/getBrand?";

    /** 门店-首页地址 */
    public static final String SHOP_INDEX_URL = "/shop/toShopIndex";

	/** 购物车地址 */
	public static final String SHOP_CART_URL = "/iflashbuy/rest/shopcart/list";

	/** 关于我们地址，直接跳转静态页面地址 */
	public static final String ABOUT_URL = "/iflashbuy/about/about.html";

	/** 神马规则 */
	public static final String SHENMA_RULE_URL = "file:///android_asset/shenma_rule.html";

	/** 我的柜台地址 */
	public static final String MY_COUNTER_URL = "/iflashbuy/rest/counter/myCounterV6?";

	/** 入住申请 - 首页 */
	public static final String SZG_URL = "/iflashbuy/rest/leaguer/szg";

	/** 生成入住申请 */
	public static final String APPLY_URL = "/iflashbuy/rest/leaguer/toApplyV6?";

	/** 奖学金排行榜 */
	public static final String SCHOLARSHIP_RANKING_URL = "/iflashbuy/rest/counter/scholarshipRanking";

	/** 加载错误 */
	public static final String ERROR_PAGE_URL = "file:///android_asset/error.html";

	/** 360八专详情 */
	public static final String HOME_360BZ_URL = "file:///android_asset/home/360bz.html";

	/** 扫一扫 - 帮助 */
	public static final String SCAN_HELP_URL = "file:///android_asset/home/scan_help.html";

	/** 商家推荐地址 */
	public static final String RECOMMEND_BRAND_URL = "/iflashbuy/rest/product/recomendBrand";
	
	
 
	/**
	 * Returns a path with no host, unlike buildBrandUrl and getOverseasUrl, which start with
	 * AppConfig.getServerUrl(). MY_COUNTER_URL already ends in '?', so the first parameter follows
	 * it with no separator.
	 */
	public static String buildMyCounterUrl(Context context) {
		StringBuffer result = new StringBuffer(MY_COUNTER_URL);
		// 用户id
		result.append("leaguerId=").append(UserSession.getIdKey(context));

		// 神码
		result.append("&magicalNum=").append(UserSession.getMagicalNum(context));

		// imei串
		result.append("&imei=").append(URLEncoder.encode(((SGApplication) context.getApplicationContext()).fetchDeviceId()));

		// key takes getUniqueId, the same value RequestJsonBuilder sends under "key".
		result.append("&key=").append(((SGApplication) context.getApplicationContext()).getUniqueId());

		result.append("&version=").append(ActivityUtil.getVersionName(context));

		result.append("&xt=1");
		return result.toString();
	}

	/**
	 * Has the same shape as the counter URL without the user fields. Here the device id is
	 * appended without URLEncoder.
	 */
	public static String buildApplyUrl(Context context) {
		StringBuffer result = new StringBuffer(APPLY_URL);
		// imei串
		result.append("imei=").append(((SGApplication) context.getApplicationContext()).fetchDeviceId());

		result.append("&version=").append(ActivityUtil.getVersionName(context));

		result.append("&key=").append(((SGApplication) context.getApplicationContext()).getUniqueId());

		result.append("&xt=1");
		return result.toString();
	}

	/**
	 * Uses '&' when the url already has a '?' past its first character and '?' otherwise. For
	 * example, "/a?x=1" becomes "/a?x=1&key=<id>" and "/a" becomes "/a?key=<id>".
	 */
	public static String appendKeyParam(Context context, String url) {
		StringBuffer str = new StringBuffer(url);
		if (null != url && url.indexOf("?") > 0) {
			str.append("&key=");
		} else {
			str.append("?key=");
		}
		str.append(((SGApplication) context.getApplicationContext()).getUniqueId());
		return str.toString();
	}

	/**
	 * Always adds '?', so the url passed in must not already carry a query. leaguerId gets
	 * UserSession.getIdKey, the same value that JSON bodies send as idKey.
	 */
	public static String appendLeaguerParams(Context context, String url) {
		StringBuffer str = new StringBuffer(url);
		str.append("?leaguerId=").append(UserSession.getIdKey(context))
				.append("&magicalNum=").append(UserSession.getMagicalNum(context));
		return str.toString();
	}

	/**************************************************************************************/
	// 品牌地址
	public static String buildBrandUrl(String entId, String shopId) {
		// The AppConfig.getServerUrl() prefix comes first. With entId "5" and shopId "9" the result
		// ends in /iflashbuy/rest/ent/getBrand?entId=5&shopId=9.
		StringBuffer str = new StringBuffer(AppConfig.getServerUrl());

		str.append(BRAND_URL).append("entId=").append(entId).append("&shopId=")
				.append(shopId);
		return str.toString();
	}

	/**
	 * 追加设备相关参数
	 */
	public static String appendDeviceParams(Context context, String url) {

        // Null or empty urls are returned unchanged, so callers may get null back.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

		// 忽略本地文件
		if (url.indexOf("file://") >= 0) {
			return url;
		}

		StringBuffer str = new StringBuffer(url);
		// Uses the same separator rule as appendKeyParam, so "/p?x=1" becomes
		// "/p?x=1&imei=<encoded id>&key=<id>&version=<v>&xt=1".
		if (url.indexOf("?") > 0) {
			str.append("&imei=");
		} else {
			str.append("?imei=");
		}

		// URLEncoder.encode(String) uses the platform default charset, which is UTF-8 on Android.
		str.append(URLEncoder.encode(((SGApplication) context.getApplicationContext()).fetchDeviceId()))
				.append("&key=").append(((SGApplication) context.getApplicationContext()).getUniqueId())
				.append("&version=").append(ActivityUtil.getVersionName(context))
				.append("&xt=1");

		return str.toString();
	}

	/**
	 * 海外购静态页面地址
	 */
	public static String getOverseasUrl() {
		// The AppConfig.getServerUrl() prefix plus the static overseas page path, with no device
		// params.
		StringBuffer str = new StringBuffer(AppConfig.getServerUrl());
		str.append(OVERSEAS_PAGE_PATH);
		return str.toString();
	}
}
