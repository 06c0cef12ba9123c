package com.lorletia.module.flashbuy.wxapi;

/**
 * 银联支付订单：页面（JS 91）传来的 JSON，tn 为银联交易流水号。
 */
public class UpayOrder {

	/** 银联交易流水号 */
	private String tn;

	public String getTn() {
		return tn;
	}
}
