// Stand-in for the QQ open SDK's UserInfo: asks for the signed-in user's profile. The stand-in
// reaches no QQ service, so the request ends in the listener's onError.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	/** This stand-in's error code for a request that could not reach the service. */
	private static final int ERROR_NETWORK = -2;

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		if (listener == null) {
			return;
		}
		final String detail = "get_simple_userinfo of " + token.getOpenId();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(ERROR_NETWORK, "QQ service not reachable", detail));
			}
		});
	}
}
