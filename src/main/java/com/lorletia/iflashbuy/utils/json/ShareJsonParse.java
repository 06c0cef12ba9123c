/*
 * Reads the integer "ret" field from a response string, returning 1 when the field is missing or
 * parsing fails.
 */
package com.lorletia.iflashbuy.utils.json;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJsonParse {
	public static int getQQWeiboState(String content){
		int ret = 1;
		try{
			JSONObject json = new JSONObject(content);
			ret = json.optInt("ret", 1);
		}
		catch(JSONException e){
			e.printStackTrace();
		}
		return ret;
	}
}
