/*
 * Lists shelves for the item passed in the intent. onCreate builds a grid adapter over a shared
 * list, and doPost builds a getShelfList request for page 1, size 10. startThread runs that
 * request on a DataThread. handleMessage receives the Page reply, hides the progress bar and
 * appends the returned items to the list behind the adapter.
 */
package com.lorletia.iflashbuy.activity.finds;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorletia.iflashbuy.adapter.FindAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class OriginalityActivity extends BaseActivity {

	private LinearLayout llytProress;
	private Item item;
	private GridView mGridView=null;
	private FindAdapter mAdapter;
	private JsonRequestParam param = null;
	private JSONObject jsonObject = null;
	private Page page = null;
	private Thread dataThread;
	/**
	 * The same instance is handed to the adapter; replies are appended and never cleared, so
	 * repeated requests accumulate items.
	 */
	private ArrayList<Item> list = new ArrayList<Item>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_originality);
		// The item must be present, since doPost reads its id and type.
		item = (Item) getIntent().getExtras().getSerializable("item.key");
		
		initTitleView();
		initView();
		txtTitle.setText("货架列表");
		doPost();
	}
	
	private void initView () {
		mGridView = (GridView) findViewById(R.id.gridview);
		llytProress = (LinearLayout) findViewById(R.id.llyt_progress);
		
		int srceenWidth = getResources().getDisplayMetrics().widthPixels;
		int imageWidth = srceenWidth/2;
		// Cells are half the screen wide, with height five sixths of that; e.g. 1080 px gives 540
		// x 450. Dividing by 6.0 keeps the ratio from becoming integer 0.
		int imageHeight=(int)(imageWidth*(5/6.0));
		mAdapter = new FindAdapter(OriginalityActivity.this, imageWidth,imageHeight,1);    
		mAdapter.setList(list);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new ItemClickListener());
	}
	
	private void doPost() {
		param = new JsonRequestParam();
		param.setMethod("getShelfList");
		param.setId(item.getId());
		param.setType(item.getType());
		param.setPage(1);
		param.setSize(10);
		// Built once and stored, so startThread reuses this JSON for any later thread.
		jsonObject = JsonRequest.getShelfList(this,param);
		startThread();
	}
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// Hidden for every message, including ones the switch does not handle.
		llytProress.setVisibility(View.GONE);
		switch (msg.what) {
			case R.id.thread_finish:
				page = (Page)msg.obj;
				if(page != null) {
					Data data = page.getDatas();
					if(data != null && data.getList() != null) {
						list.addAll(data.getList());
						mAdapter.setList(list);
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case R.id.thread_failed:
				Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
		}
		return false;
	}
	
	private void startThread() {
		// Without a network nothing starts and the progress bar stays as it was.
		if(NetworkState.isNetworkAvailable(OriginalityActivity.this, false)) {
			llytProress.setVisibility(View.VISIBLE);
			// The progress bar is shown even when a running thread makes this call a no-op.
			if(dataThread==null || !dataThread.isAlive()) {
				dataThread = new Thread(new DataThread(handler, jsonObject));
				dataThread.start();
			}
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			list.get(position);

		}

	}

	@Override
	protected void recycleBitmap() {
		
	}
}
