/*
 * Loading dialog that replaces ProgressDialog's content with a rotating image and an optional tip
 * line. onCreate runs on the first show; it loads the rotation animation and applies any tip
 * stored earlier. show then starts the rotation, and dismiss clears it.
 */
package com.lorletia.iflashbuy.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.module.flashbuy.R;

/**
 * 商城加载loading Dialog
 */
public class UserProgressDialog extends ProgressDialog{
	
	private ImageView loadingImageView;
	private TextView tipTextView;
	private Animation operatingAnim;  
	private LinearInterpolator linearInterpolator;  
	private String tip;
	private Context context;

	public UserProgressDialog(Context context) {
		super(context, R.style.user_customProgressDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_loading);
		loadingImageView = (ImageView) findViewById(R.id.progress);
		tipTextView = (TextView) findViewById(R.id.tv_tip2);
		
		// 加载动画  
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_rotate_anim);
		linearInterpolator = new LinearInterpolator();
		// Linear interpolation keeps the rotation speed constant instead of easing in and out on
		// each loop.
		operatingAnim.setInterpolator(linearInterpolator);
		
		// Applies a tip that was set through setTipText before the views existed.
		if(!TextUtils.isEmpty(tip)){
			tipTextView.setText(tip);
		}
	}
	
	public void show(){
		super.show();
		// operatingAnim is set only once onCreate has run, which super.show triggers on the first
		// show.
		if(operatingAnim != null){
			loadingImageView.startAnimation(operatingAnim);  
		}
	}

	@Override
	public void setMessage(CharSequence message) {
		// 不显示消息，提示文字通过 setTipText 设置
	}
	
	/**
	 * Stores the tip for onCreate and, once the view exists, also updates it immediately.
	 */
	public void setTipText(String currentTip){
		this.tip = currentTip;
		if(tipTextView != null){
			tipTextView.setText(currentTip);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if(loadingImageView != null){
			loadingImageView.clearAnimation();  
		}
		
	}
	
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		if(loadingImageView != null){
			loadingImageView.clearAnimation();  
		}
	}
}
