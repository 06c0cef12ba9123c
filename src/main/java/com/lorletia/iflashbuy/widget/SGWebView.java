/*
 * A WebView that configures itself in every constructor. It enables JavaScript, DOM storage, file
 * access and automatic images, sets UTF-8 as the default encoding, and uses an 8 MB application
 * cache in the app's cache directory. destroy detaches the clients, stops loading, clears history
 * and removes the view from its parent before the base destroy runs, and catches any exception.
 * Every setVisibility call also sets a slide animation.
 */
package com.lorletia.iflashbuy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorletia.module.flashbuy.R;

@SuppressLint("SetJavaScriptEnabled")
public class SGWebView extends WebView {
	
	public SGWebView(Context context) {
		super(context);
		init(context);
	}

	public SGWebView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}

	public SGWebView(Context context,AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
		init(context);
    }

	private void init(Context context) {
		requestFocusFromTouch();
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);	//设置滚动条为不占用空间的模式
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDefaultTextEncodingName("UTF-8");
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		getSettings().setAllowFileAccess(true);
		getSettings().setLoadsImagesAutomatically(true);
		getSettings().setAppCacheEnabled(true);
		getSettings().setDomStorageEnabled(true);
		// The limit is 8*1024*1024 = 8388608 bytes.
		getSettings().setAppCacheMaxSize(8*1024*1024);
		getSettings().setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
	}

	/**
	 * 销毁WebView
	 */
	@Override
	public void destroy() {
		try{
			freeMemory();
			super.setWebViewClient(null);
			super.setWebChromeClient(null);
			stopLoading();
			clearHistory();
			// The view is detached from its parent first, so the destroyed view is no longer in
			// the hierarchy.
			if (getParent() instanceof ViewGroup) {
				((ViewGroup)getParent()).removeView(this);
			}
        	removeAllViews();
			super.destroy();
		}catch(Exception e){
			Log.e("SGWebView", e.getMessage());
		}
    }

	/**
	 * 设置显示状态并加上动态效果
	 * @param visibility 要设置的显示状态
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// The animation is set after the state change. VISIBLE uses slide_out_top, and both
		// INVISIBLE and GONE use slide_out_bottom.
		if (visibility == View.VISIBLE) {
			setAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_out_top));
		} else {
			setAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_out_bottom));
		}
	}
}
