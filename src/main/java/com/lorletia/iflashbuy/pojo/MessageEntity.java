/*
 * Serializable record of one chat message: sender and receiver with their types, content, read
 * mark, contacts, receive time, sending state and origin id and type. Every field is a String,
 * including the read mark and the time, so any parsing is left to callers. Two constructors fill
 * the common fields, the longer one also sets the row id, and the origin fields and the send state
 * are filled only through their setters.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

public class MessageEntity implements Serializable{
	/**
	 * Constant version 1; changing the fields can make data serialized before the change
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	private String _id;
	private String sender;
	private String senderType;
	private String receiver;
	private String receiverType;
	private String content;
	private String read;
	private String contacts;
	private String msgFromId;
	private String msgFromType;
	private String receiverTime;
	private String send_state;
	
	
	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public MessageEntity () {}
	/**
	 * Sets eight of the fields; _id, msgFromId, msgFromType and send_state stay null.
	 */
	public MessageEntity(String sender ,String sender_type, String receiver ,String receiver_type, String content, String read, String contacts, String receiver_time) {
		this.sender = sender;
		this.senderType = sender_type;
		this.receiver = receiver;
		this.receiverType = receiver_type;
		this.content = content;
		this.read = read;
		this.contacts = contacts;
		this.receiverTime = receiver_time;
	}
	/**
	 * 接收信息
	 * @param sender
	 * @param sender_type
	 * @param receiver
	 * @param receiver_type
	 * @param content
	 * @param read
	 * @param contacts
	 * @param _id
	 * @param receiver_time
	 */
	public MessageEntity(String sender ,String sender_type, String receiver ,String receiver_type, String content, String read, String contacts,String _id,String receiver_time) {
		this.sender = sender;
		this.senderType = sender_type;
		this.receiver = receiver;
		this.receiverType = receiver_type;
		this.content = content;
		this.read = read;
		this.contacts = contacts;
		// The only constructor that sets _id; it is the eighth argument, placed ahead of
		// receiver_time.
		this._id = _id;
		this.receiverTime = receiver_time;
	}

	/**
	 * Set only through this setter; neither constructor touches it.
	 */
	public void setSend_state(String send_state) {
		this.send_state = send_state;
	}
	
	public String getSend_state() {
		return send_state;
	}
	
	public void setReceiverTime(String receiver_time) {
		this.receiverTime = receiver_time;
	}
	
	public String getReceiverTime() {
		return receiverTime;
	}
	
	/**
	 * The accessors keep the field's spelling, get_id and set_id, rather than getId.
	 */
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	
	
	public String getContacts() {
		return contacts;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	public String getRead() {
		return read;
	}
	public void setRead(String read) {
		this.read = read;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getSenderType() {
		return senderType;
	}
	public void setSenderType(String send_type) {
		this.senderType = send_type;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getReceiverType() {
		return receiverType;
	}
	public void setReceiverType(String receiver_type) {
		this.receiverType = receiver_type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	
	/**
	 * get/set 消息发送者ID及类型
	 */
	public String getMsgFromId() {
		return msgFromId;
	}
	public void setMsgFromId(String msgFromId) {
		this.msgFromId = msgFromId;
	}
	public String getMsgFromType() {
		return msgFromType;
	}
	public void setMsgFromType(String msgFromType) {
		this.msgFromType = msgFromType;
	}
	
}
