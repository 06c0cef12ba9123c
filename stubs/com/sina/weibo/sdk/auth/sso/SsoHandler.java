// Stand-in for the Sina Weibo SDK's SsoHandler. The device has no Weibo client and the stand-in
// reaches no Weibo sign-in page, so authorize() ends in the listener's onWeiboException, and a
// sign-in result handed back through authorizeCallBack ends in onCancel.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	/** Request code the SDK starts the Weibo client's sign-in with. */
	private static final int REQUEST_CODE_SSO_AUTH = 32973;

	private final Activity activity;
	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(final WeiboAuthListener listener) {
		this.listener = listener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onWeiboException(new WeiboException("Weibo client not installed, sign-in of app "
						+ authInfo.getAppKey() + " not possible"));
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_SSO_AUTH && listener != null) {
			listener.onCancel();
		}
	}
}
