package com.lorletia.iflashbuy.request;

import android.content.Context;
import android.text.TextUtils;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.utils.UserUtils;

import java.net.URLEncoder;
import java.util.Date;

/**
 * 提供请求数据地址
 *
 */
public class RequestUrl {

	// 错误页面
	public static final String LOAD_URL_ERROR = "file:///android_asset/error.html";

	/** 360bz */
	public static final String LOAD_URL_360BZ = "file:///android_asset/home/360bz.html";

	/**
	 * 获取验证码
	 */
	public static final String getRegisterCode = "/iflashbuy/rest/verifyCode/getMobileVerifyCode?";

	/**
	 * 注册
	 */
	public static final String getRegister = "/iflashbuy/rest/register/doRegisterSG?";

	/**
	 * 绑定手机
	 */
	public static final String getBandPhone = "/iflashbuy/rest/register/doBandPhone?";

	/**
	 * 获取协议
	 */
	public static final String getProtocol = "/iflashbuy/protocol.jsp";

	/**
	 * 关于页面
	 */
	public static final String LOAD_URL_ABOUT = "/iflashbuy/about/about.html";

	/** 商城首页-->公告列表 */
	public static final String getMessage = "/iflashbuy/rest/home/message";

	/** 商城首页-->获取码卡 */
	public static final String getCodeCard = "/iflashbuy/rest/knowledgecard/codecard";

	/** 建行支付地址 */
	public static final String LOAD_URL_CCB = "ibsbjstar.ccb.com.cn/app/B2CMain";

	/** 更新收货地址 */
	public static final String LOAD_URL_UPDATE = "/iflashbuy/rest/address/update";

	/** 删除收货地址 */
	public static final String LOAD_URL_DEL = "/iflashbuy/rest/address/del";

	/**
	 * 获取钱包列表
	 */
	public static final String getWallet = "/iflashbuy/rest/payCard/list";

	/**
	 * 获取个人资料
	 */
	public static final String getPersonalData = "/iflashbuy/rest/leaguer/leaguerdata";

	/**
	 * 获取推荐APP列表
	 */
	public static final String getRecommendApp = "/iflashbuy/rest/home/recommend";

	/** 获取-扫一扫-图文教程 */
	public static final String LOAD_URL_SCAN_HELP = "file:///android_asset/home/scan_help.html";

	/**
	 * 获取品牌信息
	 */
	public static final String getBrand = "/iflashbuy/rest/ent/getBrand?";

	/** 忘记登录密码URL */
	public static final String getForgetPwd = "/iflashbuy/rest/leaguer/toGetBackPasswd";

	/** 未注册时申请入驻 */
	public static final String LOAD_URL_WORK_NOREGISTER = "/iflashbuy/rest/leaguer/toApplyV6?";

	/** 未登录时的工作台 */
	public static final String LOAD_URL_WORK_NOLOGIN = "/iflashbuy/rest/leaguer/szg";

	/** 服务保证-图文详情 */
	public static final String LOAD_URL_SERVICE = "/iflashbuy/rest/product/serviceGuarantee";

	/** 获取地址 */
	public static final String LOAD_URL_GETADDR = "/iflashbuy/rest/region/getAddress";

	/** 根据地址获取区域 */
	public static final String LOAD_URL_GETREGION = "/iflashbuy/rest/region/getRegion";

	/** 保存收货地址 */
	public static final String LOAD_URL_DOSAVE = "/iflashbuy/rest/address/doSave";

	/** 海购攻略URL */
	public static final String LOAD_URL_SGINT_HGGL = "/iflashbuy/about/overseas.html";

	/** 红包使用规则URL */
	public static final String LOAD_URL_RED_RULE = "/iflashbuy/couponUseRule.html?";

	/** 推荐品牌 */
	public static final String LOAD_URL_TBXL = "/iflashbuy/rest/product/recomendBrand";

	/**
	 * 品牌街列表
	 */
	public static final String BRAND_STREET_LIST = "/iflashbuy/rest/brandStreet/list";

	/** 大品牌-页面地址 */
	public static final String LOAD_URL_BIG_BRAND = "/iflashbuy/rest/bigBrands/getIndex";

	/** 首页：精选页面 */
	public static final String LOAD_URL_CHOICE_ACTIVITY = "/iflashbuy/rest/popular/index.do";
	/** 首页：精选页面 */
	public static final String LOAD_URL_CHOICE_DATA = "/iflashbuy/rest/popular/popularProduct.do";

	/** 我的红包列表 */
	public static final String getSGRedList = "/iflashbuy/rest/coupon/mylist.do?";

