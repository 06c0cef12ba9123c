package com.lorletia.iflashbuy.chat.api;

/**
 * 同com.lorletia.iflashbuy.chat.request.ChatRequestBuilder
 */
public class ChatRequestBuilder extends com.lorletia.iflashbuy.chat.request.ChatRequestBuilder {
}
