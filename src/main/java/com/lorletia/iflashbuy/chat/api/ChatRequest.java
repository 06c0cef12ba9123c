package com.lorletia.iflashbuy.chat.api;

/**
 * 同com.lorletia.iflashbuy.chat.request.ChatRequest
 */
public class ChatRequest extends com.lorletia.iflashbuy.chat.request.ChatRequest {
}