	/** 我的红包：开箱 */
	public static final String getOpenBox = "/iflashbuy/rest/coupon/openbox.do?";

	/** 我的 : 我的购物车地址 **/
	public static final String LOAD_URL_SHOPCAR = "/iflashbuy/rest/shopcart/list";

	/** 我的 : 工作台URL **/
	public static final String LOAD_URL_WORK = "/iflashbuy/rest/counter/myCounterV6?";

	/** 神马规则URL */
	public static final String LOAD_URL_SHENMA_RULE = "file:///android_asset/shenma_rule.html";

	/** 奖学金 */
	public static final String LOAD_URL_SCHOLARSHIP = "/iflashbuy/rest/counter/scholarshipRanking";

	/** 闪购国际店铺页面 */
	public static final String LOAD_URL_SGINT = "/upload/html/shop310154.html";
	/** 闪购国际ID */
	public static final String SGINT_ENTID = "310154";

	/** 旺铺URL */
	public static final String LOAD_URL_INDEXOF_SHOP = "/shop/toShopIndex";

	/** 获取收货地址列表 */
	public static final String getAcceptAddr = "/iflashbuy/rest/address/list";

	/** 获取全部订单 */
	public static final String getAllOrder = "/iflashbuy/rest/order/getAll";

	/** 获取未付款订单 */
	public static final String getNoPay = "/iflashbuy/rest/order/getNoPay";

	/** 获取待发货订单 */
	public static final String getNoSend = "/iflashbuy/rest/order/getNoSend";

	/** 获取待收货订单 */
	public static final String getNoOver = "/iflashbuy/rest/order/getNoOver";

	/** 获取退货订单 */
	public static final String getRefunding = "/iflashbuy/rest/order/getRefunding";

	/**
	 * 组合工作台路径
	 */
	public static String getXBossUrlToService(Context mContext, final String url) {
		// The caller's url gets a new query that starts with "?leaguerId=", so the result is only
		// well formed for a url that has no query yet.
		StringBuffer buffer = new StringBuffer(url);
		buffer.append("?leaguerId=").append(UserUtils.getUserId(mContext))// 会员id
				.append("&magicalNum=").append(UserUtils.getUserShqCode(mContext));// 神奇码

		// The result is relative, for example "/path?leaguerId=12&magicalNum=ab", and carries
		// whatever host the url passed in already had.
		return buffer.toString();
	}

	/**
	 * 获取工作台地址 */
	public static String getXBossUrlToLocal(Context mContext) {
		SGApplication application = (SGApplication) mContext
				.getApplicationContext();

		// LOAD_URL_WORK already ends in "?", so the first parameter is appended without a
		// separator.
		StringBuffer buffer = new StringBuffer(LOAD_URL_WORK);

		// The imei is URL-encoded before it is appended, while the member id, key and version go
		// in exactly as returned; xt is always "1".
		buffer.append("leaguerId=")
				.append(UserUtils.getUserId(mContext))// 会员id
				.append("&magicalNum=")
				.append(UserUtils.getUserShqCode(mContext)) // 神奇码
				.append("&imei=")
				.append(URLEncoder.encode(application.getImei())) // 手机imei
				.append("&key=")
				.append(application.getImeiKey()) // 手机key
				.append("&version=")
				.append(SystemIntentUtils.getAppVersionName(mContext)) // app
																		// 版本号
				.append("&xt=").append("1");

		// The path has no host, so callers must prefix one before loading it.
		return buffer.toString();
	}

	/** 申请入驻地址 */
	public static String getRegisterXBoss(Context mContext) {
		SGApplication application = (SGApplication) mContext
				.getApplicationContext();

		// This is the same pattern as getXBossUrlToLocal but without member fields, and the imei
		// is appended unencoded.
		StringBuffer buffer = new StringBuffer(LOAD_URL_WORK_NOREGISTER)
				.append("imei=").append(application.getImei()) // 手机imei
				.append("&version=") // app 版本号
				.append(SystemIntentUtils.getAppVersionName(mContext))
				.append("&key=").append(application.getImeiKey()) // 手机key
				.append("&xt=") // 设备类型
				.append("1");

		return buffer.toString();
	}

	/**
	 * 为url追加key参数
	 */
	public static String getUrlAddParamKey(Context mContext, String url) {
		StringBuffer buffer = new StringBuffer(url);

		// A "?" at index 0 fails the > 0 test, so such a url is treated as having no query and
		// gets a second "?key=".
		if (url != null && url.indexOf("?") > 0) {
			buffer.append("&key=");
		} else {
			buffer.append("?key=");
		}

		// The appended key is the application's imei key, not the user key used by getHtmlUrl.
		buffer.append(((SGApplication) mContext.getApplicationContext())
				.getImeiKey());

		return buffer.toString();
	}

