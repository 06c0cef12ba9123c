/*
 * Base for the chat screens: it builds a shell layout with a loading view and a content slot,
 * inserts the subclass's content view, creates baseHandler with this activity as its callback,
 * reads the current chat jid into userid, then calls initTitle and handlerCreate. While resumed, a
 * broadcast receiver turns roster, presence, subscribe and new-message broadcasts into handler
 * messages (R.id.refreshView or R.id.chat_new_message) for subclasses to handle in handleMessage.
 * Connection callbacks show a dialog and a toast; a removed user or a login on another device also
 * closes the screen once the dialog is dismissed.
 */
package com.lorletia.iflashbuy.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.entity.User;
import com.lorletia.iflashbuy.ease.callback.ConnectedCallback;
import com.lorletia.iflashbuy.framework.NotificationCenter;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.utils.DialogHelp;
import com.jaeger.library.StatusBarUtil;

/**
 * 聊天基类
 */
public abstract class ChatBaseActivity extends BaseActivity implements ConnectedCallback {

    public LinearLayout llRoot;
    protected View loadingProgress;
    private LinearLayout llytContent;

    /* 当前用户的JID */
    protected String userid = "";

    @Override
    public boolean onCreateActivity(Bundle savedInstanceState) {
        View v = LayoutInflater.from(this).inflate(R.layout.chat_layt_base, null, false);
        loadingProgress = v.findViewById(R.id.loadprogressbar);
        View view = initContentView();
        // When initContentView returns null nothing is inserted and llytContent stays unset.
        if (view != null) {
            llytContent = (LinearLayout) v.findViewById(R.id.content_layout);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            llytContent.addView(view);
        }
        // Makes the status bar translucent with alpha 0.
        StatusBarUtil.setTranslucent(this, 0);
        llRoot = (LinearLayout) v.findViewById(R.id.ll_root);
        // Created before handlerCreate so subclass setup and the receiver can post to it; messages
        // come back to this activity's handleMessage.
        baseHandler = new Handler(this);
        setContentView(v);
        // Read before handlerCreate so that subclass initialisation already sees the current jid.
        userid = UserUtils.getChatJid(this);
        initTitle();
        handlerCreate();
        return true;
    }

    @Override
    public void setContentBackgroundColor(int color) {
        llytContent.setBackgroundColor(color);
    }

    @Override
    protected void onResume() {
        // The receiver is registered on every resume and unregistered in the matching onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction("iflashbuy.keystore.roster.added");
        filter.addAction("iflashbuy.keystore.roster.deleted");
        filter.addAction("iflashbuy.keystore.presence.changed");
        filter.addAction("iflashbuy.keystore.roster.updated");
        filter.addAction("iflashbuy.keystore.subscribe");
        filter.addAction("iflashbuy.keystore.OfflineMessage");
        filter.addAction("iflashbuy.keystore.newmessage");
        registerReceiver(userReceiver, filter);
        super.onResume();
        NotificationCenter.INSTANCE.addObserver(this);
        // With no stored chat jid the screen finishes; the receiver is already registered, so
        // onPause still finds it to unregister.
        if (TextUtils.isEmpty(UserUtils.getChatJid(getApplicationContext()))) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(userReceiver);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    private BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The user extra is ignored by all four base handlers, which only post
            // R.id.refreshView; subclasses overriding them must allow for a null user.
            User user = (User) intent.getSerializableExtra("user.key");
            if ("iflashbuy.keystore.roster.added".equals(action)) {
                System.out.println("===========iflashbuy.keystore.roster.added================");
                addUserReceive(user);
            } else if ("iflashbuy.keystore.roster.deleted".equals(action)) {
                System.out.println("===========iflashbuy.keystore.roster.deleted================");
                deleteUserReceive(user);
            } else if ("iflashbuy.keystore.presence.changed".equals(action)) {
                changePresenceReceive(user);
            } else if ("iflashbuy.keystore.roster.updated".equals(action)) {
                updateUserReceive(user);
            } else if ("iflashbuy.keystore.subscribe".equals(action)) {
                // 收到好友请求
                baseHandler.sendEmptyMessage(R.id.chat_new_message);
            } else if ("iflashbuy.keystore.OfflineMessage".equals(action)) {
            } else if ("iflashbuy.keystore.newmessage".equals(action)) {
                // 收到新消息
                receiveNewMessage(intent);
            }

        }

    };

    protected void addUserReceive(User user) {
        baseHandler.sendEmptyMessage(R.id.refreshView);
    }

    private void receiveNewMessage(Intent intent) {
        ChatMessage message = (ChatMessage) intent.getSerializableExtra(
                ChatMessage.KEY);
        String response = intent.getStringExtra("chat_response");
        Object[] objs = new Object[]{response, message};
        // obj is an Object[] of {response string, ChatMessage}, either of which may be null if the
        // extra is missing.
        baseHandler.obtainMessage(R.id.chat_new_message, objs).sendToTarget();
    }

    /**
     * 处理删除好友的广播
     *
     * @param user
     */
    protected void deleteUserReceive(User user) {
        baseHandler.sendEmptyMessage(R.id.refreshView);
    }

    /**
     * 好友状态改变
     *
     * @param user 用户
     */
    protected void changePresenceReceive(User user) {
        baseHandler.sendEmptyMessage(R.id.refreshView);
    }

    /**
     * 更新用户信息（昵称）
     *
     * @param user 用户
     */
    protected void updateUserReceive(User user) {
        baseHandler.sendEmptyMessage(R.id.refreshView);
    }

    /**
     * 提示Dialog
     *
     * @param msg
     */
    protected void showDialog(String msg, final boolean needFinish) {
        // The dialog and a long toast show the same text; finish happens only when the dialog
        // button is clicked and needFinish is true.
        DialogHelp.showSingleDialog(this, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (needFinish) {
                    finish();
                }
            }
        });
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onUserRemoved(String account) {
        // Removal of the account and a login on another device both close the screen once the
        // dialog is dismissed; a disconnect or a failed connection keeps it open.
        showDialog(String.format(getString(R.string.chat_user_removed), account), true);
    }

    @Override
    public void onLoginAnotherDevice(String account) {
        Log.e("hhl", " onLoginAnotherDevice , " + account);
        showDialog(String.format(getString(R.string.login_another_device), account), true);
    }

    @Override
    public void onDisconnected() {
        showDialog(getString(R.string.net_disconnected), false);
    }

    @Override
    public void onConnectedFail() {
        showDialog(getString(R.string.net_connected_fail), false);
    }
}
