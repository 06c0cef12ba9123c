/*
 * Downloads an image asynchronously with the shared OkHttp client, decodes it, scales it to the
 * given width and height, and reports the result through CallBack. OkHttp's enqueue runs the
 * callback on a background thread, so onSuccess and onFail do not arrive on the UI thread. Every
 * failure, whether network, HTTP status, decoding or scaling, ends in onFail.
 */
package com.lorletia.iflashbuy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.djb.library.log.KLog;
import com.djb.library.network.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadImageUtils {


    public static void loadImage(String url,final int width,final int height,final CallBack callBack){
        Request request = new Request.Builder().url(url).build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(call!=null){
                    // Network errors such as a timeout or no connection come here.
                    callBack.onFail(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                // A non-successful HTTP status is reported through onFail.
                if (response.isSuccessful()) {
                    try {
                        is = response.body().byteStream();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        // If the data cannot be decoded, bmp is null; handlerBitmap then throws,
                        // and the catch reports that through onFail.
                        Bitmap bmp = BitmapFactory.decodeStream(is, null, options);

                        Bitmap scaled = handlerBitmap(bmp, width, height);
                        if(scaled!=null) {
                            KLog.e("cachemsg","下载图片success");
                            if(call!=null){
                                callBack.onSuccess(scaled);
                            }
                        }else{
                            callBack.onFail(new RuntimeException("下载图片失败"));
                        }
                    } catch (Exception e) {
                        callBack.onFail(e);
                        Log.e("cachemsg","异常",e);
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                } else {
                    // The body is closed on this path too, before the status code is reported.
                    response.body().close();
                    callBack.onFail(new IOException("HTTP " + response.code()));
                }
            }
        });
    }


    public static Bitmap handlerBitmap (Bitmap bitmap, int mWidth, int mHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();//用户图片的缩放
        //按目标宽高mWidth和mHeight对图片进行缩放
        float sx = mWidth * 1.0f / width;
        float sy = mHeight * 1.0f / height;
        matrix.postScale(sx, sy);
        // The true flag turns on filtering, which smooths the scaled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Callers subclass this and must implement both methods; exactly one of them is called for
     * each download.
     */
    public static abstract class CallBack{
        public abstract void onSuccess(Bitmap bitmap);
        public abstract void onFail(Exception e);
    }
}