	/**
	 * 替换或追加key参数，缺少t_now时追加当前时间
	 */
	public static String getUrlAddLoginsKey(Context mContext, String url) {

		// This method rewrites or appends the key and may add a timestamp; it checks "&key="
		// before "?key=", and those two checks pick which branch runs.
		String imeiKey = ((SGApplication) mContext.getApplicationContext())
				.getImeiKey();
		StringBuffer buffer = new StringBuffer(url);
		if (url != null && url.indexOf("?") > 0)// 有参数
		{
			int keyIndex = url.indexOf("&key=");
			if (keyIndex > 0) {
				// The search starts at keyIndex + 1 so the "&" in "&key=" itself is skipped, and
				// the next "&" marks the end of the old key pair.
				int andIndex = url.indexOf("&", keyIndex + 1);

				if (andIndex > 0) {
					// The old "&key=..." pair is removed and a new one is appended at the end, so
					// the key moves. For example "h/p?a=1&key=old&b=2" becomes
					// "h/p?a=1&b=2&key=NEW&t_now=<millis>".
					buffer.delete(keyIndex, andIndex);
					buffer.append("&key=");
					buffer.append(imeiKey);

					// The check only looks for "&t_now=", so a t_now that directly follows "?" is
					// not seen and another one is appended; the value is epoch milliseconds from
					// Date.getTime.
					if (!url.contains("&t_now=")) {
						buffer.append("&t_now=" + (new Date()).getTime());
					}
				} else {
					// When the key is the last pair, everything from "&key=" to the end is cut
					// before the new pair is appended.
					buffer.delete(keyIndex, url.length());
					buffer.append("&key=");
					buffer.append(imeiKey);

					if (!url.contains("&t_now=")) {
						buffer.append("&t_now=" + (new Date()).getTime());
					}
				}
			} else {
				keyIndex = url.indexOf("?key=");
				if (keyIndex > 0) {
					int andIndex = url.indexOf("&", keyIndex + 1);

					if (andIndex > 0) {
						// The key is the first query pair here, so it is replaced in place to keep
						// the "?": "p?key=old&a=1" becomes "p?key=NEW&a=1&t_now=<millis>".
						buffer.delete(keyIndex, andIndex);
						buffer.insert(keyIndex, "?key=" + imeiKey);

						if (!url.contains("&t_now=")) {
							buffer.append("&t_now=" + (new Date()).getTime());
						}
					} else {
						// Cutting from "?key=" to the end removes the "?" too, so it is re-added
						// together with the new key.
						buffer.delete(keyIndex, url.length());
						buffer.append("?key=");
						buffer.append(imeiKey);

						if (!url.contains("&t_now=")) {
							buffer.append("&t_now=" + (new Date()).getTime());
						}
					}
				} else {
					// A query exists but has no key, so the key is joined with "&".
					buffer.append("&key=");
					buffer.append(imeiKey);

					if (!url.contains("&t_now=")) {
						buffer.append("&t_now=" + (new Date()).getTime());
					}
				}
			}
		} else {
			// With no "?" after index 0, the key starts a new query.
			buffer.append("?key=");
			buffer.append(imeiKey);

			if (!url.contains("&t_now=")) {
				buffer.append("&t_now=" + (new Date()).getTime());
			}
		}
		return buffer.toString();
	}

	/**
	 * 获取品牌信息路径
	 */
	public static String getBrandUrl(String entId, String shopId) {
		// The host from AppConstant.getIP() is prefixed; getBrand ends in "?", so entId follows it
		// directly, and neither id is encoded.
		StringBuffer buffer = new StringBuffer(AppConstant.getIP());
		buffer.append(RequestUrl.getBrand).append("entId=").append(entId)
				.append("&shopId=").append(shopId);

		return buffer.toString();
	}

	/**
	 * 获取门店品牌信息路径
	 */
	public static String getStorShop(String entId, String shopId) {
		// This builds the same string as getBrandUrl from the same inputs.
		StringBuffer bufferStore = new StringBuffer(AppConstant.getIP());
		bufferStore.append(RequestUrl.getBrand).append("entId=")
				.append(entId).append("&shopId=").append(shopId);

		return bufferStore.toString();
	}

