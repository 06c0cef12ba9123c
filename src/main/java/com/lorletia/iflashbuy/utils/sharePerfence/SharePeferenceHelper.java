package com.lorletia.iflashbuy.utils.sharePerfence;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * All accessors are static and use the SharedPreferences fields set by initSharePeferenceHelper.
 * Calling any of them before init throws NullPointerException.
 */
public class SharePeferenceHelper {
    private static SharePeferenceHelper spf = null;
    public static SharedPreferences logSharedPreferences;
    public static SharedPreferences appSharedPreferences;
    public String log_spf = "Log_spf";
    public String app_spf = "app_spf";
    public static Context ctx;


    /**
     * Only the first call creates the instance, but ctx is replaced on every call.
     */
    public static void initSharePeferenceHelper(Context context) {
        ctx = context;
        if (spf == null) {
            spf = new SharePeferenceHelper(context);
        }
    }


    private SharePeferenceHelper(Context context) {
        logSharedPreferences = getLogSharedPreferences(context);
        appSharedPreferences = getAppSharedPreferences(context);
    }

    private SharedPreferences getLogSharedPreferences(Context context) {
        return context.getSharedPreferences(log_spf, Context.MODE_PRIVATE);
    }

    private SharedPreferences getAppSharedPreferences(Context context) {
        return context.getSharedPreferences(log_spf, Context.MODE_PRIVATE);
    }

    /**
     * Get current version number
     *
     * @return
     */
    public static String getCurrentVersion() {
        return appSharedPreferences.getString(ALogCostanst.currentVersion, "");
    }

    /**
     * Set the current version number
     *
     * @param currentVersion the version number to store
     */
    public static void setCurrentVersion(String currentVersion) {
        SharedPreferences.Editor editor = appSharedPreferences.edit();
        editor.putString(ALogCostanst.currentVersion, currentVersion);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

    /**
     * Get the recorded exception file names
     *
     * @return
     */
    public static String getExceptionFile() {
        return logSharedPreferences.getString(ELogCostanst.exceptions, "");
    }

    /**
     * Add a file name to the exception
     *
     * @param exception
     */
    public static void setExceptionFile(String exception) {
        String exfile = getExceptionFile();
        // Names are kept as one comma-separated string; "a.log" then "b.log" gives "a.log,b.log".
        // A name already recorded (alone or next to a comma) is treated as recorded, and nothing is
        // written.
        if (exfile.equals(exception) || exfile.contains(exception + ",") || exfile.contains("," + exception)) {
            return;
        } else {
            // The first entry gets no leading comma.
            if (!TextUtils.isEmpty(exfile)) {
                exfile += ("," + exception);
            } else {
                exfile += exception;
            }

        }
        SharedPreferences.Editor editor = logSharedPreferences.edit();
        editor.putString(ELogCostanst.exceptions, exfile);
        editor.commit();
    }

    /**
     * Clear the recorded exception file names
     */
    public static void clearExceptionFile() {
        SharedPreferences.Editor editor = logSharedPreferences.edit();
        // Resets to the same "" that getExceptionFile returns when the key was never set.
        editor.putString(ELogCostanst.exceptions, "");
        editor.commit();
    }

    /**
     * Get the names of exception files that have been uploaded
     *
     * @return
     */
    public static String getHasUploadExceptionFile() {
        return logSharedPreferences.getString(ELogCostanst.hasUpladExceptions, "");
    }

    /**
     * Has been uploaded exception file name
     *
     * @param exception
     */
    public static void setHasUploadExceptionFile(String exception) {
        String exfile = getHasUploadExceptionFile();
        // Same comma-separated format and duplicate rule as setExceptionFile, kept under a
        // separate key.
        if (exfile.equals(exception) || exfile.contains(exception + ",") || exfile.contains("," + exception)) {
            return;
        } else {
            if (!TextUtils.isEmpty(exfile)) {
                exfile += ("," + exception);
            } else {
                exfile += exception;
            }

        }
        SharedPreferences.Editor editor = logSharedPreferences.edit();
        editor.putString(ELogCostanst.hasUpladExceptions, exfile);
        editor.commit();
    }

    /**
     * clear hasUpload
     */
    public static void clearHasUploadExceptionFile() {
        SharedPreferences.Editor editor = logSharedPreferences.edit();
        editor.putString(ELogCostanst.hasUpladExceptions, "");
        editor.commit();
    }

    /**
     * Get index data
     *
     * @return
     */
    public static String getIndexData() {
        return appSharedPreferences.getString(ALogCostanst.indexData, "");
    }

    /**
     * Set index data
     *
     * @param indexData
     */
    public static void setIndexData(String indexData) {
        SharedPreferences.Editor editor = appSharedPreferences.edit();
        editor.putString(ALogCostanst.indexData, indexData);
        editor.commit();
    }

    /**
     * Get the mal flag
     *
     * @return
     */
    public static boolean getMalFlag() {
        // Reads false when the flag was never set.
        return appSharedPreferences.getBoolean(ALogCostanst.malFlag, false);
    }

    /**
     * Set the mal flag
     *
     * @param malFlag
     */
    public static void setMalFlag(boolean malFlag) {
        SharedPreferences.Editor editor = appSharedPreferences.edit();
        editor.putBoolean(ALogCostanst.malFlag, malFlag);
        editor.commit();
    }

    /**
     * Get the mel flag
     *
     * @return
     */
    public static boolean getMelFlag() {
        return appSharedPreferences.getBoolean(ALogCostanst.melFlag, false);
    }

    /**
     * Set the mel flag
     *
     * @param melFlag
     */
    public static void setMelFlag(boolean melFlag) {
        SharedPreferences.Editor editor = appSharedPreferences.edit();
        editor.putBoolean(ALogCostanst.melFlag, melFlag);
        editor.commit();
    }


}
