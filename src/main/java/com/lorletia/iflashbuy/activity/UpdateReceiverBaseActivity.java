/*
 * Listens for an update result and starts an update check when each screen is created. A receiver
 * for AppConstant.UPDATE_RECEIVE is registered before the base creation runs, then CheckUpdate
 * runs if NetworkState reports a connection. The result arrives as a broadcast carrying an
 * UpdateItem, which is forwarded to baseHandler as an update_force or update_notforce message. The
 * non-forced prompt is limited to once per day by storing today's date under "update.date" in the
 * "UserInfo" preferences. The receiver is unregistered in onDestroy.
 */
package com.lorletia.iflashbuy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.update.UpdateItem;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.utils.TimeUtils;
import com.lorletia.iflashbuy.utils.update.CheckUpdate;
import com.lorletia.module.flashbuy.R;

/**
 * 此类用于app广播出新版本检查更新
 */
public abstract class UpdateReceiverBaseActivity extends BaseActivity {

    protected BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismisses the progress shown during the check. A force value of "0" posts
            // update_force with no daily limit; any other value goes through the once-a-day check.
            if (AppConstant.UPDATE_RECEIVE.equals(intent.getAction())) {
                dismissProgress();
                final UpdateItem item = (UpdateItem) intent
                        .getSerializableExtra("item" + ".key");
                if (item.getForce().equals("0")) {
                    // 强制升级
                    baseHandler.obtainMessage(R.id.update_force, item)
                            .sendToTarget();
                } else {
                    // 不需要强制升级，一天内只提示一次
                    if (!isUpdateInOneDay()) {
                        // Today's date is saved before the message is posted, so later broadcasts
                        // on the same day skip the prompt.
                        SharedPreferences.Editor editor = getApplicationContext()
                                .getSharedPreferences("UserInfo",
                                        android.content.Context.MODE_PRIVATE).edit();
                        editor.putString(
                                "update.date",
                                TimeUtils.getNowDate());
                        editor.commit();
                        baseHandler.obtainMessage(R.id.update_notforce, item)
                                .sendToTarget();

                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter(AppConstant.UPDATE_RECEIVE);
        // From Android 13 on, RECEIVER_NOT_EXPORTED keeps other apps from delivering to this
        // receiver. The receiver is registered before the check starts, so its result is not
        // missed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateBroadcastReceiver, filter);
        }
        super.onCreate(savedInstanceState);
        automationUpdate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消广播
        unregisterReceiver(updateBroadcastReceiver);
    }

    /**
     * Returns true when the stored date string equals today's date string from TimeUtils.
     */
    public boolean isUpdateInOneDay() {
        SharedPreferences sharedPreferences = getApplicationContext()
                .getSharedPreferences("UserInfo",
                        android.content.Context.MODE_PRIVATE);
        String update_date = sharedPreferences.getString(
                "update.date", "");
        String nowDate = TimeUtils.getNowDate();
        return nowDate.equals(update_date);
    }

    /**
     * 自动检查更新
     */
    private void automationUpdate() {
        // When no network is available, no update check is made for this screen.
        if (NetworkState.isNetworkAvailable(this, true)) {
            CheckUpdate checkUpdate = new CheckUpdate(this, baseHandler);
            checkUpdate.checkUpdate(true);
        }
    }

}
