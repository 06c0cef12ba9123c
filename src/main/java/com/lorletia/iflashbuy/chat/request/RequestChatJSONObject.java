/*
 * Builds the common JSON body for a chat request: the device imei, the app version, the user's id
 * as idKey, and the system, screen, location and method from RequestChatParam.
 */
package com.lorletia.iflashbuy.chat.request;

import android.content.Context;
import android.text.TextUtils;

import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestChatJSONObject {
	public static JSONObject getUnified(Context context,RequestChatParam param){
		JSONObject object=new JSONObject();
		try {
			object.put("imei", ((SGApplication) context.getApplicationContext()).getImei());
			object.put("version", SystemIntentUtils.getAppVersionName(context));
			object.put("system", param.getSystem());
			object.put("idKey", UserUtils.getUserId(context));
			object.put("screen", param.getScreen());
			object.put("location", param.getLocation());
			object.put("method", param.getMethod());
			// account is sent only when it is non-empty.
			if(!TextUtils.isEmpty(param.getAccount())){
				object.put("account", param.getAccount());
			}
			// A page of 0 leaves out both size and page; any other page, negative included, sends
			// both.
			if(param.getPage() != 0){
				object.put("size",param.getSize());
                object.put("page", param.getPage());
			}
			return object;
		} catch (JSONException e) {
			// JSONException is rethrown unchecked, so callers need no try block.
			throw new RuntimeException(e);
		}
	}
}
