/*
 * Title bar widget that inflates its own layout in either constructor and offers setters for the
 * title text, the background and the visibility of that layout.
 */
package com.lorletia.iflashbuy.base.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.module.flashbuy.R;

/**
 * 标题栏组建
 */
public class TitleBar extends LinearLayout {
	private TextView txtTitle;
	private View mView;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	public TitleBar(Context context) {
		super(context);
		setupViews();
	}

	private void setupViews() {
		// Inflated with no parent and then added as the only child; the background, show and hide
		// calls act on this inner view, not on the TitleBar itself.
		mView = LayoutInflater.from(getContext()).inflate(R.layout.title_bar,
				null);
		txtTitle = (TextView) mView.findViewById(R.id.txt_title);
		this.removeAllViews();
		this.addView(mView);
	}

	public String getTitelText() {
		// Returns the text currently shown, whether it was set from a resource id or a plain
		// string.
		return txtTitle.getText().toString();
	}

	/**
	 * 设置标题栏文本
	 * 
	 * @param resId
	 *            标题栏文本资源ID
	 */
	public void setTitelText(int resId) {
		// The int overload looks up a string resource, so the argument must be a resource id, not
		// a number to display.
		txtTitle.setText(resId);
	}

	/**
	 * 设置标题栏文本
	 * 
	 * @param msg
	 *            标题栏文本
	 */
	public void setTitelText(String msg) {
		txtTitle.setText(msg);
	}

	/**
	 * 设置标题栏背景
	 * 
	 * @param resID
	 *            标题栏背景图片资源ID
	 */
	public void setTitleBarBackgroud(int resID) {
		mView.setBackgroundResource(resID);
	}

	/**
	 * 隐藏标题栏
	 */
	public void hideTitleBar() {
		mView.setVisibility(View.GONE);
	}

	/**
	 * 显示标题栏
	 */
	public void showTitleBar() {
		mView.setVisibility(View.VISIBLE);
	}
}
