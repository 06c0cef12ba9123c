// Stand-in for the QQ open SDK's Tencent entry point. The device has no QQ app and the stand-in
// reaches no QQ service: the session is kept as the caller sets it, and login and share requests
// end in the caller's listener with onError (QQ not installed); results coming back through
// onActivityResult end in onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	/** Request codes the QQ SDK starts its activities with: login, share to QQ, share to QZone. */
	private static final int REQUEST_LOGIN = 11101;
	private static final int REQUEST_QQ_SHARE = 10103;
	private static final int REQUEST_QZONE_SHARE = 10104;
	/** This stand-in's error code for "QQ app not installed". */
	private static final int ERROR_QQ_NOT_INSTALLED = -6;

	private final QQToken token;

	private Tencent(String appId) {
		this.token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		notInstalled(listener, "login");
	}

	public void logout(Context context) {
		token.clear();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener, "shareToQQ");
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener, "shareToQzone");
	}

	/**
	 * A login answer handed back by the caller. No QQ activity ever answers this stand-in, so
	 * whatever comes back carries no login: the request counts as cancelled.
	 */
	public static void handleResultData(Intent data, IUiListener listener) {
		cancelled(listener);
	}

	/**
	 * Passes an activity result on when its request code is one of the SDK's. The request found
	 * no QQ app to answer it, so it ends as cancelled.
	 *
	 * @return whether the request code was the SDK's
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
			return false;
		}
		cancelled(listener);
		return true;
	}

	private static void notInstalled(final IUiListener listener, final String request) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ not installed", request));
			}
		});
	}

	private static void cancelled(final IUiListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}
}
