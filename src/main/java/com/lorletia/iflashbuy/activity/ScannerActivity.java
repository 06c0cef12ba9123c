/*
 * Decodes codes either through the CaptureActivity base, which calls handleDecodeForWeb with a
 * bundle, or from a bitmap returned in the "data" extra for request code 5, which is passed to
 * ZZMJni. Both paths swap type "1" and "2", then start ScannerRequestActivity with CODE and TYPE
 * extras. The buttons open the crop view, the scan history or the help screen.
 */
package com.lorletia.iflashbuy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorletia.iflashbuy.decoder.CaptureActivity;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.module.flashbuy.R;
import com.lorletia.zzmandroid.ZZMJni;

public class ScannerActivity extends CaptureActivity implements
		android.view.View.OnClickListener {

	private Button btnBmp;
	private Button btnHistory;
	private Button btnHelp;

	private Context mContext;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		initToolbarView();
		btnScanner.setOnClickListener(null);
		initView();
		// go2ScannerRequest starts activities through mContext, so it must be set before any
		// decode result arrives.
		mContext = this;
	}

	private void initView() {
		btnBmp = (Button) findViewById(R.id.btn_bmp);
		btnHistory = (Button) findViewById(R.id.btn_history);
		btnHelp = (Button) findViewById(R.id.btn_help);
		btnBmp.setOnClickListener(this);
		btnHistory.setOnClickListener(this);
		btnHelp.setOnClickListener(this);
	}

	@Override
	protected void handleDecodeForWeb(String barcode, Bundle bundle) {
		String code = bundle.getString("code");
		String type = bundle.getString("type");
		// Types "1" and "2" swap places; any other type passes through unchanged.
		if (type.equals("1")) {
			type = "2";
		} else if (type.equals("2")) {
			type = "1";
		}
		go2ScannerRequest(type, code);
	}

	private void go2ScannerRequest(String type, String code) {
		Intent intent = new Intent();
		intent.setClass(mContext, ScannerRequestActivity.class);
		intent.putExtra("CODE", code);
		intent.putExtra("TYPE", type);
		mContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_bmp:
			SystemIntentUtils.go2CropView(this);
			break;
		case R.id.btn_history:
			IntentUtils.go2ScannerHistory(ScannerActivity.this);
			break;
		case R.id.btn_help:
			IntentUtils.go2ScannerHelp(ScannerActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void recycleBitmap() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Bitmap bitmap;

		switch (requestCode) {
		case 5:
			if (resultCode == RESULT_OK && data != null) {
				try {
					bitmap = data
							.getParcelableExtra("data");
					if (bitmap != null) {
						decode(bitmap, bitmap.getWidth(), bitmap.getHeight());
					} else {
						Toast.makeText(ScannerActivity.this,
								R.string.bitmap_code_failed, Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

	private void decode(Bitmap bitmap, int width, int height) {
		// One byte per pixel in row-major order: with width 4, row 2 starts at base 8.
		int picSize = width * height;
		byte[] pixels = new byte[picSize];
		int base = 0;
		int color = 0;
		for (int i = 0; i < height; ++i) {

			for (int j = 0; j < width; ++j) {
				color = bitmap.getPixel(j, i);
				// The cast keeps only the low 8 bits of the ARGB int, which is the blue channel.
				pixels[base + j] = (byte) color;
			}
			base += width;
		}

		ZZMJni jni = new ZZMJni();
		String resultCode = jni.decode(pixels, width, height);
		if (resultCode != null && !"".equals(resultCode)) {
			// The first character of the result is the type and the trimmed rest is the code, so
			// "1ABC" becomes type "2" and code "ABC".
			String type = resultCode.substring(0, 1);
			String code = resultCode.trim().substring(1);

			if (type.equals("1")) {
				type = "2";
			} else if (type.equals("2")) {
				type = "1";
			}

			go2ScannerRequest(type, code);
		} else {
			Toast.makeText(ScannerActivity.this, R.string.bitmap_code_failed,
					Toast.LENGTH_LONG).show();
		}
		// The bitmap is recycled after both success and failure, so it must not be used once
		// decode returns.
		bitmap.recycle();
	}

}
