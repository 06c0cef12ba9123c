/*
 * Launches system apps through intents for an Activity: dialer, SMS, email, browser, wireless
 * settings, gallery, camera, image cropping and video picking, plus launcher shortcuts and app
 * version strings. Each launcher method catches its own exceptions and returns whether the start
 * call was reached, so callers branch on the boolean rather than on exceptions. The picker and
 * camera methods use fixed request codes: 0, 100, 200, 300, 400, 500 and 600, plus 4, which is
 * passed to ChooseBitmapComponent. The calling Activity's onActivityResult must match these codes.
 * The first go2Camera also stores its output location under "media.file.path" before launching, so
 * the result handler can find the file.
 */
package com.lorletia.iflashbuy.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorletia.iflashbuy.activity.html.shop.ShopHomeActivity;
import com.lorletia.iflashbuy.component.ChooseBitmapComponent;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.module.flashbuy.R;

import java.io.File;

public class SystemIntentUtils {

    /**
     * 关联phone
     */
    public static boolean go2Phone(Activity activity, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        // Any failure, such as no app handling the tel: URI, shows a toast and returns false.
        boolean started = true;
        try {
            Uri uri = Uri.parse("tel:" + phone);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.system_phone_to_exception, Toast.LENGTH_LONG).show();
            started = false;
        }
        return started;
    }

    /**
     * 关联系统短信
     */
    public static boolean go2Message(Activity activity, String phone, String message) {
        boolean started = true;
        try {
            // SENDTO with an smsto: URI targets messaging apps. The "sms_body" extra only prefills
            // the text, so the user still sends it.
            Uri smsToUri = Uri.parse("smsto:" + phone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            //用来配置一条发短信的默认内容
            intent.putExtra("sms_body", message);
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.system_message_to_exception, Toast.LENGTH_LONG).show();
            started = false;
        }
        return started;
    }

    /**
     * 关联邮件
     */
    public static boolean go2Email(Activity activity, String subject, String content){
        boolean started = true;
        try{
            // A bare mailto: URI with an empty EXTRA_EMAIL array leaves the recipient for the user
            // to enter. The subject and body come prefilled.
            Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, content);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
            activity.startActivity(emailIntent);
        }catch(ActivityNotFoundException notFoundException){
            // ActivityNotFoundException is caught before the general Exception because it is a
            // subclass, and the reverse order would not compile. It gets its own message for the
            // case where no mail app is found.
            Toast.makeText(activity, "未能找到相关邮箱...", Toast.LENGTH_LONG).show();
            started = false;
        }catch(Exception exception){
            Toast.makeText(activity, R.string.system_gmail_to_exception, Toast.LENGTH_LONG).show();
            started = false;
        }
        return started;
    }

    /**
     * 打开浏览器
     */
    public static boolean go2Browser(Activity activity, String url){
        boolean started = true;
        try{
            // Uri.parse does not validate the string. A URL without a scheme may find no handler,
            // which lands in the catch and returns false.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception exception) {
            Toast.makeText(activity, R.string.system_gmail_to_exception, Toast.LENGTH_LONG).show();
            started = false;
        }
        return started;
    }

    /**
     * 设置震动
     */
    public static boolean setVibrator(Activity activity, String viberateTimeStr) {
        boolean ret = false;
        try {
            //震动服务
            Vibrator vibrator = (Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
            //NOTE:震动的时间字符串，表示总共震动的毫秒数
            int viberateTime = Integer.parseInt(viberateTimeStr);
            vibrator.vibrate(viberateTime);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 打开移动网络设置
     */
    public static boolean go2APNSetting(Activity activity) {
        boolean ret = false;

        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            // True means the settings screen was launched, not that anything was changed. The
            // result comes back under request code 0.
            activity.startActivityForResult(intent, 0);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 与系统图库关联，并且获取选择的图片信息
     */
    public static boolean go2GalleryView(Activity activity) {
        boolean gobackPhotoGallery = false;
        try {
            Intent pickimage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The picked image returns to onActivityResult under request code 300, with the chosen
            // content URI as the result data.
            activity.startActivityForResult(pickimage, 300);
            gobackPhotoGallery = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gobackPhotoGallery;
    }

    /**
     * 调用系统照像功能
     */
    public static boolean go2Camera(Activity activity, int type, boolean fastTake) {
        boolean gobackCamera = false;
        try {
            // Type 2 records a video, and any other value takes a photo. The photo file is always
            // requested from FileUtils with 1, whatever the type.
            if (type == 2) {
                Intent intent1 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                Uri fileUri = FileUtils.getOutputMediaFileUri(type);
                //记录此次操作的文件Uri
                SharedPreferencesUtils.getInstance(activity).putString("media.file.path", fileUri.toString());
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                activity.startActivityForResult(intent1, 200);
            } else {
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mediaFile = FileUtils.getOutputMediaFile(1);
                //设置输出缓存图片的路径到Intent里
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
                //记录此次操作的文件Uri
                SharedPreferencesUtils.getInstance(activity).putString("media.file.path", mediaFile.getAbsolutePath());
                // fastTake only switches the request code between 100 and 500, so onActivityResult
                // can tell the two photo flows apart. The intent itself is identical in both
                // cases.
                if (!fastTake) {
                    activity.startActivityForResult(intent1, 100);
                } else {
                    activity.startActivityForResult(intent1, 500);
                }
            }
            // This is reached only if every call above succeeded. Any exception, including one
            // from the FileUtils or preference calls, shows a toast and returns false.
            gobackCamera = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "调用相机出错", Toast.LENGTH_LONG).show();
        }
        return gobackCamera;
    }

    /**
     * 调用系统照像功能(网页上传图片)：照片先登记到媒体库，以请求码4返回，
     * 其Uri由ChooseBitmapComponent.getTempCameraResultFilePath取回
     */
    public static boolean go2Camera(Activity activity) {
        boolean gobackCamera = false;
        try {
            ChooseBitmapComponent.openCamera(activity, 4);
            gobackCamera = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "调用相机出错", Toast.LENGTH_LONG).show();
        }
        return gobackCamera;
    }

    /**
     * 与图片裁剪界面关联
     */
    public static boolean go2CropView(Activity activity) {
        boolean gobackCropView = false;
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setType("image/*");
            // setAction replaces the crop action given to the constructor. The intent therefore
            // resolves as an image GET_CONTENT picker that carries the crop extras, and whether
            // cropping happens depends on the app that answers.
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra("crop", "true");
            // An aspectX and aspectY of 1 each ask for a square crop.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            //设置为true直接返回bitmap,设置为false不会返回图片的bitmap，而是一个uri，
            //判断图片过大时，然后返回null给调用者的一种措施
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            //设置uri，才可以保存图片的全路径，否则裁剪后返回的是缩略图。
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtils.getTempImageFile("temp")));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            // Because return-data is false, the cropped image is expected in the temp file passed
            // as EXTRA_OUTPUT. The result returns under request code 600.
            activity.startActivityForResult(intent, 600);
            gobackCropView = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.system_gallery_to_exception, Toast.LENGTH_LONG).show();
        }
        return gobackCropView;
    }

    /**
     * 与系统视频关联
     */
    public static boolean go2VideoView(Activity activity) {
        boolean goBackVideo = false;
        try {
            Intent pickVideoIntent = new Intent();
            pickVideoIntent.setAction(Intent.ACTION_PICK);
            pickVideoIntent.setData(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            pickVideoIntent.setType("video/*");
            pickVideoIntent.setAction(Intent.ACTION_GET_CONTENT);

            //NOTE:启动系统视频服务
            activity.startActivityForResult(pickVideoIntent, 400);
            goBackVideo = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "调用系统视频出错...", Toast.LENGTH_LONG).show();
        }

        return goBackVideo;
    }

    /**
     * 添加快捷方式
     */
    public static void addShortcut(Activity activity, Item item) {
        if (!hasShortcut(activity, item.getName())) {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            if (!TextUtils.isEmpty(item.getName())) {
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, item.getName());
            } else {
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
            }
            // 不允许重复创建
            shortcut.putExtra("duplicate", false);
            // 指定ShopHomeActivity为快捷方式启动的对象
            Intent sourceIntent = new Intent(Intent.ACTION_MAIN);
            sourceIntent.setClass(activity, ShopHomeActivity.class);
            // The whole Item is serialized by BaseHelper.object2String into the launch intent's
            // data, so the item travels with the shortcut to ShopHomeActivity.
            sourceIntent.setData(Uri.parse(BaseHelper.object2String(item)));
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, sourceIntent);

            Bitmap icon = null;
            if (!TextUtils.isEmpty(item.getImage())) {
                // The icon comes from Glide's photo cache directory for the image value, scaled to
                // fit 150 by 150. An empty image, a missing cached file or a null decode result
                // leaves icon null, and the bundled logo resource is used instead.
                File cachedFile = Glide.getPhotoCacheDir(activity, item.getImage());
                if(cachedFile != null && cachedFile.exists()){
                    icon = ScalingUtilities.decodeFile(
                            cachedFile.getPath(),
                            150,
                            150,
                            ScalingUtilities.ScalingLogic.FIT);
                }
            }
            if (icon == null) {
                Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(activity,
                        R.drawable.ic_kjfs_logo_v3);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            } else {
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            }
            // The launcher handles the INSTALL_SHORTCUT broadcast asynchronously and sends nothing
            // back, so this method cannot report success.
            activity.sendBroadcast(shortcut);
        }
    }

    /**
     * 添加店铺橱窗(旧版pojo.Item)的桌面快捷方式，由HtmlShopWindowActivity打开；
     * icon为空时用应用的快捷方式图标
     */
    public static void addShortcut(Activity activity, com.lorletia.iflashbuy.pojo.Item item, Bitmap icon) {
        // This follows the same flow as the other overload, except that the caller supplies the
        // icon and no cache lookup is made.
        if (!hasShortcut(activity, item.getName())) {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            if (!TextUtils.isEmpty(item.getName())) {
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, item.getName());
            } else {
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
            }
            shortcut.putExtra("duplicate", false);
            Intent sourceIntent = new Intent(Intent.ACTION_MAIN);
            // 按类名指定旧版页面，本类不依赖旧版页面的编译
            sourceIntent.setClassName(activity, "com.lorletia.iflashbuy.activity.HtmlShopWindowActivity");
            sourceIntent.setData(Uri.parse(BaseHelper.object2String(item)));
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, sourceIntent);
            if (icon == null) {
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_kjfs_logo_v3));
            } else {
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            }
            activity.sendBroadcast(shortcut);
        }
    }

    /**
     * 判断是否已存在快捷方式
     */
    public static boolean hasShortcut(Context context, String name) {
        boolean res = false;
        try{
            ContentResolver cr = context.getContentResolver();
            final Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
            final Uri CONTENT_URI_2 = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
            // The first launcher provider is queried first. The launcher2 provider is tried only
            // when that query returns a null cursor, not when it returns an empty one.
            Cursor c = cr.query(CONTENT_URI, null, "title=?", new String[]{name}, null);
            if(c == null){
                c = cr.query(CONTENT_URI_2, null, "title=?", new String[]{name}, null);
                if(c != null && c.moveToFirst()){
                    res = true;
                }
            }else{
                // Any row whose title equals name counts as an existing shortcut.
                if(c.moveToFirst()){
                    res = true;
                }
            }
            // The cursor from whichever query ran is closed here. Any exception from the queries
            // is swallowed, and the method returns false.
            if(c != null){
                c.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Keeps only the part before the first hyphen, so "2.3.1-beta" gives "2.3.1". A null or empty
     * versionName, or a failed package lookup, gives an empty string.
     */
    public static String getAppVersionName(Context context) {
        String versionNumber = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionNumber = pi.versionName;
            if (versionNumber == null || versionNumber.length() <= 0) {
                versionNumber = "";
            }else{
                if(versionNumber.contains("-"))
                {
                    versionNumber = versionNumber.substring(0,versionNumber.indexOf("-"));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("VersionInfo", "Exception", e);
        }
        return versionNumber;
    }

    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stays 0 if the package lookup throws.
            versionCode = pi.versionCode;

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }

    /**
     * @return 版本名，渠道号非空时追加 "." 和渠道号
     */
    public static String getRequsetVersion(Context context) {
        // For version "2.3.1" and channel "abc" this returns "2.3.1.abc". An empty channel returns
        // "2.3.1" unchanged.
        return getAppVersionName(context) + ("".equals(
                AppConstant.CHANNEL_VALUE) ? "" : "." + AppConstant.CHANNEL_VALUE);
    }
}
