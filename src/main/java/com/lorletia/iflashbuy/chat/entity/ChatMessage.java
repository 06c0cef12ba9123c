/*
 * Holds one chat message, both as a row of the ChatMessage table (mapped field by field through
 * the Table, Id and Column annotations) and as a Serializable object. Every stored value, dates
 * and prices included, is kept as a String, so parsing and formatting fall to the code that reads
 * it.
 */
package com.lorletia.iflashbuy.chat.entity;

import com.lorletia.iflashbuy.sqlite.element.Column;
import com.lorletia.iflashbuy.sqlite.element.Id;
import com.lorletia.iflashbuy.sqlite.element.Table;

import java.io.Serializable;

/**
 * 聊天消息，保存在ChatMessage表中
 */
@Table(name = "ChatMessage")
public class ChatMessage implements Serializable {

	public static final String KEY = "ChatMessage.key";

	/**
	 * Changing this value makes ChatMessage objects serialized with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 589548602878368707L;

	/**
	 * The local primary key lives in column _id. It is separate from msgId, which is stored in the
	 * column named id, so the two are easy to confuse when writing queries.
	 */
	@Id
	@Column(name = "_id")
	private int _id;
	@Column(name = "id")
	private String msgId;
	@Column(name = "loginId")
	private String loginId; // 当前登录用户
	@Column(name = "relatedId")
	private String relatedId; // 对方（好友、商家或圈子）
	@Column(name = "name")
	private String name;
	@Column(name = "msgContent")
	private String msgContent;
	@Column(name = "date")
	private String date;
	/**
	 * The field is named from but its column is from_to, so queries must use the column name.
	 */
	@Column(name = "from_to")
	private String from; // 消息方向
	@Column(name = "image")
	private String image;
	@Column(name = "filePath")
	private String filePath; // 图片、商品图等
	/**
	 * Starts as "0", so a message built without setIsRead counts as unread.
	 */
	@Column(name = "isRead")
	private String isRead = "0"; // 0：未读 1：已读
	@Column(name = "messageType")
	private String messageType; // 消息类型
	@Column(name = "room_name")
	private String roomName;
	@Column(name = "friendMessageStatus")
	private String friendMessageStatus;
	@Column(name = "entId")
	private String entId;
	@Column(name = "url")
	private String url;
	/**
	 * The price is kept as text exactly as given; no numeric check is made.
	 */
	@Column(name = "price")
	private String price;
	@Column(name = "sendId")
	private String sendId;
	@Column(name = "checkMessage")
	private String checkMessage;
	/**
	 * With no Column annotation this field stays outside the table mapping, and it reads 0 until
	 * setUnReadMsgCount is called.
	 */
	private int unReadMsgCount; // 未读条数，查询时统计，不保存

	/**
	 * The accessors only read or write their field; none of them validates or converts values.
	 */
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getRelatedId() {
		return relatedId;
	}

	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getFriendMessageStatus() {
		return friendMessageStatus;
	}

	public void setFriendMessageStatus(String friendMessageStatus) {
		this.friendMessageStatus = friendMessageStatus;
	}

	public String getEntId() {
		return entId;
	}

	public void setEntId(String entId) {
		this.entId = entId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getCheckMessage() {
		return checkMessage;
	}

	public void setCheckMessage(String checkMessage) {
		this.checkMessage = checkMessage;
	}

	public int getUnReadMsgCount() {
		return unReadMsgCount;
	}

	public void setUnReadMsgCount(int unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}
}
