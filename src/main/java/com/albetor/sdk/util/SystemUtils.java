package com.albetor.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.albetor.sdk.core.StartupMarker;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Facts about the device and the app, read from the system.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    /**
     * Log options before any config: debug level for a debuggable app, info otherwise.
     */
    public static String getDefaultLogOptions(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        boolean debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable ? "level=debug;" : "level=info;";
    }

    /** The app's version name, "" when unknown. */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's label, the package name when it has none. */
    public static String getAppName(Context context) {
        try {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            if (!TextUtils.isEmpty(label)) {
                return label.toString();
            }
        } catch (Exception e) {
            // fall back to the package name
        }
        return context.getPackageName();
    }

    /** The app's private data folder. */
    public static String getDataDir(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info != null && !TextUtils.isEmpty(info.dataDir)) {
            return info.dataDir;
        }
        return context.getFilesDir().getParent();
    }

    /**
     * The app's folder on external storage when it is mounted, its files folder otherwise.
     */
    public static String getStorageDir(Context context) {
        File dir = null;
        try {
            dir = context.getExternalFilesDir(null);
        } catch (Exception e) {
            // no external storage
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** The telephony device id, "" when the app may not read it. */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }

    /** The Android id, "" when unknown. */
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The ABI name of the CPU this process runs on (arm64-v8a, armeabi-v7a, x86_64, x86, mips),
     * from the VM's os.arch.
     */
    public static String getCpuArch() {
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.US);
        if (arch.startsWith("aarch64") || arch.startsWith("arm64")) {
            return "arm64-v8a";
        }
        if (arch.startsWith("arm")) {
            return "armeabi-v7a";
        }
        if (arch.equals("x86_64") || arch.equals("amd64")) {
            return "x86_64";
        }
        if (arch.equals("x86") || arch.matches("i[3-6]86")) {
            return "x86";
        }
        if (arch.startsWith("mips")) {
            return "mips";
        }
        return arch;
    }

    /**
     * The CPU archs the app bundles the tunnel library for: the folders under the SDK's asset
     * folder. Empty when the app bundles none.
     */
    public static List<String> getSupportedCpuArchs(Context context) {
        List<String> archs = new ArrayList<String>();
        try {
            String[] names = context.getAssets().list(AssetUtils.ROOT);
            if (names != null) {
                for (String name : names) {
                    // some asset managers list the files below, "arch/file": keep the folder
                    int slash = name.indexOf('/');
                    String arch = slash < 0 ? name : name.substring(0, slash);
                    if (arch.length() > 0 && !archs.contains(arch)) {
                        archs.add(arch);
                    }
                }
            }
        } catch (IOException e) {
            // no SDK assets
        }
        return archs;
    }

    /**
     * Whether "localhost" resolves to a loopback address; the tunnel listens there.
     */
    public static boolean isLocalhostValid() {
        try {
            return InetAddress.getByName("localhost").isLoopbackAddress();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether the active network is a mobile WAP access point (its extra info, the APN name,
     * ends in "wap").
     */
    public static boolean isWapNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return false;
            }
            String apn = info.getExtraInfo();
            return apn != null && apn.toLowerCase(Locale.US).endsWith("wap");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Logs that the agent started and how long the start took since StartupMarker.mark().
     */
    public static void onAgentStarted() {
        LogManager.getInstance().info("agent started in " + StartupMarker.elapsedMs() + " ms");
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Logs the two parts joined at debug level. */
    public static void debug(String message, String detail) {
        LogManager.getInstance().debug(message + detail);
    }
}
