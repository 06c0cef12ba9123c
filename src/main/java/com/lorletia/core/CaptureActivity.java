/*
 * Base scan screen that opens the camera once its surface exists and runs a one-frame-at-a-time
 * loop. requestDecode asks CameraManager for a frame addressed to the decode thread's handler, a
 * decode_failed result requests the next frame, and the first decode_succeeded stops the loop and
 * goes to the subclass. onPause tears everything down and onResume starts it again.
 */
package com.lorletia.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorletia.module.flashbuy.R;

import java.io.IOException;

/**
 * 扫描界面的基类：打开摄像头预览，逐帧交给解码线程（DecodeThread）解码，
 * 解出码后停止取帧并调用子类的handleDecodeForWeb；回到界面时重新开始扫描。
 */
public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = "CaptureActivity";

	/**
	 * 等待解码线程就绪的间隔（毫秒）
	 */
	private static final long WAIT_DECODE_THREAD = 50;

	/**
	 * 接收解码线程的结果：decode_succeeded（obj为码内容）或decode_failed
	 */
	private Handler handler;

	private DecodeThread decodeThread;

	private boolean hasSurface;

	/**
	 * 是否在扫描中（解出码后为false，直到重新打开摄像头）
	 */
	private boolean scanning;

	/**
	 * Held in a field so the same instance can be posted with a delay and removed in onPause.
	 */
	private final Runnable requestDecode = new Runnable() {
		public void run() {
			requestDecode();
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.capture);
		CameraManager.init(getApplication());
		hasSurface = false;
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode_succeeded) {
					// Only the first success while scanning reaches the subclass; later queued
					// successes are dropped.
					if (scanning) {
						scanning = false;
						Log.d(TAG, "decode succeeded: " + message.getData().getLong("time") + "ms");
						handleDecodeForWeb((String) message.obj);
					}
				} else if (message.what == R.id.decode_failed) {
					// 未解出码，继续取下一帧
					requestDecode();
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared first so a pending requestDecode or late result does nothing during shutdown.
		scanning = false;
		handler.removeCallbacks(requestDecode);
		if (decodeThread != null) {
			Handler decodeHandler = decodeThread.getHandler();
			if (decodeHandler != null) {
				Message.obtain(decodeHandler, R.id.quit).sendToTarget();
			} else {
				decodeThread.interrupt();
			}
			decodeThread = null;
		}
		CameraManager.get().closeDriver();
		// Results queued before the thread stopped are discarded so they cannot act after
		// resuming.
		handler.removeMessages(R.id.decode_succeeded);
		handler.removeMessages(R.id.decode_failed);
		// Removed only while no surface exists, matching onResume, which adds it only in that
		// case.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			surfaceView.getHolder().removeCallback(this);
		}
	}

	Handler getHandler() {
		return handler;
	}

	/**
	 * 打开摄像头，启动解码线程并开始扫描
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			Log.w(TAG, "open camera failed: " + ioe.getMessage());
			// Both failures return before scanning is set, so no frames are requested.
			return;
		} catch (RuntimeException e) {
			Log.w(TAG, "open camera failed: " + e.getMessage());
			return;
		}
		if (decodeThread == null) {
			decodeThread = new DecodeThread(this);
			decodeThread.start();
		}
		CameraManager.get().startPreview();
		scanning = true;
		// Frames are requested only after preview has started.
		requestDecode();
	}

	/**
	 * 取一帧交给解码线程；解码线程的Handler尚未建好时稍后再取
	 */
	private void requestDecode() {
		if (!scanning || decodeThread == null) {
			return;
		}
		Handler decodeHandler = decodeThread.getHandler();
		if (decodeHandler == null) {
			// Until the decode thread's handler exists, this retries every 50 ms while scanning.
			handler.postDelayed(requestDecode, WAIT_DECODE_THREAD);
		} else {
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			// Set before initCamera so a repeated surfaceCreated does not open the camera twice.
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 预览尺寸在打开摄像头时确定，界面尺寸变化不影响取帧
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 处理解出的码
	 * 
	 * @param result 码内容
	 */
	protected abstract void handleDecodeForWeb(String result);
}
