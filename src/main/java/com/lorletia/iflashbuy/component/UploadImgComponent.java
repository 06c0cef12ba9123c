/*
 * Uploads a Base64 image and reports the hosted URL through a Handler. uploadImage builds the
 * payload with RequestJSONObject.getUploadImage and posts it as the "para" field. A reply with
 * state 0 sends upload_photo carrying response.getUrl(), and any other state sends
 * upload_photo_fail. A network error only shows a toast and sends nothing to the handler, so a
 * caller waiting for a message may never get one.
 */
package com.lorletia.iflashbuy.component;

import android.content.Context;
import android.os.Handler;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class UploadImgComponent {
    public void uploadImage(final Context context, final Handler handler, String base64) {
        RequestParam bparam = new RequestParam();
        // 方法名称
        bparam.setMethod("photoUpload");
        // 图片Base64字符串
        bparam.setBase64Str(base64);

        JSONObject json = RequestJSONObject.getUploadImage(context, bparam);
        Map<String, String> params = new HashMap<>();
        params.put("para", json.toString());
        String url = AppConstant.getPostUrl();

        OkHttpUtils.post().url(url).addParams("para", json.toString()).build().execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(context, "发送图片失败");
            }

            @Override
            public void onResponse(GsonResult response, int id) {
                // Exceptions here, for example from a null response or a null handler, are
                // swallowed, so in that case no message is sent at all.
                try {
                    // Only state 0 counts as success here, while the favorite calls treat only
                    // state 1 as failure.
                    if (response.getState() == 0) {
                        handler.obtainMessage(R.id.upload_photo, response.getUrl()).sendToTarget();
                    } else {
                        handler.obtainMessage(R.id.upload_photo_fail).sendToTarget();
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
