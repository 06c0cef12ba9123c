/*
 * Base activity that loads a shared frame holding a title bar, a navigation tool bar and a content
 * container, and sends the tool bar's button clicks to a subclass hook. A subclass calls
 * super.onCreate first, then setView to fill the container with its own layout, and may hide
 * either bar or reach it through the getters.
 */
package com.lorletia.iflashbuy.base.activity;

import com.lorletia.iflashbuy.activity.ActivityStackManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorletia.module.flashbuy.R;

public abstract class BaseToolBarActivity extends BaseActivity {

	private ToolBar toolBar;
	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The frame layout must be set before the findViewById calls below; clearing the window
		// background leaves all drawing to that layout.
		setContentView(R.layout.base_activity);
		getWindow().setBackgroundDrawable(null);

		ActivityStackManager.getInstance().addList(this);
		userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		// The handler is built on the thread running onCreate and hands its messages to
		// handleMessage below.
		handler = new Handler(this);

		toolBar = (ToolBar) findViewById(R.id.navbar);
		// Routes clicks on the tool bar's five buttons into onClick below.
		toolBar.setBarOnClickListener(this);

		titleBar = (TitleBar) findViewById(R.id.titlebar);
	}

	/**
	 * Receives one of the ToolBar BUTTON_ constants, for example BUTTON_SHOPPING_CART (4) when the
	 * cart button is tapped.
	 */
	protected abstract void ToolBarButtonOnClick(int buttonID);

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			// Back runs the hook first and then closes the activity, so the hook cannot prevent
			// the finish.
			ToolBarButtonOnClick(ToolBar.BUTTON_BACK);
			finish();
			break;
		case R.id.btn_flagship:
			ToolBarButtonOnClick(ToolBar.BUTTON_FLAGSHIP);
			break;
		case R.id.btn_ask:
			ToolBarButtonOnClick(ToolBar.BUTTON_ASK);
			break;
		case R.id.btn_shopping_cart:
			ToolBarButtonOnClick(ToolBar.BUTTON_SHOPPING_CART);
			break;
		case R.id.btn_send_gift:
			ToolBarButtonOnClick(ToolBar.BUTTON_SEND_GIFT);
			break;
		}
	}

	/**
	 * 设置页面布局
	 * 
	 * @param layoutID
	 *            页面布局ID
	 */
	protected void setView(int layoutID) {
		// Inflating with no parent drops the layout's root parameters, so full-size parameters are
		// set by hand; clearing the container first makes each call replace the previous page.
		LinearLayout layoutContainer = (LinearLayout) findViewById(R.id.layout_container);
		View view = LayoutInflater.from(this).inflate(layoutID, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		layoutContainer.removeAllViews();
		layoutContainer.addView(view);
	}

	/**
	 * 设置工具条现实与隐藏
	 */
	protected void setToolBarVisable(boolean visable) {
		// Hides the ToolBar widget itself, separately from ToolBar.hideToolBar, which hides only
		// its inner layout; both must be visible for the bar to show.
		if (visable) {
			toolBar.setVisibility(View.VISIBLE);
		} else {
			toolBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题现实与隐藏
	 */
	protected void setTitleBarVisable(boolean visable) {
		if (visable) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取工具条对象
	 */
	protected ToolBar getToolBar() {
		return toolBar;
	}

	/**
	 * 获取标题条对象
	 */
	protected TitleBar getTitleBar() {
		return titleBar;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler fall back to its own handleMessage for every message.
		return false;
	}

}
