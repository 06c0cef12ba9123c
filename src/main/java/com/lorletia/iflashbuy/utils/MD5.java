/*
 * Produces lowercase hex MD5 digests, with every method sharing one lazily created MessageDigest.
 * Encode(String) appends MD5CODE to the input and hashes it with the platform default charset.
 * Encode(String, String) hashes with the named charset and falls back to the default one if that
 * encoding fails. Bytes2Hex turns the 16 digest bytes into 32 hex characters. Both hashing methods
 * are synchronized, so no caller can interleave update and digest on the shared instance.
 */
package com.lorletia.iflashbuy.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * MD5加密签名串
	 */
	public static final String MD5CODE = "lorletia";

	private static MessageDigest messageDigest = null;

	public static String Encode(String nature) {
		// Java string concatenation turns a null argument into the text "null", so this overload
		// still hashes something for null input. It returns null only when MD5 is unavailable.
		return Encode(nature + MD5CODE, null);
	}

	/**
	 * MD5 加密信息
	 * 
	 * @param nature
	 *            需要加密的字符串
	 * @param Charset
	 *            字符编码
	 */
	public static synchronized String Encode(String nature, String Charset) {
		String result = null;

		if (nature != null) {
			if (messageDigest == null) {
				try {
					messageDigest = MessageDigest.getInstance("MD5");
				} catch (NoSuchAlgorithmException e) {
					return result;
				}
			}
			// A null, empty or whitespace-only charset name uses the platform default encoding.
			if (Charset == null || Charset.trim().length() <= 0) {
				messageDigest.update(nature.getBytes());
			} else {
				try {
					messageDigest.update(nature.getBytes(Charset));
				} catch (Exception e) {
					messageDigest.update(nature.getBytes());
				}
			}
			// digest() both finishes the hash and resets the shared MessageDigest, so the next
			// call starts from an empty state.
			byte bytes[] = messageDigest.digest();
			result = Bytes2Hex(bytes);
		}

		return result;
	}

	/**
	 * 加密二进制
	 * 
	 * @param bytes
	 */
	public static synchronized byte[] EncodeBytes(byte bytes[]) {
		// Unlike Encode(String), nothing is appended here: the raw bytes are hashed and the
		// 16-byte digest is returned.
		if (messageDigest == null) {
			try {
				messageDigest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				return null;
			}
		}
		messageDigest.update(bytes);
		return messageDigest.digest();
	}


	/**
	 * 转二进制输出
	 * 
	 * @param bytes
	 */
	public static String Bytes2Hex(byte[] bytes) {
		String result = "";
		for (int i = 0; i < bytes.length; i++) {
			// The & 0xFF turns the signed byte into 0 to 255. For example, byte -1 becomes 255,
			// which gives "ff".
			String str = Integer.toHexString(bytes[i] & 0xFF);
			// A single-digit value is left-padded so every byte gives two characters. For example,
			// 10 gives "a", which becomes "0a".
			if (str.length() == 1) {
				result += "0" + str;
			} else {
				result += str;
			}
		}
		return result;
	}

	public static void main(String[] args) {
		System.out.println("MD5.encode 123456=" + Encode("123456"));

		System.out.println("MD5.encode 1234567=" + Encode("1234567"));
	}
}
