/*
 * Stand-in for the Z-code (智码) decoder's native library: ZZMJni is the Java face of the vendor's
 * JNI decoder, whose algorithm and .so files are not available. This stand-in does no decoding:
 * decode() always reports "no Z-code found" (an empty string), so callers fall back to their
 * zxing results or to their "nothing recognised" branch.
 */
package com.lorletia.zzmandroid;

public class ZZMJni {

    /**
     * Looks for a Z-code in a grey-level image of width x height bytes (a camera frame's Y plane or
     * a picture's pixels). Returns the code text with its type as the first character, or "" when
     * none is found; this stand-in always finds none.
     */
    public String decode(byte[] data, int width, int height) {
        return "";
    }
}
