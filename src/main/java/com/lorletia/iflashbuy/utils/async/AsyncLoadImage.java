/*
 * Loads network images into SGImageView widgets through one lazily created instance. addTask
 * checks the memory cache first; on a miss it queues the view in taskMap. doTask runs queued work
 * at once when isFirst is true, or later through resume, and submits one job per view to a
 * four-thread pool. Each job tries the memory cache, then the file cache, then the network with
 * retries, scales the result to the view and caches it. It then posts the result to a TaskHandler,
 * which sets the bitmap only if the view's tag still equals the url.
 */
package com.lorletia.iflashbuy.utils.async;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorletia.iflashbuy.utils.ScalingUtilities;
import com.lorletia.iflashbuy.utils.loadimage.ImageFileCache;
import com.lorletia.iflashbuy.utils.network.HttpLoadImageUtils;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 支持有队列的异步图片加载
 * 
 */
public class AsyncLoadImage {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static AsyncLoadImage asyncLoadImageNoProgress;

	/**
	 * When true, addTask starts queued work at once; when false, views wait in taskMap until
	 * resume or doTask is called.
	 */
	private boolean isFirst = true;
	private ExecutorService executorService = Executors.newFixedThreadPool(4);
	private ImageMemoryCache memoryCache = new ImageMemoryCache();
	/**
	 * Pending views keyed by the decimal text of the view's hash code, so adding the same view
	 * twice keeps only the latest entry. Weak references let a waiting view be collected.
	 */
	private Map<String, WeakReference<SGImageView>> taskMap = new HashMap<String, WeakReference<SGImageView>>();

	private AsyncLoadImage() {
	}

	/*
	 * 获取实例
	 */
	public static AsyncLoadImage getInstance() {
		if (asyncLoadImageNoProgress == null) {
			asyncLoadImageNoProgress = new AsyncLoadImage();
		}
		return asyncLoadImageNoProgress;
	}

