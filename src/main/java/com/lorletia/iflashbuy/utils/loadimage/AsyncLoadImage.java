/*
 * Loads bitmaps for SGImageView widgets off the UI thread. addTask uses the view's tag as the URL
 * and checks a memory cache. On a miss it queues a weak reference to the view, and doTask drains
 * that queue into a pool of six threads. Each TaskWithResult resolves the bitmap through
 * getBitmap, which uses the SD file cache, a chat vCard path, a local file or the network.
 * getBitmap then scales and optionally rounds the bitmap and stores it in the memory cache. The
 * task posts the result to a TaskHandler, which sets it only if the view still shows that URL.
 * Requests run at once only while isFirst is true; otherwise they wait for onResume.
 */
package com.lorletia.iflashbuy.utils.loadimage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lorletia.iflashbuy.chat.utils.UserManager;
import com.lorletia.iflashbuy.http.HttpUtils;
import com.lorletia.iflashbuy.utils.BitmapUtils;
import com.lorletia.iflashbuy.utils.ScalingUtilities;
import com.lorletia.iflashbuy.utils.async.ImageMemoryCache;
import com.lorletia.iflashbuy.widget.SGImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.ConnectTimeoutException;

public class AsyncLoadImage {
    /**
     * Created on the first getInstance call. Every caller then shares one pool, one memory cache
     * and one queue.
     */
    private static AsyncLoadImage asyncLoadImageNoProgress;

    /**
     * 默认为true，为true时增加任务后立即执行
     */
    private boolean isFirst = true;
    /**
     * 线程池
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(6);
    /**
     * 图片软引用
     */
    private ImageMemoryCache memoryCache = new ImageMemoryCache();

    /**
     * Keyed by the view's hash code, so a view added twice before a drain is queued once. Its tag
     * is read only when loading starts, so the latest URL wins. Weak references let a discarded
     * view be collected while it waits.
     */
    private Map<String, WeakReference<SGImageView>> taskMap;

    private AsyncLoadImage() {
        this.taskMap = new HashMap<String, WeakReference<SGImageView>>();
    }

    public static AsyncLoadImage getInstance() {
        if (asyncLoadImageNoProgress == null) {
            asyncLoadImageNoProgress = new AsyncLoadImage();
        }
        return asyncLoadImageNoProgress;
    }

    /**
     * 增加任务
     *
     * @param imageView
     */
    public void addTask(SGImageView imageView) {
        // The tag must be non-null; its string form is both the URL and the cache key.
        String url = imageView.getTag().toString();
        Bitmap bitmap = memoryCache.getBitmapFromCache(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Synchronizing on taskMap serializes this put with the drain in doTask.
            synchronized (taskMap) {
                taskMap.put(Integer.toString(imageView.hashCode()), new WeakReference<SGImageView>(imageView));
                // With isFirst false the request stays in the map until onResume, or a later
                // addTask with isFirst true, drains it.
                if (isFirst) {
                    doTask();
                }
            }
        }
    }

    /**
     * 防止第一次加载图片时，list没拼装完前，没必要做loadImage操作
     *
     * @param isTrue
     */
    public void isFirst(boolean isTrue) {
        isFirst = isTrue;
    }

    public void onResume() {
        // Submits everything queued while isFirst was false.
        doTask();
    }

    /**
     * 完成任务
     */
    private void doTask() {
        synchronized (taskMap) {
            Collection<WeakReference<SGImageView>> imageViews = taskMap.values();
            for (WeakReference<SGImageView> ref : imageViews) {

                // Views already collected or whose tag was cleared are dropped, not retried,
                // because the whole map is cleared after the loop.
                if (ref == null || ref.get() == null || ref.get().getTag() == null) {
                    continue;
                }

                loadImage(ref);
            }
            // Clearing after the loop means each queued request is submitted at most once.
            taskMap.clear();
        }

    }

    /**
     * 加载图片，提交线程池
     *
     * @param img
     */
    private void loadImage(WeakReference<SGImageView> img) {
        try {
            // TaskHandler is created here on the calling thread and binds to its Looper. doTask
            // must therefore run on a thread with a Looper, normally the UI thread, which is where
            // the image is set.
            executorService.submit(new TaskWithResult(new TaskHandler(img), img));
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError while submitting, the memory cache is emptied and this request
            // is lost.
            memoryCache.clear();
            e.printStackTrace();
        }
    }

