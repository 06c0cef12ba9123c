/*
 * Runs a circle (group) chat screen on top of ChatActivity. For chat type "3" it reads the
 * circle's jid, name and avatar from the launching intent, joins the matching XMPP multi-user room
 * and asks baseHandler to refresh the message list. Outgoing text and uploaded-image messages go
 * through sendMessageMult, which adds them to the list at once and then sends a JSON body to the
 * room. Incoming pushes reach handleMessage as Object arrays keyed by their first slot. Pausing,
 * finishing and destroying the screen each call updateMsg with the jid, type and name.
 */
package com.lorletia.iflashbuy.chat.activity;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.request.RequestChatUrl;
import com.lorletia.iflashbuy.chat.utils.AlertUtil;
import com.lorletia.iflashbuy.chat.utils.MsgJsonUtils;
import com.lorletia.iflashbuy.chat.utils.UserChatManager;
import com.lorletia.iflashbuy.chat.utils.UserManager;
import com.lorletia.iflashbuy.chat.utils.XMPPManager;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.ease.entity.ChatEntUser;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.TimeRender;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 圈子群聊天页面
 */
public class MultChatActivity extends ChatActivity {
    private static final String tag = MultChatActivity.class.getSimpleName();   //log tag

    /**
     * Becomes true at the first onPause and is never reset, so onResume only rescrolls the list
     * and sets the current chat user once the screen has been left at least once.
     */
    private boolean isLock = false;                   //解锁标记
    /**
     * Read from the intent in initJid; in this class it is only logged.
     */
    private String headUrl = "";                      //圈子头像
    /**
     * Stays null until creatRoom joins while a connection exists; sendMessageMult calls creatRoom
     * again when it is still null.
     */
    private MultiUserChat multChat;                   //圈子的会议室

    public View initContentView() {
        return super.initContentView();
    }

    /**
     * 初始化页面
     */
    public void handlerCreate() {
        super.handlerCreate();
        // hideRightTopImage calls startsWith on jid, so jid must already be set when these steps
        // run.
        initTopTitle();
        hideRightTopImage();
        isDisplayDeclare();
    }

    protected void initData() {
        super.initData();
        // The launching intent must carry extras. An empty type only shows the failure dialog, and
        // any type other than "3" leaves the room unjoined.
        chatType = getIntent().getExtras().getString("chat_type");
        if (TextUtils.isEmpty(chatType)) {
            AlertUtil.showDialog(this, getString(R.string.chat_creat_failed));
        }
        else {
            //初始化圈子聊天
            if (chatType.equals("3")) {
                initCircleChat();
            }
        }
    }

    /**
     * 初始化圈子聊天
     */
    private void initCircleChat() {
        // Order matters: jid and name must be read before creatRoom builds the room address and
        // before getChatHistory checks jid.
        initJid();

        setGoneVisibility();
        creatRoom();
        getChatHistory();
    }

    /**
     * 初始化发送方JID
     */
    protected void initJid() {
        jid = getIntent().getExtras().getString("jid");
        name = getIntent().getExtras().getString("chat_name");
        headUrl = getIntent().getExtras().getString("head_url");

        checkJid();

        Log.i(tag, "-------->jid:" + jid);
        Log.i(tag, "-------->name:" + name);
        Log.i(tag, "-------->headUrl:" + headUrl);
    }

    /**
     * 圈子创建房间
     */
    private void creatRoom() {
        // A bare circle account is a room of the server's conference service, joined with the
        // user's own short jid as nickname, so IMessageService skips the room's echo of our own
        // messages. Without a connection multChat stays null and sending fails.
        XMPPTCPConnection connection = XMPPManager.getConnection();
        if (connection != null) {
            String room = jid.contains("@") ? jid : jid + "@conference." + connection.getServiceName();
            multChat = UserChatManager.joinMultiUserChat(this, UserManager.getJid(userid), room, "", name);
        }
    }

