/*
 * Serializable holder for a UnionPay payment result: a response code and description plus the
 * application, merchant, order and order-time values, all kept as strings. It does no parsing or
 * checking, so every field is whatever the caller set, or null until then.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

/**
 * 银联支付结果
 */
public class Upomp implements Serializable {

	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable, as long as later field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 205498013442421070L;

	private String respCode;
	private String application;
	private String merchantId;
	private String merchantOrderId;
	private String merchantOrderTime;
	private String respDesc;

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public String getMerchantOrderTime() {
		return merchantOrderTime;
	}

	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
}
