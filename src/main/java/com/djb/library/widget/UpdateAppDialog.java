/*
 * Shows an update prompt with a layout built in code, and turns button taps into Handler messages.
 * Tapping update posts MSG_START_DOWNLOAD with the download URL. For a normal update the dialog
 * then closes. For a forced update it stays open, disables the button and listens for
 * UPDATE_PROCENT broadcasts to show progress. The receiver is registered at most once and is
 * removed in onStop. The handler must not be null, because the update button always posts to it.
 */
package com.djb.library.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 版本更新对话框：显示更新说明。
 * 点“立即更新”时向 handler 发送 what=0x3000、obj=下载地址 的消息，由界面启动下载服务；
 * 强制更新时对话框保持显示，并通过 {@link #UPDATE_PROCENT} 广播显示下载进度。
 * 点“以后再说”关闭对话框；强制更新时该按钮为“退出”，向 handler 发送 what=0x1000 关闭应用。
 */
public class UpdateAppDialog extends Dialog {

    /** 下载进度广播，extra "procent" 为形如 "35%" 的进度文字 */
    public static final String UPDATE_PROCENT = "com.djb.library.UPDATE_PROCENT";

    /** 开始下载，obj 为下载地址 */
    public static final int MSG_START_DOWNLOAD = 0x3000;
    /** 不更新，退出应用 */
    public static final int MSG_EXIT_APP = 0x1000;

    /**
     * Set once in the constructor. mIsForce decides the cancel label, whether the back key can
     * close the dialog, and what the update button does.
     */
    private final String mDesc;
    private final boolean mIsForce;
    private final String mDownUrl;
    private final Handler mHandler;

    /**
     * Created in createContentView during construction; the receiver and startDownload both use
     * them.
     */
    private TextView mProgressView;
    private Button mUpdateButton;
    /**
     * Ensures the receiver is registered only once and unregistered only when it is registered.
     * Unregistering a receiver that is not registered throws.
     */
    private boolean mReceiverRegistered;

    private final BroadcastReceiver mProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String procent = intent.getStringExtra("procent");
            // A broadcast without the extra is ignored. Otherwise the text is shown as sent, so
            // "35%" is shown as 已下载 35%.
            if (procent != null && mProgressView != null) {
                mProgressView.setText("已下载 " + procent);
            }
        }
    };

    public UpdateAppDialog(Context context, String desc, boolean isForce, String downUrl, Handler handler) {
        super(context);
        mDesc = desc;
        mIsForce = isForce;
        mDownUrl = downUrl;
        mHandler = handler;
        // This must come before the setContentView call on the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView(context));
        // 强制更新不允许返回键关闭
        setCancelable(!isForce);
        // An outside tap never closes the dialog, even for a normal update.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Uses the same 85% width as CustomDialog; a screen 720 px wide gives a window 612 px
            // wide.
            lp.width = (int) (metrics.widthPixels * 0.85f);
            window.setAttributes(lp);
        }
    }

    private View createContentView(Context context) {
        int padding = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("发现新版本");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        title.setPadding(padding, padding, padding, 0);
        root.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(context);
        TextView desc = new TextView(context);
        // A null description is shown as empty text.
        desc.setText(mDesc == null ? "" : mDesc);
        desc.setTextColor(Color.DKGRAY);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        desc.setPadding(padding, padding, padding, padding);
        scroll.addView(desc);
        root.addView(scroll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mProgressView = new TextView(context);
        mProgressView.setTextColor(Color.DKGRAY);
        mProgressView.setGravity(Gravity.CENTER);
        mProgressView.setPadding(padding, 0, padding, padding / 2);
        // The view stays hidden until a forced download starts. GONE takes no space, so the
        // buttons sit directly under the description.
        mProgressView.setVisibility(View.GONE);
        root.addView(mProgressView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(padding / 2, 0, padding / 2, padding / 2);

        Button cancel = new Button(context);
        cancel.setText(mIsForce ? "退出" : "以后再说");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first. For a forced update, MSG_EXIT_APP then goes to
                // the handler; for a normal update the tap only closes the dialog.
                dismiss();
                if (mIsForce) {
                    mHandler.sendEmptyMessage(MSG_EXIT_APP);
                }
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mUpdateButton = new Button(context);
        mUpdateButton.setText("立即更新");
        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        buttons.addView(mUpdateButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void startDownload() {
        // sendToTarget delivers the message to mHandler, with the URL as obj.
        mHandler.obtainMessage(MSG_START_DOWNLOAD, mDownUrl).sendToTarget();
        if (mIsForce) {
            // 强制更新：留在对话框里看进度
            mUpdateButton.setEnabled(false);
            mUpdateButton.setText("正在下载…");
            mProgressView.setVisibility(View.VISIBLE);
            mProgressView.setText("已下载 0%");
            // The receiver is registered only at this point, so progress broadcasts sent before a
            // forced download starts are not received.
            registerProgressReceiver();
        } else {
            // 非强制：后台下载，通知栏显示进度
            dismiss();
        }
    }

    private void registerProgressReceiver() {
        if (mReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(UPDATE_PROCENT);
        // From API 33, a receiver for broadcasts that are not system broadcasts must say whether
        // it is exported. RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(mProgressReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(mProgressReceiver, filter);
        }
        mReceiverRegistered = true;
    }

    @Override
    protected void onStop() {
        // onStop runs when the dialog is dismissed, so the receiver is released on every way the
        // dialog closes, including the exit button.
        super.onStop();
        if (mReceiverRegistered) {
            getContext().unregisterReceiver(mProgressReceiver);
            mReceiverRegistered = false;
        }
    }

    private static int dp(Context context, int value) {
        // Truncates toward zero: 16dp is 32 px at density 2.0 and 21 px at density 1.33.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
