/*
 * Splits the raw payment string on semicolons and routes each segment by its prefix into one of
 * three fields. A field stays null when its segment is missing or the input is empty. resultStatus
 * is tested before result because it also starts with "result".
 */
package com.lorletia.iflashbuy.component.pay;

import android.text.TextUtils;

/**
 * 支付结果：解析支付插件返回的字符串，格式为
 * resultStatus={状态码};memo={说明};result={结果}，各段以分号分隔，值写在花括号中。
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	/**
	 * 取出 key={value} 中花括号内的值
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		// lastIndexOf keeps inner braces in the value, e.g. "memo={a{b}}" gives start 6 and end
		// 10, so "a{b}"; with no closing brace the rest of the segment is returned.
		int end = content.lastIndexOf("}");
		return end >= start ? content.substring(start, end) : content.substring(start);
	}

	/** 状态码，如 9000 成功、8000 处理中、6001 用户取消 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
