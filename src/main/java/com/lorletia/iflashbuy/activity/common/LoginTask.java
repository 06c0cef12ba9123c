/*
 * Restores the user's session off the main thread, choosing one of two requests from the saved
 * login platform. With no platform or "local", it posts a login with the stored id and password
 * and, on success, saves the first returned user and marks the platform local. Otherwise it
 * requests the leaguer list and copies the first entry's name, image and magical number into
 * UserUtils. Both requests send their JSON as the form field "para" to AppConstant's post URL, and
 * a network error marks the user logged out. doInBackground always returns "" and onPostExecute
 * does nothing, so results reach the app only through the callbacks writing UserUtils.
 */
package com.lorletia.iflashbuy.activity.common;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.UserInfo;
import com.lorletia.iflashbuy.entity.leaguer.LeaguerGsonResult;
import com.lorletia.iflashbuy.entity.leaguer.LeaguerItem;
import com.lorletia.iflashbuy.entity.login.LoginGsonResult;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<Void, Integer, String> {

    /**
     * Used for every UserUtils read and write, including those inside the request callbacks.
     */
    private Context ctx;


    @Override
    protected void onPostExecute(String s) {

    }

    public LoginTask(Context context) {
        this.ctx = context;

    }

    @Override
    protected String doInBackground(Void... params) {
        //判断是否是本地账号登录
        if (TextUtils.isEmpty(UserUtils.getLoginPlatform(ctx)) || UserUtils.getLoginPlatform(ctx).equals("local")) {
            //登录参数初始化
            RequestParam param = new RequestParam();
            // Local login branch: the stored id and password go into a "login" request.
            param.setMethod("login");
            param.setId(UserUtils.getLoginId(ctx));
            param.setPassword(UserUtils.getLoginPWD(ctx));
            JSONObject jsonObject = RequestJSONObject.getLogin(ctx, param, true);
            HashMap<String, String> loginParams = new HashMap<String, String>();
            loginParams.put("para", jsonObject.toString());
            String url = AppConstant.getPostUrl();
            OkHttpUtils.post().url(url)
                    .addParams("para", jsonObject.toString())
                    .build()
                    .execute(new GenericsCallback<LoginGsonResult>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            UserUtils.setLogin(ctx, false);
                        }

                        @Override
                        public void onResponse(LoginGsonResult gsonResult, int id) {
                            try {
                                // A response with a missing level or an empty list changes
                                // nothing, and any exception inside is dropped, so the stored
                                // login state stays as it was.
                                if (gsonResult != null && gsonResult.getPage() != null
                                        && gsonResult.getPage().getDatas() != null && gsonResult.getPage().getDatas().getItems() != null) {
                                    List<UserInfo> userInfos = gsonResult.getPage().getDatas().getItems();
                                    if (userInfos != null && userInfos.size() > 0) {
                                        UserUtils.setLoginPlatform(ctx, "local");

                                        // Only the first user in the list is saved.
                                        UserInfo userInfo = userInfos.get(0);
                                        UserUtils.saveLoginInfo(ctx, userInfo, true);
                                    }

                                }

                            } catch (Exception e) {
                            }

                        }
                    });
        } else {
            //第三方平台登录
            // 获取用户列表
            RequestParam param = new RequestParam();
            // Third-party branch: this request sets only the method, with no stored id or
            // password.
            param.setMethod("getLeaguer");
            JSONObject leaguerObject = RequestJSONObject.getLeaguer(ctx, param);
            HashMap<String, String> leaguerParams = new HashMap<String, String>();
            leaguerParams.put("para", leaguerObject.toString());
            String url = AppConstant.getPostUrl();
            OkHttpUtils.post().url(url)
                    .addParams("para", leaguerObject.toString())
                    .build()
                    .execute(new GenericsCallback<LeaguerGsonResult>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            UserUtils.setLogin(ctx, false);
                        }

                        @Override
                        public void onResponse(LeaguerGsonResult gsonResult, int id) {
                            try {
                                if (gsonResult != null && gsonResult.getPage() != null
                                        && gsonResult.getPage().getDatas() != null&&gsonResult.getPage().getDatas().getItems()!=null) {
                                    List<LeaguerItem> leaguerItems = gsonResult.getPage().getDatas().getItems();
                                    if (leaguerItems != null && leaguerItems.size() > 0) {
                                        LeaguerItem leaguerItem = leaguerItems.get(0);

                                        // Only the first leaguer entry is used; its name, image
                                        // and magical number overwrite the stored ones on every
                                        // run.
                                        UserUtils.setLogin(ctx, true);
                                        if (!UserUtils.isLogin(ctx))
                                            UserUtils.saveUserId(ctx, leaguerItem.getId(),
                                                    leaguerItem.getLoginPwd(), leaguerItem.getName());
                                        UserUtils.saveUserName(ctx, leaguerItem.getName());
                                        UserUtils.saveUserImg(ctx, leaguerItem.getImage());
                                        UserUtils.setMagicalNum(ctx, leaguerItem.getMagicalNum());
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

        }

        // The value is constant and carries no login outcome.
        return "";


    }

    /**
     * Callback type with a single result string.
     */
    public interface CallBack {
        public void onResult(String result);
    }

    /**
     * True for non-null text that still has a character after trimming; null and "  " give false,
     * " a " gives true.
     */
    public boolean isNotEmpty(String param) {
        return param != null && !param.trim().equals("");
    }

}
