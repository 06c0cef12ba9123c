/*
 * Shows a promotion as one list whose first row can be a banner, followed by item rows. onCreate
 * sends a "getSpecialPrice" request through a DataThread. On thread_finish, handleMessage reads
 * the promotion page from JsonParse and merges the ad item and the data items into list. Only then
 * does it build a SalesShopAdapter with the section count. Until that message arrives, the list
 * view has no adapter.
 */
package com.lorletia.iflashbuy.activity.finds;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorletia.iflashbuy.adapter.SalesShopAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.json.JsonParse;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SalesShopActivity extends BaseActivity {

	private static final String REQUEST_METHOD = "getSpecialPrice";

	private ListView mListView;
	private SalesShopAdapter mAdapter;
	private JsonRequestParam param = null;
	private JSONObject jsonObject = null;
	private Thread dataThread;
	private Page page = null;
	private LinearLayout llytProress;
	private ArrayList<Item> list = new ArrayList<Item>();
	/**
	 * Kept as fields because the adapter is built later in handleMessage, not in initView.
	 */
	private int columnHeight;
	private int columnWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_sales_shop);
		initTitleView();
		initView();
		param = new JsonRequestParam();
		param.setMethod(REQUEST_METHOD);
		jsonObject = JsonRequest.getIndex(SalesShopActivity.this, param);
		startThread();
	}

	private void initView() {
		btnUserDefined.setVisibility(View.VISIBLE);
		btnUserDefined.setText("分享");
		txtTitle.setText("促销");
		llytProress=(LinearLayout) findViewById(R.id.llyt_progress);
		mListView = (ListView) findViewById(R.id.listview);
		columnWidth = getResources().getDisplayMetrics().widthPixels;
		// Rows are full-screen width and half as tall, so 1080 pixels gives 1080 by 540. Every
		// adapter that handleMessage creates uses these sizes.
		columnHeight = columnWidth / 2;
		mListView.setOnItemClickListener(new ItemClickListener());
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
			page= JsonParse.getPage(JsonParse.getJsonPromotionHome());
			if(page!=null){
				// Counts sections, not items. The banner adds 1 and the data list adds 1
				// whatever its length. Banner plus 8 entries gives sectionCount 2 and list size 9.
				int sectionCount=0;
				Item adsItem=page.getAdsItem();
				if(adsItem!=null){
					// Added before the data items, so on the first load the banner sits at index
					// 0.
					list.add(adsItem);
					sectionCount+=1;
				}
				Data data=page.getDatas();
				if(data!=null&&data.getList()!=null){
					 list.addAll(data.getList());
					 sectionCount+=1;
				}
				// An empty page leaves the list view without any adapter, rather than showing an
				// empty one.
				if(list.size()>0){
					// A new adapter is created on each finish message, over the whole accumulated
					// list.
					mAdapter=new SalesShopAdapter(this, columnWidth, columnHeight,sectionCount);
					mAdapter.setList(list);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		return false;
	}
	
	private void startThread() {
		// Without a network no request is sent, so no adapter is ever set.
		if (NetworkState.isNetworkAvailable(SalesShopActivity.this, false)) {
			llytProress.setVisibility(View.VISIBLE);
			if (dataThread == null || !dataThread.isAlive()) {
				dataThread = new Thread(new DataThread(handler, jsonObject));
				dataThread.start();
			}
		}
	}

	@Override
	protected void setbtnUserDefinedClick() {
		// 分享
		super.setbtnUserDefinedClick();
	}

}
