/*
 * Runs a camera scanner: it opens the preview, decodes frames one at a time on a background
 * HandlerThread with Zcode, and passes the first code it finds to the subclass. Each frame's
 * result comes back to the main thread through the inherited handler as decode_succeeded or
 * decode_failed, and a failure asks for exactly one more frame. onResume opens the camera at once
 * if the surface exists, or else waits for surfaceCreated. onPause stops the loop, quits the
 * thread and closes the camera, so every resume starts from a fresh thread.
 */
package com.lorletia.iflashbuy.decoder;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.teldato.zzm.Zcode;

import com.lorletia.core.CameraManager;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.entity.ScannerInfo;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 扫描界面的基类：打开摄像头预览，在后台线程逐帧解码（Zcode.decodeFrame：智码，再条码/二维码），
 * 解出码后停止取帧，把码内容和码类型交给子类的handleDecodeForWeb；回到界面时重新开始扫描。
 * 码类型（bundle的"type"）："1"条形码，"2"智码，"3"二维码。
 */
public abstract class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private static final String TAG = "CaptureActivity";

	/**
	 * Created lazily in initCamera and nulled in onPause, so each resume after a pause builds a
	 * new thread.
	 */
	private HandlerThread decodeThread;

	/**
	 * 解码线程的Handler：收到R.id.decode（obj为帧数据，arg1、arg2为宽、高）时解码
	 */
	private Handler decodeHandler;

	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera now and waiting for the callback.
	 */
	private boolean hasSurface;

	/**
	 * 是否在扫描中（解出码后为false，直到重新打开摄像头）
	 */
	private volatile boolean scanning;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_capture);
		// Must come before any CameraManager.get() call below.
		CameraManager.init(getApplication());
		hasSurface = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// After a pause the surface usually still exists and no new surfaceCreated arrives, so the
		// camera is opened here instead.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared first, so requestDecode and any decode_succeeded still queued do nothing from
		// now on.
		scanning = false;
		if (decodeThread != null) {
			// quit stops the looper and drops decode requests not yet handled; a decode already
			// running still finishes and posts its result.
			decodeThread.quit();
			decodeThread = null;
			decodeHandler = null;
		}
		CameraManager.get().closeDriver();
		// Drops results already posted by the old thread before the next resume starts a new loop.
		handler.removeMessages(R.id.decode_succeeded);
		handler.removeMessages(R.id.decode_failed);
		// With no surface yet, the callback is removed so surfaceCreated cannot open the camera
		// while paused; onResume adds it again.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			surfaceView.getHolder().removeCallback(this);
		}
	}

	/**
	 * 打开摄像头，启动解码线程并开始扫描
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (Exception e) {
			// On failure the method returns before scanning is set, so no frames are requested and
			// nothing is decoded.
			Log.w(TAG, "open camera failed: " + e.getMessage());
			return;
		}
		// Reuses the running thread if initCamera is called again without an onPause in between.
		if (decodeThread == null) {
			decodeThread = new HandlerThread(TAG);
			decodeThread.start();
			decodeHandler = new Handler(decodeThread.getLooper()) {
				@Override
				public void handleMessage(Message message) {
					if (message.what == R.id.decode) {
						decode((byte[]) message.obj, message.arg1, message.arg2);
					}
				}
			};
		}
		CameraManager.get().startPreview();
		// Must be set before requestDecode, which checks it.
		scanning = true;
		requestDecode();
	}

	/**
	 * 取一帧交给解码线程
	 */
	private void requestDecode() {
		if (scanning && decodeHandler != null) {
			// Asks for a single frame; the next request is made only on decode_failed, so at most
			// one frame is being decoded at a time.
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
		}
	}

	/**
	 * 在解码线程上解码一帧取景框内的图像，结果发回主线程：
	 * decode_succeeded（obj为码内容，data中"code"、"type"）或decode_failed
	 */
	private void decode(byte[] data, int width, int height) {
		// A null framing rect leaves result empty, which counts as a failed frame, so scanning
		// keeps going.
		Rect rect = CameraManager.get().getFramingRect();
		String result = "";
		if (rect != null) {
			try {
				result = Zcode.getInstance().decodeFrame(data, width, height, rect, null);
			} catch (Exception e) {
				Log.e(TAG, "decode frame failed", e);
			}
		}
		ScannerInfo info = null;
		// Empty output, or JSON that Gson cannot parse, leaves info null and takes the failure
		// path.
		if (!TextUtils.isEmpty(result)) {
			try {
				info = new Gson().fromJson(result, ScannerInfo.class);
			} catch (JsonSyntaxException e) {
				Log.e(TAG, "decode result: " + result, e);
			}
		}
		if (info == null || TextUtils.isEmpty(info.getCode())) {
			handler.sendEmptyMessage(R.id.decode_failed);
			return;
		}
		// Maps the decoder's names to the bundle codes, e.g. "ZZM" becomes "2"; any other value,
		// including null, is passed on unchanged.
		String type = info.getCodeType();
		if ("BarCode".equals(type)) {
			type = "1";
		} else if ("ZZM".equals(type)) {
			type = "2";
		} else if ("qrCode".equals(type)) {
			type = "3";
		}
		Message message = Message.obtain(handler, R.id.decode_succeeded, info.getCode());
		Bundle bundle = new Bundle();
		bundle.putString("code", info.getCode());
		bundle.putString("type", type);
		message.setData(bundle);
		message.sendToTarget();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == R.id.decode_succeeded) {
			// Only the first success after initCamera reaches the subclass; a result that arrives
			// after onPause is dropped.
			if (scanning) {
				scanning = false;
				handleDecodeForWeb((String) msg.obj, msg.getData());
			}
			return true;
		} else if (msg.what == R.id.decode_failed) {
			// 未解出码，继续取下一帧
			requestDecode();
			return true;
		}
		return super.handleMessage(msg);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			// Opens the camera only on the first creation, which matches the onResume branch that
			// registered this callback.
			initCamera(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 预览尺寸在打开摄像头时确定，界面尺寸变化不影响取帧
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then waits for surfaceCreated before opening the camera.
		hasSurface = false;
	}

	/**
	 * 处理解出的码
	 *
	 * @param barcode 码内容
	 * @param bundle  "code"码内容，"type"码类型（"1"条形码，"2"智码，"3"二维码）
	 */
	protected abstract void handleDecodeForWeb(String barcode, Bundle bundle);
}
