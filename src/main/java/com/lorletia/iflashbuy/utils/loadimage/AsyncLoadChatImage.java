/*
 * Loads chat images for SGImageView widgets off the main thread, using each view's tag as the
 * image key. addTask serves a memory-cache hit at once; on a miss it queues a weak reference to
 * the view. doTask, run right away or later from onResume depending on isFirst, submits each
 * queued view to a six-thread pool. On a worker, TaskWithResult calls getBitmap, which decodes the
 * locally cached file scaled to the view's layout size, optionally rounds its corners and stores
 * it in the memory cache. The result is then posted to TaskHandler, which sets it only if the view
 * still carries the same tag.
 */
package com.lorletia.iflashbuy.utils.loadimage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorletia.iflashbuy.utils.BitmapUtils;
import com.lorletia.iflashbuy.utils.ScalingUtilities;
import com.lorletia.iflashbuy.widget.SGImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 不带进度的异步加载图片工具类
 * 
 */
@SuppressWarnings("unchecked")
public class AsyncLoadChatImage {

    /**
     * Shared instance created on the first getInstance call, so all callers share one pool, memory
     * cache and queue.
     */
    private static AsyncLoadChatImage asyncLoadImageNoProgress;
    
    // 为true时，addTask添加任务后立即执行加载
    private boolean isFirst = true;

    private ExecutorService executorService;

    private ChatImageMemoryCache memoryCache;

    /**
     * Pending loads are keyed by the view's hashCode. Adding the same view twice before doTask
     * keeps one entry, and the tag read at submit time wins.
     */
    private Map<String, WeakReference<SGImageView>> taskMap;

    private AsyncLoadChatImage() {
        executorService = Executors.newFixedThreadPool(6);
        memoryCache = new ChatImageMemoryCache();
        taskMap = new HashMap<String, WeakReference<SGImageView>>();
    }

    public static AsyncLoadChatImage getInstance() {
        if (asyncLoadImageNoProgress == null) {
            asyncLoadImageNoProgress = new AsyncLoadChatImage();
        }
        return asyncLoadImageNoProgress;
    }

    /**
     * 异步加载图片
     */
    public void addTask(SGImageView imageView) {
        // The view must carry a non-null tag; it is both the memory-cache key and the url passed
        // to the file cache.
        String key = imageView.getTag().toString();
        Bitmap bmp = memoryCache.getBitmapFromCache(key);
        if (bmp != null) {
            imageView.setImageBitmap(bmp);
        } else {
            synchronized (taskMap) {
                // Weak references let a view that leaves the screen be collected while its load
                // waits.
                taskMap.put(Integer.toString(imageView.hashCode()), new WeakReference<SGImageView>(imageView));
                if (isFirst)
                    doTask();
            }
        }
    }
    
    /**
     * 设置是否第一次
     * @param is
     */
    public void isFirst(boolean is) {
        // false holds queued views until onResume; true makes addTask submit them at once.
        isFirst = is;
    }

    /**
     * 执行等待中的加载任务
     */
    public void onResume() {
        doTask();
    }
    
    /**
     * 异步加载
     */
    private void doTask() {
        synchronized (taskMap) {

            // Views already collected or whose tag was cleared are skipped, and the clear below
            // drops them along with the submitted ones.
            for (WeakReference<SGImageView> imageViewWeakReference : taskMap.values()) {
                if (imageViewWeakReference != null && imageViewWeakReference.get() != null
                        && imageViewWeakReference.get().getTag() != null) {
                    loadImage(imageViewWeakReference);
                }
            }
            taskMap.clear();
        }
    }

    private void loadImage(WeakReference<SGImageView> imageView) {
        try {
            // The TaskHandler is created on the calling thread, so addTask and onResume must run
            // on a thread with a Looper, normally the main thread, where results are applied.
            executorService.submit(new TaskWithResult(new TaskHandler(imageView), imageView));
        } catch (OutOfMemoryError e) {
            // On memory exhaustion the whole memory cache is emptied and this view's load is
            // dropped.
            memoryCache.clear();
            e.printStackTrace();
        }
    }

    /**
     * 获取图片
     * 
     * @param url
     * @return
     */
    private Bitmap getBitmap(String url ,WeakReference<SGImageView> imageView) {
        Bitmap bmp = null;
        // Returns null when the view is gone, the file cache is unavailable, no file exists for
        // the url or decoding fails; nothing is downloaded here.
        if(imageView != null && imageView.get() != null ){
        	
        // 从本地获取
        if (ChatImageFileCache.isExists()) {
            String filePath = ChatImageFileCache.getInstance().getBitmapToSdPath(url);
            if (!TextUtils.isEmpty(filePath)) {
                bmp = ScalingUtilities.decodeFile(filePath, imageView.get().getLayoutParams().width,imageView.get().getLayoutParams().height,
                        ScalingUtilities.ScalingLogic.FIT);
            }
        }
        
        if (bmp != null) {
            if (imageView.get().getIsRoundCorner()) {
                // The cache keeps the rounded bitmap, not the decoded one, under the url.
                bmp = BitmapUtils.toRoundCorner(bmp, imageView.get().getRoundCorner());
            }
            memoryCache.addBitmapToCache(url, bmp);
        }
      }
        return bmp;
    }
    
    public void clear() {
        memoryCache.clear();
    }
    
    public void clear(String url) {
        memoryCache.removedBitmapToCache(url);
    }
    /**
     * 清除文件缓存
     * 
     * @param url
     */
    public void clearFile(String url) {
        memoryCache.removedBitmapToCache(url);
        // Removes both the memory copy and the file copy, so the next load finds nothing for this
        // url.
        ChatImageFileCache.getInstance().deleteBitmap(url);
    }
    
    public void recycle(String key) {
        
        Bitmap bitmap = memoryCache.getBitmapFromCache(key);
        if (bitmap != null) {
            // The bitmap leaves the cache before it is recycled, so a later addTask cannot hand
            // out a recycled bitmap.
            memoryCache.removedBitmapToCache(key);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 显示加载结果
     * 
     */
    @SuppressLint("HandlerLeak")
    private class TaskHandler extends Handler {

        private WeakReference<SGImageView> imageView;

        private String url;

        public TaskHandler(WeakReference<SGImageView> imageView) {

            this.imageView = imageView;
            // The url captured here is compared on delivery; if a reused view got a new tag in the
            // meantime, the stale result is ignored.
            this.url = imageView.get().getTag().toString();
        }

        @Override
        public void handleMessage(Message msg) {
            if (imageView != null && imageView.get() != null && imageView.get().getTag().equals(url)) {
                if (msg.obj != null) {
                    Bitmap bmp = (Bitmap) msg.obj;
                    imageView.get().setImageBitmap(bmp);
                } else {
                    // A null result, from a miss or an error, shows the view's placeholder
                    // resource.
                    imageView.get().setImageResource(imageView.get().getNopic());
                }
            }
        }
    }

    private class TaskWithResult implements Callable<String> {

        private Handler handler;

        private WeakReference<SGImageView> imageView;

        private String url;

        public TaskWithResult(Handler handler, WeakReference<SGImageView> imageView) {
            this.handler = handler;
            this.imageView = imageView;
            this.url = imageView.get().getTag().toString();
        }

        @Override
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
            handler.sendMessage(msg);
            return url;
        }
    }
}
