/*
 * Adds or removes a favorite on the server and updates the icon the user tapped. Each public
 * overload forwards to doAddFavorite or doRemoveFavorite, with or without a Handler. Each one
 * disables the ImageView, builds a request with an action name, target id and type, and posts it
 * through a new HttpTask. On success it re-enables the view, swaps its image, and sets its tag to
 * "1" after adding or "0" after removing. It also sends the same string to the Handler if one was
 * given. On failure or timeout it shows an error toast and re-enables the view, leaving the icon
 * and tag as they were.
 */
package com.lorletia.iflashbuy.component;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.request.RequestJsonBuilder;
import com.lorletia.iflashbuy.request.RequestData;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;

import org.json.JSONObject;

/**
 * 收藏功能
 */
public class FavoriteHelper {
    /**
     * 添加收藏
     *
     * @param addedImage 收藏图标
     * @param type       收藏类型
     * @param targetId   目标id
     */
    public static void addFavorite(final Context context, ImageView target, int addedImage, int type, String targetId, boolean isNeedInfo) {
        // Passing null for the Handler means only the ImageView is updated and no state message is
        // sent.
        doAddFavorite(context, null, target, addedImage, type, targetId, isNeedInfo);
    }

    /**
     * 取消收藏
     *
     * @param removedImage 取消收藏操作后的收藏图标
     * @param type         收藏类型
     * @param targetId     目标id
     */
    public static void removeFavorite(final Context context, ImageView target, int removedImage, int type, String targetId, boolean isNeedInfo) {
        // Same as the handler variant with a null Handler.
        doRemoveFavorite(context, null, target, removedImage, type, targetId, isNeedInfo);
    }

    public static void addFavorite(final Context context, final Handler hand, ImageView target, int addedImage, int type, String targetId, boolean isNeedInfo) {
        doAddFavorite(context, hand, target, addedImage, type, targetId, isNeedInfo);
    }

    public static void removeFavorite(final Context context, final Handler hand, ImageView target, int removedImage, int type, String targetId, boolean isNeedInfo) {
        doRemoveFavorite(context, hand, target, removedImage, type, targetId, isNeedInfo);
    }

    private static void doAddFavorite(final Context context, final Handler hand, final ImageView target, final int addedImage, int type, String targetId, final boolean isNeedInfo) {
        //目标不可用
        target.setClickable(false);
        //构建请求参数
        RequestData requestData = new RequestData();
        requestData.setAction("addFavorite");
        requestData.setId(targetId);
        // The numeric favorite type travels as a string, so type 2 is sent as "2".
        requestData.setType(String.valueOf(type));
        JSONObject jsonParams = RequestJsonBuilder.buildCommonParams(context, requestData);

        //请求添加收藏数据
        HttpTask httpTask = new HttpTask();
        httpTask.setParams(jsonParams);
        httpTask.request(HttpTask.ACTION_POST_FORM, new RequestCallback() {
            @Override
            public void callBackJson(String json) {
                // isNeedInfo only controls the success toast; failure toasts below are always
                // shown.
                if (isNeedInfo){
                    ToastUtils.show(context, context.getString(R.string.fav_success));
                }
                //目标可用，并修改添加操作后的目标图标
                target.setClickable(true);
                target.setImageResource(addedImage);
                // The tag records the new state as a string, "1" for favorited, so callers can
                // read it back from the view.
                target.setTag("1");
                if (hand != null){
                    // Sends what = handler_type_change with obj "1"; the receiving Handler gets
                    // the new state without inspecting the view.
                    hand.obtainMessage(R.id.handler_type_change,"1").sendToTarget();
                }
            }

            @Override
            public void fail(String error) {
                // The view's image and tag are left unchanged on failure, so the icon still shows
                // the state before the tap.
                ToastUtils.show(context, context.getString(R.string.fav_failed));
                //目标可用
                target.setClickable(true);
            }

            @Override
            public void timeOut(Object error) {
                ToastUtils.show(context, context.getString(R.string.fav_failed));
                //目标可用
                target.setClickable(true);
            }
        });
    }

    /**
     * Mirrors doAddFavorite with the "delFavorite" action; showTip plays the role of isNeedInfo.
     */
    private static void doRemoveFavorite(final Context context, final Handler hand, final ImageView target, final int removedImage, int type, String targetId, final boolean showTip) {
        //目标不可用
        target.setClickable(false);

        //构建请求参数
        RequestData requestData = new RequestData();
        requestData.setAction("delFavorite");
        requestData.setId(targetId);
        requestData.setType(String.valueOf(type));
        JSONObject jsonParams = RequestJsonBuilder.buildCommonParams(context, requestData);

        //请求取消收藏数据
        HttpTask httpTask = new HttpTask();
        httpTask.setParams(jsonParams);
        httpTask.request(HttpTask.ACTION_POST_FORM, new RequestCallback() {
            @Override
            public void callBackJson(String json) {
                if (showTip){
                    ToastUtils.show(context, context.getString(R.string.cancel_fav_success));
                }
                //目标可用，并修改取消操作后的目标图标
                target.setClickable(true);
                target.setImageResource(removedImage);
                // "0" marks the target as no longer favorited, the counterpart of "1" in
                // doAddFavorite.
                target.setTag("0");
                if (hand != null){
                    // Posts handler_type_change with obj "0".
                    hand.obtainMessage(R.id.handler_type_change,"0").sendToTarget();
                }
            }

            @Override
            public void fail(String error) {
                ToastUtils.show(context, context.getString(R.string.cancel_fav_failed));
                //目标可用
                target.setClickable(true);
            }

            @Override
            public void timeOut(Object error) {
                // A timeout is handled the same as a failure: a toast, then the view is
                // re-enabled.
                ToastUtils.show(context, context.getString(R.string.cancel_fav_failed));
                //目标可用
                target.setClickable(true);
            }
        });
    }
}
