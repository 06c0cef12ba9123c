/*
 * Decodes an image file at a target size by mapping its two-value scale type onto
 * ScalingUtilities.ScalingLogic and delegating to ScalingUtilities.decodeFile.
 */
package com.lorletia.iflashbuy.utils;

import android.graphics.Bitmap;

/**
 * 按目标尺寸解码图片
 */
public class BitmapUtils2 {

	/** 缩放方式 */
	public enum ScaleType {
		CROP, FIT
	}

	/**
	 * 按目标尺寸解码图片文件
	 */
	public static Bitmap decodeBitmap(String path, int width, int height, ScaleType scaleType) {
		return ScalingUtilities.decodeFile(path, width, height,
				scaleType == ScaleType.CROP ? ScalingUtilities.ScalingLogic.CROP : ScalingUtilities.ScalingLogic.FIT);
	}
}
