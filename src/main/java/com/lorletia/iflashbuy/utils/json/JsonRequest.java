/*
 * Builds the JSON bodies for the app's server calls, one static method per call, each starting
 * from a fresh JSONObject. Most builders read the device IMEI and the logged-in user id from the
 * application object, which must be an ApplicationUtil. They then copy selected fields of a
 * JsonRequestParam, LogInfo, Item or IMMessage under the shared key constants. The two log
 * builders fix the version to "5.5.7", fix the method name, and set system to "android" followed
 * by the OS release. The builders that take a Context rethrow a JSONException as a
 * RuntimeException, while the two IM builders print it and return whatever was built so far.
 */
package com.lorletia.iflashbuy.utils.json;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.pojo.IMMessage;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.LogInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stateless holder of static builders; the constant values below are the key names the server
 * receives, so changing one changes the request body.
 */
public class JsonRequest {
	private final static String request_version = "version";
	private final static String request_method = "method";
	private final static String request_type = "type";
	private final static String request_id = "id";
	private final static String request_name = "name";
	private final static String request_imageUrl = "image";
	private final static String request_mprice = "mprice";
	private final static String request_price = "price";
	private final static String request_size = "size";
	private final static String request_page = "page";
	private final static String request_param = "param";
	private final static String request_title = "title";
	private final static String request_keyword = "keyword";
	private final static String request_sort = "sort";
	private final static String request_enterpriseId="enterpriseId";

	/**
	 * Keys for the device and session fields most builders add next to the call-specific ones; the
	 * login user id goes out under the key "identify".
	 */
	private final static String request_imei = "imei";
	private final static String request_time = "time";
	private final static String request_system = "system";
	private final static String request_userid = "identify";

	/**
	 * Sends only the common envelope (imei, version, method, system, time, user id) with no paging
	 * or item fields. On Android, JSONObject.put with a null value removes the key, so a null
	 * getter leaves that field out.
	 */
	public static JSONObject getIndex(Context context, JsonRequestParam para) {

		JSONObject jsonObject = new JSONObject();
		try {
			// The cast throws ClassCastException if the app's Application class is not
			// ApplicationUtil.
			jsonObject.put(request_imei, ((ApplicationUtil) context.getApplicationContext()).getImei());
			jsonObject.put(request_version, para.getVersion());
			jsonObject.put(request_method, para.getMethod());
			jsonObject.put(request_system, para.getSystem());
			jsonObject.put(request_time, para.getTime());
			jsonObject.put(request_userid, ((ApplicationUtil) context.getApplicationContext()).getLoginUserId());
			return jsonObject;
		} catch (JSONException e) {
			// The wrap keeps the signature free of checked exceptions; put can throw JSONException
			// for a NaN or infinite number.
			throw new RuntimeException(e);
		}
	}

