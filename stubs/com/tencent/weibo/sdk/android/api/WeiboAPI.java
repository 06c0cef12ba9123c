// Stand-in for the Tencent Weibo SDK's WeiboAPI. The stand-in reaches no Tencent Weibo service:
// a post without a token ends as expired, any other as failed, in the caller's HttpCallback on
// the main thread.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {
	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	/** Posts content with a picture given by URL. */
	public void addPicUrl(Context context, String content, String format, double longitude, double latitude,
			String picUrl, int syncflag, int compatibleflag, final HttpCallback callback, Class<?> targetClass,
			int resultType) {
		final ModelResult result;
		if (account == null || TextUtils.isEmpty(account.getAccessToken())) {
			result = new ModelResult(false, true, "access token missing");
		} else {
			result = new ModelResult(false, false, "Tencent Weibo service not reachable");
		}
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
