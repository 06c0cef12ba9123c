// Stand-in for the WeChat open SDK's SendMessageToWX: the share request (message and scene).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		/** The message to share. */
		public WXMediaMessage message;
		/** Where to share: 0 a chat, 1 the timeline. */
		public int scene;
	}
}
