/*
 * Loads images into views with Glide, showing the nopic drawable both while loading and when
 * loading fails. The overloads differ only in the target type, an optional fixed decode size via
 * override, and an optional GlideRoundTransform whose radius defaults to 3.
 */
package com.lorletia.iflashbuy.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorletia.iflashbuy.widget.CircleImageView;
import com.lorletia.module.flashbuy.R;

public class ImageDisplayUtils {

    public static void loadImage(Context context, ImageView im, String url) {
        Glide.with(context).load(url)
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .into(im);
    }

    public static void loadImage(Context context, CircleImageView im, String url) {
        Glide.with(context).load(url)
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .into(im);
    }


    /**
     * w and h are passed to override, so Glide decodes to that size instead of the view's measured
     * size.
     */
    public static void loadImage(Context context, ImageView im, String url, int w, int h) {
        Glide.with(context).load(url)
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .override(w,h)
                .into(im);
    }



    public static void loadCircleTransformImage(Context context, ImageView im, String url, int radius) {
        Glide.with(context).load(url)
                .transform(new GlideRoundTransform(context, radius))
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .into(im);
    }

    /**
     * Same as the radius overload with radius 3.
     */
    public static void loadCircleTransformImage(Context context, ImageView im, String url) {
        Glide.with(context).load(url)
                .transform(new GlideRoundTransform(context, 3))
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .into(im);
    }

}
