/*
 * Shows a promotion screen inside a scroll view: an optional banner image above a full-width grid
 * of items. onCreate sends a "getSpecialPrice" request through a DataThread. On thread_finish,
 * handleMessage reads the promotion page back from JsonParse, loads the banner if the page has
 * one, and appends the items to the list the adapter shares. The title button is labelled for
 * sharing, but its click goes straight to the base class.
 */
package com.lorletia.iflashbuy.activity.finds;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lorletia.iflashbuy.adapter.ReducedPriceAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.json.JsonParse;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.widget.SGGridView;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SalesProductActivity extends BaseActivity {

	private static final String REQUEST_METHOD = "getSpecialPrice";

	private SGGridView mGridView = null;
	private ReducedPriceAdapter mAdapter;
	private JsonRequestParam param = null;
	private JSONObject jsonObject = null;
	private Thread dataThread;
	private Page page = null;
	private LinearLayout lyAds;
	private LinearLayout llytProress;
	private SGImageView mSGImageView;
	private LinearLayout.LayoutParams params;
	private ScrollView scrollView;
	private ArrayList<Item> list = new ArrayList<Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_sales_product);
		initTitleView();
		initView();
		param = new JsonRequestParam();
		param.setMethod(REQUEST_METHOD);
		jsonObject = JsonRequest.getIndex(SalesProductActivity.this, param);
		startThread();
		// Puts the scroll view at its top once the views are bound and the fetch has been started.
		scrollView.smoothScrollTo(0, 0);
	}

	private void initView() {
		// initTitleView runs earlier in onCreate, before btnUserDefined and txtTitle are written
		// here.
		btnUserDefined.setVisibility(View.VISIBLE);
		btnUserDefined.setText("分享");
		txtTitle.setText("促销");
		lyAds = (LinearLayout) findViewById(R.id.flyt_ads);
		scrollView = (ScrollView) findViewById(R.id.sclv_mall);
		mGridView = (SGGridView) findViewById(R.id.gridview);
		llytProress = (LinearLayout) findViewById(R.id.llyt_progress);
		mSGImageView = (SGImageView) findViewById(R.id.iv_ads_imageview);
		int columnWidth = getResources().getDisplayMetrics().widthPixels;
		// Grid cells span the screen and are half as tall, so a 1080-pixel screen gives 1080 by
		// 540.
		int columnHeight = columnWidth / 2;
		mAdapter = new ReducedPriceAdapter(this, columnWidth, columnHeight);
		mAdapter.setList(list);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new ItemClickListener());
		// The banner is as wide as the screen and a quarter as tall, which is 1080 by 270 on a
		// 1080-pixel screen.
		params = (new LinearLayout.LayoutParams(columnWidth, columnWidth / 4));
		mSGImageView.setLayoutParams(params);

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Item item = list.get(position);
		}
	}

	@Override
	protected void recycleBitmap() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		llytProress.setVisibility(View.GONE);
		switch (msg.what) {
		case R.id.thread_finish:
			// Reads the parsed promotion page from JsonParse, not from msg.obj.
			page = JsonParse.getPage(JsonParse.getJsonPromotionHome());
			if (page != null) {
				Item adsItem = page.getAdsItem();
				// The banner container becomes visible only when the page carries an ad item.
				// Otherwise it keeps the visibility the layout gave it.
				if (adsItem != null) {
					mSGImageView.setTag(adsItem.getImageUrl());
					mSGImageView.LoadImage();
					lyAds.setVisibility(View.VISIBLE);
				}
				// Items are handled separately from the banner, so a page with no ad still fills
				// the grid.
				Data data = page.getDatas();
				if (data != null && data.getList() != null) {
					list.addAll(data.getList());
					mAdapter.setList(list);
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		return false;
	}

	private void startThread() {
		if (NetworkState.isNetworkAvailable(SalesProductActivity.this, false)) {
			llytProress.setVisibility(View.VISIBLE);
			if (dataThread == null || !dataThread.isAlive()) {
				dataThread = new Thread(new DataThread(handler, jsonObject));
				dataThread.start();
			}
		}
	}

	@Override
	protected void setbtnUserDefinedClick() {
		// Only the button label is set in this class. The click behaviour is whatever BaseActivity
		// does.
		super.setbtnUserDefinedClick();
	}
}
