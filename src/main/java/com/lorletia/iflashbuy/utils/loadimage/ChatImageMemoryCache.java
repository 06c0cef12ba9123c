package com.lorletia.iflashbuy.utils.loadimage;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Image memory cache store
 */

public class ChatImageMemoryCache {

    private LruCache<String, Bitmap> mHardBitmapCache = null;

    public ChatImageMemoryCache() {
        // Use one eighth of the maximum memory, measured in KB //
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        mHardBitmapCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measured in KB to match maxSize's unit. A bitmap under 1 KB counts as 0.
                return (value.getRowBytes() * value.getHeight()) / 1024;
            }
        };
    }

    /**
     * 从缓存中获取图片;
     *
     * @param url 图片路径;
     * @return Bitmap 返回的bitmap;
     */
    public Bitmap getBitmapFromCache(String url) {
        return mHardBitmapCache.get(url);
    }


    /**
     * 添加Bitmap到内存缓存中;
     *
     * @param url    图片路径;
     * @param bitmap 需要缓存的bitmap;
     */
    public void addBitmapToCache(String url, Bitmap bitmap) {
        // An existing entry is kept. A new bitmap for the same url is ignored, not swapped in.
        if (getBitmapFromCache(url) == null) {
            if (bitmap != null) {
                mHardBitmapCache.put(url, bitmap);
            }
        }
    }

    public void clear() {
        if (mHardBitmapCache != null) {
            mHardBitmapCache.evictAll();
        }
    }

    public void removedBitmapToCache(String url) {
        if (mHardBitmapCache != null) {
            mHardBitmapCache.remove(url);
        }
    }


}
