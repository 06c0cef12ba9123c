/*
 * Sends password logins and third-party logins and reports the outcome to a Handler instead of
 * returning it. Both methods build a login payload with RequestJSONObject.getLogin, may replace
 * its "key" with the stored user key, post it as the "para" field, and parse the reply into
 * LoginGsonResult. login sends login_failed on a network error or server state 1, and
 * login_success otherwise, carrying the first UserInfo or null. thirdLogin sends login_success
 * only when a user comes back, and dialogDiss in every other case. When a user is returned, the
 * login platform is stored through UserUtils before the handler is notified.
 */
package com.lorletia.iflashbuy.component;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.UserInfo;
import com.lorletia.iflashbuy.entity.login.LoginGsonResult;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginComponent {

    private Context context;
    private Handler handler;

    public LoginComponent(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * When isLogout is true and a stored key exists, that key replaces the one getLogin put in the
     * payload.
     */
    public void login(String id, String password, boolean isLogout) {
        RequestParam bparam = new RequestParam();
        bparam.setMethod("login");
        bparam.setId(id);
        bparam.setPassword(password);
        JSONObject jsonObject = RequestJSONObject.getLogin(context, bparam, true);
        if (isLogout) {
            // Errors while reading or writing the key are swallowed, so the request still goes out
            // with the key from getLogin.
            try {
                if (!TextUtils.isEmpty(UserUtils.getKey(context))) {
                    jsonObject.remove("key");
                    jsonObject.put("key", UserUtils.getKey(context));
                }
            } catch (Exception e) {

            }
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("para", jsonObject.toString());

        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build().execute(new GenericsCallback<LoginGsonResult>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                handler.obtainMessage(R.id.login_failed, null).sendToTarget();
            }

            @Override
            public void onResponse(LoginGsonResult response, int id) {
                try {
                    // State 1 is a rejection, and the server's own message is shown to the user.
                    if (null != response && 1 == response.getState()) {
                        ToastUtils.showToast(context, response.getMessage());
                        handler.obtainMessage(R.id.login_failed, null).sendToTarget();
                    } else {
                        // A successful reply with no user list still gives login_success, but with
                        // a null object, so the handler must accept null.
                        if (null != response && null != response.getPage()
                                && null != response.getPage().getDatas() && null != response.getPage().getDatas().getItems()) {
                            List<UserInfo> userInfoList = response.getPage().getDatas().getItems();
                            if (null != userInfoList && userInfoList.size() > 0) {
                                // The platform is stored as "local" only when a user is actually
                                // returned.
                                UserUtils.setLoginPlatform(context, "local");
                                UserInfo userInfo = userInfoList.get(0);
                                handler.obtainMessage(R.id.login_success, userInfo).sendToTarget();
                            } else {
                                handler.obtainMessage(R.id.login_success, null).sendToTarget();
                            }

                        } else {
                            handler.obtainMessage(R.id.login_success, null).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply is reported as login_success with
                    // null, not as login_failed.
                    handler.obtainMessage(R.id.login_success, null).sendToTarget();
                }
            }
        });
    }


    /**
     * The four third-party values are added only when they are non-empty, so empty ones are left
     * out of the payload rather than sent blank.
     */
    public void thirdLogin(final String loginType, String accessToken, String openId, String authConsumerKey, boolean bLogout) {
        RequestParam bparam = new RequestParam();
        bparam.setMethod("login");
        JSONObject jsonObject = RequestJSONObject.getLogin(context, bparam, true);
        try {
            if (bLogout) {
                try {
                    if (!TextUtils.isEmpty(UserUtils.getKey(context))) {
                        jsonObject.remove("key");
                        jsonObject.put("key", UserUtils.getKey(context));
                    }
                } catch (Exception e) {

                }
            }
            if (!TextUtils.isEmpty(accessToken)) {
                jsonObject.put("accessToken", accessToken);
            }
            if (!TextUtils.isEmpty(openId)) {
                jsonObject.put("openid", openId);
            }
            if (!TextUtils.isEmpty(authConsumerKey)) {
                jsonObject.put("authConsumerKey", authConsumerKey);
            }
            if (!TextUtils.isEmpty(loginType)) {
                jsonObject.put("loginType", loginType);
            }
        } catch (JSONException e) {
            // A JSON error here is printed and the request still goes out with whatever fields
            // were added before it.
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("para", jsonObject.toString());
        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build().execute(new GenericsCallback<LoginGsonResult>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only tells the handler to close its dialog; no separate
                // failure message is sent.
                handler.obtainMessage(R.id.dialogDiss).sendToTarget();
            }

            @Override
            public void onResponse(LoginGsonResult response, int id) {
                try {
                    if (null != response && null != response.getPage() && null != response.getPage().getDatas() && null != response.getPage().getDatas().getItems()) {
                        List<UserInfo> userInfoList = response.getPage().getDatas().getItems();
                        if (null != userInfoList && userInfoList.size() > 0) {
                            // 微信、QQ
                            if (loginType.equals("1")) {
                                UserUtils.setLoginPlatform(context, "wechat");
                            } else if (loginType.equals("2")) {
                                UserUtils.setLoginPlatform(context, "qq");
                            }
                            UserInfo userInfo = userInfoList.get(0);
                            handler.obtainMessage(R.id.login_success, userInfo).sendToTarget();
                        } else {
                            handler.obtainMessage(R.id.dialogDiss).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(R.id.dialogDiss).sendToTarget();
                    }
                } catch (Exception e) {
                    handler.obtainMessage(R.id.dialogDiss).sendToTarget();
                }
            }
        });
    }

}
