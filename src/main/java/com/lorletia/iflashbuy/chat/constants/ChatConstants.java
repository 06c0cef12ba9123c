/*
 * Shared string and number constants for the chat module: intent and map keys, user-facing Chinese
 * labels, and small numeric codes stored as strings. Several pairs hold identical values, such as
 * VALUE_ZERO and VALUE_ZERO_ALT both "0", so comparing against either gives the same result.
 */
package com.lorletia.iflashbuy.chat.constants;

public class ChatConstants {
    public static final String VALUE_FIVE = "5";
    public static final String VALUE_ZERO = "0";
    public static final String SERVICE_PHONE = "4001234567";
    public static final String BOSS_TEAM_PREFIX = "boss_team_";


    public static final String CHAT_RESPONSE = "chat_response";
    public static final String VALUE_ZERO_ALT = "0";
    public static final String VALUE_ONE = "1";
    public static final String VALUE_TWO = "2";
    public static final String VALUE_THREE = "3";
    /**
     * Numeric cap, unlike the string-valued codes around it.
     */
    public static final int MAX_PAGE_SIZE = 100;

    public static final String CHAT = "chat";

    public static final String PRESENCE_UNAVAILABLE = "unavailable";
    public static final String VALUE_FOUR = "4";
    public static final String VALUE_SIX = "6";

    public static final String ONLINE_FRIEND_LABEL  = "在线好友";
    public static final String FRIEND_LABEL  = "好友";
    public static final String STRANGER_LABEL  = "陌生人";

    public static final String VALUE_ONE_ALT = "1";
    public static final String VALUE_THREE_ALT = "3";

    public static final String RECEIVE_IMAGE_TEXT = "接收图片";
    public static final String SEND_IMAGE_TEXT = "发送图片";
    public static final String NICK_NAMES_MAP = "nick_names_map";

    public static final String FRIEND_REQUEST_TEXT = "好友请求";
    public static final String REQUEST_ADD_FRIEND_TEXT = "请求加为好友";
    public static final String ADDED_AS_FRIEND_TEXT = "已添加您为好友";
    public static final String REJECTED_REQUEST_TEXT = "已拒绝您的申请";

    /**
     * The values below are plain key strings. JID's "jid" matches the extra AddFriendActivity
     * reads with getString("jid").
     */
    public static final String CHAT_TYPE = "chat_type";
    public static final String CHAT_NAME = "chat_name";
    public static final String HEAD_URL = "head_url";
    public static final String IS_CUSTOM = "isCustom";
    public static final String CHAT_BRAND_ID = "chat_brandid";
    public static final String ENT_ID = "entId";
    public static final String JID = "jid";
    public static final String ME_JID = "mejid";

    public static final String VALUE_TWO_ALT = "2";

    /**
     * Unlike every other member, DEFAULT_FLAG is not final, so any code may reassign it and all
     * readers then see the new value.
     */
    public static String DEFAULT_FLAG = "1";

}
