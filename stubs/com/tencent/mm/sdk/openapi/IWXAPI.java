// Stand-in for the WeChat open SDK's IWXAPI. The device has no WeChat app, so the stand-in
// reports it as not installed and no request is delivered (sendReq answers false).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** Registers the app id with the WeChat app. */
	void registerApp(String appId);

	/** Whether a WeChat app is there to take requests. */
	boolean isWXAppInstalled();

	/** Hands a request to the WeChat app; true only when it was delivered. */
	boolean sendReq(BaseReq req);
}
