/*
 * Holds the three image-loading settings: corner rounding, the picture shown while loading, and
 * the picture shown on failure. The factory methods return fresh preset instances, and several of
 * them are aliases for loadingOptions. merge layers any number of presets, treating 0 as "not
 * set".
 */
package com.lorletia.iflashbuy.utils.image;

import com.lorletia.module.flashbuy.R;

/**
 * 图片加载选项：圆角、加载中显示的图片、加载失败显示的图片。
 * 值为0的项不生效，多个选项依次叠加，后面的覆盖前面的。
 */
public class ImageOptions {

	/** 圆角弧度，0为不做圆角 */
	private int roundCorner;
	/** 加载中显示的图片 */
	private int loadingImage;
	/** 加载失败显示的图片 */
	private int failImage;

	public ImageOptions(int roundCorner, int loadingImage, int failImage) {
		this.roundCorner = roundCorner;
		this.loadingImage = loadingImage;
		this.failImage = failImage;
	}

	/**
	 * Same as the constructor; it exists for call sites that read better as a factory.
	 */
	public static ImageOptions build(int roundCorner, int loadingImage, int failImage) {
		return new ImageOptions(roundCorner, loadingImage, failImage);
	}

	/** 普通显示：缺省图 */
	public static ImageOptions displayOptions() {
		return new ImageOptions(0, R.drawable.nopic, R.drawable.nopic);
	}

	public static ImageOptions getDisplayOptions() {
		return displayOptions();
	}

	/** 加载中显示加载图 */
	public static ImageOptions loadingOptions() {
		// The fail image is 0, so this preset sets no failure picture; merging it with another
		// preset keeps that preset's fail image.
		return new ImageOptions(0, R.drawable.loading_nopic, 0);
	}

	public static ImageOptions getLoadingOptions() {
		return loadingOptions();
	}

	/** 加载过程：加载中显示加载图 */
	public static ImageOptions loadingListener() {
		return loadingOptions();
	}

	public static ImageOptions getLoadingListener() {
		return loadingOptions();
	}

	public static ImageOptions loadListener() {
		return loadingOptions();
	}

	/** 缩略图 */
	public static ImageOptions thumbnailOptions() {
		return new ImageOptions(0, R.drawable.loading_nopic, R.drawable.nopic);
	}

	/** 广告图 */
	public static ImageOptions advertOptions() {
		return new ImageOptions(0, R.drawable.nopic1, R.drawable.nopic1);
	}

	/** 业绩列表的logo：圆角 */
	public static ImageOptions featLogoOptions() {
		// The corner value is passed through as 10; its unit is decided by the image loader that
		// reads getRoundCorner.
		return new ImageOptions(10, R.drawable.nopic, R.drawable.nopic);
	}

	/** 团队logo：圆角 */
	public static ImageOptions teamLogoOptions() {
		return new ImageOptions(10, R.drawable.nopic, R.drawable.nopic);
	}

	/**
	 * 依次叠加多个选项
	 */
	public static ImageOptions merge(ImageOptions... options) {
		// Starts from all zeros, so an empty or null argument list gives a result that sets
		// nothing.
		ImageOptions result = new ImageOptions(0, 0, 0);
		if (options != null) {
			// Later options win field by field, but only for their nonzero fields. For example,
			// merge(featLogoOptions(), loadingOptions()) gives corner 10, loading_nopic while
			// loading, and nopic on failure.
			for (ImageOptions o : options) {
				if (o == null) {
					continue;
				}
				if (o.roundCorner != 0) {
					result.roundCorner = o.roundCorner;
				}
				if (o.loadingImage != 0) {
					result.loadingImage = o.loadingImage;
				}
				if (o.failImage != 0) {
					result.failImage = o.failImage;
				}
			}
		}
		return result;
	}

	public int getRoundCorner() {
		return roundCorner;
	}

	public int getLoadingImage() {
		return loadingImage;
	}

	public int getFailImage() {
		return failImage;
	}
}
