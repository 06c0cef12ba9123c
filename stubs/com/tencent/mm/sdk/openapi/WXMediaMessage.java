// Stand-in for the WeChat open SDK's WXMediaMessage: title, description, thumbnail and the shared object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	/** JPEG bytes of the thumbnail. */
	public byte[] thumbData;
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
