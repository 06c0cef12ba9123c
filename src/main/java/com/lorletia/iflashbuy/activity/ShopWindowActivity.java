/*
 * Shows a paged list of shop windows for the Item from "item.key". A footer view loads the next
 * page when tapped, and each row can toggle a favorite flag. Page loads and favorite changes share
 * the requestParam and jsonObject fields and one pageThread. doPos or a favorite builder fills
 * jsonObject, then startThread runs a DataThread with an id. handleMessage treats msg.arg1 as that
 * id: dopost_type_default marks a page, and any other value is the row position of a favorite
 * toggle. A favorit_msg whose arg1 is a row position picks add or delete and starts the request.
 */
package com.lorletia.iflashbuy.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lorletia.iflashbuy.activity.product.ProductListActivity;
import com.lorletia.iflashbuy.adapter.ShopWindowAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.listener.AutoLoadListener;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.widget.SGPageFooterView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopWindowActivity extends BaseActivity {
	private final String TAG = ProductListActivity.class.getSimpleName();
	private ListView listView;
	private SGPageFooterView loadView;
	private Page page = null;
	private ArrayList<Item> list = new ArrayList<Item>();
	private ListAdapter adapter = null;
	private JSONObject jsonObject = null;
	private JsonRequestParam requestParam;
	private Thread pageThread;
	private Item item;
	/**
	 * The page the next doPos asks for; it starts at 1 and goes up after each page reply that
	 * holds data.
	 */
	private int currentPage = 1 , pageTotal = 0;
	private LinearLayout llytLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopwindow);
		item = (Item) getIntent().getExtras().getSerializable("item.key");
		initView();
		doPos();
	}

	private void initView() {
		initTitleView();
		txtTitle.setText(item.getName()); // 设置标题
		listView = (ListView) findViewById(R.id.lvw_shopwindow);
		loadView = new SGPageFooterView(this);
		loadView.setOnClickListener(pageOnClickListener);
		AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
		listView.setOnScrollListener(autoLoadListener);
		llytLoading = (LinearLayout)findViewById(R.id.llyt_progress);
		listView.addFooterView(loadView);
		adapter = new ShopWindowAdapter(this, handler);
		adapter.setList(list);
		listView.setAdapter(adapter);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			llytLoading.setVisibility(View.GONE);
			Data data;
			switch (msg.what) {
			case R.id.thread_finish:
				// Only the default id marks a page reply; every other arg1 is used as an index
				// into list.
				if (msg.arg1 == R.id.dopost_type_default) {
					loadView.loadFinishPageView();
					page = (Page) msg.obj;
					if (page != null) {
						data = page.getDatas();
						if (data != null) {
							int totalSize = data.getTotalSize();
							// Rounds totalSize up to whole pages. For example, size 10 with
							// totalSize 35 gives (10+35-1)/10 = 4.
							pageTotal = (requestParam.getSize()
									+ totalSize - 1)
									/ requestParam.getSize();
							// Advances whenever data is present, even if its list is empty.
							currentPage++;
							if (data.getList() != null
									&& data.getList().size() > 0) {
								list.addAll(data.getList());
								adapter.setList(list);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}else{
					int position = msg.arg1;
					Item item = list.get(position);
					// The local flag flips only after the request has come back as finished; a
					// failure goes to thread_failed and leaves the row as it was.
					if ( item.getIsFav() == 0 ) {
						list.get(position).setIsFav(1);
						Toast.makeText(this, R.string.txt_shop_add_fav_succeed, Toast.LENGTH_SHORT).show();
					} else {
						list.get(position).setIsFav(0);
						Toast.makeText(this, R.string.txt_del_fav_succeed, Toast.LENGTH_SHORT).show();
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.thread_failed: // 出错
			case R.id.thread_exception:
				// With rows on screen a failure only toasts the message text. With none, it opens
				// the error screen and closes this one; isFinishing keeps that from happening
				// twice.
				if (list.size() > 0) {
					Toast.makeText(this, msg.obj.toString(),Toast.LENGTH_SHORT).show();
				} else {
					if (!isFinishing()) {
						IntentUtils.go2Error(this, ErrorActivity.ERROR_TYPE_EXCEPTION);
						finish();
					}
				}
				break;
			case R.id.favorit_msg:
				// Favorited rows get a delete request and the others an add. Both builders replace
				// requestParam and jsonObject, which startThread then sends with the row position
				// as its id.
				Item item = list.get(msg.arg1);
				if(item.getIsFav() == 1){
					doPostDelFavorite(item);
				}else{
					doPostAddFavorite(item);
				}
				// If pageThread is still alive, startThread does nothing and this toggle is
				// dropped.
				startThread(msg.arg1);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
		return false;
	}

	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {

		@Override
		public void execute() {
			// With pageTotal 3, the footer stays for currentPage 1 to 3 and is removed once the
			// third page's reply raises currentPage to 4.
			if (currentPage <= pageTotal) {
				if (loadView.getVisibility() != View.VISIBLE) {
					loadView.setVisibility(View.VISIBLE);
				}
			} else {
				listView.removeFooterView(loadView);
			}
		}
	};

	/**
	 * Makes a fresh requestParam on each call, replacing any left by a favorite request, and asks
	 * for the page in currentPage.
	 */
	private void doPos() {
		requestParam = new JsonRequestParam();
		requestParam.setId(item.getId());
		requestParam.setImei(((ApplicationUtil)getApplication()).getImei());
		requestParam.setMethod("getShopWindows");
		requestParam.setType(item.getType());
		requestParam.setPage(currentPage);
		requestParam.setTitle(item.getName());
		jsonObject = JsonRequest.getListToPage(this, requestParam);
		startThread(R.id.dopost_type_default);
	}

	private void doPostAddFavorite(Item item) {
		requestParam = new JsonRequestParam();
		requestParam.setId(item.getId());
		requestParam.setName(item.getName());
		requestParam.setMethod("addFavorite");
		requestParam.setImage(item.getImageUrl());
		requestParam.setType(String.valueOf(2));
		requestParam.setPrice(item.getPrice());
		requestParam.setMprice(item.getMprice());
		jsonObject = JsonRequest.getAddFavorite(this,requestParam);
	}

	private void doPostDelFavorite(Item item) {
		requestParam = new JsonRequestParam();
		requestParam.setMethod("delFavorite");
		requestParam.setType(String.valueOf(2));
		requestParam.setId(item.getId());
		jsonObject = JsonRequest.getDelFavorite(this,requestParam);
	}

	public void startThread(int threadID) {
		// Only one thread runs at a time; a request made meanwhile is not queued.
		if (pageThread == null || !pageThread.isAlive()) {
			pageThread = new Thread(new DataThread(handler, jsonObject,threadID));
			pageThread.start();
		}
	}

	View.OnClickListener pageOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap switches the footer to its loading state and asks for the page in currentPage.
			loadView.loadingPageView();
			doPos();
		}
	};

	@Override
	protected void recycleBitmap() {
		BitmapRecycle.recycleBitmap2ShopWindows(listView, list);
	}
}
