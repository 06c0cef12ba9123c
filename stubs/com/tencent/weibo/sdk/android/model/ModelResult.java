// Stand-in for the Tencent Weibo SDK's ModelResult: the outcome of an API request.
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private boolean success;
	private boolean expires;
	private String error_message;

	public ModelResult(boolean success, boolean expires, String errorMessage) {
		this.success = success;
		this.expires = expires;
		this.error_message = errorMessage;
	}

	public boolean isSuccess() {
		return success;
	}

	/** The request was refused because there is no valid token. */
	public boolean isExpires() {
		return expires;
	}

	public String getError_message() {
		return error_message;
	}
}