    /**
     * 查询聊天记录并刷新页面
     */
    protected void getChatHistory() {
        // History is gathered off the UI thread and handed back by posting R.id.refreshView, with
        // the list as obj, to baseHandler; the log line is written only when jid is set.
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<ChatMessage> history = null;
                if (!TextUtils.isEmpty(jid)) {
                    Log.i(tag, "----> multchat history size :" + (history == null?0:history.size()) + ","
                            + "page:" + adapter.getCount());
                }
                baseHandler.obtainMessage(R.id.refreshView, history)
                        .sendToTarget();
            }
        }).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The parent handles its own message kinds first; this switch adds the circle-specific
        // ones, and the method returns false in every case.
        super.handleMessage(msg);

        switch (msg.what) {
            //发送新的聊天消息
            case R.id.chat_new_message:
                Object[] obj = (Object[]) msg.obj;
                if (obj != null) {
                    //接收的多用户消息
                    if ("2".equals(obj[0]) && obj.length > 1) {
                        Log.i(tag, "it is new mult message");
                        ChatMessage chatMessage = (ChatMessage) obj[1];

                        //接收得到的message为空
                        if (nullMessage(chatMessage)) {
                            break;
                        }
                        else {
                            //用户加入圈子时推送的消息
                            if ("3".equals(chatMessage.getMessageType())) {
                                if (chatMessage.getRelatedId().contains(UserChatManager.currentChatUser.split("@")[0])) {
                                    refreshAdapter(chatMessage);

                                    //刷新数据库
                                    updateMsg(jid, chatType, name);
                                    Log.i(tag, "receive message body:" + chatMessage.getMsgContent());
                                }
                            } else {
                                //自己发送的消息
                                if(!sendMessageMult(chatMessage)) {
                                    Log.i(tag, "mult message re send !");
                                    ToastUtils.showToast(this, R.string.chat_send_message_failed);
                                }
                            }
                        }
                    }
                    //单用户推送
                    else if ("3".equals(obj[0])) {
                        addDelayMessage((ChatMessage) obj[1]);
                    } else if ("0".equals(obj[0])) {
                        ToastUtils.showToast(this, getString(R.string.chat_send_message_failed));
                    }
                }
                break;
            case R.id.upload_photo:// 上传图片成功
                // imgUrl stays in the field so setObjectArray puts it in slot 1 of the sent body.
                // Only values starting with "http" are sent, with sdPath as the local file path.
                imgUrl = (String) msg.obj;
                if (!TextUtils.isEmpty(imgUrl)) {
                    if (imgUrl.startsWith("http")
                            || imgUrl.startsWith("https")) {
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setMsgContent("发送图片");
                        chatMessage.setFilePath(sdPath);

                        sendMessageMult(chatMessage);
                    }
                }
                break;
            case R.id.upload_photo_fail:// 上传图片失败
                ToastUtils.showToast(this, "上传图片失败！");
                break;
        }
        return false;
    }

    protected void customOnClick(View v) {
        super.customOnClick(v);
        switch (v.getId()) {
            case R.id.txt_declare:
                IntentUtils.go2Browser(MultChatActivity.this, AppConstant.getIP() + "/iflashbuy.keystore/about/rule_xuangou.html");
                break;
            case R.id.btn_sendMsg:
                // Cleared first so a text message does not carry the last uploaded image URL in
                // slot 1.
                imgUrl = "";
                String MsgBody = edtMsg.getText().toString();
                if (MsgBody.length() > 0) {
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setMsgContent(MsgBody);

                    if(!sendMessageMult(chatMessage)) {
                        ToastUtils.showToast(this, R.string.chat_send_message_failed);
                    }
                }
                // The input is cleared whether or not sending succeeded, and also when it was
                // empty.
                edtMsg.setText("");
                break;
        }
    }

    /**
     * 发送信息
     * @param chatMessage 消息
     */
    protected boolean sendMessageMult(ChatMessage chatMessage) {
        // Shown at once as our own; sent as a groupchat message with the JSON body that
        // IMessageService's groupchat branch reads.
        setValue(chatMessage);
        chatMessage.setRoomName(name);
        chatMessage.setFrom("OUT");
        chatMessage.setMessageType("3");
        // The message is added to the list before the network send, so it stays visible even when
        // sending fails and false is returned.
        refreshAdapter(chatMessage);
        try {
            // If joining fails again, multChat is still null and createMessage throws; the catch
            // turns that into a false result.
            if (multChat == null) {
                creatRoom();
            }
            org.jivesoftware.smack.packet.Message message = multChat.createMessage();
            // The Smack packet id goes into slot 6, so the JSON body carries the same id as the
            // packet itself.
            message.setBody(MsgJsonUtils.toMessageJSON(setObjectArray(message.getPacketID(),
                    chatMessage.getMsgContent(), chatType)));
            multChat.sendMessage(message);
            return true;
        } catch (Exception e) {
            Log.e(tag, "sendMessageMult: " + e);
            return false;
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // updateMsg is called from onPause, finish and onDestroy alike, so the stored conversation
        // for jid, type and name is refreshed at each exit step.
        updateMsg(jid, chatType, name);

    }

    public void finish() {
        super.finish();
        updateMsg(jid, chatType, name);
    }

    protected void onResume() {
        super.onResume();
        if (isLock) {
            // The list added here is created empty, so this step only resets the adapter, scrolls
            // to the last row and sets currentChatUser, which the room-message filter in
            // handleMessage reads.
            List<ChatMessage> notReadMsg = new ArrayList<ChatMessage>();
            Log.i(tag, "not read message list size:" + notReadMsg.size());
            listMsg.addAll(notReadMsg);
            adapter.setList(listMsg);
            listview.setSelection(listMsg.size() -1 );
            adapter.notifyDataSetChanged();
            UserChatManager.currentChatUser = UserManager.getJid(jid);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the screen has been left once, which onResume checks.
        isLock = true;
        updateMsg(jid, chatType, name);
    }

    public void onMessageReceivedSuc(List<EMMessage> message) {

    }

    protected void onClickTitleRightImage(View v) {
        //进入圈子信息
        if (chatType.equals("3")) {
            // The room info URL uses jid passed through UserManager.getJid, with userid as the
            // viewer.
            IntentUtils.go2Browser(MultChatActivity.this, RequestChatUrl.getUrl(RequestChatUrl.getRoomInfoUrl(userid, UserManager.getJid(jid))));
        }
    }

    /**
     * 设置刷新参数
     */
    protected Object[] setObjectArray(String packetId, String msgbody, String type) {

        // Slot layout: 0 body, 1 imgUrl, 2 nickname, 3 chatType, 4 own jid, 5 item chosen by type,
        // 6 the packet id. Slots 7 and 8 hold the room name and jid only for type "3"
        // and stay null otherwise; 9 and 10 (to, entId), which MsgJsonUtils also reads, stay null.
        Object[] obj = new Object[11];
        obj[0] = msgbody;
        obj[1] = imgUrl;

        obj[2] = getNickName();

        obj[3] = chatType;
        obj[4] = UserManager.getJid(userid);

        // Type "4" sends productItem and "2" sends orderItem; every other type, "6" included,
        // sends item.
        if (chatType.equals("4")) {
            obj[5] = productItem;
        } else if (chatType.equals("2")) {
            obj[5] = orderItem;
        } else if (chatType.equals("6")) {
            obj[5] = item;
        } else {
            obj[5] = item;
        }

        obj[6] = packetId;
        if ("3".equals(chatType)) {
            obj[7] = name;
            obj[8] = jid;
        }

        return obj;
    }

    //重连后处理推送消息
    private void addDelayMessage(ChatMessage message) {

        //接收的message为空
        if (nullMessage(message)) {
            return;
        }
        else {
            //之前有推过消息
            if (listMsg != null && listMsg.size() > 0) {
                ChatMessage lastMessage = listMsg.get(listMsg.size() - 1);

                try {
                    Log.i(tag, "new message date:" + message.getDate());

                    // The push is added only if it is strictly later than the last shown message
                    // and is not a repeat. For example, with the last message at 10:00, a push at
                    // 10:05 is shown and a push at 10:00 is not. An unparsable date throws and is
                    // caught, so that push is dropped.
                    boolean isAddPushMsg = TimeRender.parseDate(message.getDate()).after(TimeRender.parseDate(lastMessage.getDate()));
                    if(isAddPushMsg && !isEqualMessage(message)) {
                        Log.i(tag, "加载推送消息");
                        refreshAdapter(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //没推过消息，刷新适配器
                refreshAdapter(message);
            }
        }
    }

    /**
     * 判断是否为空
     * @param message 消息
     * @return true:为空， false:不为空
     */
    private boolean nullMessage(ChatMessage message) {
        // A message counts as empty when it is null or lacks either a type or content; callers
        // drop such messages.
        return message == null || TextUtils.isEmpty(message.getMessageType()) || TextUtils.isEmpty(message.getMsgContent());
    }

    /**
     * 判断整个时间轴上是否有相同的消息
     * @param message 消息
     * @return true:有相同的消息， false：没有重复消息
     */
    private boolean isEqualMessage(ChatMessage message) {
        boolean found = false;

        //遍历整个时间轴
        for (int i=0; i<listMsg.size(); i++) {
            ChatMessage targetMessage = listMsg.get(i);
            String date = message.getDate();

            //消息时间可能为空，为空时不视为相同消息
            boolean sameDate = (date != null) && date.equals(targetMessage.getDate());

            if (message.getMsgContent().equals(targetMessage.getMsgContent()) && sameDate) {
                found = true;
                break;
            } 
        }

        return found;
    }

    /**
     * boss_team_圈子隐藏右上角图标
     */
    private void hideRightTopImage() {
        // Circles whose jid starts with "boss_team_" hide the right title image, which otherwise
        // opens the circle info page.
        if (jid.startsWith("boss_team_")) {
            setImageRightVisibility(View.GONE);
        }
    }

    /**
     * 显示声明
     */
    private void isDisplayDeclare() {
        Log.i(tag, "isDeclare:" + userPrefer.getBoolean("isDeclare", true));

        // Defaults to true, so the declaration shows on the first circle chat opened; the flag is
        // then stored as false and later openings skip it.
        if(userPrefer.getBoolean("isDeclare", true)) {
            chatDeclare.setVisibility(View.VISIBLE);
            userPrefer.putBoolean("isDeclare", false);
        }
    }

    @Override
    public void onGetChatUserSuc(String type, ChatEntUser userChat) {
        // Redraws the list when chat user details arrive, provided the adapter has been created.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetChatUserFail() {

    }
}
