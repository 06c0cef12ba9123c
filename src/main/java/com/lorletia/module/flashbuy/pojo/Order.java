/*
 * Serializable order record of nineteen fields with plain accessors. Most values, including
 * amounts and times, are kept as strings; only paymethod and totalShowret are ints. No field is
 * validated or derived from another.
 */
package com.lorletia.module.flashbuy.pojo;

import java.io.Serializable;

/**
 * 订单
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 499032828329571203L;

	/**
	 * Field names such as adderess, datatime and paytiem are used as they stand; renaming one
	 * changes the serialized form, and data written under the old name would read back as null.
	 */
	private String adderess;
	/**
	 * amount, freight and subtotal are strings, unlike the double amounts in Freight, so any
	 * arithmetic on them needs parsing first.
	 */
	private String amount;
	private String datatime;
	private String destname;
	/**
	 * freight is a plain String here, not a Freight object.
	 */
	private String freight;
	private String orderid;
	/**
	 * An int that reads 0 until set; its codes are not defined in this class.
	 */
	private int paymethod;
	private String paytiem;
	private String postcode;
	private String productName;
	private String qid;
	private String receiptname;
	private String remarks;
	/**
	 * sendTime, like datatime and paytiem, is text, so ordering orders by it depends on the string
	 * format.
	 */
	private String sendTime;
	private String sendmethod;
	private String status;
	private String subtotal;
	private String telphone;
	/**
	 * An int that reads 0 until set, like paymethod.
	 */
	private int totalShowret;

	public String getAdderess() {
		return adderess;
	}

	public void setAdderess(String adderess) {
		this.adderess = adderess;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDatatime() {
		return datatime;
	}

	public void setDatatime(String datatime) {
		this.datatime = datatime;
	}

	public String getDestname() {
		return destname;
	}

	public void setDestname(String destname) {
		this.destname = destname;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public int getPaymethod() {
		return paymethod;
	}

	public void setPaymethod(int paymethod) {
		this.paymethod = paymethod;
	}

	public String getPaytiem() {
		return paytiem;
	}

	public void setPaytiem(String paytiem) {
		this.paytiem = paytiem;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getReceiptname() {
		return receiptname;
	}

	public void setReceiptname(String receiptname) {
		this.receiptname = receiptname;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getSendmethod() {
		return sendmethod;
	}

	public void setSendmethod(String sendmethod) {
		this.sendmethod = sendmethod;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public int getTotalShowret() {
		return totalShowret;
	}

	public void setTotalShowret(int totalShowret) {
		this.totalShowret = totalShowret;
	}
}
