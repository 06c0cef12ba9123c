/*
 * Shows a paged list of items in one of three modes chosen from the Item passed in the intent: a
 * history list with ordering when the item type is "103", a themed product list with a share
 * button for any other item, or the popular list with ordering when no item is passed. initData
 * fills the shared JsonRequestParam and starts the first load. Each load runs a DataThread on a
 * background thread and reports back through handleMessage, which appends rows to list or replaces
 * them. Scrolling near the end loads the next page, and a thread_type_order message restarts the
 * list at page one, waiting first if a load is still running.
 */
package com.lorletia.iflashbuy.activity.sale;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.adapter.sale.PopularizeHistoryAdapter;
import com.lorletia.iflashbuy.adapter.sale.PopularizeProductsAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.component.OrderComponent;
import com.lorletia.iflashbuy.listener.ListViewAutoLoadListener;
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

public class PopularizeProductsActivity extends BaseActivity  {
	
	private static final String TAG = "PopularizeProductsActivity";
	private ListView listView;
	private LinearLayout llytProgress;
	private FrameLayout flytTitle;
	private SGPageFooterView loadView;
	private TextView txtNull;
	private JsonRequestParam requestParam;
	// 分页数据对象
	private Page page = null;
	// 数据源
	private ArrayList<Item> list = new ArrayList<Item>();
	private ListAdapter adapter = null;
	// 加载网络状态
	private Thread pageThread;
	// 网络数据
	private JSONObject jsonObject = null;
	// 当前页
	private int currentPage = 1;
	// 总页数
	private int pageTotal = 0;
	
	/**
	 * Item from the "item.key" extra; null selects the default popular list, otherwise it picks
	 * the mode and supplies the title, id and share data.
	 */
	private Item item = null;
	
	private OrderComponent orderComponent;
	
