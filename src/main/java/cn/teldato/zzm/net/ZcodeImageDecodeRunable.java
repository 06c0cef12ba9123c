/*
 * Decodes one bitmap through Zcode.getInstance().decodeBitmap and reports the outcome to the
 * callback. A thrown exception or an empty result leads to onAnalyzeFailed with a message, and any
 * other result leads to onAnalyzeSuccess.
 */
package cn.teldato.zzm.net;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import cn.teldato.zzm.Zcode;

/**
 * 在后台线程解码一张图片：先本地识别条码/二维码，再识别智码（经解码服务），结果交给回调。
 * 回调在执行该任务的线程上调用。
 */
public class ZcodeImageDecodeRunable implements Runnable {

    private static final String TAG = "ZcodeImageDecode";

    private final Bitmap bitmap;
    private final Zcode.AnalyzeCallback callback;

    public ZcodeImageDecodeRunable(Bitmap bitmap, Zcode.AnalyzeCallback callback) {
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void run() {
        String result;
        try {
            result = Zcode.getInstance().decodeBitmap(bitmap);
        } catch (Exception e) {
            Log.e(TAG, "decode bitmap failed", e);
            if (callback != null) {
                callback.onAnalyzeFailed("图片解码失败");
            }
            return;
        }
        // With a null callback the decode still runs, and its result is dropped.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            callback.onAnalyzeFailed("图片中没有识别到码");
        } else {
            callback.onAnalyzeSuccess(result);
        }
    }
}
