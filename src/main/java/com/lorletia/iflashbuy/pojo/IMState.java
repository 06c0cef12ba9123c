/*
 * Reports the send outcome for one message id. success and sendTime are Strings, so success must
 * be compared as text, and a null success means it was never set.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

/**
 * 消息发送状态
 */
public class IMState implements Serializable {

	private static final long serialVersionUID = 638293346151463588L;

	private String id;
	private String sendTime;
	private String success;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}
}