	/**
	 * Ordering labels and their matching request values; both stay null in the themed product
	 * mode, which then has no ordering and sends no param.
	 */
	private String[] orderTexts = null;
	private String[] orderValues = null;
	// Ordering chosen while a load was running; it is requested once that load has finished.
	private String pendingOrderParam = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popularize_products);
		if(getIntent().getExtras() != null){
			item = (Item)getIntent().getExtras().getSerializable("item.key");
		}
		initTitleView();
		initView();
		initData();
	}

	private void initView() {
		orderComponent = new OrderComponent(this, handler);
		flytTitle = (FrameLayout) findViewById(R.id.include_top);
		llytProgress = (LinearLayout) findViewById(R.id.llyt_progress);
		listView = (ListView) findViewById(R.id.lvw_popularize_products);
		txtNull = (TextView)findViewById(R.id.txt_null);
		loadView = new SGPageFooterView(this);
		loadView.loadingPageView();
		loadView.setVisibility(View.GONE);
		listView.addFooterView(loadView);
		ListViewAutoLoadListener autoLoadListener = new ListViewAutoLoadListener(callBack);
		listView.setOnScrollListener(autoLoadListener);
	}

	private void initData() {
		requestParam = new JsonRequestParam();
		requestParam.setImei(((ApplicationUtil) getApplication()).getImei());		
		requestParam.setTitle(getString(R.string.popularize_title));	
		requestParam.setPage(currentPage);
		if(item != null){
			flytTitle.setVisibility(View.VISIBLE);
			txtTitle.setText(item.getName());
			requestParam.setTitle(item.getName());
			// Type "103" selects the history request, which is sent without an id, unlike the
			// themed branch.
			if(item.getType().equals("103")){
				orderTexts = getResources().getStringArray(R.array.default_popularize_history_order_texts);
				orderValues = getResources().getStringArray(R.array.default_popularize_history_order_value);
				requestParam.setMethod("getHistorys");
				adapter = new PopularizeHistoryAdapter(this,item.getName());
			}else{
				btnUserDefined.setVisibility(View.VISIBLE);
				btnUserDefined.setBackgroundResource(R.drawable.ic_share_title);
				requestParam.setMethod("getThemeProducts");
				requestParam.setId(item.getId());
				adapter = new PopularizeProductsAdapter(this,item.getName());
			}
			
		}else{
			flytTitle.setVisibility(View.VISIBLE);
			txtTitle.setText(R.string.popularize_title);
			orderTexts = getResources().getStringArray(R.array.default_popularize_order_texts);
			orderValues = getResources().getStringArray(R.array.default_popularize_order_value);
			requestParam.setTitle(getString(R.string.popularize_title));
			requestParam.setMethod("getPopProducts");
			adapter = new PopularizeProductsAdapter(this,getString(R.string.popularize_title));
		}
		
		// The first ordering value is the default, so the first request is already sorted as the
		// order bar starts out.
		if(orderValues != null){
			requestParam.setParam(orderValues[0]);
			orderComponent.initView(orderTexts,orderValues);
		}
			
		adapter.setList(list);
	    listView.setAdapter(adapter);
		startThread(R.id.thread_type_page);
		
	}
	
	/**
	 * Starts at most one load at a time: while pageThread is alive the call is dropped, so callers
	 * rely on the footer visibility or pendingOrderParam to avoid losing requests. currentPage is
	 * written into the request just before the JSON is built, so it must already name the wanted
	 * page; handleMessage reads the load type from arg1 of the finish message.
	 */
	public void startThread(int type) {
		if (pageThread == null || !pageThread.isAlive()) {
			requestParam.setPage(currentPage);
			jsonObject = JsonRequest.getListToPage(this, requestParam);
			pageThread = new Thread(new DataThread(handler, jsonObject, type));
			pageThread.start();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			// Every reply ends the loading state; hiding the footer is also what lets the scroll
			// callback start another page.
			llytProgress.setVisibility(View.GONE);
			loadView.setVisibility(View.GONE);
			switch (msg.what) {
			case R.id.thread_finish:
				page = (Page) msg.obj;
				int loadType = msg.arg1;
				if (page != null) {
					Data data = page.getDatas();
					if (data != null) {
						int totalSize = data.getTotalSize();
						// Rounds up: for example 45 items at a page size of 20 gives (45 + 19) /
						// 20 = 3 pages.
						pageTotal = (totalSize + requestParam.getSize() - 1)
								/ requestParam.getSize();
						ArrayList<Item> pageItems = data.getList();
						if (pageItems != null && pageItems.size() > 0) {
							// currentPage advances only when rows arrived, so it names the next
							// page to request and an empty or failed load retries the same page.
							currentPage++;
							if(loadType == R.id.thread_type_page){
								list.addAll(pageItems);
								adapter.setList(list);
								adapter.notifyDataSetChanged();
							}else if(loadType == R.id.thread_type_order){
								list.clear();
								list.addAll(pageItems);
								adapter.setList(list);
								adapter.notifyDataSetChanged();
								listView.setSelection(0);
							}
						}else if (loadType != R.id.thread_type_page) {
							list.clear();
							if (adapter != null) {
								adapter.setList(list);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
				if (list.size() > 0) {
					txtNull.setVisibility(View.GONE);
				} else {
					txtNull.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.thread_failed:
			case R.id.thread_exception:
				// A toast appears only when rows are already shown; with an empty list the empty
				// text is shown instead.
				if (list.size() > 0) {
					txtNull.setVisibility(View.GONE);
					Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else {
					txtNull.setVisibility(View.VISIBLE);
				}
				break;
			// Ordering choice with the selected value in obj. If a load is running, startThread
			// would drop the request, so the value is kept and issued below once that load reports
			// back.
			case R.id.thread_type_order:
				if (pageThread != null && pageThread.isAlive()) {
					pendingOrderParam = msg.obj.toString();
					break;
				}
				// Restarting at page one makes the order request fetch the first page of the new
				// ordering.
				currentPage = 1;
				String value = msg.obj.toString();
				requestParam.setParam(value);
				startThread(R.id.thread_type_order);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
		// Runs after the switch, so a pending ordering is issued only after a result for the load
		// it waited on; a newer choice overwrites an older one, so only the last is requested.
		if (pendingOrderParam != null && (msg.what == R.id.thread_finish
				|| msg.what == R.id.thread_failed || msg.what == R.id.thread_exception)) {
			String pending = pendingOrderParam;
			pendingOrderParam = null;
			// The running load has delivered its result, so the order request may start now.
			pageThread = null;
			currentPage = 1;
			requestParam.setParam(pending);
			startThread(R.id.thread_type_order);
		}

		return false;
	}

	/**
	 * Called by the scroll listener; loads the next page only while pages remain and the footer
	 * shows no load in progress. With pageTotal 3, once page 3 has arrived currentPage is 4 and
	 * nothing more is requested.
	 */
	ListViewAutoLoadListener.AutoLoadCallBack callBack = new ListViewAutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute() {
			if (currentPage <= pageTotal) {
				if (loadView.getVisibility() == View.GONE) {
					loadView.setVisibility(View.VISIBLE);
					startThread(R.id.thread_type_page);
				}
			}
		}
	};

	@Override
	protected void setbtnUserDefinedClick() {
		// Marks the held item with type "1" and share type 5 before opening the share screen.
		if(item != null){
			item.setType("1");
			item.setShareType(5);
			IntentUtils.go2Share(this, item);
		}
	}

	@Override
	protected void recycleBitmap() {
		BitmapRecycle.recycleBitmap2SGImageView(listView, list);
	}
}
