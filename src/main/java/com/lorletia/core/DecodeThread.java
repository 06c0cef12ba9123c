/*
 * Runs camera-frame decoding on its own looper thread. run() builds a Handler that accepts a
 * decode message carrying a frame and its size, and a quit message that stops the loop. Each frame
 * goes through up to three decoders in turn, and each decoder reads only the camera's framing
 * rectangle. Decoding stops at the first non-empty result. Only an all-digit result is reported to
 * the activity's handler as a success; anything else is reported as a failure.
 */
package com.lorletia.core;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lorletia.module.flashbuy.R;
import com.lorletia.module.flashbuy.pojo.CodeType;
import com.lorletia.support.Barcode;
import com.lorletia.support.CDecoder;
import com.lorletia.support.Decoder;
import com.lorletia.support.ZZMDecoder;

import java.util.regex.Pattern;

final class DecodeThread extends Thread {

	private static final String TAG = "DecodeThread";
	private final CaptureActivity activity;
	/**
	 * Created inside run(), so it stays null until the thread has started and reached that point.
	 * Callers must not send to it before then.
	 */
	private Handler handler;

	DecodeThread(CaptureActivity activity) {
		this.activity = activity;
	}

	Handler getHandler() {
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		// Created after Looper.prepare(), so it binds to this thread's looper and handleMessage
		// runs here, off the UI thread.
		handler = new Handler() {
			public void handleMessage(Message message) {
				switch (message.what) {
				case R.id.decode:
					// obj holds the frame bytes, arg1 the width and arg2 the height.
					decode((byte[]) message.obj, message.arg1, message.arg2);
					break;
				case R.id.quit:
					// Ending the loop lets Looper.loop() return, so run() finishes and the thread
					// ends.
					Looper.myLooper().quit();
					break;
				}
			}
		};
		Looper.loop();
	}

	
	private void decode(byte[] data, int width, int height) {

		long start = System.currentTimeMillis();
		String result = null;
		try {
			// Every decoder receives only this crop (left, top, width, height), never the whole
			// frame.
			Rect rect = CameraManager.get().getFramingRect();
			Log.d(TAG, "[ZZM 信息]start decode 1D");
			Barcode barcode = new Barcode();
			result = barcode.decodeYUV(data, width, height, rect.left, rect.top,
					rect.width(), rect.height());
			// The type is marked before it is known whether 1D decoding found anything. Later
			// stages overwrite it, so the last setter called decides the type.
			CodeType.setBarCodeType();
			Log.d(TAG, "[ZZM 信息]decodeHandler.decode 1D:" + result);
			Log.d(TAG, "[ZZM 信息]code type :" + CodeType.getCodeType());

			if (result == null || result.equals("")) {
				Log.d(TAG, "[ZZM 信息]start decode zzm");
				Decoder zzmdecoder = new ZZMDecoder();
				byte[] resultBytes = zzmdecoder.decodeYUVByte(data, "RGB_888",
						width, height, rect.left, rect.top, rect.width(),
						rect.height());
				if (resultBytes != null && resultBytes.length > 0) {
					// This stage returns raw bytes, which are read as GB2312 text. A null or empty
					// array leaves both result and type untouched.
					result = new String(resultBytes, "GB2312");
					CodeType.setZCodeType();
				}
				Log.d(TAG, "[ZZM 信息]decodeHandler.decode zzm:" + result);
				Log.d(TAG, "[ZZM 信息]code type :" + CodeType.getCodeType());
			}

			if (result == null || result.equals("")) {
				Log.d(TAG, "[ZZM 信息]start decode dm");
				Decoder cdecoder = new CDecoder();
				result = cdecoder.decodeYUV(data, "RGB_888", width, height,
						rect.left, rect.top, rect.width(), rect.height());
				// The type is set even when this stage finds nothing.
				CodeType.setZCodeType();
				Log.d(TAG, "[ZZM 信息]decodeHandler.decode dm:" + result);
				Log.d(TAG, "[ZZM 信息]code type :" + CodeType.getCodeType());
			}

		} catch (Exception exc) {
			// An exception skips the remaining stages; any result found before it still goes
			// through the checks below.
			Log.e(TAG, " " + exc.getMessage());
		}
		if (result == null || result.equals("")) {
			Message message = Message.obtain(activity.getHandler(),
					R.id.decode_failed);
			message.sendToTarget();
		} else {
			// The whole string must be digits. For example, "6901234567892" is sent with the
			// elapsed milliseconds and the end time, while "ABC123" or "12 34" is reported as
			// decode_failed.
			if (Pattern.matches("\\d+", result)) {
				long end = System.currentTimeMillis();
				long gapTime = end - start;
				Message message = Message.obtain(activity.getHandler(),
						R.id.decode_succeeded, result);
				Bundle bundle = new Bundle();
				bundle.putString("code", result);
				bundle.putLong("time", gapTime);
				bundle.putLong("endtime", end);
				message.setData(bundle);
				message.sendToTarget();
			} else {
				Message message = Message.obtain(activity.getHandler(),
						R.id.decode_failed);
				message.sendToTarget();
			}
		}
	}
}
