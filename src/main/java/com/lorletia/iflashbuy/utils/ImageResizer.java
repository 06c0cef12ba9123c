package com.lorletia.iflashbuy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageResizer {
    private static final String TAG = "ImageResizer";

    protected int mImageWidth;
    protected int mImageHeight;

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        setImageSize(imageWidth, imageHeight);
    }

    public ImageResizer(Context context, int imageSize) {
        setImageSize(imageSize);
    }

    public void setImageSize(int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public void setImageSize(int imageSize) {
        setImageSize(imageSize, imageSize);
    }

    /**
     * Decode and sample down a bitmap from a file to the requested width and
     * height.
     *
     * @param filename The full path of the file to decode
     * @param reqWidth The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     *
     * @return A bitmap sampled down from the original
     */
    private static Bitmap decodeSampledBitmapFromFile(String filename,
                                                      int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass: with inJustDecodeBounds set, decodeFile only fills outWidth and outHeight
        // and allocates no pixels, so the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSizeSS(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * 判断是否需要压缩文件
     * @param filePath 文件
     * @return true：需要 | false：不需要
     */
    public static boolean mayCompressed(String filePath) {
        // A missing file reports -1, so it is never compressed.
        return FileUtils.getFileSize(filePath) > 500 * 1024;
    }

    public static String getCompressedFilePath(String filePath) {
        long s = System.currentTimeMillis();
        // Always writes to the same temp file "temp", so each call overwrites the previous result.
        // The 1024x768 request only triggers the 2000-pixel width cap in calculateInSampleSizeSS.
        String path = FileUtils.getTempImageFile("temp").getPath();
        Bitmap bm = ImageResizer.decodeSampledBitmapFromFile(filePath, 1024, 768);
        if (bm == null) {
            return filePath;
        }

        // 对于图片的质量来说应在80%to90%之间，既高效又实用
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 80;
        OutputStream stream;

        try {
            stream = new FileOutputStream(path);
            if (!bm.compress(format, quality, stream)) {
                path = filePath;
            }
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            path = filePath;
        } catch (IOException e) {
            e.printStackTrace();
            path = filePath;
        } finally {
            // The bitmap is recycled even when writing fails; it must not be reused after this
            // call.
            if (!bm.isRecycled()) {
                bm.recycle();
            }
        }
        return path;
    }

    /**
     * Calculate an inSampleSize for use in a
     * [[BitmapFactory.Options]] object when decoding
     * bitmaps using the decode* methods from
     * [[BitmapFactory]].
     * @param options 判断的对象
     * @param reqWidth 要求的宽度
     * @param reqHeight 要求的高度
     * @return 适合的压缩面比
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: 4000x3000 requested at 1024x768. The halves are 2000x1500, and the first loop
        // stops at 2 because 1500/2 is not above 768. totalPixels is 12,000,000/2 = 6,000,000
        // against a cap of 1,572,864, so halving goes 3,000,000 then 1,500,000 and the result is
        // 8.
        if (height > reqHeight || width > reqWidth) {
            // 这里需要做一些调整来保证压缩比例合适
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 that keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // 这一段的是一些图片尺寸的计算，因为图片尺寸会适当做变化
            long totalPixels = width * height / inSampleSize;

            // 图片尺寸不会超过要求
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels > totalReqPixelsCap) {
                totalPixels /= 2;
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static int calculateInSampleSizeSS(BitmapFactory.Options options, int reqWidth, int reqHeight){
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Only width is stepped, by 1, until width/n is at most 2000. Example: width 5000 gives 3,
        // since 5000/3 = 1666. Height only matters in the entry test.
        if (height > reqHeight || width > reqWidth) {
            while (width / inSampleSize > 2000) {
                inSampleSize += 1;
            }
        }
        return inSampleSize;
    }

}
