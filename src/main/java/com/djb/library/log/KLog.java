/*
 * Logs through android.util.Log, prefixing each message with the caller's file, line and method,
 * found by scanning the current stack. When no tag is given, the caller's outer-class simple name
 * is used as the tag. A static flag set by init turns every output off. e logs objects at ERROR
 * priority, expanding Throwables to their stack trace, and json pretty-prints JSON text at DEBUG
 * priority.
 */
package com.djb.library.log;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具：通过 android.util.Log 输出，默认 tag 为调用处的类名，
 * 消息前附上调用位置（文件:行号#方法）。init(false) 关闭全部输出。
 */
public class KLog {

    private static final String DEFAULT_TAG = "KLog";
    private static final int JSON_INDENT = 4;

    /**
     * Checked at the start of every logging method; init may change it at any time.
     */
    private static boolean IS_SHOW_LOG = true;

    public static void init(boolean isShowLog) {
        IS_SHOW_LOG = isShowLog;
    }

    public static void e(Object msg) {
        printLog(Log.ERROR, null, msg);
    }

    public static void e(String tag, Object msg) {
        printLog(Log.ERROR, tag, msg);
    }

    /**
     * 把 json 字符串格式化（缩进）后输出，非 json 原样输出。
     */
    public static void json(String jsonFormat) {
        if (!IS_SHOW_LOG) {
            return;
        }
        String[] contents = wrapperContent(null);
        String message;
        if (TextUtils.isEmpty(jsonFormat)) {
            message = "Empty/Null json content";
        } else {
            String trimmed = jsonFormat.trim();
            try {
                if (trimmed.startsWith("{")) {
                    message = new JSONObject(trimmed).toString(JSON_INDENT);
                } else if (trimmed.startsWith("[")) {
                    message = new JSONArray(trimmed).toString(JSON_INDENT);
                } else {
                    message = jsonFormat;
                }
            } catch (JSONException e) {
                // Text that starts with a brace or bracket but does not parse is logged unchanged
                // instead of failing.
                message = jsonFormat;
            }
        }
        Log.d(contents[0], contents[1] + "\n" + message);
    }

    private static void printLog(int priority, String tagStr, Object objectMsg) {
        if (!IS_SHOW_LOG) {
            return;
        }
        String[] contents = wrapperContent(tagStr);
        String msg;
        if (objectMsg == null) {
            msg = "null";
        } else if (objectMsg instanceof Throwable) {
            msg = Log.getStackTraceString((Throwable) objectMsg);
        } else {
            msg = objectMsg.toString();
        }
        Log.println(priority, contents[0], contents[1] + msg);
    }

    /**
     * 返回 {tag, 位置前缀}；tag 为空时取调用者的简单类名。
     */
    private static String[] wrapperContent(String tagStr) {
        // 栈里 KLog 自身的帧之后，第一个非 KLog 的帧就是调用者
        StackTraceElement caller = null;
        // The stack begins with the frames of getStackTrace itself, then KLog's own frames; the
        // first frame after those belongs to the code that called KLog. If no KLog frame is found,
        // caller stays null and the location prefix is empty.
        boolean seenKLog = false;
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            boolean isKLog = element.getClassName().equals(KLog.class.getName());
            if (isKLog) {
                seenKLog = true;
            } else if (seenKLog) {
                caller = element;
                break;
            }
        }
        String tag = tagStr;
        String location = "";
        if (caller != null) {
            String className = caller.getClassName();
            // For com.example.MainActivity$1 this yields MainActivity, because the package and any
            // inner-class suffix are cut off.
            String simpleName = className.substring(className.lastIndexOf('.') + 1);
            int inner = simpleName.indexOf('$');
            if (inner > 0) {
                simpleName = simpleName.substring(0, inner);
            }
            if (TextUtils.isEmpty(tag)) {
                tag = simpleName;
            }
            // Produces a prefix such as [ (MainActivity.java:42)#onCreate ] .
            location = "[ (" + caller.getFileName() + ":" + caller.getLineNumber() + ")#"
                    + caller.getMethodName() + " ] ";
        }
        if (TextUtils.isEmpty(tag)) {
            tag = DEFAULT_TAG;
        }
        return new String[]{tag, location};
    }
}