	/**
	 * 组合Url：设置imei、key、version、sysid、xt参数
	 */
	public static String getHtmlUrl(Context mContext, String url) {
		if (!TextUtils.isEmpty(url) && url.indexOf("file://") < 0) {
			SGApplication application = ((SGApplication) mContext
					.getApplicationContext());
			String imei = URLEncoder.encode(application.getImei()); // 手机imei
			String version = SystemIntentUtils.getAppVersionName(mContext); // app
																			// 版本号
			String key = UserUtils.getKey(mContext); // 手机key
			// There are five passes, for imei, key, version, sysid and xt. Each pass rebuilds its
			// buffer from the previous result so its indexOf positions match the current text;
			// reusing the original url's indices would splice at stale offsets.
			StringBuffer buffer1 = new StringBuffer(url);
			// An existing value is overwritten from the parameter name up to the next "&", or to
			// the end of the url. A name at index 0 counts as absent.
			if (url.indexOf("imei=") > 0) {
				int imeiStart = url.indexOf("imei=");
				int imeiEnd = url.indexOf("&", imeiStart);
				if (imeiEnd > 0) {
					// For example "h/a?imei=old&x=1" becomes "h/a?imei=ENC&x=1", and later passes
					// append "&key=K&version=V&sysid=sg&xt=1".
					buffer1.replace(imeiStart, imeiEnd, "imei=" + imei);
				} else {
					buffer1.replace(imeiStart, url.length(), "imei=" + imei);
				}
			} else {
				if (url.indexOf("?") > 0) {
					buffer1.append("&imei=");
				} else {
					buffer1.append("?imei=");
				}
				buffer1.append(imei);
			}
			url = buffer1.toString();
			StringBuffer buffer2 = new StringBuffer(url);
			// The key comes from UserUtils.getKey rather than the application's imei key used by
			// the other helpers.
			if (url.indexOf("key=") > 0) {
				int keyStart = url.indexOf("key=");
				int keyEnd = url.indexOf("&", keyStart);
				if (keyEnd > 0) {
					buffer2.replace(keyStart, keyEnd, "key=" + key);
				} else {
					buffer2.replace(keyStart, url.length(), "key=" + key);
				}
			} else {
				if (url.indexOf("?") > 0) {
					buffer2.append("&key=");
				} else {
					buffer2.append("?key=");
				}
				buffer2.append(key);
			}
			url = buffer2.toString();
			StringBuffer buffer3 = new StringBuffer(url);
			if (url.indexOf("version=") > 0) {
				int versionStart = url.indexOf("version=");
				int versionEnd = url.indexOf("&", versionStart);
				if (versionEnd > 0) {
					buffer3.replace(versionStart, versionEnd, "version="
							+ version);
				} else {
					buffer3.replace(versionStart, url.length(), "version="
							+ version);
				}
			} else {
				if (url.indexOf("?") > 0) {
					buffer3.append("&version=");
				} else {
					buffer3.append("?version=");
				}
				buffer3.append(version);
			}
			url = buffer3.toString();
			StringBuffer buffer5 = new StringBuffer(url);
			if (url.indexOf("sysid=") > 0) {
				int sysidStart = url.indexOf("sysid=");
				int sysidEnd = url.indexOf("&", sysidStart);
				if (sysidEnd > 0) {
					// sysid is always forced to "sg", whatever value the url carried.
					buffer5.replace(sysidStart, sysidEnd, "sysid=" + "sg");
				} else {
					buffer5.replace(sysidStart, url.length(), "sysid=" + "sg");
				}
			} else {
				if (url.indexOf("?") > 0) {
					buffer5.append("&sysid=");
				} else {
					buffer5.append("?sysid=");
				}
				buffer5.append("sg");
			}
			url = buffer5.toString();
			StringBuffer buffer6 = new StringBuffer(url);
			if (url.indexOf("xt=") > 0) {
				int xtStart = url.indexOf("xt=");
				int xtEnd = url.indexOf("&", xtStart);
				if (xtEnd > 0) {
					// xt is always forced to "1", matching the device type the other builders
					// send.
					buffer6.replace(xtStart, xtEnd, "xt=" + "1");
				} else {
					buffer6.replace(xtStart, url.length(), "xt=" + "1");
				}
			} else {
				if (url.indexOf("?") > 0) {
					buffer6.append("&xt=");
				} else {
					buffer6.append("?xt=");
				}
				buffer6.append("1");
			}
			url = buffer6.toString();
		}
		// The url is returned as given when it was empty or a file url, and otherwise with all
		// five parameters present exactly once.
		return url;
	}

	/**
	 * 获取闪购国际 海购攻略
	 */
	public static String getSgintGLUrl() {
		// This joins the server host with the overseas guide page path, which needs no query
		// parameters.
		StringBuffer buffer = new StringBuffer(AppConstant.getIP());
		buffer.append(LOAD_URL_SGINT_HGGL);

		return buffer.toString();
	}
}
