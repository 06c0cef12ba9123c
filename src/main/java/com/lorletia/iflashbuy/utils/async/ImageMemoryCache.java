/*
 * Two-level bitmap cache keyed by url or path. Up to 60 bitmaps sit in an access-ordered
 * LinkedHashMap. When a put pushes the map past 60, its eldest entry is moved into a static
 * soft-reference map. Lookups try the hard map first, then the soft map, and move soft hits back
 * into the hard map.
 */
package com.lorletia.iflashbuy.utils.async;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片内存缓存，硬缓存和软缓存
 * 
 */
public class ImageMemoryCache {
	/**
	 * The 61st entry pushes the least recently used bitmap into the soft map.
	 */
	private static final int HARD_CACHE_CAPACITY = 60;
	// 使用两层缓存，硬缓存＋软缓存，硬缓存有变化之后会把值放到软缓存中
	// 硬缓存（LinkHashMap）
	private HashMap<String, Bitmap> mHardBitmapCache = new LinkedHashMap<String, Bitmap>(
			HARD_CACHE_CAPACITY / 2, 0.75f, true) {

		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			if (size() > HARD_CACHE_CAPACITY) {
				mSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(
						eldest.getValue()));
				return true;
			} else {
				return false;
			}
		}
	};
	// 软缓存
	private final static ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY / 2);

	/**
	 * 从内存缓存中获取图片
	 */
	public Bitmap getBitmapFromCache(String url) {
		// 先从硬缓存中获取
		Bitmap bitmap;
		
		synchronized (mHardBitmapCache) {
			bitmap = mHardBitmapCache.get(url);
			if (bitmap != null) {
				// 将最近访问的元素放到链的尾部，提高下一次访问该元素效率
				mHardBitmapCache.remove(url);
				mHardBitmapCache.put(url, bitmap);
				return bitmap;
			}
			
			
		}
		// 硬缓存中取不到，去软缓存中去，软缓存也是一个HashMap，里面放的值是软引用
		SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(url);
		if (bitmapReference != null) {
			bitmap = bitmapReference.get();
			if (bitmap != null) {
				// 将bitmap放到硬缓存中去
				synchronized (mHardBitmapCache) {
					// This put can itself push another eldest entry into the soft map.
					mHardBitmapCache.put(url, bitmap);
				}
				// 将bitmap从软缓存中移除
				mSoftBitmapCache.remove(url);
				return bitmap;
			} else {
				// 如果软引用已经为空了，这区域映射失效
				mSoftBitmapCache.remove(url);
			}
		}
		return null;
	}

	/**
	 * 添加图片到内存缓存
	 * */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		// A null bitmap is ignored.
		if (bitmap != null) {
			synchronized (mHardBitmapCache) {
				mHardBitmapCache.put(url, bitmap);
			}
		}
	}

	/**
	 * 回收软缓存和硬缓存中的图片并清空缓存
	 */
	public void clearMemoryCache() {
		try {
			// Soft entries are recycled first, then hard entries, and clear then removes every
			// key. Callers must not still be drawing these bitmaps.
			for (Map.Entry<String, SoftReference<Bitmap>> entry : mSoftBitmapCache
					.entrySet()) {
				SoftReference<Bitmap> softBitmap = entry.getValue();
				if (softBitmap != null && softBitmap.get() != null) {
					Bitmap bitmap = softBitmap.get();
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
			synchronized (mHardBitmapCache) {
				for (Map.Entry<String, Bitmap> entry : mHardBitmapCache.entrySet()) {
					Bitmap bitmap = entry.getValue();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
				clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 实时清除内存
	 */
	public void clear() {
		synchronized (mHardBitmapCache) {
			mHardBitmapCache.clear();
		}
		mSoftBitmapCache.clear();
	}

	/**
	 * 根据url清除对应图片Bitmap
	 */
	public void removedBitmapToCache(String url) {
		// Removal drops the references only; the bitmap is not recycled.
		if (mSoftBitmapCache.containsKey(url)) {
			mSoftBitmapCache.remove(url);
		}
		synchronized (mHardBitmapCache) {
			if (mHardBitmapCache.containsKey(url)) {
				mHardBitmapCache.remove(url);
			}
		}
	}
}
