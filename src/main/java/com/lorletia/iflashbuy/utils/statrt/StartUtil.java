/*
 * Downloads a startup image over HTTP, decodes it to a Bitmap and hands it to ImageFileCache for
 * storage, and deletes that stored file again given the same URL.
 */
package com.lorletia.iflashbuy.utils.statrt;

import android.graphics.Bitmap;
import android.util.Log;

import com.lorletia.iflashbuy.utils.async.BitmapUtil;
import com.lorletia.iflashbuy.utils.loadimage.ImageFileCache;
import com.lorletia.iflashbuy.utils.network.HttpUtils;

import java.io.File;
import java.io.InputStream;

public class StartUtil {

    /**
     * 下载图片
     *
     * @param url
     * @return
     */
    public static boolean downLoadBitmapa(String url) {
        Log.d("下载图片", url);
        try {
            InputStream stream = HttpUtils.getInstance().doGet(url);
            if (stream == null) {
                // A null stream is turned into an exception so it lands in the catch below and the
                // method returns false.
                throw new RuntimeException("stream is null");
            }
            Bitmap bitmap = BitmapUtil.convertStreamToBitmap(stream);
            if (bitmap != null) {
                // true only when decoding gave a bitmap and the cache reports a successful save; a
                // failed decode falls through to false.
                return ImageFileCache.getInstance().saveStartUpToSd(bitmap, url);
            }
        } catch (Exception e) {
            Log.e("下载图片失败", e.toString());
        }
        return false;
    }

    /**
     * 删除图片
     *
     * @param url
     */
    public static void deleteBitmap(String url) {
        try {
            // The URL is mapped to its stored path by the same cache, so it must be the URL that
            // was passed to downLoadBitmapa.
            String path = ImageFileCache.getInstance().getStrartUp(url);
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Log.e("删除图片失败", e.toString());
        }
    }
}
