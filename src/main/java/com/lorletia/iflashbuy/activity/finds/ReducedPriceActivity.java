/*
 * Shows a two-column grid of items loaded once when the activity opens. onCreate builds a
 * "getSpecialPrice" request, and startThread hands it to a DataThread. When the thread posts
 * thread_finish, handleMessage reads the parsed page back from JsonParse. It then appends the
 * page's items to list, which the adapter shares.
 */
package com.lorletia.iflashbuy.activity.finds;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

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
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReducedPriceActivity extends BaseActivity {

	private static final String REQUEST_METHOD = "getSpecialPrice";

	private GridView mGridView = null;
	private ReducedPriceAdapter mAdapter;
	private JsonRequestParam param = null;
	private JSONObject jsonObject = null;
	private Thread dataThread;
	private Page page=null;
	private LinearLayout llytProress;
	private ArrayList<Item> list = new ArrayList<Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_reduced_price);
		// initView binds only the grid and the spinner, so it can run before initTitleView. The
		// title text is set only after initTitleView.
		initView();
		initTitleView();
		txtTitle.setText("今日特价");
		param = new JsonRequestParam();
		param.setMethod(REQUEST_METHOD);
		jsonObject = JsonRequest.getIndex(ReducedPriceActivity.this, param);
		// If the network is down, startThread does nothing and the grid stays empty.
		startThread();
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gridview);
		llytProress=(LinearLayout) findViewById(R.id.llyt_progress);
		int columnWidth = getResources().getDisplayMetrics().widthPixels / 2;
		// Cells are 5/6 as tall as they are wide. A 1080-pixel screen gives width 540 and height
		// 540 * 5 / 6.0 = 450. A 1000-pixel screen gives 500 and 416.67, which the cast truncates
		// to 416.
		int columnHeight = (int) (columnWidth * 5 / 6.0);
		mAdapter = new ReducedPriceAdapter(this, columnWidth, columnHeight);
		mAdapter.setList(list);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new ItemClickListener());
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
		// The spinner is hidden for any message, before the type is checked.
		llytProress.setVisibility(View.GONE);
		switch (msg.what) {
		case R.id.thread_finish:
			page= JsonParse.getPage(JsonParse.getJsonFind());
			if(page!=null){
				Data data=page.getDatas();
				if(data!=null&&data.getList()!=null){
					 // Appends, so a repeated finish message would add the same items again.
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
		if (NetworkState.isNetworkAvailable(ReducedPriceActivity.this, false)) {
			llytProress.setVisibility(View.VISIBLE);
			// A fetch that is still running blocks a new thread, while a finished one is replaced.
			if (dataThread == null || !dataThread.isAlive()) {
				dataThread = new Thread(new DataThread(handler, jsonObject));
				dataThread.start();
			}
		}
	}
}
