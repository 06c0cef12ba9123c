// Stand-in for the Tencent Weibo SDK's AuthHelper (sign-in through the Tencent Weibo client). The
// device has no such client: auth() ends in the registered listener's onWeiBoNotInstalled.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AuthHelper {
	private static OnAuthListener listener;

	private AuthHelper() {
	}

	public static void register(Context context, long appId, String appSecret, OnAuthListener authListener) {
		listener = authListener;
	}

	public static void unregister(Context context) {
		listener = null;
	}

	public static void auth(Context context, String name) {
		final OnAuthListener current = listener;
		if (current == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				current.onWeiBoNotInstalled();
			}
		});
	}
}