	/*
	 * 添加任务
	 */
	public void addTask(String url, SGImageView imageView) {
		// 先从内存缓存中获取
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// doTask later loads the view's tag, not this url argument, so callers must set the
			// tag to the url before adding.
			synchronized (taskMap) {
				taskMap.put(Integer.toString(imageView.hashCode()),
						new WeakReference<SGImageView>(imageView));
				if (isFirst) {
					doTask();
				}
			}
		}

	}

	public void isFirst(boolean isTrue)
	{
		isFirst=isTrue;
	}

	/*
	 * 暂停后重新加载任务
	 */
	public void resume() {
		doTask();
	}

	/*
	 * 去做任务
	 */
	public void doTask() {
		synchronized (taskMap) {
			Collection<WeakReference<SGImageView>> imageViews = taskMap.values();
			for (WeakReference<SGImageView> viewRef : imageViews) {
				// Collected views and views without a tag are skipped; the tag is cast to String.
				if (viewRef != null && viewRef.get() != null && viewRef.get().getTag() != null) {
					loadImage((String) viewRef.get().getTag(), viewRef);
				}
			}
			// Emptied after submitting, so each queued view is submitted once per doTask.
			taskMap.clear();
		}

	}

	/*
	 * 异步加载图片
	 */
	private void loadImage(String url, WeakReference<SGImageView> img) {
		try {
			// The TaskHandler is created here on the thread that calls doTask, so results are
			// delivered on that thread's Looper.
			executorService.submit(new TaskWithResult(new TaskHandler(url, img),
					url, img));
		} catch (OutOfMemoryError e) {
			clearMemoryCache();
			e.printStackTrace();
		}
	}

	/*
	 * 获取图片
	 */
	private Bitmap getBitmap(String url, WeakReference<SGImageView> imageView) {
		// The memory cache is checked again because another job may have loaded the same url in
		// the meantime.
		Bitmap result = memoryCache.getBitmapFromCache(url);
		// If the view has been collected and memory misses, null is returned with no file or
		// network access.
		if (imageView != null && imageView.get() != null && result == null) {
			// 从本地缓存中获取图片
			result = ImageFileCache.getInstance().getImage(url);
			if (result == null) {
				// 本地缓存中没有，网络下载最新的整图
				result = downloadBitmap(url);
				if (result == null) {
					// 无图情况下，按已加载次数重新加载
					for (int i = imageView.get().getLoadNumber(); i < 3; i++) {
						imageView.get().setLoadNumber(
								imageView.get().getLoadNumber() + 1);
						result = downloadBitmap(url);
						if (result != null) {
							// Scaled to the view's current width, or to its width and height,
							// before caching.
							if (imageView.get().getScalingLogic() == ScalingUtilities.ScalingLogic.WIDTH_FIT) {
								result = BitmapUtil.zoom2Width(result,
										imageView.get().getWidth());
							} else {
								result = BitmapUtil.getScaleBitmap(result,
										imageView.get().getWidth(), imageView
												.get().getHeight());
							}
							memoryCache.addBitmapToCache(url, result);
							break;
						}
					}
				} else {
					// 如果有网络图,压缩成合适大小
					if (imageView.get().getScalingLogic() == ScalingUtilities.ScalingLogic.WIDTH_FIT) {
						// 控制最大宽度
						result = BitmapUtil.zoom2Width(result, imageView.get()
								.getWidth());
					} else {
						result = BitmapUtil.getScaleBitmap(result, imageView
							.get().getWidth(), imageView.get().getHeight());
					}
					memoryCache.addBitmapToCache(url, result);
				}

			} else {
				// A file-cache hit is scaled and placed in memory, so the next addTask for this
				// url is served without a job.
				if (imageView.get().getScalingLogic() == ScalingUtilities.ScalingLogic.WIDTH_FIT) {
					// 控制最大宽度
					result = BitmapUtil.zoom2Width(result, imageView.get()
							.getWidth());
				} else {
					// 缩小合适大小
					result = BitmapUtil.getScaleBitmap(result, imageView.get()
							.getWidth(), imageView.get().getHeight());
				}
				//把合适大小图加入内存
				memoryCache.addBitmapToCache(url, result);
				
			}
		}
		// Null when every source fails; a memory hit is returned exactly as it was cached.
		return result;
	}

	/*
	 * 网络下载位图
	 */
	private static Bitmap downloadBitmap(String url) {
		Log.d("下载图片", url);
		Bitmap bitmap = null;
		try {
			InputStream is = HttpLoadImageUtils.getInstance().doGet(url);
			if (is == null) {
				// Thrown into the catch below, so a missing stream yields null.
				throw new RuntimeException("stream is null");
			} else {
				bitmap = BitmapUtil.convertStreamToBitmap(is);
				if (bitmap != null) {
					//存到本地
					ImageFileCache.getInstance().saveBmpToSd(bitmap, url);
				}
			}
		} catch (Exception e) {
			Log.e("下载图片失败", e.toString());
			e.printStackTrace();
		}
		return bitmap;
	}

	/*
	 * 内存清理
	 */
	public void clearMemoryCache() {
		memoryCache.clearMemoryCache();
	}

	/*
	 * 实时清理
	 */
	public void clear() {
		// Drops cached references without recycling, unlike clearMemoryCache, which recycles each
		// bitmap first.
		memoryCache.clear();
	}

	/*
	 * 根据url清除对应图片Bitmap
	 */
	public void clear(String url) {
		memoryCache.removedBitmapToCache(url);
	}

	/*
	 * 处理得到的图片并返回图片
	 */
	private class TaskWithResult implements Callable<String> {
		private Handler handler;
		private String url;
		private WeakReference<SGImageView> imageView;

		public TaskWithResult(Handler mhandler, String surl,
				WeakReference<SGImageView> img) {
			this.url = surl;
			this.handler = mhandler;
			this.imageView = img;
		}

		/**
		 * On an error msg.obj stays null, so the handler shows the placeholder.
		 */
		public String call() throws Exception {
			Message msg = new Message();
			try {
				msg.obj = getBitmap(url, imageView);
			} catch (OutOfMemoryError e) {
				memoryCache.clear();
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// A message is always sent, whether or not a bitmap was found.
			handler.sendMessage(msg);
			return url;
		}
	}

	/*
	 * 处理图片与地址、ImageView的Handler
	 */
	private class TaskHandler extends Handler {

		String url;
		WeakReference<SGImageView> imageView;

		public TaskHandler(String imageUrl, WeakReference<SGImageView> img) {
			this.url = imageUrl;
			this.imageView = img;
		}

		public void handleMessage(Message msg) {
			// The tag check drops a result for a view that has since been given a different url.
			if (imageView != null && imageView.get() != null && imageView.get().getTag().equals(url)) {
				if (msg.obj != null) {
					Bitmap bitmap = (Bitmap) msg.obj;
					imageView.get().setImageBitmap(bitmap);
					imageView.get().setLoad(true);
				} else {
					imageView.get().setLoad(false);
					// On failure the view is marked not loaded and shows the nopic drawable.
					imageView.get().setImageResource(R.drawable.nopic);
				}
			}
		}
	};
}
