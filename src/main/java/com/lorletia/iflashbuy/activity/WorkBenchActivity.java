/*
 * Browser screen that loads url into the web view through a WebViewClientUtil tied to the handler.
 * A one-time guide image is shown on first use: the "N" flag stored by LoginUtil is switched to
 * "X". The go-back button is repurposed to bring the guide back. The back key closes the screen
 * rather than stepping back through browser history. The page reloads whenever the screen returns
 * from a pause, and the custom title button opens the home page on the server address.
 */
package com.lorletia.iflashbuy.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.browser.WebViewClientUtil;
import com.lorletia.iflashbuy.utils.login.LoginUtil;
import com.lorletia.module.flashbuy.R;

public class WorkBenchActivity extends ABrowserActivity {
 
	/**
	 * Passed with the handler to WebViewClientUtil.
	 */
	private static final int TYPE = 1000;
	private ImageView imgvGuide;
	/**
	 * Set in onPause and never cleared, so every resume after the first pause reloads the page.
	 */
	private boolean isPause = false;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iflashbuy);
        initToolbarView();
    	initTitleView();
    	initWebView();
    	imgvGuide = (ImageView)this.findViewById(R.id.imgv_guide);
    	imgvGuide.setOnClickListener(this);
    	btnGoback.setImageResource(R.drawable.btn_cut_element);
    	btnUserDefined.setVisibility(View.VISIBLE);
    	btnUserDefined.setText(R.string.app_name);
    	btnUserDefined.setBackgroundResource(R.drawable.btn_red_element);
    	// Clears btnIflashbuy's click listener on this screen; onResume only gives it the
    	// pressed-style background.
    	btnIflashbuy.setOnClickListener(null);
        webView.setWebViewClient(new WebViewClientUtil(handler, TYPE));
        webView.loadUrl(url);
        if(LoginUtil.getUserFirst(this).equals("N")){
        	imgvGuide.setVisibility(View.VISIBLE);
        	LoginUtil.setUserFirst(this, "X");
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The first onResume after onCreate skips the reload because the page was just loaded.
    	if(isPause){
    		webView.reload();
    	}
    	btnIflashbuy.setBackgroundResource(R.drawable.btn_my_press);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	isPause = true;
    }
	
    /**
	 * 返回键直接关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back finishes the activity and returns false instead of letting the web view go back a
		// page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
    @Override
	public void onClick(View v) {
    	// The go-back button no longer navigates; it shows the guide again and keeps the first-use
    	// flag at "X".
    	if(v == btnGoback){
    		imgvGuide.setVisibility(View.VISIBLE);
    		LoginUtil.setUserFirst(this, "X");
    	}else{
    		// Other clicks go to the base class first; the guide image then hides itself when
    		// tapped.
    		super.onClick(v);
    		if(v == imgvGuide){
    			imgvGuide.setVisibility(View.GONE);
    		}
    	}
	}
    
    @Override
	protected void setbtnUserDefinedClick() {
    	// The URL is the value from Constant.getIP() followed directly by
    	// "/iflashbuy/rest/home/myhome", with no separator added.
    	IntentUtils.go2Iflashbuy(this, new StringBuilder(String.valueOf(Constant.getIP())).append("/iflashbuy/rest/home/myhome").toString());
	}
}
