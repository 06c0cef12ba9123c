/*
 * Builds the JSON body for chat requests with paging, an optional member id, and optional entId,
 * roomID and account values, using the key names in the private constants below.
 */
package com.lorletia.iflashbuy.chat.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRequestJSONObject {
	private static final String imei = "imei";
	private static final String version = "version";
	private static final String entId="entId";
	private static final String method="method";
	private static final String size="size";
	private static final String page="page";
	private static final String account="account";
	private static final String roomID = "roomID";
    private static final String leaguerId = "leaguerId";
	public static JSONObject getUnified(Context context,ChatRequestParam param){
		JSONObject object=new JSONObject();
		try {
			object.put(imei, ((SGApplication) context.getApplicationContext()).getImei());
			object.put(version, SystemIntentUtils.getAppVersionName(context));
            // page and size are always sent here, even when page is 0, unlike
            // RequestChatJSONObject.getUnified, which leaves both out for page 0.
            object.put(page, param.getPage());
            object.put(size, param.getSize());
			object.put(method, param.getMethod());
			// leaguerId is the current user's id from UserUtils and is left out when that id is
			// empty.
			if(!TextUtils.isEmpty(UserUtils.getUserId(context))){
				object.put(leaguerId, UserUtils.getUserId(context));
			}
			// getEntId, getRoomID and getAccount must not be null, because equals("") on null
			// throws NullPointerException. An empty value leaves out its key.
			if(!param.getEntId().equals("")){	
			object.put(entId, param.getEntId());
			}
			if(!param.getRoomID().equals("")){	
				object.put(roomID, param.getRoomID());
				}
			if(!param.getAccount().equals("")){	
				object.put(account, param.getAccount());
				}
			return object;
		} catch (JSONException e) {
			// JSONException is wrapped unchecked, so callers need no try block.
			throw new RuntimeException(e);
		}
	}
}
