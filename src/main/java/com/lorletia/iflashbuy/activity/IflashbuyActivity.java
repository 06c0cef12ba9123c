/*
 * Home browser page. It loads url with a WebViewClientUtil bound to the handler under TYPE 1000
 * and replaces the back button with a settings button. The guide overlay is shown once, when
 * LoginUtil's user-first flag is "N", and the flag is then set to "X". Every resume after a pause
 * reloads the page, and the back key closes the activity rather than stepping through web history.
 */
package com.lorletia.iflashbuy.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.browser.WebViewClientUtil;
import com.lorletia.iflashbuy.utils.login.LoginUtil;
import com.lorletia.module.flashbuy.R;

/**
 * 闪客首页
 */
public class IflashbuyActivity extends ABrowserActivity {
	private static final int TYPE = 1000;
	/**
	 * 导航动画
	 */
	private ImageView imgvGuide;
	private boolean isPause = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iflashbuy);
		initToolbarView();
		initTitleView();
		initWebView();
		imgvGuide = (ImageView) findViewById(R.id.imgv_guide);
		imgvGuide.setOnClickListener(this);
		txtTitle.setText(R.string.title_iflashbuy);
		btnUserDefinedisShow = true;
		btnUserDefined.setVisibility(View.VISIBLE);
		btnUserDefined.setBackgroundResource(R.drawable.ic_setting);
		btnGoback.setVisibility(View.GONE);
		// A null listener makes the home-tab button do nothing on this screen.
		btnIflashbuy.setOnClickListener(null);
		webView.setWebViewClient(new WebViewClientUtil(handler, TYPE));
		webView.loadUrl(url);
		// Only the value "N" shows the guide. Setting "X" keeps later launches from showing it
		// again.
		if (LoginUtil.getUserFirst(this).equals("N")) {
			imgvGuide.setVisibility(View.VISIBLE);
			LoginUtil.setUserFirst(this, "X");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isPause) {
			 // isPause is still false on the first resume after onCreate, so only later resumes
			 // reload.
			 webView.reload();
		}
		btnIflashbuy.setBackgroundResource(R.drawable.btn_my_press);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// The imgbtn_goback message turns the back button into a control that reopens the guide
		// overlay.
		case R.id.imgbtn_goback:
			btnGoback.setImageResource(R.drawable.btn_cut_element);
			btnGoback.setVisibility(View.VISIBLE);
			btnGoback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imgvGuide.setVisibility(View.VISIBLE);
					LoginUtil.setUserFirst(IflashbuyActivity.this, "X");
				}
			});
			break;
		}
		// Every message also goes to the base handler after this switch, and its result is
		// returned.
		return super.handleMessage(msg);
	}
	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == imgvGuide) {
			imgvGuide.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setbtnUserDefinedClick() {
		IntentUtils.go2Setting(this);
	}
}
