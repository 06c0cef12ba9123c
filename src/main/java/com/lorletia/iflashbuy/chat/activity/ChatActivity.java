/*
 * Abstract one-to-one chat screen built on ChatBaseActivity, whose onCreateActivity calls
 * initContentView and then handlerCreate, which here wires the views and then runs initData. The
 * conversation lives in listMsg, which the ChatAdapter displays: pulling the list down calls the
 * subclass's getChatHistory, and the page it posts back as R.id.refreshView is put at the top in
 * handleMessage, while refreshAdapter appends single messages at the bottom. A picked image comes
 * back through onActivityResult, is resolved to a file path and uploaded as base64 through
 * baseHandler. While the screen is resumed, messages for jid are forwarded to the subclass through
 * onMessageReceivedSuc.
 */
package com.lorletia.iflashbuy.chat.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.chat.adapter.ChatAdapter;
import com.lorletia.iflashbuy.chat.constants.ChatEventKeys;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.entity.gson.OrderItem;
import com.lorletia.iflashbuy.chat.filter.CustomLengthFilter;
import com.lorletia.iflashbuy.chat.utils.AlertUtil;
import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.chat.utils.ErrorLogToService;
import com.lorletia.iflashbuy.chat.utils.UserManager;
import com.lorletia.iflashbuy.component.UploadImgComponent;
import com.lorletia.iflashbuy.component.choose.image.ChooseBitmapComponent;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.ease.callback.GetChatUserCallback;
import com.lorletia.iflashbuy.ease.callback.ReceivedMsgCallback;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.utils.FileUtils;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.utils.TimeRender;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.widget.ChatListView;
import com.lorletia.module.flashbuy.R;
import com.hyphenate.chat.EMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天的activity
 */
public abstract class ChatActivity extends ChatBaseActivity implements GetChatUserCallback {

    /**
     * tag
     */
    private static final String tag = ChatActivity.class.getSimpleName();

    protected static final String smack = "/Smack";

    /**
     * Backing list for the adapter: older history pages are inserted at index 0, new messages are
     * appended by refreshAdapter, and the delete-history message empties it.
     */
    protected List<ChatMessage> listMsg = new ArrayList<ChatMessage>();

    protected EditText edtMsg;

    protected View chatAddFriend;// 好友添加提示View

    protected View chatDeclare;// 隐私声明提示View

    protected View chatAbout;// 多人聊天提示View

    protected ChatListView listview;

    protected Button sendMsg;

    protected ImageButton sendImage;

    protected ChatAdapter adapter;

    /**
     * Compared with each returned page in handleMessage: a page of 12 messages (12 < 20) turns
     * pull-to-refresh off, while a page of 20 leaves it on.
     */
    protected int size = 20;// 每次获取聊天记录的数量

    protected TextView txtAddFriend;// 添加好友

    // 隐私声明
    protected TextView txtDeclare;

    // 拨打电话
    protected LinearLayout llytPhone;

    protected Button btnFriends;

    protected Button btnGroup;

    protected Button btnTogether;

    // 群聊提示的layout
    protected LinearLayout llytTogether;

    // 聊天类型
    protected String chatType = "1";

    // 品牌ID
    protected String brandId = "";

    // 品牌名称
    protected String brandName = "";

    /**
     * Key for registering and removing the receive callback in onResume and onPause; checkJid cuts
     * it down to at most two '@'-separated parts.
     */
    protected String jid = "";// 用户Jid

    protected String name = "";// 聊天人名字

    protected String headImageUrl = "";// 头像

    protected String imgUrl = "";

    /**
     * Filled by onActivityResult, from the stored preference or from the gallery query, and then
     * passed to uploadImg.
     */
    protected String sdPath = "";// 图片路径

    protected Item item;// Item对象

    protected ProductItem productItem;

    protected OrderItem orderItem;

    @Override
    public View initContentView() {
        // Inflated without a parent; ChatBaseActivity gives it MATCH_PARENT params and adds it
        // into its content_layout.
        return LayoutInflater.from(this).inflate(R.layout.chat_activity, null, false);
    }

    @Override
    public void handlerCreate() {
        // Views are looked up first so that they exist by the time initData runs.
        initView();
        initData();
    }

