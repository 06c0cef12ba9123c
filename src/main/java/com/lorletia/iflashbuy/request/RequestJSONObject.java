/*
 * Builds the JSON bodies sent to the server, one static method per kind of call. Each method
 * starts from a new JSONObject and fills the shared fields: imei, a key, app version, channel,
 * system, user id under idKey, screen, location and method name. These come from the application
 * object, UserUtils and the RequestParam, and the method then adds call-specific fields. A
 * JSONException from put is rethrown as a RuntimeException. Every builder casts
 * context.getApplicationContext() to SGApplication, so the context must belong to that
 * application.
 */
package com.lorletia.iflashbuy.request;

import android.content.Context;
import android.text.TextUtils;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.utils.MD5;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.utils.UserUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：生成各个接口json参数串
 */
public class RequestJSONObject {


    /*****************************************统一方法请求参数*******************************************/
    @SuppressWarnings("all")
    public static JSONObject getUnified(Context context, RequestParam param) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(JsonConstant.imei, ((SGApplication) context.getApplicationContext()).getImei());
            obj.put(JsonConstant.key, UserUtils.getKey(context));
            obj.put(JsonConstant.version, SystemIntentUtils.getAppVersionName(context));
            obj.put(JsonConstant.channel, AppConstant.CHANNEL_VALUE);
            obj.put(JsonConstant.system, param.getSystem());
            obj.put(JsonConstant.identify, UserUtils.getUserId(context));
            // The same user id goes out twice, under idKey and leaguerId; only this builder adds
            // leaguerId.
            obj.put(JsonConstant.leaguerId, UserUtils.getUserId(context));
            obj.put(JsonConstant.screen, param.getScreen());
            obj.put(JsonConstant.location, param.getLocation());
            obj.put(JsonConstant.method, param.getMethod());
            // address is a static shared on SGApplication rather than a per-request value, and it
            // is added only when non-empty.
            if (!TextUtils.isEmpty(SGApplication.address)) {
                obj.put(JsonConstant.address, SGApplication.address);
            }
            // From here on, each optional RequestParam field is written only when
            // TextUtils.isEmpty is false, so null and empty values leave the key out. customerId
            // uses a literal key because JsonConstant has none for it.
            if (!TextUtils.isEmpty(param.getTitle())) {
                obj.put(JsonConstant.title, param.getTitle());
            }
            if (!TextUtils.isEmpty(param.getType())) {
                obj.put(JsonConstant.type, param.getType());
            }
            if (!TextUtils.isEmpty(param.getId())) {
                obj.put(JsonConstant.id, param.getId());
            }
            if (!TextUtils.isEmpty(param.getCustomerId())) {
                obj.put("customerId", param.getCustomerId());
            }
            if (!TextUtils.isEmpty(param.getParam())) {
                obj.put(JsonConstant.param, param.getParam());
            }
            if (!TextUtils.isEmpty(param.getKeyword())) {
                obj.put(JsonConstant.keyword, param.getKeyword());
            }
            if (!TextUtils.isEmpty(param.getBase64Str())) {
                obj.put(JsonConstant.base64Str, param.getBase64Str());
            }
            if (!TextUtils.isEmpty(param.getFlag())) {
                obj.put(JsonConstant.flag, param.getFlag());
            }
            return obj;
        } catch (JSONException e) {
            // Callers get an unchecked failure, so no builder declares JSONException.
            throw new RuntimeException(e);
        }
    }


    /*********************************************个数分页获取JSON
     *
     * @param context
     * @param param
     * @return*
     *********************************************################################*/
    public static JSONObject getListToPage(Context context, RequestParam param) {
        // Used for paged lists. Unlike getUnified, it writes id, title, type and param without
        // emptiness checks and adds size and page.
        JSONObject obj = new JSONObject();
        try {
            obj.put(JsonConstant.imei, ((SGApplication) context.getApplicationContext()).getImei());
            // Only this builder takes the key from SGApplication.getImeiKey instead of
            // UserUtils.getKey or a generated one.
            obj.put(JsonConstant.key, ((SGApplication) context.getApplicationContext()).getImeiKey());
            obj.put(JsonConstant.version, SystemIntentUtils.getAppVersionName(context));
            obj.put(JsonConstant.channel, AppConstant.CHANNEL_VALUE);
            obj.put(JsonConstant.system, param.getSystem());
            obj.put(JsonConstant.identify, UserUtils.getUserId(context));
            obj.put(JsonConstant.screen, param.getScreen());
            obj.put(JsonConstant.location, param.getLocation());
            obj.put(JsonConstant.method, param.getMethod());
            // Android's JSONObject.put removes the key when given a null object. So a null field
            // here is left out, while an empty string is sent as it is.
            obj.put(JsonConstant.id, param.getId());
            obj.put(JsonConstant.title, param.getTitle());
            obj.put(JsonConstant.type, param.getType());
            obj.put(JsonConstant.size, param.getSize());
            obj.put(JsonConstant.page, param.getPage());
            obj.put(JsonConstant.param, param.getParam());
            if (!TextUtils.isEmpty(SGApplication.address)) {
                obj.put(JsonConstant.address, SGApplication.address);
            }
            // sort and flag use literal keys that match JsonConstant.sort and JsonConstant.flag.
            if (!TextUtils.isEmpty(param.getSort())) {
                obj.put("sort", param.getSort());
            }
            if (!TextUtils.isEmpty(param.getKeyword())) {
                obj.put(JsonConstant.keyword, param.getKeyword());
            }
            if (!TextUtils.isEmpty(param.getFlag())) {
                obj.put("flag", param.getFlag());
            }
            return obj;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Sends the shared fields plus base64Str, which is written even when empty, unlike in
     * getUnified.
     */
    public static JSONObject getUploadImage(Context context, RequestParam param) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(JsonConstant.imei, ((SGApplication) context.getApplicationContext()).getImei());
            obj.put(JsonConstant.key, UserUtils.getKey(context));
            obj.put(JsonConstant.version, SystemIntentUtils.getAppVersionName(context));
            obj.put(JsonConstant.channel, AppConstant.CHANNEL_VALUE);
            obj.put(JsonConstant.system, param.getSystem());
            obj.put(JsonConstant.identify, UserUtils.getUserId(context));
            obj.put(JsonConstant.screen, param.getScreen());
            obj.put(JsonConstant.location, param.getLocation());
            obj.put(JsonConstant.method, param.getMethod());
            obj.put(JsonConstant.base64Str, param.getBase64Str());
            return obj;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 类描述：登录接口生成json参数
     *
     * @param context
     * @param param
     * @return
     */
    public static JSONObject getLogin(Context context, RequestParam param, boolean generateKey) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(JsonConstant.imei, ((SGApplication) context.getApplicationContext()).getImei());
            // When generateKey is true, key is the upper-cased MD5 of (uid + current Date text)
            // upper-cased. Date text has one-second resolution, so calls within the same second
            // give the same key.
            if (generateKey) {
                obj.put(JsonConstant.key, MD5.Encode((SGApplication.uid + Calendar.getInstance().getTime()).toUpperCase()).toUpperCase());
            } else {
                // Otherwise the stored user key is sent, from the same source getUnified uses.
                obj.put(JsonConstant.key, UserUtils.getKey(context));
            }
            obj.put(JsonConstant.imei, ((SGApplication) context.getApplicationContext()).getImei());
            obj.put(JsonConstant.method, param.getMethod());// 登录
            obj.put(JsonConstant.version, SystemIntentUtils.getAppVersionName(context));
            obj.put(JsonConstant.channel, AppConstant.CHANNEL_VALUE);
            obj.put(JsonConstant.system, param.getSystem());
            obj.put(JsonConstant.identify, UserUtils.getUserId(context));
            obj.put(JsonConstant.screen, param.getScreen());
            obj.put(JsonConstant.location, param.getLocation());
            // Two id keys are sent: idKey carries the stored user id, and the literal identify key
            // carries param.getId(), next to loginPwd and registerCode.
            obj.put("identify", param.getId());
            obj.put("loginPwd", param.getPassword());
            obj.put("registerCode", param.getRegisterCode());
            if (!TextUtils.isEmpty(SGApplication.address)) {
                obj.put(JsonConstant.address, SGApplication.address);
            }
            return obj;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 类描述：会员接口生成json参数
     *
     * @param context
     * @param param
     * @return
     */
    public static JSONObject getLeaguer(Context context, RequestParam param) {
        // Only the shared fields are sent here. Unlike getUnified, no address and no optional
        // RequestParam values are added.
        JSONObject obj = new JSONObject();
        try {
            obj.put(JsonConstant.imei, ((SGApplication) context.getApplicationContext()).getImei());
            obj.put(JsonConstant.key, UserUtils.getKey(context));
            obj.put(JsonConstant.version, SystemIntentUtils.getAppVersionName(context));
            obj.put(JsonConstant.channel, AppConstant.CHANNEL_VALUE);
            obj.put(JsonConstant.system, param.getSystem());
            obj.put(JsonConstant.identify, UserUtils.getUserId(context));
            obj.put(JsonConstant.screen, param.getScreen());
            obj.put(JsonConstant.location, param.getLocation());
            obj.put(JsonConstant.method, param.getMethod());

            return obj;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Combines getUnified's conditional fields with getLogin's identify, loginPwd and registerCode
     * entries.
     */
    @SuppressWarnings("all")
    public static JSONObject getRegister(Context context, RequestParam param) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(JsonConstant.imei, ((SGApplication) context.getApplicationContext()).getImei());
            // The key is always generated here, the same way as getLogin with generateKey true.
            // The stored user key is never used.
            String key = MD5.Encode((SGApplication.uid + Calendar.getInstance().getTime()).toUpperCase()).toUpperCase();
            obj.put(JsonConstant.key, key);
            obj.put(JsonConstant.version, SystemIntentUtils.getAppVersionName(context));
            obj.put(JsonConstant.channel, AppConstant.CHANNEL_VALUE);
            obj.put(JsonConstant.system, param.getSystem());
            obj.put(JsonConstant.identify, UserUtils.getUserId(context));
            obj.put(JsonConstant.screen, param.getScreen());
            obj.put(JsonConstant.location, param.getLocation());
            obj.put(JsonConstant.method, param.getMethod());
            if (!TextUtils.isEmpty(SGApplication.address)) {
                obj.put(JsonConstant.address, SGApplication.address);
            }
            if (!TextUtils.isEmpty(param.getTitle())) {
                obj.put(JsonConstant.title, param.getTitle());
            }
            if (!TextUtils.isEmpty(param.getType())) {
                obj.put(JsonConstant.type, param.getType());
            }
            if (!TextUtils.isEmpty(param.getId())) {
                obj.put(JsonConstant.id, param.getId());
            }
            if (!TextUtils.isEmpty(param.getCustomerId())) {
                obj.put("customerId", param.getCustomerId());
            }
            if (!TextUtils.isEmpty(param.getParam())) {
                obj.put(JsonConstant.param, param.getParam());
            }
            if (!TextUtils.isEmpty(param.getKeyword())) {
                obj.put(JsonConstant.keyword, param.getKeyword());
            }
            if (!TextUtils.isEmpty(param.getBase64Str())) {
                obj.put(JsonConstant.base64Str, param.getBase64Str());
            }
            if (!TextUtils.isEmpty(param.getFlag())) {
                obj.put(JsonConstant.flag, param.getFlag());
            }
            // identify is a literal key separate from idKey. So param.getId() can appear twice:
            // here, and under id when it was non-empty above.
            obj.put("identify", param.getId());
            obj.put("loginPwd", param.getPassword());
            obj.put("registerCode", param.getRegisterCode());
            return obj;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}
