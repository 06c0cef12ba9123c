/*
 * Shows a titled web page taken from the "title" and "url" extras above the shared bottom
 * navigation bar. It enables JavaScript and exposes a bridge object named "android", so page
 * script can call show() to open ScannerActivity and close this page. The navigation buttons
 * delegate to NavigationBarHelper, and the cart count is reloaded from the "UserInfo" preferences
 * on each resume.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;

public class HtmlActivity extends Activity implements OnClickListener {
	private WebView webView;
	private Button hot, scanner, trolley, more;
	private int count;
	/**
	 * Set from the "url" extra before initView runs, because initView loads it right away.
	 */
	private String url = "";
	private SharedPreferences userInfo;
	private NavigationBarHelper nHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.html);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		final TextView txt_title = (TextView) findViewById(R.id.txt_title);
		// Assumes the launching Intent carries extras with "title" and "url"; getExtras()
		// returning null would throw here.
		txt_title.setText(this.getIntent().getExtras().getString("title"));
		nHelper = new NavigationBarHelper(this);
		url = this.getIntent().getExtras().getString("url");
		initView();
		userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.web_html);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面中的脚本通过 android.show() 打开扫描界面
		webView.addJavascriptInterface(new Object() {
			@SuppressWarnings("unused")
			public void show(){
				Intent sIntent = new Intent();
				sIntent.setClass(HtmlActivity.this, ScannerActivity.class);
				sIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(sIntent);
				finish();
			}
		}, "android");
		
		hot = (Button) findViewById(R.id.btn_hot);
		scanner = (Button) findViewById(R.id.btn_scanner);
		trolley = (Button) findViewById(R.id.btn_trolley);
		more = (Button) findViewById(R.id.btn_more);

		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);

	}

	public void onClick(View view) {
		switch (view.getId()) {
		// On this screen the hot tab leads back to the flash-buy mall.
		case R.id.btn_hot:
			nHelper.gotoFlashbuyMall();
			break;
		case R.id.btn_scanner:
			nHelper.gotoScanner();
			break;
		case R.id.btn_trolley:
			nHelper.gotoTrolley(count);
			break;
		case R.id.btn_more:
			nHelper.gotoMoreAction();
			break;
		}

	}
}
