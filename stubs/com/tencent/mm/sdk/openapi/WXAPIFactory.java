// Stand-in for the WeChat open SDK's WXAPIFactory: makes the IWXAPI stand-in. With no WeChat app
// on the device it reports "not installed" and delivers no request.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new NoAppWXAPI(appId);
	}

	/** The API as seen on a device without the WeChat app. */
	private static class NoAppWXAPI implements IWXAPI {
		private static final String TAG = "WXAPI";
		private String appId;

		NoAppWXAPI(String appId) {
			this.appId = appId;
		}

		@Override
		public void registerApp(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean isWXAppInstalled() {
			// No WeChat app is reachable from this stand-in.
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Nothing to deliver the request to: it is dropped and the caller is told so.
			Log.w(TAG, "WeChat app not installed, request " + (req == null ? null : req.transaction)
					+ " of app " + appId + " not sent");
			return false;
		}
	}
}
