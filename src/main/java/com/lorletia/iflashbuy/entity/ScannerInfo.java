/*
 * Holds a decoder result as JSON parsed by Gson: the code text, the name of its type, and an error
 * message.
 */
package com.lorletia.iflashbuy.entity;

import java.io.Serializable;

/**
 * 图片识码结果
 */
public class ScannerInfo implements Serializable {

	private static final long serialVersionUID = 788852639258103051L;

	private String code;
	private String codeType; // ZZM：智码 BarCode：条形码 qrCode：二维码

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	/**
	 * A public field with no accessors, read and written directly; Gson fills it by name like the
	 * private fields.
	 */
	public String errmsg; // 识别失败的原因
}
