/*
 * Helpers that check whether PushDataService is currently running and schedule it with
 * AlarmManager so it is started again and again.
 */
package com.lorletia.iflashbuy.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.List;

public class ServiceUtil {

    // 获取服务信息的类名称 refresher data
    private static final String refreshDataClassName = "com.lorletia.iflashbuy.service.PushDataService";

    // 检测服务是否已经开启
    public static boolean isStart(Context context) {
        // getRunningServices(30) returns at most 30 entries, so a match beyond those is reported
        // as not started.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        /**
         * 获取正在运行的服务列表
         */
        List<ActivityManager.RunningServiceInfo> mServiceList = am.getRunningServices(30);
        // 循环这个list ，取出相对应的服务名称，从而判断是否开启
        boolean started = PushDataServiceIsStart(mServiceList, refreshDataClassName);
        System.out.println("服务是否开启======>" + started);
        return started;
    }

    /**
     * 判断服务是否开启
     *
     * @param mServiceList
     * @param className
     * @return
     */
    private static boolean PushDataServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,
                                                  String className) {
        // Compares the fully qualified class name and returns on the first match. An empty list
        // gives false.
        for (int i = 0; i < mServiceList.size(); i++) {
            if (className.equals(mServiceList.get(i).service.getClassName())){
                return true;
            }
        }
        return false;
    }

    /**
     * 启动服务
     * @param context
     */
    public static void startService(Context context) {
        // The same component, request code 0 and flags 0 identify an existing PendingIntent, so
        // the cancel below removes any earlier alarm, and repeated calls do not stack alarms.
        PendingIntent mAlarmSender = PendingIntent.getService(context, 0,new Intent(context, PushDataService.class), 0);
        long firstTime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(mAlarmSender);
        // The first firing is immediate and the rest follow every 300000 ms (5 minutes), waking
        // the device. Each firing delivers a new onStart to the service.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 300000, mAlarmSender);
    }

}
