/*
 * One chat message with text or base64 content, the side that sent it, shop and enterprise data,
 * and numeric state and type codes. Apart from state and type, which read 0 when unset, every
 * field is a String and stays null until set.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

/**
 * 客服消息
 */
public class IMMessage implements Serializable {

	private static final long serialVersionUID = 1138575999267941136L;

	private String base64;
	/**
	 * date is text, so sorting messages by it compares strings, not times, unless it is parsed.
	 */
	private String date;
	private String desc;
	private String enterpriseId;
	private String enterpriseName;
	/**
	 * Compare against FROM_CLIENT or FROM_SERVER with equals, because from is a plain String and
	 * == would compare references.
	 */
	private String from;
	private String imei;
	private String message;
	private String messageType;
	private String sessionId;
	private String shopId;
	private String shopName;
	/**
	 * state and type default to 0, so an unset message cannot be told apart from one set to 0.
	 */
	private int state;
	private int type;
	private String typeId;
	/**
	 * sqlId is a String kept apart from sessionId and typeId; nothing here links them.
	 */
	private String sqlId;

	public String getBase64() {
		return base64;
	}

	public void setBase64(String base64) {
		this.base64 = base64;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getSqlId() {
		return sqlId;
	}

	public void setSqlId(String sqlId) {
		this.sqlId = sqlId;
	}

	/**
	 * These constants are static, so Java serialization does not write them with each message.
	 */
	public static final String FROM_CLIENT = "client"; // 本机发出
	public static final String FROM_SERVER = "server"; // 服务器发来
}
