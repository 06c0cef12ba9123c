/*
 * Saves a product's support status on the server and, on success, changes the background of the
 * given ImageView to the matching resource. The status is sent as the request type with the
 * product id. Failure and timeout leave the view untouched, and the view stays clickable
 * throughout.
 */
package com.lorletia.iflashbuy.component;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.request.RequestJsonBuilder;
import com.lorletia.iflashbuy.request.RequestData;

import org.json.JSONObject;

/**
 * 支持按钮切换并数据调用
 */
public class SupportStatusHelper {


    /**
     * @param supportStatus 支持状态对应的图标资源id
     * @param productId     对应商品的Id
     * @param status        状态
     */
    public static void setSupportStatus(final Context context, final ImageView target, final int supportStatus, int status, String productId) {
        //构建参数
        RequestData requestParams = new RequestData();
        // Action name the server uses to store the support state for the product id set below.
        requestParams.setAction("saveSupportProductStatus");
        requestParams.setId(productId);
        // The status integer is sent as a string in the type field.
        requestParams.setType(String.valueOf(status));
        JSONObject jsonParams = RequestJsonBuilder.buildCommonParams(context, requestParams);

        //请求保存支持状态
        HttpTask httpTask = new HttpTask();
        httpTask.setParams(jsonParams);
        httpTask.request(HttpTask.ACTION_POST_FORM, new RequestCallback() {
            @Override
            public void callBackJson(String json) {
                // The background changes only after the server confirms; the change uses the
                // background resource, not the image resource.
                target.setBackgroundResource(supportStatus);
            }

            // On failure or timeout the view keeps its old background, so the shown state still
            // matches the last confirmed status.
            @Override
            public void fail(String error) {
                if(!TextUtils.isEmpty(error)){
                }
            }

            @Override
            public void timeOut(Object error) {
            }
        });
    }
}
