/*
 * Application class that points the app cache at external storage when it is available and hands
 * out per-device and per-user values. onCreate prepares Android/data/<package>/cache on mounted
 * external storage, and getCacheDir prefers that folder over the internal cache. The device ID and
 * login values are computed on first use and then kept in static fields, and the device ID is also
 * kept in preferences, so later calls return the stored value.
 */
package com.lorletia.iflashbuy.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lorletia.iflashbuy.utils.login.LoginUtil;

import java.io.File;

public class ApplicationUtil extends MultiDexApplication {
    /**
     * Plain holder read and written through getPostTime and setPostTime; it starts at 0.
     */
    private long postTime;
    public static String username;
    public static String password;
    public static String userid;
    public static String imei;
    protected File extStorageAppBasePath;
    protected File extStorageAppCachePath;

    @Override
    public void onCreate() {
        super.onCreate();
        // If storage is not mounted, or mkdirs fails, extStorageAppCachePath stays or becomes null
        // and getCacheDir falls back to the internal directory.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File externalStorageDir = Environment.getExternalStorageDirectory();
            if (externalStorageDir != null) {
                extStorageAppBasePath = new File(externalStorageDir.getAbsolutePath() + File.separator + "Android"
                        + File.separator + "data" + File.separator + this.getPackageName());
            }
            if (extStorageAppBasePath != null) {
                extStorageAppCachePath = new File(extStorageAppBasePath.getAbsolutePath() + File.separator + "cache");
                if (!extStorageAppCachePath.exists()) {
                    boolean created = extStorageAppCachePath.mkdirs();
                    if (!created) {
                        extStorageAppCachePath = null;
                    }
                }
            }
        }
    }

    @Override
    public File getCacheDir() {
        // Applies to every caller of getCacheDir on this application context, so cached files land
        // on external storage whenever onCreate prepared it.
        return extStorageAppCachePath != null ? extStorageAppCachePath : super.getCacheDir();
    }

    /**
     * 获取记录时间
     */
    public long getPostTime() {
        return postTime;
    }

    /**
     * 记录时间
     */
    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String getImei() {

        return getIMImei();
    }
    
    public String getIMImei() {
    	// Lookup order: static field, then "imei" in the UserInfo preferences, then the telephony
    	// device ID, then the Wi-Fi MAC address. The chosen value is written back to preferences,
    	// so later process starts skip the system calls.
    	if (imei == null || "".equals(imei))
        {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String mac = "";
            // The MAC is read every time the static field is empty, even when the preference or
            // the device ID ends up being used.
            WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
            SharedPreferences userInfo = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            String deviceID = userInfo.getString("imei", "");
            if (deviceID == null || deviceID.equals(""))
            {
                deviceID = tm.getDeviceId();
                if (deviceID == null || "".equals(deviceID))
                {
                    deviceID = mac;
                }
                SharedPreferences.Editor editor = userInfo.edit();

                editor.putString("imei", deviceID);

                // 提交修改
                editor.commit();
            }
            imei = deviceID;
        }
        return imei;
		
	}

	/**
     * 渠道值
     */
    public String getChannelValue()
    {
        ApplicationInfo appInfo;
        String channel = "";
        try
        {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // Integer meta-data is padded or cut to four digits: 7 becomes "0007", 123 becomes
            // "0123", 12345 becomes "1234". A String is used as is, and any other type gives "".
            Object value = appInfo.metaData.get(Constant.CHANNEL_NAME);
            if (value == null)
            {
                channel = "";
            }
            else if (value instanceof Integer)
            {
                channel = value + "";
                if (channel.length() == 1)
                {
                    channel = "000" + channel;
                }
                else if (channel.length() == 2)
                {
                    channel = "00" + channel;
                }
                else if (channel.length() == 3)
                {
                    channel = "0" + channel;
                }
                else if (channel.length() == 4)
                {
                    channel = channel;
                }
                else if (channel.length() > 4)
                {
                    channel = channel.substring(0, 4);
                }
                else
                {
                    channel = "";
                }

            }
            else if (value instanceof String)
            {
                channel = (String) value;
            }
            else
            {
                channel = "";
            }

        }
        catch (PackageManager.NameNotFoundException e)
        {
            // A name lookup failure is logged and returns ""; any other throwable, such as a null
            // metaData bundle, is swallowed and returns the channel reached so far.
            Log.e("ApplicationUtil", "获取渠道版本值错误-->" + e);
        }
        catch (Throwable e)
        {
        }
        return channel;
    }
    
    public String getUserName(){
        // Each credential getter asks LoginUtil only while its static field is empty, so a value
        // stays cached for the life of the process.
        if(TextUtils.isEmpty(username)){
            username = LoginUtil.getUserName(this);
        }
        return username;
    }
    
    public String getPassword(){
        if(TextUtils.isEmpty(password)){
            password = LoginUtil.getPassword(this);
        }
        return password;
    }
    
    public String getLoginUserId(){
        if(TextUtils.isEmpty(userid)){
            userid = LoginUtil.getUserId(this);
        }
        return userid;
    }
}
