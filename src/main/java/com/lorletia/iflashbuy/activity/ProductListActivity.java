/*
 * Shows a paged grid of products for one item, taken either from a data URI or from the
 * serializable "item.key" extra. Each request is built from requestParam and run on one background
 * DataThread, and its reply comes back to handleMessage carrying the load type: first, filter or
 * page. Replies fill the shared list, which the adapter picked by initData displays. currentPage,
 * pageTotal and isLoading decide whether scrolling near the end starts another page load. Filter
 * changes reset paging to page 1 and replace the list instead of adding to it.
 */
package com.lorletia.iflashbuy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.adapter.ProductListAdapter;
import com.lorletia.iflashbuy.adapter.ProductListThreeAdapter;
import com.lorletia.iflashbuy.adapter.ProductListTwoAdapter;
import com.lorletia.iflashbuy.adapter.cut.ProductListCutAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.component.FilterComponent;
import com.lorletia.iflashbuy.listener.GridViewAutoLoadListener;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.pojo.WapParam;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.StringUtil;
import com.lorletia.iflashbuy.utils.async.AsyncLoadImage;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProductListActivity extends BaseActivity {

	public static final String PRODUCT_TYPE_HOT = "10";// 商品热卖分类

	public static final String PRODUCT_TYPE_SPECIAL = "8"; // 专题传过来的类型

	public static final String PRODUCT_TYPE_NEW = "16";// 最新到货商品类型

	public static final String PRODUCT_TYPE_CUT = "18";// 砍一刀

	// 店铺搜索传过来的类型搜索
	public static final String PRODUCT_TYPE_SHOPSEACH = "shop_seach";

	private final String TAG = ProductListActivity.class.getSimpleName();

	private GridView gridView;

	// 按钮转换类型
	private ImageButton btnSwitch;
	/**
	 * True selects the two-column layout in initData's default branch; the other types ignore it.
	 */
	private boolean isSwitch = false;

	// type代表商品分类，id商品筛选分类，page页码
	private JsonRequestParam requestParam;
	/**
	 * Last reply received; only its data and filter parts are read.
	 */
	private Page page = null;

	private LinearLayout llytTitle;
	private LinearLayout llytLoading;
	private LinearLayout llytPageLoading;
	private ArrayList<Item> list = new ArrayList<Item>();
	private Item item;// 接收传入的参数
	private ListAdapter adapter = null;

	private JSONObject jsonObject = null;
	private Thread pageThread;
	/**
	 * Next page to request; handleMessage moves it forward only after a reply that holds items.
	 */
	private int currentPage = 1;// 当前页
	/**
	 * Page count from the last reply's total size, used by the scroll callback to stop paging.
	 */
	private int pageTotal = 0;
	/**
	 * Set by startThread and cleared by each reply not swallowed by a pending filter, so scrolling
	 * cannot stack page loads.
	 */
	private boolean isLoading = false;
	private boolean pendingFilter = false;// 等待中的筛选请求
	private int loadType;// 初始加载、筛选或翻页
	private View view = null;
	// 砍一刀的说明
	private TextView txtCut;
	/**
	 * 筛选界面
	 */
	private FilterComponent filterComponent = null;

	private TextView txtNull = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist);

		// Without a data URI the activity needs the "item.key" extra, since getExtras() is read
		// with no null check.
		String uri = getIntent().getDataString();
		if (uri != null) {
			WapParam waparm = StringUtil.WapParamSplit(uri);
			item = new Item();
			item.setId(waparm.getId());
			item.setName(waparm.getName());
			item.setType(waparm.getType());
		} else {
			item = (Item) getIntent().getExtras().getSerializable(
					"item.key");
		}
		requestParam = new JsonRequestParam();
		requestParam.setId(item.getId());
		requestParam.setImei(((ApplicationUtil) getApplication()).getImei());
		requestParam.setMethod("getProductList");
		requestParam.setType(item.getType());
		requestParam.setTitle(item.getName());
		// The new-arrival type asks for 20 items per page; the other types keep whatever size
		// requestParam already holds.
		if (item.getType().equals(PRODUCT_TYPE_NEW)) {
			requestParam.setSize(20);
		}
		// Shop search sends an empty type to the server, but item keeps PRODUCT_TYPE_SHOPSEACH so
		// initData still picks the one-column search layout.
		if (item.getType().equals(PRODUCT_TYPE_SHOPSEACH)) {
			requestParam.setType("");
			view = LayoutInflater.from(this).inflate(
					R.layout.include_search_title, null);
		} else {
			view = LayoutInflater.from(this).inflate(
					R.layout.include_productlist_title, null);
		}
		initView();
		// The first load runs before any adapter exists; initData builds one only when this reply
		// brings items.
		startThread(R.id.thread_type_first);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		llytTitle = (LinearLayout) findViewById(R.id.llyt_titles);
		llytTitle.addView(view);
		initTitleView();
		if (txtTitle != null && item.getName() != null
				&& !"".equals(item.getName())) {
			txtTitle.setText(item.getName());
		}
		txtNull = (TextView) findViewById(R.id.txt_null);
		gridView = (GridView) findViewById(R.id.gvw_products);
		GridViewAutoLoadListener autoLoadListener = new GridViewAutoLoadListener(
				callBack);
		gridView.setOnScrollListener(autoLoadListener);
		llytLoading = (LinearLayout) findViewById(R.id.llyt_progress);
		llytPageLoading = (LinearLayout) findViewById(R.id.include_loading_page);
		btnSwitch = (ImageButton) findViewById(R.id.imgbtn_switch);
		txtCut = (TextView) findViewById(R.id.txt_cut_desc);
		if (btnSwitch != null) {
			btnSwitch.setOnClickListener(this);
		}
		filterComponent = new FilterComponent(ProductListActivity.this, handler);
		filterComponent.setEditTextHint(item.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_switch:

			// Flips between one and two columns; dropping the adapter and calling initData
			// rebuilds the grid with the new layout over the same list.
			if (isSwitch) {
				
				isSwitch = false;
			} else {
				isSwitch = true;
			}

			if (adapter != null) {
				adapter = null;
			}

			initData();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Chooses columns and adapter from item.getType(), which never changes after onCreate, so
		// every call for one activity takes the same branch.
		if (item.getType().equals(PRODUCT_TYPE_HOT)
				|| item.getType().equals(PRODUCT_TYPE_SPECIAL)) {
			gridView.setNumColumns(2);
			adapter = new ProductListTwoAdapter(this, item.getType(),
					item.getName());
		} else if (item.getType().equals(PRODUCT_TYPE_NEW)) {
			gridView.setNumColumns(3);
			adapter = new ProductListThreeAdapter(this, item.getName());
		} else if (item.getType().equals(PRODUCT_TYPE_SHOPSEACH)) {
			gridView.setNumColumns(1);
			gridView.setVerticalSpacing(0);
			filterComponent.getButtonFilter();
			adapter = new ProductListAdapter(this, false, item.getName());
		} else if (item.getType().equals(PRODUCT_TYPE_CUT)) {
			gridView.setNumColumns(2);
			adapter = new ProductListCutAdapter(this);
			txtCut.setVisibility(View.VISIBLE);
			// For the cut type the base class's btnUserDefined is shown and opens the local
			// kan.html asset in a browser.
			btnUserDefined.setVisibility(View.VISIBLE);
			btnUserDefined
					.setBackgroundResource(R.drawable.btn_cut_element);
			btnUserDefined.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					IntentUtils.go2Browser(ProductListActivity.this, "file:///android_asset/kan.html");
				}
			});
		} else {
			AsyncLoadImage.getInstance().isFirst(true);
			if (isSwitch) {
				AsyncLoadImage.getInstance().clear();
				int spacing = getResources().getDimensionPixelSize(
						R.dimen.dimen_4);
				gridView.setVerticalSpacing(spacing);
				gridView.setHorizontalSpacing(spacing);
				btnSwitch.setImageResource(R.drawable.ic_one);
				gridView.setNumColumns(2);
			} else {
				gridView.setVerticalSpacing(0);
				gridView.setHorizontalSpacing(0);
				btnSwitch.setImageResource(R.drawable.ic_two);
				gridView.setNumColumns(1);
			}
			btnSwitch.setVisibility(View.VISIBLE);
			// Only this branch shows btnSwitch, so the layout toggle exists only for types not
			// matched above.
			adapter = new ProductListAdapter(this, isSwitch, item.getName());
		}

		// Every adapter is given the activity's own list, so later list changes need only
		// notifyDataSetChanged.
		adapter.setList(list);
		gridView.setAdapter(adapter);
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			AsyncLoadImage.getInstance().isFirst(true);
			// A reply to the request that was running when a filter was asked for is dropped,
			// and the waiting filter load starts in its place.
			if (pendingFilter
					&& (msg.what == R.id.thread_finish
							|| msg.what == R.id.thread_failed || msg.what == R.id.thread_exception)) {
				pendingFilter = false;
				llytPageLoading.setVisibility(View.GONE);
				pageThread = null;
				startThread(R.id.thread_type_filter);
				return false;
			}
			isLoading = false;
			llytLoading.setVisibility(View.GONE);
			llytPageLoading.setVisibility(View.GONE);
			switch (msg.what) {
			case R.id.thread_finish:
				page = (Page) msg.obj;
				loadType = msg.arg1;
				if (page != null) {
					Data data = page.getDatas();
					Item filter = page.getFilter();
					if (data != null) {
						int total = data.getTotalSize();
						// Ceiling division: with size 20 and 45 items in total, (20 + 44) / 20
						// gives 3 pages.
						pageTotal = (requestParam.getSize() + total - 1)
								/ requestParam.getSize();
						ArrayList<Item> tempList = data.getList();
						if (tempList != null && tempList.size() > 0) {
							// Once currentPage passes pageTotal the scroll callback stops asking.
							// With 3 pages, the third non-empty reply leaves currentPage at 4.
							currentPage++;
							// The first load builds the adapter here, so a first reply without
							// items leaves adapter null until a later filter load creates it.
							if (loadType == R.id.thread_type_first) {
								list.addAll(tempList);
								initData();
								if (filter != null) {
									filterComponent.initData(filter);
								}
							} else if (loadType == R.id.thread_type_filter) {
								// A filter result replaces the old items and scrolls back to the
								// top, because paging restarted at page 1.
								list.clear();
								list.addAll(tempList);
								if (adapter == null) {
									initData();
								} else {
									adapter.setList(list);
									adapter.notifyDataSetChanged();
								}
								gridView.setSelection(0);
								if (filter != null) {
									filterComponent.initData(filter);
								}
							} else {
								list.addAll(tempList);
								adapter.setList(list);
								adapter.notifyDataSetChanged();
							}
						} else {
							// An empty filter or first reply clears the grid, but an empty page
							// reply keeps what is already shown.
							if (loadType != R.id.thread_type_page) {
								list.clear();
								if (adapter != null) {
									adapter.setList(list);
									adapter.notifyDataSetChanged();
								}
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
				// On failure existing items stay visible and the message is toasted; with nothing
				// loaded, only the empty-state text is shown.
				if (list.size() > 0) {
					txtNull.setVisibility(View.GONE);
					Toast.makeText(ProductListActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else {
					txtNull.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.gvw_category:
				// This local item shadows the field, so the activity's own item, which chooses the
				// adapter, stays unchanged.
				Item item = (Item) msg.obj;
				if (txtTitle != null && item.getName() != null
						&& !"".equals(item.getName())) {
					txtTitle.setText(item.getName());
				}
				// A new category id restarts paging as a filter load, which replaces the list when
				// its reply arrives.
				requestParam.setId(item.getId());
				currentPage = 1;
				llytLoading.setVisibility(View.VISIBLE);
				startThread(R.id.thread_type_filter);
				break;
			case R.id.ext_key:
				// The message text becomes the request's param string; the edit text is cleared
				// after the reload starts.
				requestParam.setParam(msg.obj.toString());
				currentPage = 1;
				llytLoading.setVisibility(View.VISIBLE);
				startThread(R.id.thread_type_filter);
				filterComponent.clearEditText();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 6, the returned JSON is applied only if it differs from the current
		// param, so an unchanged filter does not reload.
		if (requestCode == 6
				&& resultCode == RESULT_OK) {
			String json = data.getStringExtra("JSON");
			if (!json.equals(requestParam.getParam())) {
				requestParam.setParam(json);
				currentPage = 1;
				llytLoading.setVisibility(View.VISIBLE);
				startThread(R.id.thread_type_filter);
			}
		}
	}

	/**
	 * Only one request runs at a time. A call made while pageThread is alive is dropped, not
	 * queued, except a filter load, which waits for the running request's reply.
	 */
	public void startThread(int type) {
		if (pageThread == null || !pageThread.isAlive()) {
			isLoading = true;
			// The page sent is currentPage, so a filter caller must reset it to 1 before calling.
			requestParam.setPage(currentPage);
			jsonObject = JsonRequest
					.getListToPage(ProductListActivity.this, requestParam);
			// The handler, the built request JSON and the load type go to DataThread;
			// handleMessage tells the kinds of reply apart by that type.
			pageThread = new Thread(new DataThread(handler, jsonObject, type));
			pageThread.start();
		} else if (type == R.id.thread_type_filter) {
			pendingFilter = true;
		}

	}

	@Override
	protected void recycleBitmap() {
		// Hands the grid and the list to BitmapRecycle to release the item images.
		BitmapRecycle.recycleBitmap2SGImageView(gridView, list);
	}

	/**
	 * 滚动回调接口
	 */
	GridViewAutoLoadListener.AutoLoadCallBack callBack = new GridViewAutoLoadListener.AutoLoadCallBack() {

		@Override
		public void execute() {
			// Pages are requested only while some remain and no request is marked as running.
			if (currentPage <= pageTotal && !isLoading) {
				llytPageLoading.setVisibility(View.VISIBLE);
				startThread(R.id.thread_type_page);
			}
		}
	};
}
