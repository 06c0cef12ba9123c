/*
 * Result of claiming a red packet: a status string, an error code, a message and a nested data
 * block with how many claims are left. Status is text, so success is checked by comparing strings.
 */
package com.lorletia.iflashbuy.entity.product;

import java.io.Serializable;

/**
 * 领取红包返回结果
 */
public class ReciveMoneyResult implements Serializable {

	private static final long serialVersionUID = 1112669270594048251L;

	private String status; // success：领取成功
	/**
	 * Kept as a String, so error codes are compared as text.
	 */
	private String errorCode;
	private String message;
	private ReciveMoneyData data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ReciveMoneyData getData() {
		return data;
	}

	public void setData(ReciveMoneyData data) {
		this.data = data;
	}

	/**
	 * 领取结果数据
	 */
	public static class ReciveMoneyData implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * An int that reads 0 when it is never set.
		 */
		private int leftChance; // 剩余领取次数

		public int getLeftChance() {
			return leftChance;
		}

		public void setLeftChance(int leftChance) {
			this.leftChance = leftChance;
		}
	}
}
