/*
 * Measures input text and flags emoji-like characters, looking only at the start of the text.
 */
package com.lorletia.iflashbuy.utils;

import android.text.TextUtils;

/**
 * 字符长度
 */

public class InputLengthUtil {
    /**
     * Counts UTF-16 units, so a surrogate-pair emoji counts as 2; null or empty gives 0.
     */
    public static int getInputLength(String input) {
        int result = 0;
        if (!TextUtils.isEmpty(input)) {
            result = input.length();
        }
        return result;
    }

    public static boolean containsIllegalCharacters(CharSequence text) {
        return containsIllegalCharactersCount(text) > 0;
    }

    /**
     * Only the first character, and the second where a pair or modifier is involved, is examined;
     * later characters never change the result. It returns 2 for a surrogate pair in the range
     * 0x1D000 to 0x1F77F, 2 when the second character is U+20E3 or U+FE0F, 1 for a listed single
     * symbol, otherwise 0.
     */
    public static int containsIllegalCharactersCount(CharSequence text) {
        int res = 0;
        if (text != null) {
            int i = 0, len = text.length();
            if (i < len) {
                char ch = text.charAt(i);
                // A high surrogate with nothing after it leaves the result at 0.
                if ('\ud800' <= ch && ch <= '\udbff') {
                    // U+d800..U+dbff is the first of two UTF-16 code units
                    // (high surrogate) that together are needed to encode a 4-byte emoji character.
                    if (1 < len) {
                        char low = text.charAt(1);
                        // code point of the surrogate pair, checked against the emoji range
                        int codePoint = 0x10000 + (low - 0xdc00) + (ch - 0xd800) * 0x400;
                        if (0x1d000 <= codePoint && codePoint <= 0x1f77f) {
                            res = 2;
                        } else {
                            res = 0;
                        }
                    }
                } else if (1 < len && (text.charAt(1) == '\u20e3' || text.charAt(1) == '\ufe0f')) {
                    // emoji * variation selector
                    if (1 < len) {
                        char c1 = text.charAt(1);
                        res = 0;
                        if (c1 == '\u20e3') {
                            res = 2;
                        }
                        if (c1 == '\ufe0f') {
                            res += 2;
                        }
                    }
                } else if (
                        (0x1f100 <= ch && ch <= 0x1f699) ||
                                (0x2100 <= ch && ch <= 0x27ff) || // for 0x2122
                                (0x2b05 <= ch && ch <= 0x2b07) ||
                                (0x2934 <= ch && ch <= 0x2935) ||
                                (0x3297 <= ch && ch <= 0x3299) ||
                                (0xe001 <= ch && ch <= 0xe537) || // emoji private region in BMP1
                                ch == 0x00a9 || ch == 0x00ae || ch == 0x303d || ch == 0x3030 ||
                                ch == 0x2b55 || ch == 0x2b1c || ch == 0x2b1b ||
                                ch == 0x2b50 || ch == 0x231a || ch == 0x2600) {
                    res = 1;
                } else {
                    res = 0;
                }
            }
        }
        return res;
    }
}
