/*
 * Preference keys under which SharePeferenceHelper stores recorded and uploaded exception file
 * names as comma-separated strings.
 */
package com.lorletia.iflashbuy.utils.sharePerfence;

public class ELogCostanst {

    public static String exceptions = "log_exception";
    public static String acticits = "log_acticits";
    public static String hasUpladExceptions="log_hash_upload_exception";


}
