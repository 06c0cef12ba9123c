/*
 * Static helpers that read device and app facts from Build, Settings.Secure, system services and
 * the package manager. When data is missing, each method falls back to a fixed value instead of
 * throwing: an empty string, -1, null or the no-network code. getVersionName and getVersionCode
 * share one package lookup in getPackageInfo.
 */
package com.djb.library.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * 设备与应用信息
 */
public class TDevice {

    /** 无网络 */
    private static final int NETTYPE_NONE = 0;
    /** WIFI */
    private static final int NETTYPE_WIFI = 1;
    /** 移动网络 */
    private static final int NETTYPE_MOBILE = 2;
    /** 其它（以太网、蓝牙等） */
    private static final int NETTYPE_OTHER = 3;

    /** 手机型号 */
    public static String getAndroidModel() {
        return Build.MODEL;
    }

    /** 系统版本号，如 "6.0.1" */
    public static String getAndroidVerion() {
        return Build.VERSION.RELEASE;
    }

    /** 设备标识（ANDROID_ID） */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null, so the result is turned into an empty string.
        return id == null ? "" : id;
    }

    /**
     * 手机 IMEI；没有电话功能或没有权限时为空串。
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // This needs a device with phone support and the phone-state permission. Without
                // them the call gives null or throws, and both cases end in the empty string
                // below.
                String imei = tm.getDeviceId();
                if (imei != null) {
                    return imei;
                }
            }
        } catch (SecurityException e) {
            // 新系统上普通应用读不到 IMEI
        } catch (RuntimeException e) {
            // 部分系统未实现
        }
        return "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra sections, only basic fields such as versionName and
            // versionCode. A failed lookup becomes null, and the callers map that to their own
            // fallback values.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** versionName，取不到时为空串 */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** versionCode，取不到时为 -1 */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // -1 lets a caller tell a failed lookup apart from a real version code.
        return info == null ? -1 : info.versionCode;
    }

    /**
     * 当前进程名；取不到时返回 null。
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Looks for this process's pid in the running-process list. If the list is null or
            // does not contain the pid, control moves on to the fallback below.
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        }
        // Application.getProcessName exists only from API 28, so on older systems the method
        // returns null when the list lookup fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * 当前网络类型：{@link #NETTYPE_NONE}、{@link #NETTYPE_WIFI}、
     * {@link #NETTYPE_MOBILE}、{@link #NETTYPE_OTHER}。
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETTYPE_NONE;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected, for example one still connecting, counts as
        // none.
        if (info == null || !info.isConnected()) {
            return NETTYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETTYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETTYPE_MOBILE;
            // Ethernet, Bluetooth, VPN and any other connection type end up here.
            default:
                return NETTYPE_OTHER;
        }
    }
}
