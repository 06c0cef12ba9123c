package com.lorletia.iflashbuy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;

import org.json.JSONObject;

public class LocationUtils {

    /**
     * 保存地址信息
     */
    public static void savaLocation(Context context, BDLocation bdLocation) {
        // The keys are written in this order, and any exception stops the rest. If addressJson
        // throws, the new longitude and latitude are kept but address, province and city keep
        // their old values.
        try {

            SharedPreferencesUtils.getInstance(context).putString("longitude",
                    String.valueOf(bdLocation.getLongitude()));
            SharedPreferencesUtils.getInstance(context).putString("latitude",
                    String.valueOf(bdLocation.getLatitude()));
            SharedPreferencesUtils.getInstance(context).putString("address",
                    addressJson(bdLocation));
            // A null province or city is stored as "", so getProvince and getCity return "" for
            // it.
            SharedPreferencesUtils.getInstance(context).putString("province",
                    bdLocation.getProvince() == null ? "" : bdLocation.getProvince());
            SharedPreferencesUtils.getInstance(context).putString("city",
                    bdLocation.getCity() == null ? "" : bdLocation.getCity());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 地址信息转为JSON文字
     */
    private static String addressJson(BDLocation bdLocation) throws Exception {

        JSONObject info = new JSONObject();

        info.put("city", bdLocation.getCity());
        info.put("district", bdLocation.getDistrict());
        info.put("province", bdLocation.getProvince());
        info.put("street", bdLocation.getStreet());
        info.put("street_number", bdLocation.getStreetNumber());

        // JSONObject.put with a null value stores nothing. When every field is null the object is
        // empty and "" is saved instead of "{}".
        if (info.length() > 0) {
            return info.toString();
        } else {
            return "";
        }
    }

    /**
     * 获取经度和维度
     */
    public static String getLocation(Context context) {
        String LATITUDE = SharedPreferencesUtils.getInstance(context).getString("latitude", "");
        String LONGITUDE = SharedPreferencesUtils.getInstance(context).getString("longitude", "");
        // Latitude comes first, e.g. "30.5|114.3". The result is "" unless both values are
        // present.
        if (!"".equals(LATITUDE) && !"".equals(LONGITUDE)) {
            return LATITUDE + "|" + LONGITUDE;
        } else {
            return "";
        }
    }
    /**
     * 获取所在城市
     */
    public static String getCity(Context context) {
        return SharedPreferencesUtils.getInstance(context).getString("city", "");
    }
    /**
     * 获取所在省份
     */
    public static String getProvince(Context context) {
        return SharedPreferencesUtils.getInstance(context).getString("province", "");
    }

    /**
     * 获取经度
     */
    public static String getLongitude(Context context) {
        return SharedPreferencesUtils.getInstance(context).getString("longitude", "");
    }

    /**
     * 获取纬度
     */
    public static String getLatitude(Context context) {
        return SharedPreferencesUtils.getInstance(context).getString("latitude", "");
    }

    /**
     * 获取地址
     */
    public static String getAddress(Context context) {
        // The stored value is the JSON text built by addressJson, with keys city, district,
        // province, street and street_number, or it is "".
        String address = SharedPreferencesUtils.getInstance(context).getString("address", "");
        if (TextUtils.isEmpty(address)) {
            return "";
        } else {
            return address;
        }
    }

}
