// Stand-in for the Sina Weibo SDK's ImageObject: the picture of a Weibo share, kept as JPEG bytes.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
	public byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		imageData = WebpageObject.toJpeg(bitmap, 85);
	}
}
