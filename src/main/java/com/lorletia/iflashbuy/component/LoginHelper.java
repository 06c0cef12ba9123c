/*
 * Sends a login request and reports the outcome to a Handler as a message. The caller supplies the
 * HttpTask and Handler, and login sets new parameters on that same task for each call. The
 * response is parsed with Gson into LoginGsonResult, and the first UserInfo item becomes the obj
 * of a login_success message. Parse problems also yield login_success but with a null obj. Failure
 * and timeout send login_failed and login_timeout.
 */
package com.lorletia.iflashbuy.component;

import android.content.Context;
import android.os.Handler;

import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.entity.UserInfo;
import com.lorletia.iflashbuy.entity.login.LoginGsonResult;
import com.lorletia.iflashbuy.request.RequestJsonBuilder;
import com.lorletia.iflashbuy.request.RequestData;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class LoginHelper {
    private Context context;
    private Handler handler;
    private HttpTask task;
    /**
     * The task is owned by the caller and reused by every login call.
     */
    public LoginHelper(Context context, HttpTask task, Handler handler){
        this.context = context;
        this.handler = handler;
        this.task = task;
    }

    public void login(String username, String password){
        RequestData requestData = new RequestData();
        requestData.setAction("login");
        // The username goes in the id field of the request.
        requestData.setId(username);
        requestData.setPassword(password);
        // Uses account-specific parameters rather than the common builder used elsewhere.
        JSONObject jsonParams = RequestJsonBuilder.buildAccountParams(this.context, requestData);

        task.setParams(jsonParams);
        task.request(HttpTask.ACTION_POST_FORM, new RequestCallback() {
            @Override
            public void callBackJson(String json) {
                try {
                    Gson gson = new Gson();
                    LoginGsonResult loginGsonResult = gson.fromJson(json, LoginGsonResult.class);
                    // Each level of the nested result is null-checked so a partial response falls
                    // through to the null-obj message instead of throwing.
                    if(loginGsonResult != null && loginGsonResult.getPage() != null
                            && loginGsonResult.getPage().getDatas() != null && loginGsonResult.getPage().getDatas().getItems() != null) {
                        List<UserInfo> items = loginGsonResult.getPage().getDatas().getItems();
                        if(items != null && items.size() > 0){
                            UserInfo userInfo = items.get(0);
                            // Only the first item is used; any further items are ignored.
                            handler.obtainMessage(R.id.login_success, userInfo).sendToTarget();
                        }else{
                            // An empty item list is reported as login_success with obj null, so
                            // the receiver must check obj to tell a real user from an empty
                            // result.
                            handler.obtainMessage(R.id.login_success, null).sendToTarget();
                        }
                    }else{
                        handler.obtainMessage(R.id.login_success, null).sendToTarget();
                    }
                }catch(Exception e){
                    // Gson syntax errors or any other exception while parsing also end as
                    // login_success with a null obj.
                    handler.obtainMessage(R.id.login_success, null).sendToTarget();
                }
            }

            @Override
            public void fail(String error) {
                handler.obtainMessage(R.id.login_failed, null).sendToTarget();
            }

            @Override
            public void timeOut(Object error) {
                handler.obtainMessage(R.id.login_timeout, null).sendToTarget();
            }
        });
    }
}
