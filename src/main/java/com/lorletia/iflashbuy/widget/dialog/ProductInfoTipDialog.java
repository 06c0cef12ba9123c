/*
 * Customer service reminder dialog with three clickable views, each of which closes it. The call
 * row also opens the phone dialer with a number taken from string resources. After any click, the
 * dialog records product_info_tip as true in the UserInfo preferences.
 */
package com.lorletia.iflashbuy.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.module.flashbuy.R;

/**
 * 商品详情客服提醒 Dialog
 */
public class ProductInfoTipDialog extends Dialog implements View.OnClickListener {

	protected SharedPreferencesUtils userPrefer = null;
	private View mMenuView;
	private Context mContext;
	private TextView txtOk;
	private ImageView ivClose;
	private LinearLayout llytCall;

	public ProductInfoTipDialog(Context context) {
		super(context, R.style.Scanner_Dialog);
		mContext = context;
		userPrefer = new SharedPreferencesUtils(mContext,
				"UserInfo");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_product_dialog);
		txtOk = (TextView) findViewById(R.id.txt_ok);
		ivClose = (ImageView) findViewById(R.id.iv_scanner_close);
		llytCall = (LinearLayout) findViewById(R.id.llyt_call);
		txtOk.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		llytCall.setOnClickListener(this);
	}

	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_call:
			dismiss();
			try {
				// The resource text is parsed as a dial Uri, and ACTION_DIAL only opens the dialer
				// with the number filled in without placing a call. A failure to start it, such as
				// having no dialer app, is caught and shown as a toast.
				Uri telUri = Uri.parse(mContext
						.getString(R.string.txt_suggestion_hint_phone));
				Intent it = new Intent(Intent.ACTION_DIAL, telUri);
				mContext.startActivity(it);
			} catch (Exception ex) {
				// 如果手机异常则提示
				Toast.makeText(mContext, R.string.system_phone_to_exception,
						Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.txt_ok:
			dismiss();
			break;
		case R.id.iv_scanner_close:
			dismiss();
			break;
		default:
			dismiss();
			break;
		}
		// Runs after every branch, so any click marks the tip as seen, even when dialing failed.
		userPrefer.putBoolean("product_info_tip", true);
	}
}
