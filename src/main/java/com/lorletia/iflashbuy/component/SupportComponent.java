/*
 * Sends a support vote for a product and marks the image view when the server replies. addSupport
 * posts the product id and type as the "para" field. Any reply sets the view's background to
 * resId, while a network error shows a toast and enables the view again.
 */
package com.lorletia.iflashbuy.component;

import android.content.Context;
import android.widget.ImageView;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 商品顶
 */
public class SupportComponent {

    /**
     * 顶
     */
    public static void addSupport(final Context context, final ImageView imgvFav, final int resId, final int type, final String productId) {
        // The view is not disabled here; only the error path enables it, so a caller that disables
        // it beforehand gets it back only on failure.
        RequestParam param = new RequestParam();
        param.setMethod("saveSupportProductStatus");
        param.setId(productId);
        param.setType(String.valueOf(type));
        JSONObject jsonObject = RequestJSONObject.getUnified(context, param);
        Map<String, String> params = new HashMap<String, String>();
        params.put("para", jsonObject.toString());
        String url = AppConstant.getPostUrl();

        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(context, context.getString(R.string.support_failed));
                imgvFav.setEnabled(true);
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply body is not checked, and it is the background that changes, not the
                // image source.
                imgvFav.setBackgroundResource(resId);
            }
        });
    }
}
