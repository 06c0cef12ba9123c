/*
 * Reports a chat error to the chat server. The constructor copies six optional values out of the
 * given map, and sendData builds a JSON body and posts it as the single form field para. sendData
 * must run its steps in order, because getParams reads the RequestParam that sendData creates,
 * with its method set to getParticipant before the body is built. The response and any error go to
 * callbacks that do nothing, so the caller learns nothing about the outcome.
 */
package com.lorletia.iflashbuy.chat.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.lorletia.iflashbuy.chat.request.RequestChatUrl;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * Builds the JSON request body for reporting a chat error from the values in the params map and
 * posts it to the chat server's form interface.
 */
public class ErrorLogToService {

  private JSONObject jsonObject;
  private RequestParam param;
  private Activity context;
  private String jid, friJid, pwd, sysError, type, suggest;

  public ErrorLogToService(Activity context, HashMap<String, String> params) {
    super();
    this.context = context;

    // Missing keys come back as null, and getParams then leaves those fields out of the body.
    jid = params.get("jid");
    friJid = params.get("friJid");
    pwd = params.get("pwd");
    sysError = params.get("sysError");
    type = params.get("type");
    suggest = params.get("suggest");
  }

  public void sendData() {
    param = new RequestParam();
    param.setMethod("getParticipant");
    startThread();
  }

  private void startThread() {
    jsonObject = getParams();
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("para", jsonObject.toString());
    String url = RequestChatUrl.getUrl(RequestChatUrl.request_data_url);
    // The map is only a holder; its single para entry is read straight back into the form
    // parameter.
    OkHttpUtils.post().url(url).addParams("para", map.get("para")).build().execute(new StringCallback() {
      @Override
      public void onError(Call call, Exception e, int id) {
      }

      @Override
      public void onResponse(String response, int id) {
      }
    });
  }

  private JSONObject getParams() {
    JSONObject obj = new JSONObject();

    try {
      obj.put("imei", ((SGApplication) context.getApplicationContext()).getImei());
      obj.put("key", ((SGApplication) context.getApplicationContext()).getImeiKey());
      obj.put("version", SystemIntentUtils.getAppVersionName(context));
      obj.put("channel", AppConstant.CHANNEL_VALUE);

      // Device and app fields are always sent. The six error fields below are added only when
      // non-empty; for example, a null suggest leaves no suggest key.
      obj.put("system", param.getSystem());
      obj.put("idKey", UserUtils.getUserId(context));
      obj.put("screen", param.getScreen());
      obj.put("location", param.getLocation());
      obj.put("method", param.getMethod());

      if (!TextUtils.isEmpty(jid)) {
        obj.put("jid", jid);
      }
      if (!TextUtils.isEmpty(friJid)) {
        obj.put("friJid", friJid);
      }
      if (!TextUtils.isEmpty(pwd)) {
        obj.put("pwd", pwd);
      }
      if (!TextUtils.isEmpty(sysError)) {
        obj.put("sysError", sysError);
      }
      if (!TextUtils.isEmpty(type)) {
        obj.put("type", type);
      }
      if (!TextUtils.isEmpty(suggest)) {
        obj.put("suggest", suggest);
      }
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }

    return obj;
  }
}
