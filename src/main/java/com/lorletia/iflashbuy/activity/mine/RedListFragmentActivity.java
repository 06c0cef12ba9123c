/*
 * Hosts one ShopRedFragment in the flyt_red_content container and sends the title's right button
 * to the red packet rule page in a browser.
 */
package com.lorletia.iflashbuy.activity.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.request.RequestUrl;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;

/**
 * 我的红包：红包列表（ShopRedFragment，未使用的在前，已使用/已过期的在后），
 * 标题右侧按钮打开红包使用规则。
 */
public class RedListFragmentActivity extends BaseActivity {

	private ShopRedFragment redFragment;

	@Override
	public View initContentView() {
		hasBottomMenu = false;
		return LayoutInflater.from(this).inflate(R.layout.activity_red_list, null, false);
	}

	@Override
	public void handlerCreate() {
		setTitle("我的红包");
		setButtonRightVisibility(View.VISIBLE);
		setButtonRightText("使用规则");

		FrameLayout flytContent = (FrameLayout) findViewById(R.id.flyt_red_content);
		// On a re-creation the fragment manager restores the fragment itself.
		redFragment = (ShopRedFragment) getSupportFragmentManager().findFragmentById(flytContent.getId());
		// The fragment manager restores an existing fragment after re-creation, for example on
		// rotation; adding only when none is found keeps a second copy from being stacked on it.
		if (redFragment == null) {
			redFragment = new ShopRedFragment();
			getSupportFragmentManager().beginTransaction().add(flytContent.getId(), redFragment).commit();
		}
	}

	@Override
	protected void onClickTitleRightButton(View view) {
		// The address is the host from AppConstant.getIP with the rule path appended.
		IntentUtils.go2Browser(this, AppConstant.getIP() + RequestUrl.LOAD_URL_RED_RULE);
	}

	@Override
	protected void customOnClick(View v) {
	}
}
