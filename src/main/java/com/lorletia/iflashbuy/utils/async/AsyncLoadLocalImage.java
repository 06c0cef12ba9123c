/*
 * Loads images from local file paths into SGImageView widgets and never goes to the network.
 * addTask checks the memory cache, keyed by path, and on a miss queues the view and runs doTask at
 * once. Each job reads the file through FileUtil.fitSizePic, scales it to the view, caches it
 * under the path and posts it to a TaskHandler. The handler sets the bitmap only if the view's tag
 * still equals the path.
 */
package com.lorletia.iflashbuy.utils.async;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.lorletia.iflashbuy.utils.FileUtil;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 支持有队列的异步图片加载，当不存在与本地缓存中时不去网络下载
 */
public class AsyncLoadLocalImage {

	private static AsyncLoadLocalImage asyncLoadImageNoProgress;
	private ExecutorService executorService = Executors.newFixedThreadPool(4);
	private ImageMemoryCache memoryCache = new ImageMemoryCache();
	/**
	 * Pending views keyed by the hash-code text of each view; a view added twice is queued once.
	 */
	private Map<String, WeakReference<SGImageView>> taskMap = new HashMap<String, WeakReference<SGImageView>>();

	private AsyncLoadLocalImage() {
	}

	/*
	 * 获取实例
	 */
	public static AsyncLoadLocalImage getInstance() {
		if (asyncLoadImageNoProgress == null) {
			asyncLoadImageNoProgress = new AsyncLoadLocalImage();
		}
		return asyncLoadImageNoProgress;
	}

	/*
	 * 添加任务
	 */
	public void addTask(String url, SGImageView imageView) {
		// 先从缓存中获取
		Bitmap bitmap = memoryCache.getBitmapFromCache(url); // 只是在内存上缓存
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			synchronized (taskMap) {
				taskMap.put(Integer.toString(imageView.hashCode()),
						new WeakReference<SGImageView>(imageView));
				// There is no pause flag here, so every miss is submitted right away.
				doTask();
			}
		}

	}

	/*
	 * 暂停后重新加载任务
	 */
	public void resume() {
		doTask();
	}

	/**
	 * 去做任务
	 */
	public void doTask() {
		synchronized (taskMap) {
			Collection<WeakReference<SGImageView>> imageViews = taskMap.values();
			for (WeakReference<SGImageView> viewRef : imageViews) {
				// The tag holds the file path and is cast to String.
				if (viewRef != null && viewRef.get() != null && viewRef.get().getTag() != null) {
					loadImage((String) viewRef.get().getTag(), viewRef);
				}
			}
			// Cleared so the same views are not submitted again by a later resume.
			taskMap.clear();
		}

	}

	/**
	 * 异步加载图片
	 */
	private void loadImage(String filePath, WeakReference<SGImageView> img) {
		try {
			executorService.submit(new TaskWithResult(new TaskHandler(filePath,
					img), filePath, img));
		} catch (OutOfMemoryError e) {
			clearMemoryCache();
			e.printStackTrace();
		}
	}

	/**
	 * 获取图片
	 */
	private Bitmap getBitmap(String filePath, WeakReference<SGImageView> imageView) {
		File file=new File(filePath);
		Bitmap result = FileUtil.fitSizePic(file);
		//缩小合适大小
		result =BitmapUtil.getScaleBitmap(result, imageView.get().getWidth() ,imageView.get().getHeight());
		// Cached under the same path that addTask looks up.
		memoryCache.addBitmapToCache(filePath, result);
		return result;
	}

	/**
	 * 内存清理
	 */
	public void clearMemoryCache() {
		memoryCache.clearMemoryCache();
	}

	/**
	 * 实时清理
	 */
	public void clear() {
		memoryCache.clear();
	}

	/*
	 * 根据url清除对应图片Bitmap
	 */
	public void clear(String filePath) {
		memoryCache.removedBitmapToCache(filePath);
	}

	/**
	 * 处理得到的图片并返回图片
	 */
	private class TaskWithResult implements Callable<String> {
		private Handler handler;
		private String filePath;
		private WeakReference<SGImageView> imageView;

		public TaskWithResult(Handler mhandler, String filePath,
				WeakReference<SGImageView> img) {
			this.filePath = filePath;
			this.handler = mhandler;
			this.imageView = img;
		}

		public String call() throws Exception {
			Message msg = new Message();
			try {
				msg.obj = getBitmap(filePath, imageView);
			} catch (OutOfMemoryError e) {
				// Out of memory drops cached references; msg.obj stays null, so the placeholder is
				// shown.
				memoryCache.clear();
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			handler.sendMessage(msg);
			return filePath;
		}
	}

	/**
	 * 处理图片与地址、ImageView的Handler
	 */
	private class TaskHandler extends Handler {

		String filePath;
		WeakReference<SGImageView> imageView;

		public TaskHandler(String filePath, WeakReference<SGImageView> img) {
			this.filePath = filePath;
			this.imageView = img;
		}

		public void handleMessage(Message msg) {
			// Results for a view whose tag has moved to another path are ignored.
			if (imageView != null && imageView.get() != null && imageView.get().getTag().equals(filePath)) {
				if (msg.obj != null) {
					Bitmap bitmap = (Bitmap) msg.obj;
					imageView.get().setImageBitmap(bitmap);
					imageView.get().setLoad(true);
				} else {
					imageView.get().setLoad(false);
					imageView.get().setImageResource(R.drawable.nopic);
				}
			}
		}
	};
}
