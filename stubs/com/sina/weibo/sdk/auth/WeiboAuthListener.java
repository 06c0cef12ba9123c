// Stand-in for the Sina Weibo SDK's WeiboAuthListener: the end of a sign-in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

	/** Signed in; values holds the token fields ("access_token", "expires_in", "uid" ...). */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
