// Stand-in for the Tencent Weibo SDK's WeiboToken: a signed-in user's token.
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
	public String accessToken;
	/** Lifetime in seconds. */
	public long expiresIn;
	public String openID;
}
