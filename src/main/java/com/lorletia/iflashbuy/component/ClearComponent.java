/*
 * Shows a full-screen confirmation popup over a dimmed window. On confirm it either clears the
 * browsing history stored on the device or, for any other method name, posts method and type to
 * the server in one request. Control runs from showPopupWindow to initPopupWindow, then
 * ClickListener, doClear, and clearLocalHistory or clearOnServer, ending in success or a failure
 * toast. The popupWindow field is shared state: it is non-null only while a popup is open, and
 * both dismiss and the dismiss listener restore the window alpha and set it back to null.
 */
package com.lorletia.iflashbuy.component;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.dao.impl.ProductHistoryImpl;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 清空确认弹窗（清空收藏、清空浏览历史）。
 * 确认后按 method 清空：浏览历史（deleteHistory）保存在本机数据库中，直接删除；其余提交服务器（method，type 为清空的类别）。
 * 清空成功后向 handler 发送 handler_clear_success。
 */
public class ClearComponent {
    /** 清空浏览历史 */
    public static final String METHOD_DELETE_HISTORY = "deleteHistory";

    private BaseActivity activity;
    private PopupWindow popupWindow;
    private Handler handler;
    /**
     * Request method name; METHOD_DELETE_HISTORY selects the local path, and any other value is
     * sent to the server as it is.
     */
    private String method;
    /**
     * Category sent to the server as a string; the local path ignores it.
     */
    private int type;
    /**
     * Optional title text; null keeps the title set in the layout.
     */
    private String msg;

    private ClickListener clickListener = new ClickListener();

    public ClearComponent(BaseActivity activity, String method, int type, Handler handler, String msg) {
        this.activity = activity;
        this.method = method;
        this.type = type;
        this.handler = handler;
        this.msg = msg;
    }

    public void showPopupWindow(View view) {
        // Acts as a toggle: a second call while the popup is open closes it instead of stacking
        // another one.
        if (null != popupWindow) {
            dismiss();
        } else {
            initPopupWindow(view);
        }
    }

    private void initPopupWindow(View view) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.popupwindow_clear, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 背景色调亮
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
                // Resetting the field here keeps the toggle in showPopupWindow right when the
                // popup is closed by an outside touch or the back key.
                popupWindow = null;
            }
        });
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.black)));
        popupWindow.setOutsideTouchable(true);
        // 背景色调暗
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 0.3 dims the activity behind the popup; every close path sets it back to 1.0.
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);

        TextView hintMsg = (TextView) layout.findViewById(R.id.txt_clear_title);
        if (null != msg) {
            hintMsg.setText(msg);
        }
        layout.findViewById(R.id.txt_clean_confirm).setOnClickListener(clickListener);
        layout.findViewById(R.id.txt_clear_cance).setOnClickListener(clickListener);
    }

    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_clean_confirm:
                    doClear();
                    break;
                case R.id.txt_clear_cance:
                    dismiss();
                    break;
            }
        }
    }

    private void doClear() {
        // Calling equals on the constant means a null method takes the server path.
        if (METHOD_DELETE_HISTORY.equals(method)) {
            clearLocalHistory();
        } else {
            clearOnServer();
        }
    }

    /** 删除本机保存的全部浏览历史 */
    private void clearLocalHistory() {
        try {
            ProductHistoryImpl historyImpl = ProductHistoryImpl.getInstance(activity);
            // Rows are deleted one at a time through the DAO; a null list still counts as success.
            List<ProductItem> items = historyImpl.find();
            if (items != null) {
                for (ProductItem item : items) {
                    historyImpl.delete(item.getId());
                }
            }
            success();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, activity.getString(R.string.clear_failed));
            dismiss();
        }
    }

    private void clearOnServer() {
        RequestParam param = new RequestParam();
        param.setMethod(method);
        param.setType(String.valueOf(type));
        // Builds the shared request envelope, which is posted under the single form field para.
        JSONObject jsonObject = RequestJSONObject.getUnified(activity, param);
        OkHttpUtils.post().url(AppConstant.getPostUrl()).addParams("para", jsonObject.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(activity, activity.getString(R.string.clear_failed));
                dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject result = new JSONObject(response);
                    // -1 is the fallback when state is missing, so a reply without it is treated
                    // as a failure.
                    int state = result.optInt("state", -1);
                    // state 为 0 或 2 表示成功
                    if (state == 0 || state == 2) {
                        success();
                    } else {
                        // The server's own message is shown when present; an empty one falls back
                        // to the generic failure text.
                        String message = result.optString("message");
                        ToastUtils.showToast(activity, TextUtils.isEmpty(message)
                                ? activity.getString(R.string.clear_failed) : message);
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(activity, activity.getString(R.string.clear_failed));
                    dismiss();
                }
            }
        });
    }

    private void success() {
        ToastUtils.showToast(activity, activity.getString(R.string.clear_success));
        // Sent before the popup closes so the caller can refresh its list; the message carries no
        // data.
        handler.obtainMessage(R.id.handler_clear_success).sendToTarget();
        dismiss();
    }

    private void dismiss() {
        if (null != popupWindow) {
            // 背景色调亮
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            activity.getWindow().setAttributes(lp);
            if (popupWindow.isShowing()) {
                // Dismissing fires the dismiss listener, which repeats the alpha reset; either way
                // the field ends up null.
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }
}
