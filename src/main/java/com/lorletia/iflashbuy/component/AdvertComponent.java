/*
 * Passes an item list and the activity's resume, pause and destroy callbacks to the inherited
 * setData, start, stop and release.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;

import com.lorletia.iflashbuy.entity.Item;

import java.util.List;

/**
 * 首页（HomeMainActivity）图片轮播：广告栏随界面生命周期启停。
 */
public class AdvertComponent extends AdBanner {

	public AdvertComponent(Activity context, int height) {
		super(context, height);
	}

	/** 填充广告列表 */
	public void setAdapter(List<Item> adList) {
		setData(adList);
	}

	public void onResume() {
		start();
	}

	public void onPause() {
		stop();
	}

	public void onDestroy() {
		release();
	}
}
