// Stand-in for the Sina Weibo SDK's WeiboMultiMessage: text, picture and web page of one share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public WebpageObject mediaObject;
}
