/*
 * Uploads a base64-encoded photo and passes the resulting URL to a Handler. uploadPhoto builds a
 * "photoUpload" request, posts it through a new HttpTask, and parses the reply into GsonResult. On
 * a usable reply the URL is sent as the obj of an upload_photo message. A parse error, a null
 * parse result, a failure and a timeout each show the same toast and send nothing to the handler.
 */
package com.lorletia.iflashbuy.component;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.request.RequestJsonBuilder;
import com.lorletia.iflashbuy.request.RequestData;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

/**
 * 图片上传
 */
public class PhotoUploader {

    /**
     * 上传图片
     */
    public void uploadPhoto(final Context context, final Handler handler, final String base64Str) {

        // 构造请求参数

        RequestData requestParams = new RequestData();
        requestParams.setAction("photoUpload");
        // The image is sent inline as a base64 string inside the request parameters.
        requestParams.setPhoto(base64Str);
        // Upload requests use their own parameter builder.
        JSONObject jsonParams = RequestJsonBuilder.buildUploadParams(context, requestParams);


        HttpTask httpTask = new HttpTask();
        httpTask.setParams(jsonParams);
        httpTask.request(HttpTask.ACTION_POST_FORM, new RequestCallback() {
            @Override
            public void callBackJson(String json) {
                // 获取上传后的图片地址
                Gson gson = new Gson();
                GsonResult resultJson;
                try {
                    // A JsonParseException is turned into null so it shares the failure path
                    // below.
                    resultJson = gson.fromJson(json, GsonResult.class);
                } catch (JsonParseException e) {
                    resultJson = null;
                }
                // The toast is the only signal of failure; the handler receives no message in this
                // case.
                if (resultJson == null) {
                    ToastUtils.show(context, "发送图片失败");
                    return;
                }
                Log.i("","返回图片地址是:"+resultJson.getUrl());
                // The URL is passed as the message obj under what = upload_photo.
                handler.obtainMessage(R.id.upload_photo, resultJson.getUrl()).sendToTarget();
            }

            @Override
            public void fail(String error) {
                ToastUtils.show(context, "发送图片失败");
            }

            @Override
            public void timeOut(Object error) {
                ToastUtils.show(context, "发送图片失败");
            }
        });
    }

}
