/*
 * Platform red packet activity with an int id and an int status.
 */
package com.lorletia.iflashbuy.entity.scan;

import java.io.Serializable;

/**
 * 平台红包活动
 */
public class CouponActivity implements Serializable {

	private static final long serialVersionUID = 729891233350644470L;

	private int id; // 活动id
	/**
	 * The status codes are not checked here, and an unset status reads 0.
	 */
	private int status; // 0进行中、2未开始、3已结束

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
