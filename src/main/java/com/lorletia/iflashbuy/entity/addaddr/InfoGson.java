/*
 * Response wrapper for one address: a status string, a message and the address as the data node.
 */
package com.lorletia.iflashbuy.entity.addaddr;

import java.io.Serializable;

/**
 * 收货地址详情返回结果
 */
public class InfoGson implements Serializable {

	private static final long serialVersionUID = 234121015919265849L;

	private String status;
	private String message;
	/**
	 * May be null when the status is not a success, so check status before reading it.
	 */
	private InfoAddress data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public InfoAddress getData() {
		return data;
	}

	public void setData(InfoAddress data) {
		this.data = data;
	}
}
