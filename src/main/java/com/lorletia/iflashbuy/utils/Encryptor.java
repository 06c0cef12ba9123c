/*
 * Contract for a pluggable string cipher: encrypt, decrypt, and setKey to supply the key.
 */
package com.lorletia.iflashbuy.utils;

/**
 * 加解密算法接口<br>
 * 如果需要，需要实现此接口
 */
public interface Encryptor {
	String encrypt(String source);
	String decrypt(String target);
	void setKey(String key);
}
