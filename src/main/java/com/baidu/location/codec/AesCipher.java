/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. Each call builds a
 * new key spec and Cipher, so calls share no state.
 */
package com.baidu.location.codec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * 류 명	: AesCipher
 * <p>
 * 류 설명	: AES암복호화 클래스.
 * 
 */
public final class AesCipher {
    private static final String ALGORITHM      = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private AesCipher() { }

    /* AES 암복호화 */
    public static byte[] decrypt(String iv, String key, byte[] data) throws Exception {
        // Key and IV come from the strings' bytes in the platform default charset. The key must
        // therefore encode to a valid AES key length, and the IV to 16 bytes, or init throws.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(data);
    }
    
    public static byte[] encrypt(String iv, String key, byte[] data) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(data);
    }
}
