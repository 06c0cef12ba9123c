/*
 * Turns a RequestData plus app-wide state into the JSON parameter object of a request. Every
 * builder writes the device id, version, channel, system, idKey, screen, location and method. The
 * common form adds further fields only when they are non-empty, while the list form always writes
 * id, title, type, size, page and param. The upload form adds base64Str, the account form adds
 * login fields, and the basic form leaves out key. Each one casts ctx.getApplicationContext() to
 * SGApplication, so the app's application class must be SGApplication.
 */
package com.lorletia.iflashbuy.request;

import android.content.Context;
import android.text.TextUtils;

import com.lorletia.iflashbuy.constants.AppConfig;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.utils.ActivityUtil;
import com.lorletia.iflashbuy.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJsonBuilder {

	public static JSONObject buildCommonParams(Context ctx, RequestData data) {
		JSONObject jsonParams = new JSONObject();
		try {
			
			jsonParams.put(RequestKeys.IMEI, ((SGApplication)ctx.getApplicationContext()).fetchDeviceId());
			jsonParams.put(RequestKeys.KEY, ((SGApplication)ctx.getApplicationContext()).getUniqueId());
			jsonParams.put(RequestKeys.VERSION, ActivityUtil.getVersionName(ctx));
			// CHANNEL carries AppConfig.baseUrl rather than RequestData.channel; no builder here
			// reads the channel field of the data object.
			jsonParams.put(RequestKeys.CHANNEL, AppConfig.baseUrl);
			jsonParams.put(RequestKeys.SYSTEM, data.getSystem());
			jsonParams.put(RequestKeys.ID_KEY, UserSession.getIdKey(ctx));
			jsonParams.put(RequestKeys.SCREEN, data.getScreen());
			jsonParams.put(RequestKeys.LOCATION, data.getLocation());
			jsonParams.put(RequestKeys.METHOD, data.getMethod());

			// Address is read from the static SGApplication.address when the body is built, and it
			// is left out when null or empty, since TextUtils.isEmpty treats both the same.
			if (!TextUtils.isEmpty(SGApplication.address)) {
				jsonParams.put(RequestKeys.ADDRESS, SGApplication.address);
			}
			
			// From here on each field is added only when non-empty, so for an empty title the key
			// is missing from the body rather than sent as an empty string.
			if (!TextUtils.isEmpty(data.getTitle())) {
				jsonParams.put(RequestKeys.TITLE, data.getTitle());
			}

			if (!TextUtils.isEmpty(data.getType())) {
				jsonParams.put(RequestKeys.TYPE, data.getType());
			}

			if (!TextUtils.isEmpty(data.getId())) {
				jsonParams.put(RequestKeys.ID, data.getId());
			}

			if (!TextUtils.isEmpty(data.getParam())) {
				jsonParams.put(RequestKeys.PARAM, data.getParam());
			}

			if (!TextUtils.isEmpty(data.getKeyword())) {
				jsonParams.put(RequestKeys.KEYWORD, data.getKeyword());
			}
			
			if (!TextUtils.isEmpty(data.getBase64Str())) {
				jsonParams.put(RequestKeys.BASE64_STR, data.getBase64Str());
			}
			
			return jsonParams;

		} catch (JSONException e) {
			// JSONObject.put with these String and int values throws only for a null key or a
			// non-finite number; such a case surfaces to callers as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	public static JSONObject buildListParams(Context ctx, RequestData data) {
		JSONObject jsonParams = new JSONObject();
		try {
	 
			jsonParams.put(RequestKeys.IMEI, ((SGApplication)ctx.getApplicationContext()).fetchDeviceId());
			jsonParams.put(RequestKeys.KEY, ((SGApplication)ctx.getApplicationContext()).getUniqueId());
			jsonParams.put(RequestKeys.VERSION, ActivityUtil.getVersionName(ctx));
			jsonParams.put(RequestKeys.CHANNEL, AppConfig.baseUrl);
			jsonParams.put(RequestKeys.SYSTEM, data.getSystem());
			jsonParams.put(RequestKeys.ID_KEY, UserSession.getIdKey(ctx));
			jsonParams.put(RequestKeys.SCREEN, data.getScreen());
			jsonParams.put(RequestKeys.LOCATION, data.getLocation());
			jsonParams.put(RequestKeys.METHOD, data.getMethod());
			// Unlike buildCommonParams, id, title, type and param are written even when empty, so
			// list bodies always carry these keys. A null value would make JSONObject.put drop the
			// key instead.
			jsonParams.put(RequestKeys.ID, data.getId());
			jsonParams.put(RequestKeys.TITLE, data.getTitle());
			jsonParams.put(RequestKeys.TYPE, data.getType());
			// size and page go as JSON numbers, so with the defaults the body holds size 10 and
			// page 1.
			jsonParams.put(RequestKeys.SIZE, data.getSize());
			jsonParams.put(RequestKeys.PAGE, data.getPage());
			jsonParams.put(RequestKeys.PARAM, data.getParam());

			if (!TextUtils.isEmpty(SGApplication.address)) {
				jsonParams.put(RequestKeys.ADDRESS, SGApplication.address);
			}
			
			// sort defaults to "0" in RequestData, so it is sent unless it has been set to null or
			// empty.
			if (!TextUtils.isEmpty(data.getSort())) {
				jsonParams.put(RequestKeys.SORT, data.getSort());
			}
			if (!TextUtils.isEmpty(data.getKeyword())) {
				jsonParams.put(RequestKeys.KEYWORD, data.getKeyword());
			}

			return jsonParams;

		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	   /**
	    * Sends only the shared fields plus the picture. base64Str is written even when empty, and
	    * no address is added.
	    */
	   public static JSONObject buildUploadParams(Context ctx, RequestData data) {
	        JSONObject jsonParams = new JSONObject();
	        try {
	     
	            jsonParams.put(RequestKeys.IMEI, ((SGApplication)ctx.getApplicationContext()).fetchDeviceId());
	            jsonParams.put(RequestKeys.KEY, ((SGApplication)ctx.getApplicationContext()).getUniqueId());
	            jsonParams.put(RequestKeys.VERSION, ActivityUtil.getVersionName(ctx));
	            jsonParams.put(RequestKeys.CHANNEL, AppConfig.baseUrl);
	            jsonParams.put(RequestKeys.SYSTEM, data.getSystem());
	            jsonParams.put(RequestKeys.ID_KEY, UserSession.getIdKey(ctx));
	            jsonParams.put(RequestKeys.SCREEN, data.getScreen());
	            jsonParams.put(RequestKeys.LOCATION, data.getLocation());
	            jsonParams.put(RequestKeys.METHOD, data.getMethod());
	            jsonParams.put(RequestKeys.BASE64_STR, data.getBase64Str());
	            
	            return jsonParams;

	        } catch (JSONException e) {
	            throw new RuntimeException(e);
	        }
	    }
	
	
	/**
	 * 构建登录请求参数
	 * @param ctx 上下文
	 * @param data   请求参数实体类
	 */
	public static JSONObject buildAccountParams(Context ctx, RequestData data) {
		JSONObject jsonParams = new JSONObject();
		try {
			
			jsonParams.put(RequestKeys.IMEI, ((SGApplication)ctx.getApplicationContext()).fetchDeviceId());
			jsonParams.put(RequestKeys.KEY, ((SGApplication)ctx.getApplicationContext()).getUniqueId());
			jsonParams.put(RequestKeys.METHOD, data.getMethod());
			jsonParams.put(RequestKeys.VERSION, ActivityUtil.getVersionName(ctx));
			jsonParams.put(RequestKeys.CHANNEL, AppConfig.baseUrl);
			jsonParams.put(RequestKeys.SYSTEM, data.getSystem());
			jsonParams.put(RequestKeys.ID_KEY, UserSession.getIdKey(ctx));
			jsonParams.put(RequestKeys.SCREEN, data.getScreen());
			jsonParams.put(RequestKeys.LOCATION, data.getLocation());
			// The id goes under the literal key "identify" instead of RequestKeys.ID, so a login
			// id set with setId arrives under that name; loginPwd and registerCode are always
			// written.
			jsonParams.put("identify", data.getId());  //账号类型
			jsonParams.put("loginPwd", data.getLoginPwd());  //登录密码
			jsonParams.put("registerCode", data.getRegisterCode()); //邀请码
			if (!TextUtils.isEmpty(SGApplication.address)) {
				jsonParams.put(RequestKeys.ADDRESS, SGApplication.address);
			}
		
			return jsonParams;

		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	} 
	
	
	
	/**
	 * 构建基础参数 + method
	 */
	public static JSONObject buildBasicParams(Context ctx, RequestData data) {
		// Has no key entry and no address, giving the smallest body: shared device fields plus the
		// method.
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put(RequestKeys.IMEI, ((SGApplication)ctx.getApplicationContext()).fetchDeviceId());
			jsonParams.put(RequestKeys.VERSION, ActivityUtil.getVersionName(ctx));
			jsonParams.put(RequestKeys.CHANNEL, AppConfig.baseUrl);
			jsonParams.put(RequestKeys.SYSTEM, data.getSystem());
			jsonParams.put(RequestKeys.ID_KEY, UserSession.getIdKey(ctx));
			jsonParams.put(RequestKeys.SCREEN, data.getScreen());
			jsonParams.put(RequestKeys.LOCATION, data.getLocation());
			jsonParams.put(RequestKeys.METHOD, data.getMethod());
			return jsonParams;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 列表请求参数，同buildListParams
	 */
	public static JSONObject build(Context ctx, RequestData data) {
		// An alias, so a change to buildListParams also changes what build returns.
		return buildListParams(ctx, data);
	}

	/**
	 * 个人中心（getInfo）请求参数，同buildCommonParams
	 */
	public static JSONObject buildInfoJson(Context ctx, RequestData data) {
		// getInfo and getLeaguer bodies both come from buildCommonParams, so a field added there
		// reaches both.
		return buildCommonParams(ctx, data);
	}

	/**
	 * 会员信息（getLeaguer）请求参数，同buildCommonParams
	 */
	public static JSONObject buildLeaguerJson(Context ctx, RequestData data) {
		return buildCommonParams(ctx, data);
	}

}
