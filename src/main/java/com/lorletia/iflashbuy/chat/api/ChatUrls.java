package com.lorletia.iflashbuy.chat.api;

/**
 * 同com.lorletia.iflashbuy.chat.request.ChatUrls
 */
public class ChatUrls extends com.lorletia.iflashbuy.chat.request.ChatUrls {
}
