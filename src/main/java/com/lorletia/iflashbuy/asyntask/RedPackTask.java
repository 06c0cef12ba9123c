/*
 * Asks the server to open a red-pack box for the current user and hands the raw response text to a
 * CallBack. doInBackground builds the "para" JSON with RequestJSONObject.getListToPage and posts
 * it with the user id from UserUtils to the openbox endpoint. It returns the body string, or "" on
 * a non-2xx status or any exception. onPostExecute calls success only when that string is
 * non-empty, so a failure produces no callback.
 */
package com.lorletia.iflashbuy.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.redpack.OpenBoxItem;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.djb.library.network.OkHttpUtils;
import com.google.gson.JsonSyntaxException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 拆红包
 */
public class RedPackTask extends AsyncTask<Void, Integer, String> {

    private final String tag = "RedPackTask";
    private Context ctx = null; // 上下文
    private CallBack callBack = null; // 通过回调函数，通知具体activity
    private RequestParam param=null;
    private JSONObject jsonObject =null;
    private OpenBoxItem data;

    public static abstract class CallBack {

        public abstract void success(String response);

    }

    public RedPackTask(Context context, CallBack callBack) {
        ctx = context;
        this.callBack = callBack;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.e(tag,result);
        try {
            // An empty result is the failure signal; the callback is skipped, not told about an
            // error.
            if (!TextUtils.isEmpty(result) && callBack != null) {
                callBack.success(result);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Log.e("RedPackTask","RedPackTask",e);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays "" unless a 2xx body is read.
        String result = "";
        param=new RequestParam();
        jsonObject =RequestJSONObject.getListToPage(ctx,param);
        String url = AppConstant.getIP() +"/iflashbuy/rest/coupon/openbox.do?";
        FormBody body = new FormBody.Builder()
                .add("userId",UserUtils.getUserId(ctx))
                .add("para", jsonObject.toString())
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try {
            Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                // OkHttp's string() reads the whole body and closes it; the else branch closes the
                // response explicitly instead.
                result = response.body().string();
                Log.e("RedPackTaskOK:",result);
            }else {
                Log.i(tag, "获取红包失败");
                response.close();
            }
        } catch (Exception e) {
        }
        return result;
    }
}
