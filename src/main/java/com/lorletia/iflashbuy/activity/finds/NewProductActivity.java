/*
 * Shows a grid of products fetched from the server, with a category grid that the title button can
 * show or hide. The category grid is fed from the same response. onCreate builds a
 * "getSpecialPrice" request, and startThread runs it on a DataThread that reports back through the
 * inherited handler. On thread_finish, handleMessage appends the parsed items to both lists and
 * refreshes both adapters. The category grid starts hidden.
 */
package com.lorletia.iflashbuy.activity.finds;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.adapter.NewProductAdapter;
import com.lorletia.iflashbuy.adapter.NewProductGroupAdapter;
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

public class NewProductActivity extends BaseActivity {

	private static final String REQUEST_METHOD = "getSpecialPrice";

	private GridView mGridView = null;
	private NewProductAdapter mAdapter;
	private Context mContext;
	private JsonRequestParam param = null;
	private JSONObject jsonObject = null;
	private Thread dataThread;
	private Page page = null;
	private LinearLayout llytProress;
	/**
	 * Shared by reference with mAdapter. handleMessage appends to it, so each finish message adds
	 * to earlier results instead of replacing them.
	 */
	private ArrayList<Item> list = new ArrayList<Item>();
	private GridView mGroupGridView;// 分类
	private NewProductGroupAdapter mNewAdapter;
	private ArrayList<Item> listType = new ArrayList<Item>();// 分类数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_find_new_product);
        // Runs before initView, which writes to txtTitle and btnUserDefined.
        initTitleView();
		initView();
		param = new JsonRequestParam();
		param.setMethod(REQUEST_METHOD);
		// The request body is built once here and reused by startThread.
		jsonObject = JsonRequest.getIndex(NewProductActivity.this, param);
		startThread();
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gridview);
		llytProress = (LinearLayout) findViewById(R.id.llyt_progress);
		// Three square columns. On a 1080-pixel-wide screen each cell is 360 by 360, and integer
		// division drops any remainder.
		int columnWidth = getResources().getDisplayMetrics().widthPixels / 3;
		int columnHeight = columnWidth;
		mAdapter = new NewProductAdapter(this, columnWidth, columnHeight);
		mAdapter.setList(list);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new ItemClickListener());

		
		txtTitle.setText("新品速递");
		btnUserDefined.setText("分类");
		btnUserDefined.setVisibility(View.VISIBLE);
		
		mGroupGridView = (GridView) findViewById(R.id.lv_product_group);

		mNewAdapter = new NewProductGroupAdapter(mContext);
		mNewAdapter.setList(listType);
		mGroupGridView.setAdapter(mNewAdapter);
		// Stays hidden until setbtnUserDefinedClick shows it.
		mGroupGridView.setVisibility(View.GONE);
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}

	@Override
	protected void recycleBitmap() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// Hides the spinner for any message, before the message type is checked.
		llytProress.setVisibility(View.GONE);
		switch (msg.what) {
		case R.id.thread_finish:
			// The page is read back through JsonParse rather than taken from msg.obj.
			page = JsonParse.getPage(JsonParse.getJsonFind());
			if (page != null) {
				Data data = page.getDatas();
				if (data != null && data.getList() != null) {
					list.addAll(data.getList());
					// The category grid receives the same items as the product grid.
					listType.addAll(data.getList());
					mAdapter.setList(list);
					mAdapter.notifyDataSetChanged();
					mNewAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		return false;
	}

	private void startThread() {
		// Without a network nothing is requested and the spinner is never shown. The isAlive check
		// stops a second call from starting a parallel fetch while one is still running.
		if (NetworkState.isNetworkAvailable(NewProductActivity.this, false)) {
			llytProress.setVisibility(View.VISIBLE);
			if (dataThread == null || !dataThread.isAlive()) {
				dataThread = new Thread(new DataThread(handler, jsonObject));
				dataThread.start();
			}
		}
	}

	@Override
	protected void setbtnUserDefinedClick() {
		// 分类点击事件  展示分类更多view
		if (mGroupGridView.isShown()) {
			mGroupGridView.setVisibility(View.GONE);
		} else {
			mGroupGridView.setVisibility(View.VISIBLE);
		}
	}
}
