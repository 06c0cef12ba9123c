/*
 * Decides whether an update check already ran today, and starts the server query on a new
 * background thread through UpdateThread. It compares today's date string with the "update.date"
 * value in the "UserInfo" preferences. UpdateThread writes that value only when the server reports
 * no newer version, so a day with a pending update keeps returning false.
 */
package com.lorletia.iflashbuy.utils.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.lorletia.iflashbuy.utils.TimeUtils;

/**更新检测
 */
public class CheckUpdate {
    private SharedPreferences userInfo;
    private Context context = null;
    private Handler handler;
    private String nowDate;

    public CheckUpdate(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        userInfo = this.context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    /**
     * 当前天是否已经请求更新 true ：时间一致 已经更新 false：时间不一致 未更新
     */
    public boolean isUpdateInOneDay() {
        nowDate = TimeUtils.getNowDate();
        Log.v(TAG, "current time is: " + nowDate);
        String lastUpdateDate = userInfo.getString("update.date", "");
        Log.v(TAG, "last update time is: " + lastUpdateDate);
        // An empty stored value, as on first run, never matches today's date, so the result is
        // false.
        if (nowDate.equals(lastUpdateDate)) {
            return true;
        }
        return false;
    }

    /**
     * 检测更新
     *
     * @param isSendReceive true: 检测更新，不发送通知界面，发送监听广播； false:检测更新 动态检测更新发送更新界面view响应OnClickListener事件
     */
    public void checkUpdate(boolean isSendReceive) {
        new Thread(new UpdateThread(context, handler, isSendReceive)).start();
    }

    private final static String TAG = "CheckUpdate";
}
