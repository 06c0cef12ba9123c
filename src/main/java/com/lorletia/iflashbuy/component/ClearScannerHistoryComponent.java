/*
 * Shows a full-screen confirmation popup over the activity and, when the user confirms, posts a
 * request to clear the scan history. showPopupWindow builds a fresh click listener and then either
 * opens the popup or, if one is still open, closes it. While the popup is open the activity window
 * is dimmed to 0.3 alpha. Both the popup's dismiss listener and dismiss() restore full brightness
 * and set popupWindow back to null, which is what lets the next call open it again. A successful
 * reply sends a refresh message to the caller's handler, and a success or a failure both close the
 * popup.
 */
package com.lorletia.iflashbuy.component;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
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

public class ClearScannerHistoryComponent {
    private BaseActivity activity;
    private PopupWindow popupWindow;

    /**
     * Receives R.id.handler_type_refreshView once the server replies to the clear request, so it
     * must be non-null before confirm can be tapped.
     */
    private Handler handler;
    /* 清除确认 */
    private TextView confirm;
    /*清除取消*/
    private TextView cancel;
    /*单个清除提示语*/
    private TextView hintMsg;
    private ClickListener clickListener;

    private RequestParam param;
    private JSONObject jsonObject;

    /**
     * Optional replacement for the title text; null keeps the text set in the popup layout.
     */
    private String msg;

    public ClearScannerHistoryComponent(BaseActivity activity, Handler handler, String msg) {
        this.activity = activity;
        this.handler = handler;
        this.msg = msg;
    }

    public void showPopupWindow(View view) {
        // Must be set before the popup is built, because initPopuptWindow attaches this listener
        // to both buttons.
        clickListener = new ClickListener();
        getPopupWindow(view);
    }

    /**
     * The popup is shown first and its views are wired afterwards, so the dim and the listeners
     * apply to a popup that is already on screen.
     */
    protected void initPopuptWindow(View view) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popupwindow_clear, null); // 获取自定义布局文件popupwindow_clear.xml的视图
        // The final true makes the popup focusable from the start, so back presses and outside
        // touches reach it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
        popupWindow.setFocusable(true); // 获取焦点
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.black)));
        popupWindow.setOutsideTouchable(true);
        // Covers closes that bypass dismiss(), such as an outside touch or back press, so the
        // window is never left dimmed and the field is cleared for the next open.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //背景色调亮。
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.alpha = 1.0f;
                activity.getWindow().setAttributes(attrs);
                popupWindow = null;
            }
        });
        //背景色调暗。
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
        confirm = (TextView) layout.findViewById(R.id.txt_clean_confirm);
        hintMsg = (TextView) layout.findViewById(R.id.txt_clear_title);
        if (null != msg) {
            hintMsg.setText(msg);
        }
        confirm.setOnClickListener(clickListener);
        cancel = (TextView) layout.findViewById(R.id.txt_clear_cance);
        cancel.setOnClickListener(clickListener);
    }

    /**
     * Acts as a toggle: a non-null field means a popup is still open, so this call closes it
     * instead of stacking a second one.
     */
    private void getPopupWindow(View view) {
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow(view);
        }

    }

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the two popup buttons are handled; any other view id does nothing.
            switch (v.getId()) {
                case R.id.txt_clean_confirm:
                    doDeleteAll();
                    break;
                case R.id.txt_clear_cance:
                    dismiss();
                    break;
            }
        }
    }


    private void doDeleteAll() {
        // Only the method name is set here; the rest of the request body comes from
        // RequestJSONObject.getUnified.
        param = new RequestParam();
        param.setMethod("delScanHistory");
        startThread();
    }

    private void startThread() {
        jsonObject = RequestJSONObject.getUnified(activity, this.param);
        Map<String, String> params = new HashMap<String, String>();
        params.put("para", jsonObject.toString());
        String url = AppConstant.getPostUrl();
        // The payload goes out as a single form field named "para" to the shared post URL.
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(activity, activity.getString(R.string.clear_failed));
                dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                // Any reply body counts as success; its content is not read.
                ToastUtils.showToast(activity, activity.getString(R.string.clear_success));
                handler.obtainMessage(R.id.handler_type_refreshView).sendToTarget();
                dismiss();
            }
        });
    }


    private void dismiss() {
        // The guard makes repeat calls, or calls after the popup closed another way, do nothing.
        if (null != popupWindow && popupWindow.isShowing()) {
            //背景色调亮。
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            activity.getWindow().setAttributes(lp);
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
