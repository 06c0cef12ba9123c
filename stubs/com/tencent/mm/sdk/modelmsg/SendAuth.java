// Stand-in for the WeChat open SDK's SendAuth: the sign-in request.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		/** Asked permission, such as "snsapi_userinfo". */
		public String scope;
		/** Caller's value echoed back with the answer. */
		public String state;
	}
}
