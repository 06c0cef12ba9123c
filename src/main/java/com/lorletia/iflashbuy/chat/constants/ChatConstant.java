/*
 * Holds the chat module's shared constants: message-type codes, Intent extra keys, contact group
 * names, friend-request texts, a notification id and a cache name.
 */
package com.lorletia.iflashbuy.chat.constants;

public class ChatConstant {
    /**
     * 消息类型
     */
    /**
     *单聊天
     */
    public final static String CHAT_SINGLE = "1";
    /**
     * 多人聊天(聊天圈)
     */
    public final static String CHAT_MULT = "2";
    /**
     *群聊
     */
    public final static String CHAT_DELAY = "3";
    /**
     *其它类型
     */
    public final static String CHAT_ERROR = "0";


    /**
     * Intent extra keys. ChatIntentUtils writes most of these as string literals, so changing a
     * value here does not change what those methods send.
     */
    public final static String CHAT_TYPE = "chat_type";
    public final static String CHAT_NAME = "chat_name";
    public final static String JID = "jid";
    public final static String MEJID = "mejid";
    public final static String CHAT_BRANDID = "chat_brandid";
    public final static String ENTID = "entId";
    public final static String ISCUSTOM = "isCustom";
    public final static String HEAD_URL = "head_url";
    public final static String CHAT_RESPONSE = "chat_response";
    public static final String SYSTEM_NEWS_RESPONSE = "SYSTEM_NEWS_RESPONSE";

    public static final int NOTIFY_ID = 100;
    public static final String NickNames = "nick_names_map";
    public static final String GROUP_FRIENDS = "好友";
    public static final String GROUP_STRANGER = "陌生人";
    public static final String GROUP_DEFUALT = "在线好友";
    public static final String BOSS_TEAM = "boss_team_";
    /**
     * Conversation type codes sent as the chat_type extra. They share values with the message
     * types above: CHAT_TYPE_GROUP and CHAT_DELAY are both "3", and CHAT_TYPE_OTHER and CHAT_ERROR
     * are both "0".
     */
    public final static String CHAT_TYPE_OTHER = "0";//其它
    public final static String CHAT_TYPE_FRIENDS = "1";//联系人
    public final static String CHAT_TYPE_GROUP = "3";//群组
    public final static String CHAT_TYPE_ORDER = "2";//订单
    public final static String CHAT_TYPE_FLASHBUY = "5";//抢购
    public final static String CHAT_TYPE_PRODUCT = "4";//产品
    public final static String CHAT_TYPE_SHOPS = "6";//品牌

    public static final String ADD_CHECK_MSG = "请求加为好友"; // 添加好友时，发送的msg
    public static final String ADD_CHECK_REJECT_MSG = "已拒绝您的申请";
    public static final String ADD_CHECK_ACCEPT_MSG = "已添加您为好友";
    public static final String PHONE_CALL = "400-000-0000";
    public static final String IMAGE_SEND = "发送图片";
    public static final String IMAGE_RECEIVE = "接收图片";//发送 ，接收图片

    public static final String ADD_CHECK_SUBJECT = "好友请求";
    /**
     * 缓存 名称
     */
    public static final String CACHE_CHAT = "chat";

    public static final String STATUS = "unavailable";
    /**
     * Not final, so any code can reassign this shared value at run time; it starts as "1".
     */
    public static String markPackId = "1";
}
