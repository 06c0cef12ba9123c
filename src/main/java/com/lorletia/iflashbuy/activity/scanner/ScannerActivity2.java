/*
 * Runs a live barcode and QR scanner over the camera preview, with album pick, torch toggle, scan
 * history and help. Frames are pulled one at a time: requestPreviewFrame sets a one-shot callback,
 * onPreviewFrame hands the bytes to a HandlerThread that decodes them with zxing, and the result
 * comes back through baseHandler to either onDecoded or another requestPreviewFrame. The decoded
 * flag stops this loop once a code is found. onResume and onPause create and tear down the decode
 * thread and the camera. The camera is opened from onResume when the surface already exists, and
 * otherwise from surfaceCreated.
 */
package com.lorletia.iflashbuy.activity.scanner;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫（底部菜单“扫描”）：用相机预览，逐帧以 zxing 解码条形码/二维码，
 * 解出后交给 DecodeController 调 scanCode 并按结果跳转（条形码类型 "2"，二维码 "3"）。
 * 还可从相册选图（经 CropActivity 裁剪后解码）、开关闪光灯、看扫描记录和帮助。
 */
public class ScannerActivity2 extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private static final String TAG = ScannerActivity2.class.getSimpleName();
    /** 相册选图的请求码 */
    private static final int REQUEST_PICK_IMAGE = 301;

    private SurfaceView surfaceView;
    private ImageView imgvFlash;
    private LinearLayout llytAlbum;
    private LinearLayout llytHelp;

    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to reopen the camera on a
     * surface that survived the pause.
     */
    private boolean hasSurface = false;
    private boolean flashOn = false;
    /** 已解出一个码，等待跳转，不再解码新帧 */
    private boolean decoded = false;

    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * One reader whose hints are set once; decode, its only user, runs on the decode thread.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    public View initContentView() {
        hasBottomMenu = true;
        menu_tag = HOMEPAGE_SELECT_BG_SCANNER;
        return LayoutInflater.from(this).inflate(R.layout.activity_scanner2, null, false);
    }

    @Override
    public void handlerCreate() {
        setTitle(R.string.txt_scanner_title);
        setGoBackVisibility(View.GONE);
        setButtonRightVisibility(View.VISIBLE);
        setButtonRightText(R.string.txt_scanner_history);

        surfaceView = (SurfaceView) findViewById(R.id.surface_scanner);
        imgvFlash = (ImageView) findViewById(R.id.imgv_flash);
        llytAlbum = (LinearLayout) findViewById(R.id.llyt_album);
        llytHelp = (LinearLayout) findViewById(R.id.llyt_help);
        imgvFlash.setOnClickListener(this);
        llytAlbum.setOnClickListener(this);
        llytHelp.setOnClickListener(this);

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER trades speed for accuracy on each frame, and CHARACTER_SET tells zxing how to
        // read the bytes of QR text.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);

        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so scanning resumes after returning from the page a previous code opened.
        decoded = false;
        // A fresh thread is made on each resume, because onPause quits the previous one and a quit
        // HandlerThread cannot be restarted.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // surface 已在时（从别的页面返回）直接开相机，否则等 surfaceCreated
        if (hasSurface) {
            openCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The camera is closed before the thread quits. onPreviewFrame checks decodeHandler for
        // null, so a frame arriving late is dropped instead of posted.
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guarded so a repeated callback does not open the camera twice; openCamera also returns
        // at once while a camera is held.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; the camera is closed in onPause.
        hasSurface = false;
    }

    /**
     * 打开相机并开始预览，再取一帧解码
     */
    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open returns null when the device has no back-facing camera.
            if (camera == null) {
                ToastUtils.showToast(this, R.string.txt_scanner_camera_error);
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only where the device supports it; otherwise the default
            // focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Rotates only the on-screen preview for portrait. The frame bytes stay in sensor
            // order, which decode rotates itself.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Starts the decode loop with the first frame.
            requestPreviewFrame();
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            // Releases a partly opened camera so that a later openCamera can try again.
            closeCamera();
            ToastUtils.showToast(this, R.string.txt_scanner_camera_error);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
                Log.e(TAG, "stop preview failed", e);
            }
            camera.release();
            camera = null;
            // Reset so that the next toggle after reopening asks for the torch.
            flashOn = false;
        }
    }

    /**
     * 请求下一帧预览数据，到达后在 onPreviewFrame 中解码
     */
    private void requestPreviewFrame() {
        if (camera != null && !decoded) {
            // One-shot, so the callback fires once and at most one frame waits on the decode
            // thread at a time.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames after onPause (null handler) or after a code was found are dropped, which also
        // ends the loop.
        if (data == null || decodeHandler == null || decoded) {
            return;
        }
        // The size is read here, before posting, so the decode thread never touches the camera.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, width, height);
                // Back through baseHandler: a miss requests the next frame and a hit goes to
                // onDecoded.
                baseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            onDecoded(result);
                        } else {
                            requestPreviewFrame();
                        }
                    }
                });
            }
        });
    }

    /**
     * 以 YUV 的亮度平面解码一帧；解不出返回 null
     */
    private Result decode(byte[] data, int width, int height) {
        // The luminance plane is the first width * height bytes of the frame; shorter data cannot
        // hold it.
        if (data.length < width * height) {
            return null;
        }
        try {
            // 竖屏预览：把横向的传感器帧顺时针转 90 度再解码
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixel (x, y) goes to row x, column height - 1 - y. For a 640x480 frame, (0,
                    // 0) lands at index 479, the top-right of an image 480 wide and 640 tall.
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // Width and height swap to match the rotated buffer; the crop is the whole image, and
            // no horizontal flip is applied.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
                    0, 0, height, width, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            return reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            // Not-found, checksum and format failures all mean there is no readable code in this
            // frame.
            return null;
        } finally {
            // Clears the reader's state after every frame, whether a code was found or not.
            reader.reset();
        }
    }

    /**
     * 解出码：停止取帧，按码的种类调 scanCode
     */
    private void onDecoded(Result result) {
        // A second result that arrives after the flag is set, or any result while finishing, is
        // ignored.
        if (decoded || isFinishing()) {
            return;
        }
        decoded = true;
        String code = result.getText();
        // 与 CropActivity 一致：条形码 "2"，二维码 "3"
        String type = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? "3" : "2";
        Log.e(TAG, "decoded " + result.getBarcodeFormat() + ": " + code);
        showProgress();
        // decoded stays true while DecodeController handles the code; only onResume clears it.
        DecodeController.decodeController(this, code, type);
    }

    private void switchFlash() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            // The target mode is the opposite of the current torch state.
            String mode = flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
            // If the device lacks that mode, the toggle is refused, and flashOn and the icon keep
            // their state.
            if (flashModes == null || !flashModes.contains(mode)) {
                ToastUtils.showToast(this, R.string.txt_scanner_flash_unsupported);
                return;
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            // The state flips only after setParameters succeeds; an exception leaves it unchanged.
            flashOn = !flashOn;
            imgvFlash.setSelected(flashOn);
        } catch (Exception e) {
            Log.e(TAG, "switch flash failed", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            // 选中的图片交给裁剪页，裁剪后在那里解码
            Uri uri = data.getData();
            Intent intent = new Intent(this, CropActivity.class);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onClickTitleRightButton(View v) {
        IntentUtils.go2ScannerHistory(this);
    }

    @Override
    protected void customOnClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_flash:
                switchFlash();
                break;
            case R.id.llyt_album:
                // The picked image comes back to onActivityResult under REQUEST_PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                break;
            case R.id.llyt_help:
                IntentUtils.go2ScannerHelp(this);
                break;
            default:
                break;
        }
    }
}
