// Stand-in for the Sina Weibo SDK's WeiboShareSDK. The device has no Weibo client: registering
// and sending reach nobody (false, and the send's listener gets onWeiboException); answers
// handed back in intents are still read.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {
	/** Extras the Weibo client puts on the intent that carries its answer. */
	private static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
	private static final String EXTRA_ERRSTR = "_weibo_resp_errstr";
	private static final String EXTRA_TRANSACTION = "_weibo_transaction";

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new NoClientShareAPI(appKey);
	}

	private static class NoClientShareAPI implements IWeiboShareAPI {
		private final String appKey;

		NoClientShareAPI(String appKey) {
			this.appKey = appKey;
		}

		@Override
		public boolean registerApp() {
			// No Weibo client to register appKey with.
			return false;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || handler == null) {
				return false;
			}
			Bundle extras = intent.getExtras();
			if (extras == null || !extras.containsKey(EXTRA_ERRCODE)) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = extras.getInt(EXTRA_ERRCODE);
			response.errMsg = extras.getString(EXTRA_ERRSTR);
			response.transaction = extras.getString(EXTRA_TRANSACTION);
			handler.onResponse(response);
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
				String token, WeiboAuthListener listener) {
			if (listener != null) {
				listener.onWeiboException(new WeiboException("Weibo client not installed, share "
						+ request.transaction + " of app " + appKey + " not sent"));
			}
			return false;
		}
	}
}
