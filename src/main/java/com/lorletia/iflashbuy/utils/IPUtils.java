/*
 * Stores and reads server addresses for the app: the main and chat IPs and the Openfire host and
 * port, each under its own key in the preferences store named 'ip'. Every getter and setter goes
 * through getIPConfigure, which builds a fresh SharedPreferencesUtils for that store on each call,
 * so values persist in the store rather than in this class. Missing values read back as an empty
 * string or port 0.
 */
package com.lorletia.iflashbuy.utils;

import android.content.Context;

/**
 * 管理ip地址，端口号
 */
public class IPUtils {

    public static final String IP = "ip";
    public static final String IFLASHBUY_IP = "iflashbuy.keystore.ip";
    public static final String IFLASHBUYCHAT_IP = "iflahsbuychat.ip";

    public static final String OPENFIRE_HOST = "openfire.host";
    public static final String OPENFIRE_PORT = "openfire.port";


    /**
     * Single entry point for the store, so every key in this class shares the 'ip' preferences.
     */
    public static SharedPreferencesUtils getIPConfigure(Context context) {
        return new SharedPreferencesUtils(context, IP);
    }

    public static void putFlashbuyIP(Context context, String value) {
        getIPConfigure(context).putString(IFLASHBUY_IP, value);
    }

    public static void putFlashbuyChatIP(Context context, String value) {
        getIPConfigure(context).putString(IFLASHBUYCHAT_IP, value);
    }



    public static void putOpenfireHost(Context context, String value) {
        getIPConfigure(context).putString(OPENFIRE_HOST, value);
    }
    public static void putOpenfireport(Context context, int value) {
        getIPConfigure(context).putInt(OPENFIRE_PORT, value);
    }

    public static String getFlashbuyIP(Context context) {
        return getIPConfigure(context).getString(IFLASHBUY_IP, "");
    }

    public static String getFlashbuyChatIP(Context context) {
        return getIPConfigure(context).getString(IFLASHBUYCHAT_IP, "");
    }

    public static String getOpenfireHost(Context context) {
        return getIPConfigure(context).getString(OPENFIRE_HOST, "");
    }

    /**
     * A port of 0 is returned when none has been stored.
     */
    public static int getOpenfirePort(Context context) {
        return getIPConfigure(context).getInt(OPENFIRE_PORT, 0);
    }

}
