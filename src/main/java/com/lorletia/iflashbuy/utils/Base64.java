/*
 * Null-tolerant wrappers around android.util.Base64: encoding produces a single unbroken line, and
 * decoding accepts wrapped input.
 */
package com.lorletia.iflashbuy.utils;

/**
 * Base64编码解码
 */
public class Base64 {

	/**
	 * 编码(不换行)
	 */
	public static String encode(byte[] data) {
		// A null input returns null instead of throwing.
		if (data == null) {
			return null;
		}
		// NO_WRAP keeps the output on one line, for example for storage in preferences or form
		// fields.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * 解码，忽略其中的换行
	 */
	public static byte[] decode(String str) {
		if (str == null) {
			return null;
		}
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
