/*
 * Decodes barcodes and natively recognised codes from camera frames, bitmaps and image files, and
 * returns a small JSON string. Camera frames go to the native ZZMJni decoder first and fall back
 * to ZXing. Bitmaps go to ZXing first and fall back to the native decoder. Any native payload is
 * posted to a configured server by requestDecode, and the server's reply is returned unchanged.
 * configuration, token and locationNum are static and shared by every instance, so
 * setConfiguration must run before any path reaches requestDecode or getLocationNum. decodeFile
 * only prepares a bitmap, hands it to a background executor and reports through AnalyzeCallback.
 */
package cn.teldato.zzm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.teldato.zzm.util.CipherUtils;
import cn.teldato.zzm.util.ConfigValidator;
import cn.teldato.zzm.net.HttpUtils;
import cn.teldato.zzm.net.ZcodeImageDecodeRunable;
import cn.teldato.zzm.net.ZcodeOperator;

import com.lorletia.zzmandroid.ZZMJni;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Zcode {
    public final String appId = "";
    public final String appKey = "";

    /**
     * Shared by all instances and set through setConfiguration; requestDecode and getLocationNum
     * read it without a null check.
     */
    public static ZcodeConfiguration configuration;
    /**
     * Holds Base64 of the encrypted credentials built in setConfiguration and is sent as the token
     * parameter. A later configuration without credentials does not clear it, so the previous
     * value stays.
     */
    public static String token;
    // 多格式读取器的解码参数:
    public static final Map<DecodeHintType, Object> DECODE_HINTS
            = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    /**
     * Volatile so the double-checked locking in getInstance cannot publish a partly built object.
     */
    private static volatile Zcode instance = null;
    /**
     * Used only by decodeFrame, and reset after every attempt so no state carries over between
     * frames.
     */
    private MultiFormatReader reader;
    /**
     * Static, so calling setLocationNum on any instance changes the fallback that every instance
     * sees.
     */
    public static String locationNum;
    public final ZZMJni jni = new ZZMJni();

    public Zcode() {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "CHARACTER_SET"); // 设置字符编码;
        reader = new MultiFormatReader();

    }


    public static Zcode getInstance() {
        if (instance == null) {
            synchronized (Zcode.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new Zcode();
                }
            }
        }
        return instance;
    }

    static {
        // 设置支持的格式及解码参数:
        final List<BarcodeFormat> formats = new ArrayList<>();
        // These seventeen formats reach decodeBitmap's readers through DECODE_HINTS.
        formats.add(BarcodeFormat.AZTEC);
        formats.add(BarcodeFormat.CODABAR);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.ITF);
        formats.add(BarcodeFormat.MAXICODE);
        formats.add(BarcodeFormat.PDF_417);
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.RSS_14);
        formats.add(BarcodeFormat.RSS_EXPANDED);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        DECODE_HINTS.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        DECODE_HINTS.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        DECODE_HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    public void setConfiguration(ZcodeConfiguration configuration) {
        this.configuration = configuration;
        // isInside picks which credential pair builds the token: appId/appKey, or
        // releaseAppId/releaseAppKey. requestDecode applies the same choice when it validates.
        if (configuration.isInside) {
            if (!TextUtils.isEmpty(configuration.appId) && !TextUtils.isEmpty(configuration.appKey)) {
                token = Base64.encodeToString(CipherUtils.encrypt(configuration.appId + "" + configuration.appKey, ""),
                        Base64.DEFAULT);

            }
        } else {
            if (!TextUtils.isEmpty(configuration.releaseAppId) && !TextUtils.isEmpty(configuration.releaseAppKey)) {
                token = Base64.encodeToString(CipherUtils.encrypt(configuration.releaseAppId + "" + configuration.releaseAppKey, ""),
                        Base64.DEFAULT);
            }
        }
    }

    public String getLocationNum() {

        // The configured location number wins; the value from setLocationNum is used only when the
        // configured one is null or empty.
        return TextUtils.isEmpty(configuration.locationNum) ? locationNum : configuration.locationNum;
    }

    public void setLocationNum(String locationNum) {
        this.locationNum = locationNum;
    }

    /**
     * 解析相机数据
     *
     * @param data       相機数据
     * @param width      frame宽
     * @param height     frame高
     * @param cropRect   裁剪Rect
     * @param callback   当解码本地无结果上传服务器时
     */
    public String decodeFrame(byte[] data, int width, int height, Rect cropRect, ZCodeAnalyzeCallback callback) {
        String result = "";
        // The native decoder runs on the full frame first. A non-empty result skips ZXing and is
        // resolved by the server, so cropRect matters only on the ZXing path.
        String cropResult = jni.decode(data, width, height);
        if (!TextUtils.isEmpty(cropResult)) {
            try {
                if (callback != null) {
                    // Fires just before the blocking server request, so a caller can show progress
                    // while this thread waits.
                    callback.onAnalyzeStart();
                }
                result = requestDecode(cropResult);

                if (callback != null) {
                    callback.onAnalyzeEnd(result);
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (callback != null) {
                    // On failure the callback receives the exception message, while the method
                    // itself returns an empty string.
                    callback.onAnalyzeEnd(e.getLocalizedMessage());
                }
                result = "";
            }
        } else {
            int x = cropRect.left;
            int y = cropRect.top;
            int cropWidth = cropRect.width();
            int cropHeight = cropRect.height();

            Result rawResult = null;

            // Reads only the Y plane inside cropRect. ZXing throws IllegalArgumentException for a
            // rectangle that does not fit the width-by-height frame, and that exception is not
            // caught here.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, x, y,
                    cropWidth, cropHeight, false);
            if (source != null) {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    rawResult = reader.decodeWithState(bitmap);
                } catch (ReaderException re) {
                    // 未识别到条码
                } finally {
                    // Reset in finally so a failed frame leaves no reader state behind for the
                    // next decodeWithState call.
                    reader.reset();
                }
            }

            if (rawResult != null) {
                String format = "BarCode";
                // Two-dimensional symbologies are reported as qrCode and all others as BarCode;
                // for example, a DATA_MATRIX result yields codeType qrCode with the escaped text
                // as code.
                if (rawResult.getBarcodeFormat() == BarcodeFormat.QR_CODE || rawResult.getBarcodeFormat() == BarcodeFormat.AZTEC
                        || rawResult.getBarcodeFormat() == BarcodeFormat.DATA_MATRIX || rawResult.getBarcodeFormat() == BarcodeFormat.MAXICODE) {
                    format = "qrCode";
                }

                result = "{" + "\"codeType\":" + "\"" + format + "\"" + "," + "\"code\":"
                        + "\"" + escapeJson(rawResult.getText()) + "\"" + "}";
            }
        }
        return result;
    }


    private String formatNow() {
        Calendar now = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("");
        return format.format(now.getTime());
    }

    /**
     * 解析bitmap
     */
    public String decodeBitmap(Bitmap bitmap) {
        // ZXing runs before the native decoder here, which is the reverse of decodeFrame's order.
        RGBLuminanceSource source = null;
        Result result = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            source = new RGBLuminanceSource(width, height, pixels);
            // A fresh reader per call keeps this method independent of the shared reader that
            // decodeFrame uses.
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), DECODE_HINTS);
        } catch (Exception e) {
            e.printStackTrace();

            if (source != null) {
                try {
                    // Second try uses the global-histogram binarizer, which sets one threshold for
                    // the whole image and can succeed where the local hybrid binarizer failed.
                    result = new MultiFormatReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)),
                            DECODE_HINTS);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        if (result != null) {
            String format = "BarCode";
            if (result.getBarcodeFormat() == BarcodeFormat.QR_CODE || result.getBarcodeFormat() == BarcodeFormat.AZTEC
                    || result.getBarcodeFormat() == BarcodeFormat.DATA_MATRIX || result.getBarcodeFormat() == BarcodeFormat.MAXICODE) {
                format = "qrCode";
            }
            return "{" + "\"codeType\":" + "\"" + format + "\"" + "," + "\"code\":"
                    + "\"" + escapeJson(result.getText()) + "\"" + "}";
        } else {
            // With no ZXing result, the luminance bytes ZXing built are handed to the native
            // decoder, and any payload it returns goes to the server.
            String cropResult = jni.decode(source.getMatrix(), source.getWidth(), source.getHeight());
            Log.i("Zcodemsg", "code:" + cropResult);
            if (cropResult != null && !TextUtils.isEmpty(cropResult)) {
                try {
                    return requestDecode(cropResult);
                } catch (Exception e) {
                    Log.e("Zcodemsg", "", e);
                }
            }
        }
        // An empty string means nothing was decoded or the server call threw.
        return "";
    }

    /**
     * 解析文件
     */
    public void decodeFile(String imagePath, AnalyzeCallback callback) {
        BitmapFactory.Options decodeOption = new BitmapFactory.Options();
        // The first pass reads only the image dimensions and allocates no pixels.
        decodeOption.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, decodeOption);

        decodeOption.inJustDecodeBounds = false;
        int outHeight = decodeOption.outHeight;
        // The sample size is the height divided by 400, truncated: a 1200-pixel-high image gets 3,
        // and anything under 800 pixels high ends up with 1.
        int scale = (int) (outHeight / (float) 400);
        decodeOption.inSampleSize = scale > 0 ? scale : 1;

        Bitmap barCodeBitmap = BitmapFactory.decodeFile(imagePath, decodeOption);
        // A missing or unreadable file reports failure synchronously, on the calling thread.
        if (barCodeBitmap == null) {
            if (callback != null) {
                callback.onAnalyzeFailed("图片解码失败");
            }
            return;
        }
        int width = barCodeBitmap.getWidth();
        int height = barCodeBitmap.getHeight();
        int[] pixels = new int[width * height];
        byte[] pixels2 = new byte[width * height];
        barCodeBitmap.getPixels(pixels, 0, width, 0, 0, barCodeBitmap.getWidth(),
                height);
        for (int i = 0; i < pixels.length; i++) {
            pixels2[i] = (byte) pixels[i];
        }
        // Decoding continues on the executor and its outcome arrives later through callback, while
        // this method returns at once.
        ZcodeOperator.getExecutor().execute(new ZcodeImageDecodeRunable(barCodeBitmap, callback));
    }

    /**
     * 网络请求解析二维码
     */
    private String requestDecode(String code) throws Exception {
        // Checks run in a fixed order, and the first failure returns an error JSON instead of
        // posting. The order is app id (errcode 11), app key (12), code (4), version (5), then
        // ConfigValidator, whose failure yields an empty string.
        if (configuration.isInside) {
            if (configuration.appId == null || TextUtils.isEmpty(configuration.appId)) {
                return "{" +
                        "\"codeType\": " + "\"" + "ZZM" + "\"" + "," +
                        "\"errcode\": " + "\"" + 11 + "\"" + "," +
                        "\"errmsg\": " + "\"" + "appId不能为空" + "\"" +
                        "}";
            }
            if (configuration.appKey == null || TextUtils.isEmpty(configuration.appKey)) {
                return "{" +
                        "\"codeType\": " + "\"" + "ZZM" + "\"" + "," +
                        "\"errcode\": " + "\"" + 12 + "\"" + "," +
                        "\"errmsg\": " + "\"" + "appKey不能为空" + "\"" +
                        "}";
            }
        } else {
            if (configuration.releaseAppId == null || TextUtils.isEmpty(configuration.releaseAppId)) {
                return "{" +
                        "\"codeType\": " + "\"" + "ZZM" + "\"" + "," +
                        "\"errcode\": " + "\"" + 11 + "\"" + "," +
                        "\"errmsg\": " + "\"" + "appId不能为空" + "\"" +
                        "}";
            }
            if (configuration.releaseAppKey == null || TextUtils.isEmpty(configuration.releaseAppKey)) {
                return "{" +
                        "\"codeType\": " + "\"" + "ZZM" + "\"" + "," +
                        "\"errcode\": " + "\"" + 12 + "\"" + "," +
                        "\"errmsg\": " + "\"" + "appKey不能为空" + "\"" +
                        "}";
            }
        }
        if (code == null || TextUtils.isEmpty(code)) {
            return "{" +
                    "\"codeType\": " + "\"" + "ZZM" + "\"" + "," +
                    "\"errcode\": " + "\"" + 4 + "\"" + "," +
                    "\"errmsg\": " + "\"" + "参数code不能为空" + "\"" +
                    "}";
        }
        if (configuration.version == null || TextUtils.isEmpty(configuration.version)) {
            return "{" +
                    "\"codeType\": " + "\"" + "ZZM" + "\"" + "," +
                    "\"errcode\": " + "\"" + 5 + "\"" + "," +
                    "\"errmsg\": " + "\"" + "参数version不能为空" + "\"" +
                    "}";
        }

        if(!ConfigValidator.isValid(configuration.validationData)){
            return "";
        }

        String postResult;
        Log.e("decodemsg1", "http token:" + (TextUtils.isEmpty(token) ? "empty" : "***"));

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("code", code);
        params.put("version", configuration.version);
        // locationNum follows getLocationNum's fallback; the remaining fields are copied from
        // configuration as they are and may be null.
        params.put("locationNum", getLocationNum());
        params.put("imei", configuration.imei);
        params.put("phoneType", configuration.phoneType);
        params.put("appPlatform", configuration.appPlatform);
        params.put("netType", configuration.netType);
        params.put("channel", configuration.channel);
        params.put("lang", configuration.lang);
        params.put("country", configuration.country);

        String url;

        // The inside server path carries an extra /code-api segment before /scan/decodej.
        if (configuration.isInside) {
            url = configuration.insideServer + "/code-api/scan/decodej";

        } else {
            url = configuration.releaseServer + "/scan/decodej";
        }

        if (url.startsWith("http://")) {
            postResult = HttpUtils.post(url, params);
        } else {
            postResult = HttpUtils.postHttps(url, params);
        }
        return postResult;
    }

    // 转义条码内容，保证返回的JSON格式正确
    private static String escapeJson(String text) {
        // Null text stays null, so the caller's string concatenation writes the word null between
        // the quotes.
        if (text == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added for quotes and control characters
        // are not doubled; for example, a"b becomes a\"b and a\b becomes a\\b.
        return text.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    /**
     * 解析图片的返回
     */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(String result);

        /**
         * decodeFile calls this directly, on the caller's thread, when the bitmap cannot be
         * loaded.
         */
        void onAnalyzeFailed(String errmsg);
    }

    /**
     * 相机帧数据解码返回
     */
    public interface ZCodeAnalyzeCallback {
        /**
         * decodeFrame calls this only on the native-decoder path, right before the server request;
         * a frame decoded by ZXing triggers neither callback method.
         */
        void onAnalyzeStart();

        void onAnalyzeEnd(String result);
    }
}
