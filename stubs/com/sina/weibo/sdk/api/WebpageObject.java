// Stand-in for the Sina Weibo SDK's WebpageObject: a web page card of a Weibo share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WebpageObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;
	/** JPEG bytes of the card's thumbnail. */
	public byte[] thumbData;

	public void setThumbImage(Bitmap bitmap) {
		thumbData = toJpeg(bitmap, 85);
	}

	static byte[] toJpeg(Bitmap bitmap, int quality) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}
}
