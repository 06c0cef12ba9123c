/*
 * Submits a coupon claim and reports the outcome through a ReciveMoneyCallBack on the main thread.
 * doInBackground expects exactly three strings, builds a "para" JSON with
 * RequestJSONObject.getLogin, posts them to the coupon fetch endpoint and parses the reply with
 * Gson into ReciveMoneyResult. The fields chance and errorCode are written on the background
 * thread and read in onPostExecute, which calls success(chance) for "success" and fail(errorCode)
 * for anything else.
 */
package com.lorletia.iflashbuy.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.product.ReciveMoneyResult;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.djb.library.log.KLog;
import com.djb.library.network.OkHttpUtils;
import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ReciveMoneyTask extends AsyncTask<String, Integer, String> {
    /**
     * Stays "0" unless the server returns a status equal to AppConstant.error or AppConstant.fail,
     * so network errors, a wrong argument count or an unparsable reply all reach fail("0").
     */
    private String errorCode="0";
    /**
     * Left-over chance count from the server; stays 0 when a success reply carries no data object.
     */
    private int chance;
    private ReciveMoneyCallBack callBack = null; // 通过回调函数，通知具体activity
    private Context ctx = null; // 上下文
    public ReciveMoneyTask(Context context, ReciveMoneyCallBack callBack) {
        super();
        this.ctx = context;
        this.callBack = callBack;
    }

    /**
     * Each completed run calls exactly one of these two methods, unless the callback passed in is
     * null.
     */
    public static abstract class ReciveMoneyCallBack {
        public abstract void success(int chance);

        public abstract void fail(String error);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result.equals("success")) {
            if (callBack!=null){
                callBack.success(chance);
            }
        } else {
            if (callBack!=null){
                callBack.fail(errorCode);
            }
        }
    }

    @Override
    protected String doInBackground(String... arg) {
        String result = "error";
        // Any other argument count skips the request and returns "error"; for example
        // execute(activityId, couponId) with two values ends in fail("0").
        if (arg != null && arg.length == 3) {
            Log.e("logmsg", "领取红包ing...." + arg);
            RequestParam params=new RequestParam();
            // Argument order is index 0 activityId, index 1 couponId, index 2 userId.
            String userId = arg[2];
            String activityId = arg[0];
            String couponId = arg[1];
            JSONObject jsonObject = RequestJSONObject.getLogin(ctx,params, false);
            FormBody body = new FormBody.Builder()
                    .add("activityId", activityId)
                    .add("couponId", couponId)
                    .add("userId", userId)
                    .add("para", jsonObject.toString())
                    .build();
            String url = AppConstant. getIP() + "/iflashbuy/rest/coupon/fetch.do";
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            try {
                Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    String responsString =response.body().string();
                    Log.i("logmsg", "领取红包成功" + responsString);
                    Gson gson =new Gson();
                    ReciveMoneyResult data =gson.fromJson(responsString,ReciveMoneyResult.class);
                    // Success depends on the status field in the body, not just the HTTP code: a
                    // 200 reply whose status is error or fail still ends in fail, with the
                    // server's errorCode.
                    if (data!=null&&data.getStatus().equals(AppConstant.success)){
                        if (data.getData() != null){
                            chance=data.getData().getLeftChance();
                        }
                        result = "success";
                    }else if (data!=null&&(data.getStatus().equals(AppConstant.error)||data.getStatus().equals(AppConstant.fail))){
                        errorCode =data.getErrorCode();
                    }
                }else {
                    Log.i("logmsg", "领取红包失败");
                    response.body().close();
                }
            } catch (Exception e) {
                KLog.e("logmsg",e);
            }
        }
        return result;
    }

    public boolean isNotEmpty(String str) {
        if (str != null && !str.trim().equals(""))
            return true;
        else
            return false;
    }
}