    private void initView() {
        listview = (ChatListView) findViewById(R.id.lv_message);
        // onRefreshListener is a field initializer, so it is already set when handlerCreate runs;
        // each pull-down calls getChatHistory.
        listview.setOnRefreshListener(onRefreshListener);
        adapter = new ChatAdapter(this);
        listview.setAdapter(adapter);
        edtMsg = (EditText) findViewById(R.id.edt_message_content);
        sendMsg = (Button) findViewById(R.id.btn_sendMsg);
        sendImage = (ImageButton) findViewById(R.id.imgb_image);
        sendMsg.setOnClickListener(this);
        sendImage.setOnClickListener(this);
        chatAddFriend = findViewById(R.id.chat_addfriend);
        chatDeclare = findViewById(R.id.chat_declaration);
        chatAbout = findViewById(R.id.chat_about);
        llytPhone = (LinearLayout) findViewById(R.id.llyt_phone);
        txtAddFriend = (TextView) findViewById(R.id.txt_addfriend);
        txtDeclare = (TextView) findViewById(R.id.txt_declare);
        // The declaration phrase sits between two plain strings and is wrapped in an HTML font
        // tag, so Html.fromHtml shows only that middle part in colour.
        String txts = getString(R.string.chat_declare_left) + "<font color=\"#0080FF\">"
                + getString(R.string.chat_declare) + "</font>" + getString(R.string.chat_declare_right);
        txtDeclare.setText(Html.fromHtml(txts));
        btnFriends = (Button) findViewById(R.id.btn_friends);
        btnTogether = (Button) findViewById(R.id.btn_together);
        llytTogether = (LinearLayout) findViewById(R.id.llyt_together);
        btnGroup = (Button) findViewById(R.id.btn_group);
        btnFriends.setOnClickListener(this);
        btnTogether.setOnClickListener(this);
        btnGroup.setOnClickListener(this);
        txtAddFriend.setOnClickListener(this);
        llytPhone.setOnClickListener(this);
        txtDeclare.setOnClickListener(this);
        // Message input is constrained by CustomLengthFilter with a limit argument of 1000.
        edtMsg.setFilters(new InputFilter[] { new CustomLengthFilter(1000) });
    }

    /**
     * 页面初始化
     */
    protected void initData() {
        // userid is reloaded from the stored chat jid only when it already holds a value; an empty
        // userid stays empty.
        if (!TextUtils.isEmpty(userid)) {
            userid = UserUtils.getChatJid(this);
        }

    }

