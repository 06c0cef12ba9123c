package com.albetor.sdk.util;

/**
 * Where the SDK's bundled files lie in the app's assets: one folder per CPU arch under ROOT,
 * e.g. "com.maa.sdk/arm64-v8a/libwsld.tmp" (the tunnel library) and ".../wspx.tmp".
 */
public final class AssetUtils {

    /** The SDK's asset folder. */
    public static final String ROOT = "com.maa.sdk";

    private AssetUtils() {
    }

    /**
     * The asset folder for this device's CPU arch.
     */
    public static String getAssetDir() {
        return ROOT + "/" + SystemUtils.getCpuArch();
    }
}
