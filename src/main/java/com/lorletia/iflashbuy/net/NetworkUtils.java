/*
 * Checks Wi-Fi and mobile connectivity and records in proxyHost the proxy that HttpUtils applies
 * to requests.
 */
package com.lorletia.iflashbuy.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.lorletia.module.flashbuy.R;

import org.apache.http.HttpHost;

public class NetworkUtils {
	public static HttpHost proxyHost = null;

	public static boolean checkNetwork(Context ctx, boolean showmsg) {
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// A connected Wi-Fi network clears any proxy left from mobile data.
		if (wifiInfo.isAvailable() && wifiInfo.isConnected()) {
			proxyHost = null;
			return true;
		} else if (mobileInfo != null && mobileInfo.isAvailable()
				&& mobileInfo.isConnected()) {
			// On mobile data the system default proxy is used. If no host is set, proxyHost keeps
			// its earlier value.
			String host = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();
			if (host != null) {
				proxyHost = new HttpHost(host, port);
			}
			return true;
		} else {
			// With no connection, a toast is shown only if showmsg is true.
			if (showmsg) {
				Toast.makeText(ctx, R.string.msg_no_network, Toast.LENGTH_SHORT)
						.show();
			}
			return false;
		}
	}

	public static boolean isWifiAvailable(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Reports only availability; the network may still be unconnected.
		return wifiInfo.isAvailable();
	}

}
