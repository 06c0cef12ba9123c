/*
 * Keeps one process-wide camera holder, created by init and read through get; openDriver must run
 * before startPreview, and requestPreviewFrame works only while previewing, delivering one frame
 * per call to the caller's Handler. The framing square is computed lazily from the preview size
 * and cleared whenever the camera opens or closes.
 */
package com.lorletia.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 摄像头管理：打开/关闭摄像头、开始/停止预览，按需取一帧预览数据交给解码线程。
 * 取景框（getFramingRect）以预览帧的坐标给出，位于画面中央。
 */
public final class CameraManager {

	private static final String TAG = "CameraManager";

	/**
	 * 取景框边长占预览画面短边的比例
	 */
	private static final float FRAMING_RATIO = 5f / 8f;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Camera.Size previewSize;
	private Rect framingRect;
	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * 初始化，在使用get()之前调用一次
	 */
	public static void init(Context context) {
		// Later calls are ignored, so the first context passed is kept for the whole process.
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * 打开摄像头并把预览显示到holder上
	 * 
	 * @throws IOException 没有可用的摄像头或预览无法显示
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open returns null when the device has no back-facing camera.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				// The camera is released and the field cleared so a later openDriver call can try
				// again.
				camera.release();
				camera = null;
				throw e;
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// Read after setParameters; frames keep this size in portrait too, so the framing rect
			// uses it unrotated.
			previewSize = camera.getParameters().getPreviewSize();
			// 竖屏时预览画面旋转90度显示，预览帧数据本身不旋转
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				camera.setDisplayOrientation(90);
			}
			framingRect = null;
		}
	}

	/**
	 * 关闭摄像头
	 */
	public void closeDriver() {
		if (camera != null) {
			if (previewing) {
				camera.setOneShotPreviewCallback(null);
				camera.stopPreview();
				previewing = false;
			}
			camera.release();
			camera = null;
			previewSize = null;
			framingRect = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 取下一帧预览数据，作为消息发给handler：what为message，obj为帧数据（YUV），arg1、arg2为帧的宽、高
	 */
	public void requestPreviewFrame(final Handler handler, final int message) {
		if (camera == null || !previewing || handler == null) {
			return;
		}
		// Copied into a final local so the callback reports the size at request time even if
		// closeDriver clears the field first.
		final Camera.Size size = previewSize;
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				if (data == null || size == null) {
					Log.d(TAG, "no preview data");
					return;
				}
				// The one-shot callback fires once per request, so callers must ask again for each
				// frame.
				handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
			}
		});
	}

	/**
	 * 取景框在预览帧中的位置；摄像头未打开时为null
	 */
	public Rect getFramingRect() {
		if (framingRect == null && previewSize != null) {
			// For a 1280×720 preview the side is 720 × 5/8 = 450, giving the rect 415,135 to
			// 865,585.
			int side = (int) (Math.min(previewSize.width, previewSize.height) * FRAMING_RATIO);
			int left = (previewSize.width - side) / 2;
			int top = (previewSize.height - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}
}