    /**
     * 设置聊天设置图标
     */
    protected void initTopTitle() {
        setImageRightImageResource(R.drawable.ic_consult);
        setImageRightVisibility(View.VISIBLE);
        // The contact name wins; otherwise the name is looked up in EaseModule by jid; if both are
        // empty the title is left as it was.
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
        } else if (!TextUtils.isEmpty(jid)) {
            setTitle(EaseModule.INS.getName(jid));
        }

    }

    @Override
    protected void customOnClick(View v) {
        switch (v.getId()) {
        // Each navigation case except the phone, add-friend and image cases finishes this chat, so
        // the user does not come back to it with Back.
        case R.id.btn_friends
        :
            // 跳转到好友管理页面
            ChatIntentUtils.go2ChatHome(ChatActivity.this, R.id.btn_friends);
            finish();
            break;

        case R.id.llyt_phone:// 打开电话
            SystemIntentUtils.go2Phone(ChatActivity.this, getString(R.string.txt_suggestion_hint_phone));
            break;
        case R.id.txt_addfriend:
            ChatIntentUtils.go2AddFriend(ChatActivity.this, UserManager.getAssembleJId(jid));
            break;
        case R.id.btn_together:
            // 品牌聊天室
            ChatIntentUtils.go2ChatLoginOfCircle(this, brandId, brandName, "");
            finish();
            break;
        case R.id.btn_group:
            // 跳转到品牌聊天会话
            ChatIntentUtils.go2ChatHome(this, R.id.btn_circle);
            finish();
            break;
        case R.id.imgb_image:
            ChooseBitmapComponent.create(this, false);
            break;
        default:
            break;
        }
    }

    /**
     * 将该会话的消息设为已读
     *
     * @param jId
     * @param refreshView
     * @param handlerType
     */
    protected void updateMsg(String jId, String refreshView, String handlerType) {
        // Only jId is used to mark the conversation read in EaseModule; the other two arguments do
        // not affect the result.
        EaseModule.INS.setReadStatus(jId);
    }

    /**
     * 聊天对象属性初始化
     *
     * @param chatMessage
     */
    protected void setValue(ChatMessage chatMessage) {
        // Both sides are stored through UserManager.getJid: the login id comes from userid and the
        // related id from jid. The message is stamped with the current time and marked read ("1").
        chatMessage.setLoginId(UserManager.getJid(userid));
        chatMessage.setDate(TimeRender.getDate());
        chatMessage.setRelatedId(UserManager.getJid(jid));
        chatMessage.setName(name);
        chatMessage.setIsRead("1");
    }

    protected void setGoneVisibility() {
        chatAbout.setVisibility(View.GONE);
        llytTogether.setVisibility(View.GONE);
        chatAddFriend.setVisibility(View.GONE);
    }

    protected void checkJid() {
        // An empty jid only shows a dialog and does not stop the caller.
        if (TextUtils.isEmpty(jid)) {
            AlertUtil.showDialog(this, getString(R.string.chat_creat_failed));
        } else {
            // Cuts to the first two parts: "a@b@c" becomes "a@b". split drops trailing empty
            // strings, so "a@b@" gives two parts and stays unchanged.
            String[] jids = jid.split("@");

            if (jids.length > 2) {
                jid = jids[0] + "@" + jids[1];
            }
        }
    }

    protected String getNickName() {
        // Falls back to the user's own chat jid when no user name is stored.
        String name = UserUtils.getUserName(getApplicationContext());
        if (TextUtils.isEmpty(name)) {
            return userid;
        } else {
            return name;
        }
    }

    protected void refreshAdapter(ChatMessage message) {
        // Appends at the bottom. The same list object is handed to the adapter each time before
        // notifying it.
        listMsg.add(message);
        adapter.setList(listMsg);
        adapter.notifyDataSetChanged();
    }

    protected boolean getNetworkStatus() {
        boolean availableFalg = NetworkState.isNetworkAvailable(this, true);// 网络是否可用
        // Going offline does more than report it: the chat session is closed through
        // UserUtils.closeChat before false is returned.
        if (!availableFalg) {
            // 网络已断开，需退出登陆
            UserUtils.closeChat(ChatActivity.this);
        }
        return availableFalg;
    }

    /**
     * 判断网络是否连接
     */
    protected void checkNetwork() {
        EaseModule.INS.isConnected();
    }

    private ChatListView.OnRefreshListener onRefreshListener = new ChatListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getChatHistory();
        }
    };

    /**
     * Subclasses load older messages; handleMessage expects them under R.id.refreshView as a
     * List<ChatMessage> in msg.obj. A null or empty obj turns pull-to-refresh off.
     */
    protected abstract void getChatHistory();

    /**
     * 打开图库获取图片
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 reads the image path stored under the "media.file.path" preference; code 300
        // resolves the Uri returned in data.
        switch (requestCode) {
        case 100:

            if (resultCode == RESULT_OK) {
                sdPath = SharedPreferencesUtils.getInstance(ChatActivity.this).getString("media.file.path",
                        "");
                // An empty stored path does nothing without any message; a path whose file is gone
                // shows the image-missing toast.
                if (!TextUtils.isEmpty(sdPath)) {
                    // 判断sdPath是否存在
                    File file = new File(sdPath);
                    if (file.exists()) {
                        uploadImg(sdPath);
                    } else {
                        ToastUtils.showToast(getApplicationContext(), R.string.image_no_exist);
                    }
                }

            } else {
                ToastUtils.showToast(ChatActivity.this, R.string.send_image_fail);
            }
            break;

        case 300:
            // 获取图片路径
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ContentResolver resolver = getContentResolver();
                    Uri uri = data.getData();
                    String[] proj = { MediaStore.Images.Media.DATA };
                    // Asks the content provider for the DATA column of the returned Uri; when no
                    // cursor comes back, the path is worked out from the Uri by FileUtils instead.
                    Cursor cursor = resolver.query(uri, proj, null, null, null);

                    if (cursor != null) {
                        int column_index = cursor.getColumnIndex(proj[0]);
                        // The path becomes null when the cursor has no row or no DATA column, and
                        // then nothing is uploaded.
                        sdPath = cursor.moveToFirst() && column_index >= 0 ? cursor.getString(column_index) : null;
                        cursor.close();
                        System.out.println("图片的路径和名字–>" + sdPath);
                        if (!TextUtils.isEmpty(sdPath)) {
                            uploadImg(sdPath);
                        }

                    } else {// 系统图库选择照片
                        if (uri != null) {
                            String path = FileUtils.getUriFilePath(uri);
                            sdPath = path;
                            System.out.println("图片的路径和名字–>" + sdPath);
                            if (sdPath.length() > 0) {
                                uploadImg(sdPath);
                            }
                        }
                    }

                } else {
                    // For code 300 only a missing result intent shows the failure toast; a
                    // cancelled pick ends silently.
                    ToastUtils.showToast(ChatActivity.this, R.string.send_image_fail);
                }
            }

            break;
        case ChatEventKeys.REQUEST_CODE_ADD_FRIEND:
            if (resultCode == RESULT_OK) {

                // A successful add-friend screen hides the add-friend prompt.
                chatAddFriend.setVisibility(View.GONE);
            }

            break;

        default:
            break;
        }
    }

    /**
     * 上传图片
     */
    protected void uploadImg(String sdPath) {
        // The whole file is read into one base64 string in memory; baseHandler is handed over, and
        // since this activity is its callback, any reply posted to it reaches handleMessage.
        String base64 = FileUtils.GetImageBase64(sdPath);
        new UploadImgComponent().uploadImage(this, baseHandler, base64);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The base handling runs first for every message.
        super.handleMessage(msg);
        switch (msg.what) {
        case R.id.refreshView: // 刷新聊天
            List<ChatMessage> list = (List<ChatMessage>) msg.obj;
            if (list != null && list.size() > 0) {
                if (list.size() < size) {
                    // 返回条数小于请求条数，不需要显示刷新框
                    listview.setCanRefresh(false);
                } else {
                    listview.setCanRefresh(true);
                }
                // Inserting at index 0 keeps older history above the messages already shown.
                listMsg.addAll(0, list);
                adapter.setList(listMsg);
                listview.setSelection(listMsg.size() + 1);// 跳到指定位置
                adapter.notifyDataSetChanged();
            } else {
                listview.setCanRefresh(false);
            }
            // 刷新完成
            listview.onRefreshComplete();
            break;
        case R.id.handler_type_deleteHistory
        :
            listMsg.clear();
            break;
        }
        // Returning false as a Handler.Callback lets the Handler's own handleMessage also see the
        // message.
        return false;
    }

    /**
     * @param who      谁的日志
     * @param errorLog 错误日志
     * @param subLog   意见日志
     */
    public void logError(String who, String errorLog, String subLog) {
        // 上传错误日志
        HashMap<String, String> params = new HashMap<>();
        // The request carries the current chat jid and password, the peer given as who, the error
        // text, the suggestion text and a fixed type "2"; ErrorLogToService sends it.
        params.put("jid", UserUtils.getChatJid(this));
        params.put("pwd", UserUtils.getChatPwd(this));
        params.put("friJid", who);
        params.put("sysError", errorLog);
        params.put("type", "2");
        params.put("suggest", subLog);
        ErrorLogToService errorLogToService = new ErrorLogToService(this, params);
        errorLogToService.sendData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the base onResume, which may already have called finish. A new callback is
        // registered under jid on every resume and removed in onPause, so incoming messages for
        // jid reach onMessageReceivedSuc while this screen is resumed.
        EaseModule.INS.addReceivedCallback(jid, new ReceivedMsgCallback() {
            @Override
            public void onMessageReceivedOK(List<EMMessage> list) {
                onMessageReceivedSuc(list);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        EaseModule.INS.removeReceivedCallback(jid);
    }

    /**
     * Subclass hook for the messages delivered by the callback registered in onResume.
     */
    public abstract void onMessageReceivedSuc(List<EMMessage> list);
}
