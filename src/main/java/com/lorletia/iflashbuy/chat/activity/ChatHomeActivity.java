/*
 * Chat home with three tabs (messages, friends, circle) whose fragments share the R.id.content
 * container. The tab comes from the "type" intent extra, which holds a tab button's view id, with
 * 0 meaning messages, both on create and in onNewIntent. Each fragment is created on its first
 * selection and afterwards shown or hidden in one transaction. type records the current tab and
 * decides which fragment is refreshed on resume and on broadcast messages. The chat notification
 * is cancelled on create and on every resume.
 */
package com.lorletia.iflashbuy.chat.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorletia.iflashbuy.chat.constants.ChatConstant;
import com.lorletia.iflashbuy.chat.request.RequestChatUrl;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;

/**
 * 聊天主部件
 */
public class ChatHomeActivity extends ChatBaseActivity {

    private Button btnMessage;

    private Button btnFriend;

    private Button btnCircle;

    private RelativeLayout rlytMsg;

    private ImageView imgvMsg;

    private MessageFragment messageFragment;

    private FriendsFragment friendsFragment;

    private CircleFragment cirdleFragment;

    private FragmentTransaction ft;

    /**
     * Holds the view id of the selected tab, not an index.
     */
    private int type = R.id.btn_message;

    @Override
    public View initContentView() {
        return LayoutInflater.from(this).inflate(R.layout.chat_activity_home, null, false);
    }

    @Override
    public void handlerCreate() {
        cancelNotification();
        initView();
        // A missing "type" key reads as 0 and is mapped to the messages tab.
        type = getIntent().getExtras().getInt("type");
        if (type == 0)
            type = R.id.btn_message;
        setTabSelection(type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the base onResume, only the friends or circle tab is refreshed here; the messages
        // tab refreshes when reselected or on R.id.chat_new_message.
        cancelNotification();
        // 刷新数据
        if (type == R.id.btn_friends) {
            // 好友列表
            if (friendsFragment != null) {
                friendsFragment.refreshView();
            }
        } else if (type == R.id.btn_circle) {
            // 圈子
            if (cirdleFragment != null) {
                cirdleFragment.refreshView();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reused instances pick the tab from the new intent with the same 0-to-messages mapping.
        type = intent.getExtras().getInt("type");
        if (type == 0)
            type = R.id.btn_message;
        setTabSelection(type);
    }

    private void initView() {
        setTitle(R.string.chat_home_title);
        setImageRightImageResource(R.drawable.btn_personal_document_selector);
        setImageRightVisibility(View.GONE);
        btnMessage = (Button) findViewById(R.id.btn_message);
        btnFriend = (Button) findViewById(R.id.btn_friends);
        btnCircle = (Button) findViewById(R.id.btn_circle);
        rlytMsg = (RelativeLayout) findViewById(R.id.rlyt_msg);
        imgvMsg = (ImageView) findViewById(R.id.imgv_msg);
        btnFriend.setOnClickListener(this);
        btnCircle.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
    }

    /**
     * Tab选择
     *
     * @param index
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        // A fresh transaction is started for each selection and committed at the end of this
        // method.
        ft = getSupportFragmentManager().beginTransaction();
        // 开启一个Fragment事务
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragment(ft);
        // type is updated even for an id that matches no case; then all fragments stay hidden and
        // no tab is highlighted.
        type = index;
        switch (index) {
        case R.id.btn_message: // 消息
            // Opening the messages tab hides the unread marker; this tab's highlight is drawn on
            // rlytMsg rather than on the button.
            imgvMsg.setVisibility(View.GONE);
            rlytMsg.setBackgroundResource(R.drawable.bg_tabhost_red);
            btnMessage.setTextColor(getResources().getColor(R.color.app_red));
            // First selection adds the fragment; later selections show it and refresh it. The
            // circle tab is shown without a refresh.
            if (messageFragment == null) {
                messageFragment = new MessageFragment();
                ft.add(R.id.content, messageFragment);
            } else {
                ft.show(messageFragment);
                messageFragment.refreshView();
            }
            break;
        case R.id.btn_friends: // 好友
            btnFriend.setBackgroundResource(R.drawable.bg_tabhost_red);
            btnFriend.setTextColor(getResources().getColor(R.color.app_red));
            if (friendsFragment == null) {
                friendsFragment = new FriendsFragment();
                ft.add(R.id.content, friendsFragment);
            } else {
                ft.show(friendsFragment);
                friendsFragment.refreshView();
            }
            break;
        case R.id.btn_circle: // 圈子
            btnCircle.setBackgroundResource(R.drawable.bg_tabhost_red);
            btnCircle.setTextColor(getResources().getColor(R.color.app_red));
            if (cirdleFragment == null) {
                cirdleFragment = new CircleFragment();
                ft.add(R.id.content, cirdleFragment);
            } else {
                ft.show(cirdleFragment);
            }
            break;
        }
        // commit schedules the transaction; it is not applied right away.
        ft.commit();// 提交修改
    }

    /**
     * 将所有的Fragment都设置为隐藏状态
     *
     * @param ft 用于Fragment事务管理
     */
    private void hideFragment(FragmentTransaction ft) {
        if (cirdleFragment != null) {
            ft.hide(cirdleFragment);
        }
        if (friendsFragment != null) {
            ft.hide(friendsFragment);
        }
        if (messageFragment != null) {
            ft.hide(messageFragment);
        }
    }

    /**
     * 清除选中
     */
    private void clearSelection() {
        rlytMsg.setBackgroundResource(R.drawable.bg_tabhost_white);
        btnMessage.setTextColor(getResources().getColor(R.color.TextColor_Default));
        btnFriend.setBackgroundResource(R.drawable.bg_tabhost_white);
        btnFriend.setTextColor(getResources().getColor(R.color.TextColor_Default));
        btnCircle.setBackgroundResource(R.drawable.bg_tabhost_white);
        btnCircle.setTextColor(getResources().getColor(R.color.TextColor_Default));
    }

    @Override
    protected void customOnClick(View v) {
        // initView registers only the three tab buttons with this listener, so the clicked view id
        // is used as the tab id.
        setTabSelection(v.getId());
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case R.id.chat_new_message:
            // On the messages tab the list refreshes at once; on any other tab only the unread
            // marker is shown.
            if (type == R.id.btn_message) {
                // 更新视图
                messageFragment.refreshView();
            } else {
                imgvMsg.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.refreshView: // 刷新视图
            // A refresh request is ignored on the messages tab.
            if (type == R.id.btn_friends) {
                friendsFragment.refreshView();
            } else if (type == R.id.btn_circle) {
                cirdleFragment.refreshView();
            }
            break;
        }
        return false;
    }

    @Override
    protected void onClickTitleRightImage(View v) {
        // Opens the current user's info page, built from userid, in a browser.
        String url = RequestChatUrl.getUrl(RequestChatUrl.getUserInfoUrl(userid));
        IntentUtils.go2Browser(this, url);
    }

    /**
     * 取消通知
     */
    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted under the fixed ChatConstant.NOTIFY_ID.
        manager.cancel(ChatConstant.NOTIFY_ID);
    }

}
