/*
 * Adds or removes a favorite on the server and shows the result on an image view. The four public
 * overloads differ only in whether they pass a Handler, and they hand off to add or del, which
 * work the same way. Each one saves the view's clickable state, disables the view while the
 * request runs, posts the JSON as the "para" field, and restores the saved state on every outcome.
 * A reply with state 1 counts as failure. Any other state swaps the image, sets the view's tag to
 * "1" after adding or "0" after removing, and sends that same string to the handler when one was
 * given.
 */
package com.lorletia.iflashbuy.component;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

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

public class FavoriteComponent {

    /**
     * Passes no handler, so the caller gets no change message and must read the view's tag to
     * learn the new state.
     */
    public static void addFavorite(final Context context,final ImageView imgvFav, final int resId, int type, String id,
                                   final boolean isShowMsg) {
        add(context, null, imgvFav, resId, type, id, isShowMsg);
    }

    public static void delFavorite(final Context context, final ImageView imgvFav, final int resId, int type, String id,
                                   final boolean isShowMsg) {
        del(context, null, imgvFav, resId, type, id, isShowMsg);
    }

    public static void addFavorite(final Context context, final Handler handler, final ImageView imgvFav, final int resId, int type, String id,
                                   final boolean isShowMsg) {
        add(context, handler, imgvFav, resId, type, id, isShowMsg);
    }

    public static void delFavorite(final Context context, final Handler handler, final ImageView imgvFav, final int resId, int type, String id,
                                   final boolean isShowMsg) {
        del(context, handler, imgvFav, resId, type, id, isShowMsg);
    }

    /**
     * resId is the image shown once the favorite is saved; imgvFav must be non-null because it is
     * touched before the request is built.
     */
    private static void add(final Context context, final Handler handler, final ImageView imgvFav, final int resId, int type, String id,
                            final boolean isShowMsg) {
        // Saving the prior state means a view that was unclickable before the call stays
        // unclickable afterwards, and disabling it now stops double taps from sending duplicate
        // requests.
        final boolean clickable = imgvFav.isClickable();
        imgvFav.setClickable(false);
        RequestParam param = new RequestParam();
        param.setMethod("addFavorite");
        param.setId(id);
        param.setType(String.valueOf(type));
        JSONObject jsonObject = RequestJSONObject.getUnified(context, param);
        Map<String, String> params = new HashMap<>();
        params.put("para", jsonObject.toString());

        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build().execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(context, context.getString(R.string.fav_failed));
                imgvFav.setClickable(clickable);
            }

            @Override
            public void onResponse(GsonResult response, int id) {
                // State 1 is the server's rejection; for example, state 0 or 2 falls to the
                // success branch.
                if (response.getState() == 1) {
                    ToastUtils.showToast(context, context.getString(R.string.fav_failed));
                    imgvFav.setClickable(clickable);
                } else {
                    if (isShowMsg) {
                        ToastUtils.showToast(context, context.getString(R.string.fav_success));
                    }
                    imgvFav.setClickable(clickable);
                    imgvFav.setImageResource(resId);
                    // Tag "1" marks the item as favorited and del writes "0", so callers can
                    // choose between add and remove by reading the tag.
                    imgvFav.setTag("1");
                    if (null != handler) {
                        // The message object is the new state string, so the handler can update
                        // other views that show the same item.
                        handler.obtainMessage(R.id.handler_type_change, "1").sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Mirrors add, but uses the delFavorite method, the cancel messages and the tag "0".
     */
    private static void del(final Context context, final Handler handler, final ImageView imgvFav, final int resId, int type, String id,
                            final boolean isShowMsg) {
        final boolean clickable = imgvFav.isClickable();
        imgvFav.setClickable(false);
        RequestParam param = new RequestParam();
        param.setMethod("delFavorite");
        param.setId(id);
        param.setType(String.valueOf(type));
        JSONObject jsonObject = RequestJSONObject.getUnified(context, param);
        Map<String, String> params = new HashMap<>();
        params.put("para", jsonObject.toString());
        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build().execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(context, context.getString(R.string.cancel_fav_failed));
                imgvFav.setClickable(clickable);
            }

            @Override
            public void onResponse(GsonResult response, int id) {
                // Same rule as add: only state 1 is a failure.
                if (response.getState() == 1) {
                    ToastUtils.showToast(context, context.getString(R.string.cancel_fav_failed));
                    imgvFav.setClickable(clickable);
                } else {
                    if (isShowMsg) {
                        ToastUtils.showToast(context, context.getString(R.string.cancel_fav_success));
                    }
                    imgvFav.setClickable(clickable);
                    imgvFav.setImageResource(resId);
                    imgvFav.setTag("0");

                    if (null != handler) {
                        handler.obtainMessage(R.id.handler_type_change, "0").sendToTarget();
                    }
                }
            }
        });
    }
}
