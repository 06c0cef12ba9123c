/*
 * Runs one HTTP request on ThreadPool per create call and reports the outcome to an
 * HttpCallbackListener through a shared static Handler. Callers set the body with
 * setRequestParams, may override the address with setUrl, then call create, post or get. run
 * chooses the URL, performs the POST or GET through HttpUtils and sorts the result into success,
 * failed or timeout. sendMessage then packs it into a Message carrying the listener. method,
 * listener, params and url are read on the pool thread, so they must be set before create.
 */
package com.lorletia.iflashbuy.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.net.RunnableQueue;
import com.lorletia.iflashbuy.net.ThreadPool;
import com.lorletia.iflashbuy.utils.DebugLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpConnection implements Runnable {

    private static final String Tag = "HttpConnection";

    /**
     * Status tags passed from run to sendMessage; any tag other than failed or timeout is treated
     * as success.
     */
    private static final String success = "success";
    private static final String timeout = "timeout";
    private static final String failed = "failed";
    private static final String callbackkey = "callbackkey";

    public static final int STATE_SUCCESS = 0;

    /**
     * Message.what codes between sendMessage and the handler; DID_TIMEOUT and DID_SUCCEED share
     * values with STATE_SUCCESS and STATE_DECODER_SUCCESS but are only compared against msg.what.
     */
    public static final int DID_TIMEOUT = 0;
    public static final int DID_ERROR = 1;
    public static final int DID_SUCCEED = 2;
    public static final int STATE_DECODER_SUCCESS = 2;

    private String url = "";
    public final static int GET = 0;
    public final static int POST = 1;
    public final static int PUT = 2;
    public final static int DELETE = 3;
    public final static int BITMAP = 4;


    /**
     * Values of the "state" field in a POST reply; run treats 0 and STATE_DECODER_SUCCESS (2,
     * equal to APP_STATUS_SANNER) as success and everything else as failure.
     */
    public final static int APP_STATUS_SUCCEED = 0;
    public final static int APP_STATUS_FAILD = 1;
    public final static int APP_STATUS_SANNER = 2;

    private List<NameValuePair> params;
    private HttpCallbackListener listener;
    private int method;

    public void create(int method, HttpCallbackListener listener) {
        this.method = method;
        this.listener = listener;
        ThreadPool.execute(this);
    }

    public void post(HttpCallbackListener listener) {
        create(POST, listener);
    }

    public void get(HttpCallbackListener listener) {
        create(GET, listener);
    }

    public void bitmap(String string) {
        create(BITMAP, listener);
    }


    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * loads this class. The listener travels in msg.obj, letting one static handler serve every
     * instance, and each case calls back only when the listener and bundle are non-null.
     */
    private static final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case DID_ERROR:
                    HttpCallbackListener listener_error = (HttpCallbackListener) msg.obj;

                    Bundle data = msg.getData();
                    if (listener_error != null && data != null) {
                        String callbackString = data.getString(callbackkey);
                        listener_error.fail(callbackString);
                    }

                    break;
                case DID_TIMEOUT:
                    HttpCallbackListener listener_timeout = (HttpCallbackListener) msg.obj;

                    Bundle data2 = msg.getData();
                    if (listener_timeout != null && data2 != null) {
                        String callbackString = data2.getString(callbackkey);
                        listener_timeout.timeOut(callbackString);
                    }
                    break;
                case DID_SUCCEED:
                    HttpCallbackListener listener_json = (HttpCallbackListener) msg.obj;

                    Bundle data3 = msg.getData();
                    if (listener_json != null && data3 != null) {
                        String callbackString = data3.getString(callbackkey);
                        listener_json.callBackJson(callbackString);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void run() {
            try {
                String urlRequest = AppConstant.getIP()+AppConstant.URL_REQUEST;
                if(!TextUtils.isEmpty(url)){
                    urlRequest = url;
                }
                switch (method) {
                    case POST:
                        HttpResponse response = HttpUtils.getInstance().doPost(params,urlRequest);
                        // params.toString() throws when setRequestParams was never called, and the
                        // catch reports that as a timeout.
                        Log.i(Tag, "http requset:"+params.toString());
                        // Statuses 200 to 399 pass this check, but only 200 is read. Any other
                        // status in that range is reported as a failure.
                        if (isHttpSuccessExecuted(response)) {
                            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                                Log.i(Tag, "http response result:"+result);
                                if(result != null && !result.equals("")){
                                    JSONObject jsonObject = null;
                                    jsonObject = new JSONObject(result);
                                    // optInt gives 0 when "state" is missing or unparsable, so
                                    // such replies count as success. Example:
                                    // {"state":1,"message":"bad"} calls fail("bad"), while
                                    // {"state":2} passes the whole body to callBackJson.
                                    int status = jsonObject.optInt("state");
                                    String message =  jsonObject.optString("message");
                                    if(status == APP_STATUS_SUCCEED || STATE_DECODER_SUCCESS == status){
                                        sendMessage(success,result);
                                    }else{
                                        sendMessage(failed,message);
                                    }
                                }else {
                                    sendMessage(failed,"");
                                }
                                RunnableQueue.getInstance().finish(this);
                            } else {
                                sendMessage(failed,"");
                            }
                        } else {
                            sendMessage(timeout,"");
                        }
                        break;
                    case GET:
                        // A 200 answer's body is passed on as success; any other status as a failure.
                        InputStream in = HttpUtils.getInstance().doGet(urlRequest);
                        // A null stream is reported as a failure with an empty message; otherwise
                        // the whole stream is read as UTF-8, with length -1 meaning unknown.
                        if (in != null) {
                            sendMessage(success, EntityUtils.toString(new InputStreamEntity(in, -1), "UTF-8"));
                        } else {
                            sendMessage(failed, "");
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendMessage(timeout,"");
            }
        // Runs after every branch, including the catch, so RunnableQueue is told this runnable has
        // ended.
        RunnableQueue.getInstance().finish(this);
    }
    /**
     * Each branch builds the same Bundle under callbackkey and differs only in the what code;
     * Message.obtain takes a pooled message with the listener as obj.
     */
    private void sendMessage(String status,String message){
        if (status.equals(failed)) {
            Message msg = Message.obtain(handler, DID_ERROR, listener);
            Bundle data = new Bundle();
            data.putString(callbackkey, message);
            msg.setData(data);
            handler.sendMessage(msg);
        } else if(status.equals(timeout)){
            Message msg = Message.obtain(handler, DID_TIMEOUT, listener);
            Bundle data = new Bundle();
            data.putString(callbackkey, message);
            msg.setData(data);
            handler.sendMessage(msg);
        }else{
            Message msg = Message.obtain(handler, DID_SUCCEED, listener);
            Bundle data = new Bundle();
            data.putString(callbackkey, message);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * 判断http请求是否执行成功
     * @param response
     * @return
     */
    public static boolean isHttpSuccessExecuted(HttpResponse response) {
        // Example: 302 returns true, while 404 or 500 return false, which run reports as a timeout
        // rather than a failure.
        int code = response.getStatusLine().getStatusCode();
        DebugLog.i(Tag, "http response status code:"+code);
        return ((code > 199) && (code < 400)) ;
    }

    public void setRequestParams(JSONObject jsonObject){
        // Replaces any earlier list, and the JSON is turned into a string now, so later changes to
        // the object are not sent. Example: {"method":"x"} becomes the single pair
        // para={"method":"x"}.
        this.params = new ArrayList<NameValuePair>();
        NameValuePair param = new BasicNameValuePair("para", jsonObject.toString());
        this.params.add(param);
    }

    /**
     * 设置url
     * @param url
     */
    public void setUrl(String url) {
        // An empty or null value makes run fall back to AppConstant.getIP() plus URL_REQUEST,
        // since TextUtils.isEmpty covers both.
        this.url = url;
    }
}
