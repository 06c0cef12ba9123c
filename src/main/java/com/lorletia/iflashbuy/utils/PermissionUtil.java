/*
 * Single-instance enum that holds permission group tag constants and two helpers. hasPermission
 * asks the PackageManager whether a permission is granted to this app's package. It returns false
 * if the permission is denied or if the check throws. openApplicationSettings opens this app's
 * system details settings page with startActivityForResult, so the caller's activity gets the
 * given request code back. It returns false if starting that screen throws.
 */
package com.lorletia.iflashbuy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * @desciption 权限工具类
 */

public enum  PermissionUtil {
    INS;
    private final int REQUEST_OPEN_APPLICATION_SETTINGS_CODE = 1235;

    public static final int PERMISSION_PHONE_GROUP_TAG = 101;
    public static final int PERMISSION_LOCATION_GROUP_TAG = 102;
    public static final int PERMISSION_STORAGE_GROUP_TAG = 103;
    public static final int PERMISSION_CONTACT_GROUP_TAG = 104;//联系人
    public static final int PERMISSION_CAMERA_GROUP_TAG = 105;//相机
    public static final int PERMISSION_AUDIO_GROUP_TAG = 106;//录音

    private boolean openApplicationSettings(int requestCode,Activity activity) {
        try {
            Intent intent =
                    new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.parse("package:" + activity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Throwable e) {
        }

        // Reached only when building or starting the intent threw, because every such Throwable is
        // caught and ignored above.
        return false;
    }


    public static boolean hasPermission(Context context, String permission){
        boolean result =false;
        try {
            // Only an exact PERMISSION_GRANTED result counts. Any other result, or an exception,
            // leaves result false.
            if(context.getPackageManager().checkPermission(permission,context.getPackageName())== PackageManager.PERMISSION_GRANTED ){
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
