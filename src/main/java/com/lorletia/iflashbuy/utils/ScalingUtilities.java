/*
 * Decodes an image file near a target size in two passes. A bounds-only decode reads the source
 * size, and a sampled decode keeps memory low. createScaledBitmap then draws the result into the
 * final bitmap. The rectangle helpers apply the scaling mode: CROP takes a centered slice of the
 * source matching the target aspect, FIT shrinks the output to the source aspect, and WIDTH_FIT
 * first derives the height from the width.
 */
package com.lorletia.iflashbuy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 图片缩放：按目标尺寸解码文件，减少内存占用
 */
public class ScalingUtilities {

	/**
	 * 缩放方式
	 * CROP：铺满目标区域，多出的部分裁掉；
	 * FIT：完整放入目标区域，保持比例；
	 * WIDTH_FIT：按目标宽度缩放，高度按比例。
	 */
	public enum ScalingLogic {
		CROP, FIT, WIDTH_FIT
	}

	/**
	 * 按目标尺寸解码图片文件；目标尺寸不大于0(如MATCH_PARENT/WRAP_CONTENT)时按原图解码
	 *
	 * @param pathName     文件路径
	 * @param dstWidth     目标宽度
	 * @param dstHeight    目标高度
	 * @param scalingLogic 缩放方式
	 * @return 解码并缩放后的图片，失败返回null
	 */
	public static Bitmap decodeFile(String pathName, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only outWidth and outHeight are filled; no pixel memory is allocated in this pass.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		// A missing or undecodable file leaves non-positive sizes, so null is returned.
		if (srcWidth <= 0 || srcHeight <= 0) {
			return null;
		}
		if (scalingLogic == ScalingLogic.WIDTH_FIT && dstWidth > 0) {
			// Long arithmetic avoids int overflow; for example, a 3000x2000 source with width 600
			// gives height 400.
			dstHeight = (int) ((long) srcHeight * dstWidth / srcWidth);
		}
		// Fresh options, so inJustDecodeBounds is off for the real decode.
		options = new BitmapFactory.Options();
		// A non-positive target, such as a layout size constant, decodes at full size with no
		// scaling.
		if (dstWidth <= 0 || dstHeight <= 0) {
			return BitmapFactory.decodeFile(pathName, options);
		}
		// For example, a 4000x3000 file with a 400x400 target gives sample 7 for CROP and 10 for
		// FIT.
		options.inSampleSize = calculateSampleSize(srcWidth, srcHeight, dstWidth, dstHeight, scalingLogic);
		Bitmap unscaled = BitmapFactory.decodeFile(pathName, options);
		if (unscaled == null) {
			return null;
		}
		Bitmap scaled = createScaledBitmap(unscaled, dstWidth, dstHeight, scalingLogic);
		// createScaledBitmap always makes a new bitmap, so the sampled intermediate is recycled
		// whenever scaling ran.
		if (scaled != unscaled) {
			unscaled.recycle();
		}
		return scaled;
	}

	/**
	 * 把图片缩放到目标尺寸
	 */
	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		Rect srcRect = calculateSrcRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight, scalingLogic);
		Rect dstRect = calculateDstRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight, scalingLogic);
		// The output size comes from dstRect, which for FIT can be smaller than the requested
		// target on one side.
		Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaledBitmap);
		// FILTER_BITMAP_FLAG smooths the resampling when drawing from srcRect to dstRect.
		canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}

	/**
	 * 解码时的采样率：不小于目标尺寸的最大缩小倍数
	 */
	public static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		float srcAspect = (float) srcWidth / (float) srcHeight;
		float dstAspect = (float) dstWidth / (float) dstHeight;
		// CROP divides along the side that must still cover the target, and FIT along the side
		// that must fit inside it. For example, a 4000x3000 source (aspect 1.33) and a 400x400
		// target: CROP uses height, 3000/400=7; FIT uses width, 4000/400=10.
		boolean byWidth = scalingLogic == ScalingLogic.CROP ? srcAspect <= dstAspect : srcAspect > dstAspect;
		int sample = byWidth ? srcWidth / dstWidth : srcHeight / dstHeight;
		// Integer division gives 0 when the target exceeds the source, so the minimum of 1 means
		// no downsampling.
		return Math.max(1, sample);
	}

	/**
	 * 原图中要画出的区域：CROP时截取中间与目标同比例的部分
	 */
	public static Rect calculateSrcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		if (scalingLogic == ScalingLogic.CROP) {
			float srcAspect = (float) srcWidth / (float) srcHeight;
			float dstAspect = (float) dstWidth / (float) dstHeight;
			if (srcAspect > dstAspect) {
				// For example, a 4000x3000 source and a square target give width 3000 and left
				// 500, so Rect(500,0,3500,3000) trims both sides equally.
				int srcRectWidth = (int) (srcHeight * dstAspect);
				int srcRectLeft = (srcWidth - srcRectWidth) / 2;
				return new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
			} else {
				// A relatively taller source keeps its full width and trims top and bottom
				// equally.
				int srcRectHeight = (int) (srcWidth / dstAspect);
				int srcRectTop = (srcHeight - srcRectHeight) / 2;
				return new Rect(0, srcRectTop, srcWidth, srcRectTop + srcRectHeight);
			}
		}
		// FIT and WIDTH_FIT draw the whole source image.
		return new Rect(0, 0, srcWidth, srcHeight);
	}

	/**
	 * 目标图的尺寸：FIT时保持原图比例放入目标区域
	 */
	public static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		if (scalingLogic == ScalingLogic.FIT) {
			float srcAspect = (float) srcWidth / (float) srcHeight;
			float dstAspect = (float) dstWidth / (float) dstHeight;
			if (srcAspect > dstAspect) {
				// For example, a 4000x3000 source into 400x400 gives Rect(0,0,400,300); Math.max
				// keeps at least one pixel for extreme aspects.
				return new Rect(0, 0, dstWidth, Math.max(1, (int) (dstWidth / srcAspect)));
			} else {
				return new Rect(0, 0, Math.max(1, (int) (dstHeight * srcAspect)), dstHeight);
			}
		}
		// CROP and WIDTH_FIT fill the full target size.
		return new Rect(0, 0, dstWidth, dstHeight);
	}
}
