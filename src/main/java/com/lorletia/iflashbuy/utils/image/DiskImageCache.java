/*
 * Acts as a switch for image loading while a list scrolls fast. It holds no state of its own:
 * locking and resuming are forwarded to the AsyncLoadImage singleton, which keeps the queue.
 */
package com.lorletia.iflashbuy.utils.image;

import com.lorletia.iflashbuy.utils.async.AsyncLoadImage;

/**
 * 图片加载的锁：列表快速滚动时锁住，新的图片任务只排队不加载（不读本地缓存也不下载）；
 * 滚动停下或手指拖动时解锁，并恢复加载排队中的图片。
 * 排队与加载由AsyncLoadImage完成。
 */
public class DiskImageCache {

	private static DiskImageCache instance;

	private DiskImageCache() {
	}

	public static synchronized DiskImageCache getInstance() {
		if (instance == null) {
			instance = new DiskImageCache();
		}
		return instance;
	}

	/**
	 * 锁住(true)时图片任务只排队，解锁(false)后新的任务立即加载
	 */
	public void setLocked(boolean locked) {
		// The flag is inverted for AsyncLoadImage: locking passes false to isFirst, and unlocking
		// passes true.
		AsyncLoadImage.getInstance().isFirst(!locked);
	}

	/**
	 * 加载锁住期间排队的图片
	 */
	public void restore() {
		// Should follow setLocked(false); otherwise the images queued while locked stay pending.
		AsyncLoadImage.getInstance().resume();
	}
}
