// Stand-in for the Sina Weibo SDK's IWeiboShareAPI: sends shares to the Weibo client and reads its
// answers from the intents it sends back.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {

	/** Registers the app key with the Weibo client; true when a client took it. */
	boolean registerApp();

	/**
	 * Reads a Weibo answer out of an intent and hands it to handler.
	 *
	 * @return true when the intent carried an answer and handler was called
	 */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

	/** Sends a share; true when it reached the Weibo client. */
	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
			String token, WeiboAuthListener listener);
}
