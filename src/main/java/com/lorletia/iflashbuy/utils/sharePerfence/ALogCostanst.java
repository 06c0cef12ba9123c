/*
 * Preference keys used by SharePeferenceHelper for the stored app version, index data and two
 * boolean flags.
 */
package com.lorletia.iflashbuy.utils.sharePerfence;

public class ALogCostanst {
    public static String currentVersion = "app_current_version";
    public static String indexData = "app_index_data";
    public static String malFlag = "app_mal_flag";
    public static String melFlag = "app_mel_flag";
}
