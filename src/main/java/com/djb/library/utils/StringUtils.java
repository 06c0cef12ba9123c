/*
 * A blank check that counts only space, tab, CR and LF as whitespace, and also treats null and ""
 * as empty.
 */
package com.djb.library.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null、空串或只含空白字符（空格、制表符、回车、换行）都算空。
     */
    public static boolean isEmpty(String input) {
        if (input == null || "".equals(input)) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Any other character, including other Unicode spaces, makes the string non-empty. For
            // example " \t\n" is empty but " a" is not.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }
}