    /**
     * 获取图片：先从文件缓存中取，文件缓存中取不到从网络上下载，取到后放入内存缓存
     *
     * @param url
     * @param imageView
     * @return
     */
    private Bitmap getBitmap(String url, WeakReference<SGImageView> imageView) {
        Bitmap bitmap = null;
        String filePath;
        if (imageView == null || imageView.get() == null) {
            // A collected view yields null, and TaskHandler then ignores the message.
            return null;
        }
        // With external storage mounted, the image goes through the file cache. Without it, the
        // image is downloaded straight into memory.
        if (ImageFileCache.isExists()) {												// 检查是否有SD卡
            filePath = ImageFileCache.getInstance().getBitmapToSdPath(url);			// 从SD卡中取

            // A miss returns "". CHAT views then use the vCard logo path, FILE views treat the URL
            // as a local path, and all others download to SD.
            if (TextUtils.isEmpty(filePath)) {											// 路径为空去获取联系人头像
                if (imageView.get().getLoadType() == SGImageView.LoadType.CHAT) { 				// 判断是否聊天图片，并且SD卡上没有头像文件
                    filePath = UserManager.getVCardLogoFilePath(url);
                } else if (imageView.get().getLoadType() == SGImageView.LoadType.FILE) {    //判断当本地sd卡上找不到文件路径时是否是直接查看图片,如果是则使用路径不下载
                    filePath = url;
                } else {
                    filePath = downloadBitmapToSdcard(url);
                }
            }

            if (!TextUtils.isEmpty(filePath)) {
                ScalingUtilities.ScalingLogic scalingLogic = imageView.get().getScalingLogic();
                // Decodes to the declared layout size, while the no-SD branch below uses the
                // measured getWidth/getHeight, which are 0 before layout.
                int dstWidth = imageView.get().getLayoutParams().width;
                int dstHeight = imageView.get().getLayoutParams().height;
                bitmap = ScalingUtilities.decodeFile(filePath, dstWidth, dstHeight, scalingLogic);
            }
        } else {
            bitmap = downloadBitmap(url);
            if (bitmap != null) {
                ScalingUtilities.ScalingLogic scalingLogic = imageView.get().getScalingLogic();
                // WIDTH_FIT scales to the view's width only; any other logic scales to both width
                // and height.
                if (scalingLogic == ScalingUtilities.ScalingLogic.WIDTH_FIT) {
                    bitmap = BitmapUtils.zoom2Width(bitmap, imageView.get().getWidth());
                } else {
                    bitmap = BitmapUtils.getScaleBitmap(bitmap, imageView.get().getWidth(), imageView.get().getHeight());
                }
            }
        }
        if (bitmap != null) {
            // Rounding happens before caching, so later cache hits in addTask are already rounded.
            if (imageView.get().getIsRoundCorner()) {      //当需要处理圆角时
                bitmap = BitmapUtils.toRoundCorner(bitmap, imageView.get().getRoundCorner());
            }
            // Cached under the URL, so a later addTask for the same URL skips the pool.
            memoryCache.addBitmapToCache(url, bitmap);
        }
        return bitmap;
    }

    private static String downloadBitmapToSdcard(String url) {
        Log.d("下载图片", url);
        String filePath = "";
        // 超时最多尝试两次
        for (int i = 0; i < 2; i++) {
            try {
                InputStream is = HttpUtils.getInstance().doGet(url);
                if (is != null) {
                    // 保存到sd卡
                    filePath = ImageFileCache.getInstance().saveBitmapToSd(is, url);
                    return filePath;
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                return filePath;
            }

        }

        return filePath;
    }

    /**
     * 下载图片
     *
     * @param url
     * @return
     */
    private static Bitmap downloadBitmap(String url) {
        Log.d("下载图片", url);
        Bitmap bitmap = null;

        try {
            InputStream is = HttpUtils.getInstance().doGet(url);
            if (is == null) {
                // A null stream is turned into an exception so it is logged with the other
                // failures. The method returns null on any failure.
                throw new RuntimeException("stream is null");
            } else {
                bitmap = BitmapUtils.convertStreamToBitmap(is);
            }
        } catch (Exception e) {
            Log.e("下载图片失败", e.toString());
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 将使用过的SGImageView 对应图片释放
     */
    public void clear() {
        memoryCache.clear();
    }

    /**
     * 将使用过的SGImageView 对应图片释放
     *
     * @param imageUrl
     */
    public void clear(String imageUrl) {
        memoryCache.removedBitmapToCache(imageUrl);
    }

    /**
     * @Description 释放指定图片
     */
    public void recycle(String imageUrl) {
        // Removes the bitmap from the cache, then recycles it. Call this only once no view still
        // draws that bitmap.
        Bitmap bitmap = memoryCache.getBitmapFromCache(imageUrl);
        if (bitmap != null) {
            memoryCache.removedBitmapToCache(imageUrl);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 画图线程
     *
     */
    @SuppressLint("HandlerLeak")
    private class TaskHandler extends Handler {
        private String url;
        private WeakReference<SGImageView> imageView;

        public TaskHandler(WeakReference<SGImageView> img) {
            this.imageView = img;
            // The URL is captured when the task starts and compared with the view's tag when the
            // result arrives.
            url = img.get().getTag().toString();
        }

        @Override
        public void handleMessage(Message msg) {
            // If the view's tag has changed, for example because a reused row now shows another
            // URL, the result is discarded so a stale image is not shown.
            if (imageView != null && imageView.get() != null && imageView.get().getTag().equals(url)) {
                if (msg.obj != null) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    imageView.get().setImageBitmap(bitmap);
                    imageView.get().setLoad(true);
                } else {
                    imageView.get().setLoad(false);
                    imageView.get().setImageResource(imageView.get().getNopic());
                }
            }
        }
    }

    /**
     * 获取图片，并把获取到的图片交个handler，让其执行串行化画图
     *
     */
    private class TaskWithResult implements Callable<String> {

        private Handler handler;
        private WeakReference<SGImageView> imageView;
        private String url;

        public TaskWithResult(Handler handler, WeakReference<SGImageView> img) {
            this.handler = handler;
            this.imageView = img;
            url = img.get().getTag().toString();
        }

        @Override
        public String call() throws Exception {
            // A message is always sent, even after an error, so a failed load still ends in the
            // placeholder.
            Message msg = new Message();

            try {
                msg.obj = getBitmap(this.url, imageView);
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError the memory cache is emptied and msg.obj stays null.
                memoryCache.clear();
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            handler.sendMessage(msg);

            // The returned URL goes into a Future that loadImage discards.
            return url;
        }
    }

}
