/*
 * Reads this app's own PackageInfo from the PackageManager to report its version name, version
 * code and package name. Each method looks up the package with flags 0 and reads one field. On any
 * exception it logs under the tag "VersionInfo" and returns its default instead of throwing: ""
 * for the strings and 0 for the code.
 */
package com.lorletia.iflashbuy.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * @desciption 获取包的信息
 */
public class PackageInfoUtils {

    /**
     * 当前包的版本名称
     */
    public static String getPackageVersionName(Context context) {
        String version = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
            // A null or empty versionName is reported as "", so callers never get null from this
            // method.
            if (version == null || version.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return version;
    }

    /**
     * 当前包的版本号
     */
    public static int getPackageVersionCode(Context context) {
        // 0 is what callers receive when the package lookup fails, so it cannot be told apart from
        // a real version code of 0.
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }

    /**
     * 当前包的名称
     */
    public static String getPackageName(Context context) {
        String namestr = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            namestr = packageInfo.packageName;
            // A null or empty packageName becomes "", which is the same value returned when the
            // lookup throws.
            if (namestr == null || namestr.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return namestr;
    }
}
