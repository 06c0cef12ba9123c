/*
 * Page node of the platform red packet scan result, holding only the CouponActivity with the
 * activity id and status.
 */
package com.lorletia.iflashbuy.entity.scan;

import java.io.Serializable;

/**
 * 平台红包扫描结果page节点
 */
public class PlatformMoneyPage implements Serializable {

	private static final long serialVersionUID = 94369695018867968L;

	private CouponActivity couponActivity;

	public CouponActivity getCouponActivity() {
		return couponActivity;
	}

	public void setCouponActivity(CouponActivity couponActivity) {
		this.couponActivity = couponActivity;
	}
}
