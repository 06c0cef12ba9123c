/*
 * Chat constants: the two request paths are mutable statics, so other code may change them at run
 * time, and IM_PHOTO is a folder path that starts with the separator, ready to append to a base
 * directory.
 */
package com.lorletia.iflashbuy.common;

import java.io.File;

public class IMConstant {
    
    public static String URL_REQUEST_IM_SENDMSG          = "/FlashChat/rest/chat/saveChatLog/";
    public static String URL_REQUEST_IM_UNREADMSG        = "/FlashChat/rest/chat/queryChat";
    
    
    public static final int IM_REQUEST_TYPE_PRODUCT = 1; 
    public static final int IM_REQUEST_TYPE_ORDER   = 2;
    public static final int IM_REQUEST_TYPE_OTHER   = 3; 
    /** 保存文件夹名  **/
    public static final String IM_PHOTO = File.separator + "iFlashbuy" + File.separator + "shanliao";
    
    /** 新消息ACTION  **/
    public static final String NEW_MESSAGE_ACTION = "iflashbuy.newmessage"; //通知接收新消息
}
