/*
 * Error screen that shows the app name as its title and reads an error type from the launching
 * intent's extras. The extras must be present, because getExtras returns null when an intent
 * carries none.
 */
package com.lorletia.iflashbuy.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.module.flashbuy.R;

/**
 * 
 * 网络错误及其他异常页面
 */
public class ErrorActivity extends BaseActivity {

	/**
	 * Extras key whose value is meant to be ERROR_TYPE_NETWORK or ERROR_TYPE_EXCEPTION.
	 */
	public static final String ERROR_TYPE = "error_type";
	// 网络异常
	public static final int ERROR_TYPE_NETWORK = 1001;

	// 系统或其他异常
	public static final int ERROR_TYPE_EXCEPTION = 1002;

	private TextView txtMessage;
	private ImageView imgvIc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);

		initTitleView();
		txtTitle.setText(R.string.app_name);

		txtMessage = (TextView) findViewById(R.id.txt_error_message);
		imgvIc = (ImageView) findViewById(R.id.imgv_error_ic);

		Bundle bundle = getIntent().getExtras();
		bundle.getInt(ERROR_TYPE);
	}

	@Override
	protected void recycleBitmap() {
	}
}
