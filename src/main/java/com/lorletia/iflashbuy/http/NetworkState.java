/*
 * isNetworkAvailable treats a TDevice network type of 0 as offline, showing a short toast when
 * asked, and returns true for any other value.
 */
package com.lorletia.iflashbuy.http;

import android.content.Context;
import android.widget.Toast;

import com.lorletia.module.flashbuy.R;
import com.djb.library.utils.TDevice;

//网络状态的判断
public class NetworkState {


    public static boolean isNetworkAvailable(Context context, boolean showToast) {
        int networkRes = TDevice.getNetworkType(context);

        if (networkRes == 0) {
            if (showToast) {
                Toast.makeText(context, R.string.msg_no_network, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    public static boolean isNetworkWIFI(Context context) {
        // The type is read and discarded; the method returns true whatever the connection kind.
        TDevice.getNetworkType(context);
        return true;
    }
}
