package com.lorletia.iflashbuy.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.djb.library.image.RoundedCornersTransformation;

/**
 * 图片加载统一工具类。
 * 具体加载框架统一封装在此处。
 */
public enum ImageLoaderUtil {
    /**
     * The single enum constant is the shared instance.
     */
    INS;

    /**
     * 自定义的圆形图片
     * @param context
     * @param url
     * @param defResId
     * @param iv
     */
    @SuppressWarnings("all")
    public void loadCircleImage(Context context, String url, int defResId, ImageView iv) {
        // defResId is shown both while loading and after a failure.
        Glide.with(context).load(url).placeholder(defResId).error(defResId).transform(new GlideCircleTransform(context)).into(iv);
    }


    /**
     * 自定义的圆角图片
     * @param context
     * @param url
     * @param defResId
     * @param radius
     * @param iv
     */
    @SuppressWarnings("all")
    public void loadRoundedCornersImage(Context context, String url, int defResId, int radius, ImageView iv) {
        // The radius is passed through unchanged. The third argument is always 0.
        Glide.with(context).load(url).placeholder(defResId).error(defResId).bitmapTransform(new RoundedCornersTransformation(context, radius, 0)).into(iv);
    }


    /**
     * 自定义的圆形图片(不设置加载中和加载失败的图片)
     * @param context
     * @param url
     * @param iv
     */
    @SuppressWarnings("all")
    public void loadCircleImage(Context context, String url, ImageView iv) {
        // No placeholder or error image is set, so a failed load has no fallback image.
        Glide.with(context).load(url).transform(new GlideCircleTransform(context)).into(iv);
    }

}
