/*
 * Computes the lower-case hex MD5 of UTF-8 text, with two hex digits per byte.
 */
package com.albetor.sdk.core;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing helpers.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /**
     * The lower-case hex MD5 of the UTF-8 text; a null text hashes as "".
     */
    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking after the shift maps a negative byte to its 0-15 nibble. For byte 0xA5,
                // (b >> 4) & 0xf is 10, giving 'a', and b & 0xf is 5, giving '5'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5 and UTF-8, so these catches only turn checked
            // exceptions into unchecked ones.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
