/*
 * Adds a timestamped, tagged entry to log1.txt by reading the whole file and rewriting it; read
 * removes earlier line breaks, and a missing file starts as empty text.
 */
package com.lorletia.iflashbuy.utils.crash;

import com.lorletia.iflashbuy.utils.DateUtils;

public class CrashLogger {

    public static void appendLog(String tag, String content) {
        LogFile file = new LogFile();
        String log = file.read("log1");
        StringBuffer buffer = new StringBuffer(log);
        buffer.append("\n=========================\n" + DateUtils.getCurrentTime() + ":" + tag + "\n" + content);
        file.write("log1", buffer.toString());
    }
}
