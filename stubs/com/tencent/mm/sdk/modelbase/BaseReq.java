// Stand-in for the WeChat open SDK's BaseReq: the common base of the requests handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** Caller-chosen id that would come back with the answer to this request. */
	public String transaction;
}
