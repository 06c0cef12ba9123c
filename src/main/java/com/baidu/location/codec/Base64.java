/*
 * Encodes bytes to Base64 text with a line break after every 76 output characters, and decodes
 * Base64 back to bytes. The decoder skips whitespace, strips trailing padding, and returns null on
 * any character outside the alphabet.
 */
package com.baidu.location.codec;

import java.io.UnsupportedEncodingException;

/**
 * <p>
 * 류 명	: Base64
 * <p>
 * 류 설명	: Base64 인코딩/디코딩 클래스.
 * 
 */
public final class Base64 {
    /**
     * Maps each 6-bit value, 0 to 63, to its output character.
     */
    private static final byte[] ENCODE_TABLE = new byte[] {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
            'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
            'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
            'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
            'w', 'x', 'y', 'z', '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', '+', '/'
    };
    
    private Base64() { }
    
    /* BASE64 인코딩 */
    public static String encode(byte[] source, String encoding) throws UnsupportedEncodingException {
        int i, index, lines = 0, x = source.length;
        // Sized for the 4/3 growth, one newline per 76 characters, and 3 spare bytes. For example,
        // 10 input bytes give 13 + 0 + 3 = 16 slots, and the output uses exactly 16.
        final byte b[] = new byte[(x * 4) / 3 + (((x * 4) / 3) / 76) + 3];
        // x is cut to a multiple of 3 so the loop only sees whole 3-byte groups. With 10 bytes, x
        // becomes 9, and the last byte is handled below.
        for (i = 0, index = 0, x -= x % 3; i < x; i += 3) {
            b[index++] = ENCODE_TABLE[(source[i] & 0xff) >> 2];
            b[index++] = ENCODE_TABLE[((source[i] & 0x03) << 4) | ((source[i + 1] & 0xff) >> 4)];
            b[index++] = ENCODE_TABLE[((source[i + 1] & 0x0f) << 2) | ((source[i + 2] & 0xff) >> 6)];
            b[index++] = ENCODE_TABLE[(source[i + 2] & 0x3f)];
            
            // 줄바꿈 문자를 제외하고 76자마다 줄바꿈
            if (((index - lines) % 76) == 0 && index != 0) {
                b[index++] = 0x0A;
                lines++;
            }
        }
        // One leftover byte gives two characters and two '='. For byte 0x4D, 0x4D>>2 = 19 gives
        // 'T' and (0x4D&3)<<4 = 16 gives 'Q', so the output is "TQ==".
        if (source.length % 3 == 1) {
            b[index++] = ENCODE_TABLE[(source[x] & 0xff) >> 2];
            b[index++] = ENCODE_TABLE[(source[x] & 0x03) << 4];
            b[index++] = '=';
            b[index++] = '=';
        } else if (source.length % 3 == 2) {
            b[index++] = ENCODE_TABLE[(source[x] & 0xff) >> 2];
            b[index++] = ENCODE_TABLE[((source[x] & 0x03) << 4) | ((source[x + 1] & 0xff) >> 4)];
            b[index++] = ENCODE_TABLE[((source[x + 1] & 0x0f) << 2)];
            b[index++] = '=';
        }
        // The character bytes are ASCII; encoding only selects the charset used to build the
        // String.
        return new String(b, 0, index, encoding);
    }

    /* BASE64 디코딩 */
    public static byte[] decode(byte[] source) {
        return decode(source, source.length);
    }
    
    /**
     * Decodes the first len bytes. Any input shorter than 4 bytes returns an empty array before
     * anything is scanned.
     */
    public static byte[] decode(byte[] source, int len) {
        int equal = 0;
        if (len / 4 * 3 == 0) {
            return new byte[0];
        }
        byte[] b = new byte[len / 4 * 3];
        
        // Trims trailing whitespace and counts trailing '=' so the main loop only sees data
        // characters.
        while (true) {
            byte x = source[len - 1];
            if ((x == 0x0A) || (x == 0x0D) || (x == 0x20) || (x == 0x09)) {
                len--;
                continue;
            } else if (x == '=') {
                len--;
                equal++;
                continue;
            } else {
                break;
            }
        }
        
        int i, index, three, count;
        for (i = 0, three = 0, index = 0, count = 0; i < len; i++) {
            byte c;
            switch (source[i]){
            case 0x0A:
            case 0x0D:
            case 0x20:
            case 0x09:
                continue;
            default:
                if (('A' <= source[i]) && (source[i] <= 'Z')) {
                    // Maps each character to its 6-bit value: 'A'-'Z' become 0-25, 'a'-0x47 gives
                    // 26-51 (for example 'a' 0x61 becomes 26), and '0'+4 gives 52-61.
                    c = (byte) (source[i] - 0x41);
                } else if (('a' <= source[i]) && (source[i] <= 'z')) {
                    c = (byte) (source[i] - 0x47);
                } else if (('0' <= source[i]) && (source[i] <= '9')) {
                    c = (byte) (source[i] + 0x04);
                } else if (source[i] == '+') {
                    c = 0x3E;
                } else if (source[i] == '/') {
                    c = 0x3F;
                } else {
                    return null;
                }
                
                // Shifts six bits into the accumulator. Every fourth character emits 3 bytes, and
                // the masks drop the older bits that pile up above bit 24.
                three = (three << 6) | c;
                if ((count % 4) == 3) {
                    b[index++] = (byte) ((three & 0xff0000) >> 16);
                    b[index++] = (byte) ((three & 0xff00) >> 8);
                    b[index++] = (byte) (three & 0xff);
                }
                count++;
            }
        }
        if (equal > 0) {
            // Shifts the partial group up as if the missing characters were zero. For "TQ==",
            // three = 19<<6|16 = 1232, and 1232<<12 = 5046272; bits 16-23 give 0x4D. Two '=' emit
            // one byte, one '=' emits two.
            three = three << (6 * equal);
            b[index++] = (byte) ((three & 0xff0000) >> 16);
            if (equal == 1) {
                b[index++] = (byte) ((three & 0xff00) >> 8);
            }
        }
        // Copies into an array of the exact decoded length, because b was sized for the padded
        // input.
        final byte r[] = new byte[index];
        System.arraycopy(b, 0, r, 0, index);
        return r;
    }
}
