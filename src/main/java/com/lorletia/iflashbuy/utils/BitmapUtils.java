/*
 * Static bitmap and drawable helpers: drawables with their bounds set to their intrinsic size,
 * decoding from a stream, proportional scaling by a box or a target width, and rounding the
 * corners by masking. Scaling and rounding return new bitmaps and leave the source untouched, and
 * null or invalid arguments give back the input rather than throwing.
 */
package com.lorletia.iflashbuy.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * 图片处理工具类
 */
public class BitmapUtils {

	/**
	 * 取得可用于setCompoundDrawables的图片(已按原始大小设置边界)
	 */
	public static Drawable getCompoundDrawable(Resources res, int resId) {
		// Drawables loaded from resources have no bounds, so setCompoundDrawables would draw
		// nothing without the setBounds below.
		Drawable drawable = res.getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * 取得已设置边界的图片
	 */
	public static Drawable getDrawableWithBounds(Resources res, int resId) {
		return getCompoundDrawable(res, resId);
	}

	/**
	 * 输入流转图片
	 */
	public static Bitmap convertStreamToBitmap(InputStream is) {
		if (is == null) {
			return null;
		}
		// The stream is not closed here; the caller still owns it. Undecodable data gives null.
		return BitmapFactory.decodeStream(is);
	}

	/**
	 * 按比例缩小图片，使其放入width*height之内；图片本来就小或目标尺寸无效时原样返回
	 */
	public static Bitmap getScaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Only shrinks; an image already inside the box is returned as is, never enlarged.
		if (w <= width && h <= height) {
			return bitmap;
		}
		// The smaller ratio keeps the whole image inside the box. Example: 800x600 into 400x400
		// gives min(0.5, 0.667) = 0.5, so 400x300.
		float scale = Math.min((float) width / w, (float) height / h);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * 按宽度等比缩放图片；宽度无效时原样返回
	 */
	public static Bitmap zoom2Width(Bitmap bitmap, int width) {
		// Scales up as well as down. Example: 200 px wide to 400 gives scale 2 and doubles the
		// height.
		if (bitmap == null || width <= 0 || bitmap.getWidth() == width) {
			return bitmap;
		}
		float scale = (float) width / bitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 圆角图片
	 *
	 * @param bitmap      原图
	 * @param roundCorner 圆角弧度(像素)
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int roundCorner) {
		if (bitmap == null) {
			return null;
		}
		// ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The opaque rounded rectangle acts as a mask; only its alpha matters, not its colour.
		canvas.drawRoundRect(rectF, roundCorner, roundCorner, paint);
		// SRC_IN keeps the bitmap's pixels only where the mask was drawn, which trims the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
