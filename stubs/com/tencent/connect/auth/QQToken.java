// Stand-in for the QQ open SDK's QQToken: app id, access token, its expiry and the open id.
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;
	private String accessToken;
	private String openId;
	/** Wall-clock millis at which the access token runs out; 0 when none was set. */
	private long expireTimeInMillis;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * @param expiresIn lifetime in seconds, as the login answer's "expires_in" gives it
	 */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		long seconds;
		try {
			seconds = Long.parseLong(expiresIn.trim());
		} catch (RuntimeException e) {
			seconds = 0;
		}
		this.expireTimeInMillis = System.currentTimeMillis() + seconds * 1000L;
	}

	/** A token and an open id are set and the token has not run out. */
	public boolean isSessionValid() {
		return accessToken != null && accessToken.length() > 0
				&& openId != null && openId.length() > 0
				&& System.currentTimeMillis() < expireTimeInMillis;
	}

	/** Forgets the signed-in user. */
	public void clear() {
		accessToken = null;
		openId = null;
		expireTimeInMillis = 0;
	}
}
