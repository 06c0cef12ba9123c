/*
 * String names for chat events such as roster, presence, subscribe, message and file-transfer
 * changes, each prefixed with "iflashbuy.". It also holds the request code used to start the
 * add-friend screen for a result.
 */
package com.lorletia.iflashbuy.chat.constants;

public class ChatEventKeys {

    // 联系人状态变化
    public static final String ROSTER_ADDED = "iflashbuy.roster.added";
    /**
     * Each *_KEY string is its event name plus ".key", so it never equals an event name. Only the
     * roster and presence events have one.
     */
    public static final String ROSTER_ADDED_KEY = "iflashbuy.roster.added.key";
    public static final String ROSTER_DELETED = "iflashbuy.roster.deleted";
    public static final String ROSTER_DELETED_KEY = "iflashbuy.roster.deleted.key";
    public static final String ROSTER_UPDATED = "iflashbuy.roster.updated";
    public static final String ROSTER_UPDATED_KEY = "iflashbuy.roster.updated.key";

    // 联系人在线状态变化
    public static final String PRESENCE_CHANGED = "iflashbuy.presence.changed";
    public static final String PRESENCE_CHANGED_KEY = "iflashbuy.presence.changed.key";

    // 有其他用户请求加为好友
	public static final String SUBSCRIBE = "iflashbuy.subscribe";

    // 有消息到达
    public static final String NEW_MESSAGE = "iflashbuy.newmessage";

    // 有文件消息到达
    public static final String NEW_FILE_MESSAGE = "iflashbuy.newfilemessage";
    /**
     * These three names are separate strings from NEW_FILE_MESSAGE. Code that compares names
     * exactly must match each one on its own.
     */
    public static final String NEW_FILE_MESSAGE_START = "iflashbuy.newfilemessage.start";
    public static final String NEW_FILE_MESSAGE_CHANGED = "iflashbuy.newfilemessage.changed";
    public static final String NEW_FILE_MESSAGE_FAILED = "iflashbuy.newfilemessage.failed";

    // 有离线消息到达
    public static final String OFFLINE_MESSAGE = "iflashbuy.OfflineMessage";

    // 消息发送失败
    public static final String NEW_FAIL_MESSAGE = "iflashbuy.newfailmessage";

    /**
     * ChatActivity and CustomServiceActivity switch on this code in onActivityResult, so it must
     * stay distinct from the other request codes used there.
     */
    public static final int REQUEST_CODE_ADD_FRIEND = 3333;
}
