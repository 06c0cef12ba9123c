/*
 * Bridges the Hyphenate chat SDK and the app's ChatMessage model through static helpers. Messages
 * are read from the SDK's local conversations, either whole or by page, and conversations are
 * listed newest first by the time of their last message. transToChatMessage takes a text body,
 * parseChatMessage turns it into JSON and parseChatMessage2 maps its fields. transToChatMessage
 * then overrides the related id and message id with SDK values and fills name and image from
 * EaseModule's user lookup.
 */
package com.lorletia.iflashbuy.ease;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.utils.UserManager;
import com.lorletia.iflashbuy.ease.entity.ChatEntUser;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天辅助类
 */
public class ChatUtil {

    /**
     * Returns all messages the SDK holds for conversation id, or a new empty list when
     * getConversation returns null.
     */
    public static List<EMMessage> getDbMessageList(String id) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(id);
        List<EMMessage> emMessages = new ArrayList<>();
        if(conversation != null){
            emMessages = conversation.getAllMessages();
        }

        return emMessages;
    }

    /**
     * 获取按页数量的会话
     * @param id
     * @param startMsgId
     * @param count
     * @return
     */
    public static List<EMMessage> getDbMessageListByPage(String id,String startMsgId,int count) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(id);

        if(conversation == null){
            return new ArrayList<>();
        }
        return conversation.loadMoreMsgFromDB(startMsgId, count);
    }

    /**
     * 将EMMessage转换成ChatMessage
     * @param context
     * @param message
     * @return
     */
    public static ChatMessage transToChatMessage(Context context, EMMessage message){
        EMMessageBody body = message.getBody();
        String content = "";
        // Only text bodies carry content; any other body leaves content empty, the JSON parse then
        // throws and null is returned.
        if(body instanceof EMTextMessageBody){
            content = ((EMTextMessageBody) body).getMessage();
        }

        ChatMessage chatMessage = null;
        try{
            chatMessage = parseChatMessage(context, content);
            // The related id is the side that is not the logged-in chat user: the recipient for
            // outgoing messages, otherwise the sender. It replaces the id that parseChatMessage2
            // derived from the payload.
            if(TextUtils.equals(UserManager.getJid(UserUtils.getChatJid(context)), message.getFrom())){
                chatMessage.setRelatedId(message.getTo());
            }else {
                chatMessage.setRelatedId(message.getFrom());
            }

            String id = chatMessage.getRelatedId();
            // Name and image change only when the lookup returns a user; otherwise the values
            // parsed from the payload stay.
            ChatEntUser chatEntUser = EaseModule.INS.getChatUser(id);
            if(chatEntUser != null){
                chatMessage.setName(chatEntUser.getName());
                chatMessage.setImage(chatEntUser.getImageUrl());
            }

            // The SDK message id replaces the payload's messageID field.
            chatMessage.setMsgId(message.getMsgId());
            return chatMessage;
        }catch (JSONException e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取未读的消息个数
     * @return
     */
    public static int getUnreadMessageCount(){
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    /**
     * load conversation list, newest first
     *
     * @return
     */
    public static List<EMConversation> loadConversationList() {
        // get all conversations
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Iterating while synchronized on the map stops other code that locks the same map from
        // changing it mid-loop.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Conversations without messages are dropped, and each kept one is keyed by its
                // last message's timestamp.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A sort failure is only printed, so the list is still returned, though it may be
        // unordered.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * sort conversations according time stamp of last message
     *
     * @param conversationList
     */
    private static void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Larger timestamps sort first: compare(100, 200) returns 1, so the conversation
                // at 200 goes ahead. Equal keys return 0 and keep their order, since
                // Collections.sort is stable.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }


    public static ChatMessage parseChatMessage(Context context,String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        return parseChatMessage2(context,json);
    }

    public static EMMessage chatMessageToEMMessage(ChatMessage chatMessage){
        return EMMessage.createTxtSendMessage("","");
    }

    /**
     * Form-encodes in UTF-8, so "a b" becomes "a+b"; if the charset is reported unsupported, the
     * input comes back unchanged.
     */
    public static String encode(String str) {
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return str;
    }

    /**
     * Reverses encode, turning "a+b" back into "a b".
     */
    public static String decode(String str) {
        try {
            str = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return str;
    }

    /**
     * Top-level sendTime, to and from are read first. The other fields come from an inner object,
     * and missing keys become empty strings through optString.
     */
    public static ChatMessage parseChatMessage2(Context context, JSONObject jsonObject){
        String name = "";
        String picpath = "";
        String time = "";
        String jid = "";
        String messageId = "";
        String msgBody = "";
        String msgTo = "";
        String entId = "";
        String sendTime = jsonObject.optString("sendTime");
        String to = jsonObject.optString("to");
        String from = jsonObject.optString("from");
        // The inner object is chosen in this order: this object itself if it has a msg key, else a
        // msgObj object, else a content object, else the content string parsed as JSON with each
        // backslash-n-space removed.
        JSONObject msgObj = jsonObject;
        if(!jsonObject.has("msg")){
            msgObj = jsonObject.optJSONObject("msgObj");
        }
        if(msgObj == null){
            msgObj = jsonObject.optJSONObject("content");
        }
        if(msgObj == null){
            String contentStr = jsonObject.optString("content");
            contentStr = contentStr.replace("\\n ","");
            try {
                msgObj = new JSONObject(contentStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(msgObj != null){
            time = msgObj.optString("time");
            name = msgObj.optString("name");
            msgBody = msgObj.optString("msg");
            picpath = msgObj.optString("image");
            jid = msgObj.optString("jid");
            messageId = msgObj.optString("messageID");
            msgTo = msgObj.optString("to");
            entId = msgObj.optString("entId");

        }else{
            time = "";
            name = "";
            msgBody = "";
            picpath = "";
        }

        ChatMessage mMessage = new ChatMessage();
        mMessage.setMsgId(messageId);
        boolean isSelf = false;
        // The message counts as the current user's own when the payload's jid equals the logged-in
        // chat jid.
        if(TextUtils.equals(UserManager.getJid(UserUtils.getChatJid(context)),jid)){
            isSelf = true;
        }
        mMessage.setLoginId(jid);
        mMessage.setDate(sendTime);
        if(isSelf){
            // For outgoing messages the top-level to wins; the inner to is a fallback only when it
            // is empty.
            if(!TextUtils.isEmpty(to)){
                mMessage.setRelatedId(to);
            }else{
                mMessage.setRelatedId(msgTo);
            }

            mMessage.setFrom("OUT");
        }else{
            mMessage.setRelatedId(from);
            mMessage.setFrom("IN");
        }
        mMessage.setIsRead("1");
        mMessage.setMsgContent(msgBody);
        mMessage.setFilePath(picpath);
        mMessage.setRoomName(name);
        // A non-empty inner time overrides sendTime as the message date.
        if(!TextUtils.isEmpty(time)){
            mMessage.setDate(time);
        }
        mMessage.setMessageType("1");
        mMessage.setEntId(entId);
        return mMessage;
    }
}
