/*
 * Shows a shelf's items in a two-column grid and loads further pages of ten as the user scrolls.
 * The shelf comes either from a data URI parsed by StringUtil.WapParamSplit or from a serialized
 * Item extra, and its name becomes the title. doPost sends a getShelfList request for page
 * currentPage + 1 on a DataThread. handleMessage appends the results, recomputes totalPage and
 * advances currentPage. The AutoLoadListener callback asks for the next page only while pages
 * remain and no load is running.
 */
package com.lorletia.iflashbuy.activity.finds;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.FindAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.listener.AutoLoadListener;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.pojo.WapParam;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.StringUtil;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class StorageActivity extends BaseActivity {
	private GridView mGridView = null;
	private FindAdapter mAdapter;
	private LinearLayout llytProress;
	private JsonRequestParam param = null;
	private JSONObject jsonObject = null;
	private Page page = null;
	private ArrayList<Item> list = new ArrayList<Item>();
	private TextView mTxtMsg;
	private Item item;
	/**
	 * totalPage comes from the last response's totalSize, and currentPage counts the pages loaded
	 * so far, starting at 0.
	 */
	private int totalPage;
	private int currentPage;
	/**
	 * Set when a request goes out and cleared when any message arrives; it keeps the scroll
	 * callback from starting overlapping loads.
	 */
	private boolean isLoading = false;
	private LinearLayout loadView;
	private Thread dataThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_storage);
		String dataString = this.getIntent().getDataString();

		if (dataString != null) {
			WapParam wapParam = StringUtil.WapParamSplit(dataString);
			item = new Item();
			item.setId(wapParam.getId());
			item.setName(wapParam.getName());
			item.setType(wapParam.getType());
		} else {
			item = (Item) this.getIntent().getExtras()
					.getSerializable("item.key");
		}
		initTitleView();
		initView();
		if (item != null && !TextUtils.isEmpty(item.getName())) {
			txtTitle.setText(item.getName());
		} else {
			txtTitle.setText(R.string.title_store);
		}
		doPost();
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gridview);
		AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
		mGridView.setOnScrollListener(autoLoadListener);

		llytProress = (LinearLayout) findViewById(R.id.llyt_progress);
		int creenWidth = this.getResources().getDisplayMetrics().widthPixels;
		// Two columns with 15 px left for spacing, so a 1080 px wide screen gives 532 px square
		// cells.
		int columnWidth = (creenWidth - 15) / 2;
		mAdapter = new FindAdapter(this, columnWidth, columnWidth, 1);
		mAdapter.setList(list);
		mGridView.setAdapter(mAdapter);

		mTxtMsg = (TextView) findViewById(R.id.txt_null);
		loadView = (LinearLayout) findViewById(R.id.include_loading_page);

	}

	private void doPost() {
		param = new JsonRequestParam();
		param.setMethod("getShelfList");
		param.setId(item.getId());
		param.setType(item.getType());
		param.setTitle(item.getName());
		// Requests the page after the last one loaded, so the first call asks for page 1.
		param.setPage(currentPage + 1);
		param.setSize(10);
		jsonObject = JsonRequest.getShelfList(this, param);
		startThread();
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		llytProress.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		isLoading = false;
		switch (msg.what) {
		case R.id.thread_finish:
			page = (Page) msg.obj;
			if (page != null) {
				Data data = page.getDatas();
				if (data != null && data.getList() != null) {
					int totalSize = data.getTotalSize();
					// Ceiling division: 25 items at 10 per page gives (25 + 9) / 10 = 3 pages.
					totalPage = (totalSize + param.getSize() - 1)
							/ param.getSize();
					list.addAll(data.getList());
					mAdapter.setList(list);
					mAdapter.notifyDataSetChanged();
					// Scrolls to the first newly added item; after a second page of 10 the count
					// is 20 and position 10 is selected.
					mGridView.setSelection(mGridView.getCount()
							- data.getList().size());
					// currentPage advances only on a successful page, so after a failed load the
					// next scroll retries the same page.
					currentPage++;
				}
			}
			break;
		case R.id.thread_failed:
			break;
		default:
			break;
		}
		// refreshView runs for every message, so a failed first load shows the empty text.
		refreshView();
		return false;
	}

	private void refreshView() {
		if (list == null || list.size() == 0) {
			mTxtMsg.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		} else {
			mTxtMsg.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
		}
	}

	private void startThread() {
		if (NetworkState.isNetworkAvailable(this, false)) {
			// The full-screen progress bar appears only on the first load; later pages show
			// loadView from the scroll callback.
			if (mGridView.getCount() == 0) {
				llytProress.setVisibility(View.VISIBLE);
			}
			isLoading = true;
			if (dataThread == null || !dataThread.isAlive()) {
				dataThread = new Thread(new DataThread(handler, jsonObject));
				dataThread.start();
			}
		}
	}

	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute() {
			if (currentPage < totalPage && !isLoading) {
				doPost();
				// isLoading is true here only if startThread found a network, so the footer
				// spinner shows only when a request went out.
				if (isLoading) {
					loadView.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void recycleBitmap() {
		BitmapRecycle.recycleBitmap2SGImageView(mGridView, list);
	}
}
