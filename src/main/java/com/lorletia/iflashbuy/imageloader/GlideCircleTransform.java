/*
 * Crops a bitmap to a circle for Glide. transform passes the decoded bitmap to circleCrop, which
 * cuts a centered square from it and takes an ARGB_8888 target of the same size from the bitmap
 * pool. It then paints the square through a shader as one filled circle.
 */
package com.lorletia.iflashbuy.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideCircleTransform extends BitmapTransformation {

    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The result's side is always the source's shorter side, whatever outWidth and outHeight
        // ask for.
        return circleCrop(pool, toTransform);
    }


    // 以宽高中较小的一边为直径，从图片中心裁出圆形
    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        Bitmap result = null;

        if (source != null) {
            int widthAndHeight;

            widthAndHeight = Math.min(source.getWidth(), source.getHeight());

            // A 300x200 source gives side 200, x offset (300-200)/2 = 50 and y offset 0.
            Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - widthAndHeight) / 2, (source.getHeight() - widthAndHeight) / 2, widthAndHeight, widthAndHeight);

            result = pool.get(widthAndHeight, widthAndHeight, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(widthAndHeight, widthAndHeight, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = widthAndHeight / 2f;
            canvas.drawCircle(r, r, r, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Glide keys cached results by this id, so all instances count as one transformation.
        return getClass().getName();
    }
}