	/**
	 * A paged list request carrying id, type, size, page, param and title; the version is the
	 * literal "5.5.7" rather than para.getVersion().
	 */
	public static JSONObject getListToPage(Context context, JsonRequestParam para) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(request_imei, ((ApplicationUtil) context.getApplicationContext()).getImei());
			jsonObject.put(request_version, "5.5.7");
			jsonObject.put(request_system, "android" + Build.VERSION.RELEASE);
			jsonObject.put(request_userid, ((ApplicationUtil) context.getApplicationContext()).getLoginUserId());
			// JSONObject.put overwrites an existing key, so this replaces the system value set
			// above and the body carries para.getSystem().
			jsonObject.put(request_system, para.getSystem());
			jsonObject.put(request_method, para.getMethod());
			jsonObject.put(request_id, para.getId());
			jsonObject.put(request_type, para.getType());
			jsonObject.put(request_size, para.getSize());
			jsonObject.put(request_page, para.getPage());
			jsonObject.put(request_param, para.getParam());
			jsonObject.put(request_title, para.getTitle());
			return jsonObject;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A paged favourites query in which type picks the list and size and page pick the slice; no
	 * time field is sent.
	 */
	public static JSONObject getFavorite(Context context, JsonRequestParam para) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(request_imei, ((ApplicationUtil) context.getApplicationContext()).getImei());
			jsonObject.put(request_version, para.getVersion());
			jsonObject.put(request_system, para.getSystem());
			jsonObject.put(request_method, para.getMethod());
			jsonObject.put(request_type, para.getType());
			jsonObject.put(request_size, para.getSize());
			jsonObject.put(request_page, para.getPage());
			jsonObject.put(request_userid, ((ApplicationUtil) context.getApplicationContext()).getLoginUserId());
			return jsonObject;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletes one favourite, identified by id and type.
	 */
	public static JSONObject getDelFavorite(Context context, JsonRequestParam para) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(request_imei, ((ApplicationUtil) context.getApplicationContext()).getImei());
			jsonObject.put(request_version, para.getVersion());
			jsonObject.put(request_system, para.getSystem());
			jsonObject.put(request_method, para.getMethod());
			jsonObject.put(request_time, para.getTime());
			jsonObject.put(request_id, para.getId());
			jsonObject.put(request_type, para.getType());
			jsonObject.put(request_userid, ((ApplicationUtil) context.getApplicationContext()).getLoginUserId());
			return jsonObject;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The same body as getDelFavorite without the id key, so only type identifies what the server
	 * removes.
	 */
	public static JSONObject getDelAllFavorite(Context context, JsonRequestParam para) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(request_imei, ((ApplicationUtil) context.getApplicationContext()).getImei());
			jsonObject.put(request_version, para.getVersion());
			jsonObject.put(request_system, para.getSystem());
			jsonObject.put(request_method, para.getMethod());
			jsonObject.put(request_time, para.getTime());
			jsonObject.put(request_type, para.getType());
			jsonObject.put(request_userid, ((ApplicationUtil) context.getApplicationContext()).getLoginUserId());
			return jsonObject;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sends id and type together with the item's name, image and both prices.
	 */
	public static JSONObject getAddFavorite(Context context, JsonRequestParam para) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(request_imei, ((ApplicationUtil) context.getApplicationContext()).getImei());
			jsonObject.put(request_version, para.getVersion());
			jsonObject.put(request_system, para.getSystem());
			jsonObject.put(request_method, para.getMethod());
			jsonObject.put(request_time, para.getTime());
			jsonObject.put(request_id, para.getId());
			jsonObject.put(request_name, para.getName());
			jsonObject.put(request_type, para.getType());
			jsonObject.put(request_imageUrl, para.getImage());
			// A null or empty price is sent as the string "0.0" instead of being left out; for
			// example, "" becomes "price":"0.0", while "12.5" passes through unchanged.
			jsonObject.put(request_price, TextUtils.isEmpty(para.getPrice()) ? "0.0" : para.getPrice());
			// mprice gets the same "0.0" default as price.
			jsonObject.put(request_mprice, TextUtils.isEmpty(para.getMprice()) ? "0.0" : para.getMprice());
			jsonObject.put(request_userid, ((ApplicationUtil) context.getApplicationContext()).getLoginUserId());
			return jsonObject;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * A search request with keyword, paging (size, page), param, title and sort; at 13 keys it is
	 * the widest of the para-based builders.
	 */
	public static JSONObject getAllSearch(Context context, JsonRequestParam para) {
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(request_imei, ((ApplicationUtil) context.getApplicationContext()).getImei());
			jsonObject.put(request_version, para.getVersion());
			jsonObject.put(request_system, para.getSystem());
			jsonObject.put(request_method, para.getMethod());
			jsonObject.put(request_time, para.getTime());
			jsonObject.put(request_type, para.getType());
			jsonObject.put(request_keyword, para.getKeyword());
			jsonObject.put(request_size, para.getSize());
			jsonObject.put(request_page, para.getPage());
			jsonObject.put(request_param, para.getParam());
			jsonObject.put(request_title, para.getTitle());
			jsonObject.put(request_sort, para.getSort());
			jsonObject.put(request_userid, ((ApplicationUtil) context.getApplicationContext()).getLoginUserId());
			return jsonObject;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	//上架
	public static JSONObject getShelfList(Context context, JsonRequestParam para) {
		
		// A paged list filtered by type, id and title; no time is sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(request_imei, ((ApplicationUtil) context.getApplicationContext()).getImei());
			jsonObject.put(request_version, para.getVersion());
			jsonObject.put(request_system, para.getSystem());
			jsonObject.put(request_method, para.getMethod());
			jsonObject.put(request_type, para.getType());
			jsonObject.put(request_size, para.getSize());
			jsonObject.put(request_page, para.getPage());
			jsonObject.put(request_id, para.getId());
			jsonObject.put(request_title, para.getTitle());
			jsonObject.put(request_userid, ((ApplicationUtil) context.getApplicationContext()).getLoginUserId());
			return jsonObject;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	//商家分类筛选
	public static JSONObject getShopCateList(Context context, JsonRequestParam para) {
		
		// The same body as getShelfList but without the type key.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(request_imei, ((ApplicationUtil) context.getApplicationContext()).getImei());
			jsonObject.put(request_version, para.getVersion());
			jsonObject.put(request_method, para.getMethod());
			jsonObject.put(request_system, para.getSystem());
			jsonObject.put(request_size, para.getSize());
			jsonObject.put(request_page, para.getPage());
			jsonObject.put(request_id, para.getId());
			jsonObject.put(request_title, para.getTitle());
			jsonObject.put(request_userid, ((ApplicationUtil) context.getApplicationContext()).getLoginUserId());
			return jsonObject;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The envelope fields are always sent; the optional fields below are added only when they
	 * differ from the empty string.
	 */
	public static JSONObject getUnified(Context context, JsonRequestParam para) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(request_imei, ((ApplicationUtil) context.getApplicationContext()).getImei());
			jsonObject.put(request_version, para.getVersion());
			jsonObject.put(request_method, para.getMethod());
			jsonObject.put(request_system, para.getSystem());
			jsonObject.put(request_userid, ((ApplicationUtil) context.getApplicationContext()).getLoginUserId());

			// Each check compares against "" only. An empty string is skipped, a null passes the
			// check but put with null leaves the key absent, and any other value is sent. For
			// example, a title of "" produces no title key.
			if (!"".equals(para.getTitle()))
				jsonObject.put(request_title, para.getTitle());
			if (!"".equals(para.getType()))
				jsonObject.put(request_type, para.getType());
			if (!"".equals(para.getId()))
				jsonObject.put(request_id, para.getId());
			if (!"".equals(para.getParam()))
				jsonObject.put(request_param, para.getParam());
			if (!"".equals(para.getLocation()))
				jsonObject.put("location", para.getLocation());
			return jsonObject;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 详情页日志
	 */
	public static JSONObject getLogInfo(Context context,LogInfo loginfo) {
		// Version, the method "logInfo" and system are fixed here rather than taken from a
		// JsonRequestParam; system is "android" plus Build.VERSION.RELEASE, e.g. "android10" when
		// the release is "10".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(request_imei,  ((ApplicationUtil) context.getApplicationContext()).getImei());
			jsonObject.put(request_version, "5.5.7");
			jsonObject.put(request_method, "logInfo");
			jsonObject.put(request_system, "android"+Build.VERSION.RELEASE);
			jsonObject.put(request_userid,  ((ApplicationUtil) context.getApplicationContext()).getLoginUserId());
			jsonObject.put(request_type,loginfo.getType());
			jsonObject.put(request_title,loginfo.getTitle());
			// ip and url use literal keys that no other builder sends.
			jsonObject.put("ip",loginfo.getIp());
			jsonObject.put("url",loginfo.getUrl());
			return jsonObject;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 购买日志
	 */
	public static JSONObject doSaveLog(Context context,LogInfo loginfo,Item item) {
		// The method is fixed to "doSaveLog"; the type, id, name, image and commission keys come
		// from item, and only title comes from loginfo.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(request_imei,  ((ApplicationUtil) context.getApplicationContext()).getImei());
			jsonObject.put(request_version, "5.5.7");
			jsonObject.put(request_method, "doSaveLog");
			jsonObject.put(request_system, "android"+Build.VERSION.RELEASE);
			jsonObject.put(request_userid,  ((ApplicationUtil) context.getApplicationContext()).getLoginUserId());
			
			jsonObject.put(request_type,item.getType());
			// title is filled from loginfo.getType(), while the type key above carries
			// item.getType().
			jsonObject.put(request_title,loginfo.getType());
			jsonObject.put(request_id,item.getId());
			jsonObject.put(request_name,item.getName());
			jsonObject.put(request_imageUrl,item.getImageUrl());
			jsonObject.put("commission",item.getCommision());
			return jsonObject;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Needs no Context: imei comes from the message itself rather than from ApplicationUtil, and
	 * no user id is added.
	 */
	public static JSONObject getIMSend(IMMessage immessage){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("version","5.5.7");
			jsonObject.put("type",immessage.getType());
			jsonObject.put("enterpriseId",immessage.getEnterpriseId());
			jsonObject.put("sessionId",immessage.getSessionId());
			jsonObject.put("imei",immessage.getImei());
			// type decides which key carries getTypeId(): 1 sends it as commodityId, 2 as orderNo,
			// and any other type sends neither.
			if (immessage.getType()==1) {
				jsonObject.put("commodityId",immessage.getTypeId());
			}else if (immessage.getType()==2) {
				jsonObject.put("orderNo",immessage.getTypeId());
			}
			// A non-empty getBase64() becomes the content and the text message is not sent;
			// otherwise content is the text.
			if(!TextUtils.isEmpty(immessage.getBase64())){
				jsonObject.put("content",immessage.getBase64());
			}else{
				jsonObject.put("content",immessage.getMessage());
			}
			jsonObject.put("messageType",immessage.getMessageType());

		} catch (JSONException e) {
			// The error is only printed, and the partly filled object is still returned, so a
			// caller can get a body missing the later keys.
			e.printStackTrace();
		}
		return jsonObject;
	}



	public static JSONObject queryUnReadMsg(IMMessage imMessage) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("version","5.5.7");
			jsonObject.put("imei",imMessage.getImei());
			// A null or empty enterpriseId leaves that key out, so the body then holds only
			// version and imei.
			if(!TextUtils.isEmpty(imMessage.getEnterpriseId())){
				jsonObject.put("enterpriseId",imMessage.getEnterpriseId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
