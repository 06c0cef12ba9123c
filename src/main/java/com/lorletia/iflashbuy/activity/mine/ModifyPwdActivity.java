/*
 * Screen with two text fields and a button that sends a POST request when tapped. A RequestParam
 * naming the method is turned into a unified JSON object by RequestJSONObject. Version, IMEI and
 * system fields are then added, and the result is handed to the HttpConnection created when the
 * content view is inflated. The JSON reply comes back through an HttpCallbackListener and is
 * parsed with Gson.
 */
package com.lorletia.iflashbuy.activity.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.login.LoginGsonResult;
import com.lorletia.iflashbuy.http.HttpCallbackListener;
import com.lorletia.iflashbuy.http.HttpConnection;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity {

    private EditText edt_old_pwd, edt_new_pwd;
    private Button btn_complete;

    private Context context;
    private JSONObject jsonObject;
    private HttpConnection httpConnection;
    /**
     * Rebuilt on each press and read by startThread, which turns it into the request JSON.
     */
    private RequestParam param;
    @Override
    public View initContentView() {
        this.context = this;
        // A single connection serves every press; each request overwrites its stored params and
        // listener.
        httpConnection = new HttpConnection();
        return LayoutInflater.from(this).inflate(R.layout.activity_modify_pwd, null, false);
    }

    @Override
    public void handlerCreate() {
        edt_old_pwd = (EditText) findViewById(R.id.edt_old_pwd);
        edt_new_pwd = (EditText) findViewById(R.id.edt_new_pwd);
        btn_complete = (Button) findViewById(R.id.btn_complete);

        btn_complete.setOnClickListener(this);
    }

    @Override
    protected void customOnClick(View v) {

    }

    /**
     * 按钮事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_complete:
                doPostComplete();
                break;
        }
    }

    /**
     * 保存修改
     */
    private void doPostComplete(){
        param = new RequestParam();
        param.setMethod("login");
        startThread();
    }

    /**
     * 开启线程提交
     */
    private void startThread(){
        jsonObject = RequestJSONObject.getUnified(context,param);
        // Must come before setRequestParams, which turns the object into a string at once, so
        // fields put later would not be sent.
        setParams(jsonObject);
        httpConnection.setRequestParams(jsonObject);
        // The callbacks are delivered through HttpConnection's handler after the pool thread
        // finishes the request.
        httpConnection.create(HttpConnection.POST,new HttpCallbackListener() {
            @Override
            public void callBackJson(String json) {
                Gson gson = new Gson();
                LoginGsonResult result = gson.fromJson(json,LoginGsonResult.class);

            }

            @Override
            public void timeOut(Object json) {

            }
            @Override
            public void fail(String message) {
            }
        });

    }


    private void setParams(JSONObject jsonObject) {
        try {
            // put replaces any same-named key that getUnified already set.
            jsonObject.put("version","6.0");
            jsonObject.put("imei", ((SGApplication)getApplication()).getImei());
            jsonObject.put("system","android4.4.2");
        } catch (JSONException e) {
        }
    }
}
