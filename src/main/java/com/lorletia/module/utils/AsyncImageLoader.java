/*
 * AsyncTask that downloads one image URL in the background and sets the bitmap on the main thread.
 * The tag check lets a recycled view skip stale results.
 */
package com.lorletia.module.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.lorletia.utils.HttpUtils;

import java.io.InputStream;

/**
 * 异步下载图片并显示到ImageView：execute(url)在后台下载，完成后在主线程设置图片。
 * 调用前把url设为ImageView的tag时，只有tag仍是该url（该行未被复用给别的图片）才显示。
 */
public class AsyncImageLoader extends AsyncTask<String, Void, Bitmap> {

	private static final String TAG = "AsyncImageLoader";

	/**
	 * 显示图片的控件
	 */
	private ImageView imageView;

	/**
	 * 图片地址
	 */
	private String url;

	public AsyncImageLoader(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// A missing or empty URL returns null, which onPostExecute treats as nothing to show.
		if (params == null || params.length == 0 || params[0] == null || "".equals(params[0])) {
			return null;
		}
		// The URL is kept so onPostExecute can compare it with the view's tag.
		url = params[0];
		InputStream is = null;
		try {
			is = HttpUtils.getHttpClient().getInputStream(url);
			if (is == null) {
				return null;
			}
			// A null stream means a non-200 reply. decodeStream returns null for data that is not
			// an image.
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			Log.v(TAG, "load image error: " + url + " " + e.getMessage());
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					Log.v(TAG, "error info:" + e.getMessage());
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null || imageView == null) {
			return;
		}
		Object tag = imageView.getTag();
		// A null tag means the caller never tagged the view, so the bitmap is shown without any
		// check.
		if (tag == null || tag.equals(url)) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
