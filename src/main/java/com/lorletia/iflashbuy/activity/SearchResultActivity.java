/*
 * Shows paged search results for one keyword as either products (type 1) or shops (type 2),
 * starting on the type passed in the launching intent. doPostSearch fills the shared request param
 * and startThread runs at most one DataThread at a time; its reply comes back through
 * handleMessage, which either replaces or appends to the list for that type and then calls
 * setView. Scrolling to the end triggers callBack to load the next page, while the filter screen,
 * the sort component and the tab buttons reset paging and search again. On leaving, a changed tab
 * is reported back to the caller and stored in the search history.
 */
package com.lorletia.iflashbuy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.FavoriteAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.iflashbuy.component.FilterComponent;
import com.lorletia.iflashbuy.component.SearchProductOrderComponent;
import com.lorletia.iflashbuy.listener.GridViewAutoLoadListener;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.utils.async.AsyncLoadImage;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.helper.BaseHelper;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity {
	private Context mContext;// 上下文
	private FilterComponent filterComponent;// 筛选组件
	private SearchProductOrderComponent sortComp;// 排序组件
	private FavoriteAdapter mAdapter;// 宝贝适配器
	private RelativeLayout rlytTitle;// 搜索条
	private FrameLayout llytChoose;// 选择提示条
	private LinearLayout llytProress;// 进度条
	private TextView txtNull;// 无数据提示
	private Button btnChoose, btnProduct, btnShop, btnColse;// 选择，产品，商铺，关闭
	private int columnWidth = 0;// 列宽
	private int columnHeight = 0;// 列高
	/**
	 * Type now shown: 1 means products and 2 means shops; it also selects the adapter, the page
	 * counter and the no-result text.
	 */
	private int currentType = 1;// 当前类型
	/**
	 * Type the screen was opened with; comparing it to currentType tells whether the user switched
	 * tabs.
	 */
	private int mType = -1;// 进入时的类型
	private boolean isChange = false;// 交换tab标识
	private ListView mListView = null;// 多类型ListView
	private View loadView;// 加载更多视图
	private JsonRequestParam param = null;// 请求参数
	private JSONObject jsonObject = null;// json对象
	private Page page = null;// 页面

	private int productPage = 1;// 宝贝页码
	private int shopPage = 1;// 表演者页码
	private int productTotal = 0;// 宝贝总页数
	private int shopTotal = 0;// 表演者总页数
	private ArrayList<Item> listProduct = new ArrayList<Item>();// 宝贝集合
	private ArrayList<Item> listShop = new ArrayList<Item>();// 表演者集合
	private Thread dataThread;// 线程
	private String keyWord = "";// 搜索条件
	private SharedPreferencesUtils preUtils;// 本地存储
	/**
	 * True from thread start until handleMessage runs, so auto-load cannot queue a second page
	 * request.
	 */
	private boolean isLoading = false;// 是否正在加载
	/**
	 * False for a fresh search, where the reply replaces the list; true for a scroll-triggered
	 * page, where the reply is appended.
	 */
	private boolean isAdd = false;// 是否追加数据
	/**
	 * Set when a sort arrives while a request is still running; handleMessage then drops that
	 * reply and searches again with the new sort.
	 */
	private boolean sortPending = false;// 排序等待当前请求结束
	/**
	 * Called by the scroll listener near the list end; it asks for the next page only while that
	 * page number is within the known total, e.g. a total of 3 stops loading once the counter
	 * reaches 4.
	 */
	GridViewAutoLoadListener.AutoLoadCallBack callBack = new GridViewAutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute() {
			if (currentType == 1) {
				if (productPage <= productTotal && !isLoading) {
					isAdd = true;
					loadView.setVisibility(LinearLayout.VISIBLE);
					param.setPage(productPage);
					startThread(currentType);
				}
			} else {
				if (shopPage <= shopTotal && !isLoading) {
					isAdd = true;
					param.setPage(shopPage);
					loadView.setVisibility(LinearLayout.VISIBLE);
					startThread(currentType);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		mContext = this;
		// getExtras() must not be null, so the caller has to supply TYPE and KeyWord.
		currentType = getIntent().getExtras().getInt("TYPE");

		preUtils = new SharedPreferencesUtils(this, "SearchHistory");// 初始化搜索记录
		mType = currentType;
		initTitleView();// 初始化标题视图
		initView();// 初始化组件
		// setHover and initAdapter use views and sizes created in initView, so that call must come
		// first.
		setHover();// 设置选中状态
		initAdapter();// 初始化适配器
		param = new JsonRequestParam();

		keyWord = getIntent().getExtras().getString("KeyWord");
		txtTitle.setText(keyWord);
		doPostSearch(keyWord, "getAllSearch", currentType);// 执行搜索

	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		filterComponent = new FilterComponent(this, handler);
		sortComp = new SearchProductOrderComponent(this, handler);

		rlytTitle = (RelativeLayout) findViewById(R.id.rlyt_search_title);
		rlytTitle.setOnClickListener(this);

		llytChoose = (FrameLayout) findViewById(R.id.flyt_searchchoolse);

		btnChoose = (Button) findViewById(R.id.btn_search_choose);
		btnChoose.setOnClickListener(this);

		btnProduct = (Button) findViewById(R.id.btn_product);
		btnProduct.setOnClickListener(this);

		btnShop = (Button) findViewById(R.id.btn_shop);
		btnShop.setOnClickListener(this);

		btnColse = (Button) findViewById(R.id.btn_colse);
		btnColse.setOnClickListener(this);
		txtNull = (TextView) findViewById(R.id.txt_null);
		llytProress = (LinearLayout) findViewById(R.id.llyt_progress);

		// The footer stays in the list permanently; handleMessage hides it after each reply and
		// callBack shows it only while a further page loads.
		loadView = LayoutInflater.from(this).inflate(R.layout.include_list_page_loading, null);
		mListView = (ListView) findViewById(R.id.lv_search_result);
		mListView.addFooterView(loadView);

		GridViewAutoLoadListener autoLoadListener = new GridViewAutoLoadListener(callBack);
		mListView.setOnScrollListener(autoLoadListener);

		columnWidth = getResources().getDisplayMetrics().widthPixels;
		// Width/3 is integer division before scaling, e.g. 1080 px gives 360, then 300 after the
		// cast.
		columnHeight = (int) (columnWidth / 3 * 0.8333333333333334);
	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		// Each tab gets a new adapter bound to its own list, which is cleared so the tab always
		// starts from an empty page 1.
		if (currentType == 1) {
			listProduct.clear();
			mAdapter = new FavoriteAdapter(mContext, columnWidth, columnHeight, 1, false);
			mAdapter.setList(listProduct);
		} else if (currentType == 2) {
			listShop.clear();
			mAdapter = new FavoriteAdapter(mContext, columnWidth, columnHeight, 2, false);
			mAdapter.setList(listShop);
		}

		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constant.RESULT_TYPE_FILTER && resultCode == RESULT_OK) {
			String json = data.getStringExtra("JSON");
			// A search is only repeated when the returned filter JSON differs from the one in use,
			// and only the current tab's page counter is reset.
			if (!json.equals(param.getParam())) {
				isAdd = false;
				param.setParam(json);
				if (currentType == 2) {
					shopPage = 1;
				} else {
					productPage = 1;
				}
				doPostSearch(param.getKeyword(), "getAllSearch", currentType);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 启动搜索
	 */
	private void doPostSearch(String keyword, String method, int threadID) {
		// Every search reuses the single param object, so the sort and filter set earlier stay in
		// force; page size is fixed at 10 and drives the page-count maths in handleMessage.
		param.setMethod(method);
		param.setKeyword(keyword);
		param.setType(String.valueOf(currentType));
		param.setSize(10);
		if (currentType == 2) {
			param.setPage(shopPage);
		} else {
			param.setPage(productPage);
		}
		// threadID is the type value that handleMessage reads back from msg.arg1 to decide which
		// list the reply fills.
		startThread(threadID);
	}

	/**
	 * 设置选中属性
	 */
	private void setHover() {
		if (currentType == 2) {
			btnChoose.setText(btnShop.getText());
			btnProduct.setTextColor(Color.BLACK);
			btnShop.setTextColor(Color.RED);
			sortComp.setVisibility(View.GONE);
		} else {
			btnProduct.setTextColor(Color.RED);
			btnShop.setTextColor(Color.BLACK);
			btnChoose.setText(btnProduct.getText());
			sortComp.setVisibility(View.VISIBLE);
		}
		llytChoose.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_choose:// 切换组件
			if (llytChoose.getVisibility() == View.VISIBLE) {
				llytChoose.setVisibility(View.GONE);
			} else {
				llytChoose.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.imgbtn_goback:// 返回按钮
			addSearchRecord();
			IntentUtils.go2ProductGroup(this);
			break;
		case R.id.btn_colse:// 关闭切换组件
			llytChoose.setVisibility(View.GONE);
			break;
		case R.id.btn_product: // 产品
			if (currentType == 1) {
				llytChoose.setVisibility(View.GONE);
				return;
			}
			// While a request is running the tab switch is ignored, so the list shown always
			// matches the type of the reply still to come.
			AsyncLoadImage.getInstance().isFirst(true);
			if (dataThread != null && dataThread.isAlive()) {
				return;
			}
			currentType = 1;
			productPage = 1;
			setHover();
			// isChange is never cleared here, so it stays true even after switching back to the
			// original tab.
			if (mType != currentType) {
				isChange = true;
			}
			initAdapter();
			doPostSearch(keyWord, "getAllSearch", currentType);
			break;
		case R.id.btn_shop:// 表演者
			if (currentType == 2) {
				llytChoose.setVisibility(View.GONE);
				return;
			}
			AsyncLoadImage.getInstance().isFirst(true);
			if (dataThread != null && dataThread.isAlive()) {
				return;
			}
			currentType = 2;
			shopPage = 1;
			setHover();
			if (mType != currentType) {
				isChange = true;
			}
			initAdapter();
			doPostSearch(keyWord, "getAllSearch", currentType);
			break;
		case R.id.rlyt_search_title:
			setResultForSearch();
			finish();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The progress bar, footer and loading flag are reset for every message before the message
		// type is looked at.
		super.handleMessage(msg);
		llytProress.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		isLoading = false;
		// Drops the reply of a request that was started before the sort changed, whether it
		// succeeded or failed, and returns without updating the view.
		if (sortPending && (msg.what == R.id.thread_finish
				|| msg.what == R.id.thread_failed || msg.what == R.id.thread_exception)) {
			// This reply belongs to the old sort, so it is dropped and the sorted first page
			// is requested instead.
			sortPending = false;
			isAdd = false;
			dataThread = null;
			llytProress.setVisibility(View.VISIBLE);
			doPostSearch(param.getKeyword(), "getAllSearch", currentType);
			return false;
		}
		switch (msg.what) {
		case R.id.thread_finish:
			page = (Page) msg.obj;
			if (page != null) {
				Data data = page.getDatas();
				Item filter = page.getFilter();
				switch (msg.arg1) {// 根据线程ID
				case 1:// 宝贝
					// A missing list keeps the current items when appending, but empties the list
					// for a fresh search so setView shows the no-result text.
					if (data == null || data.getList() == null) {
						if (!isAdd) {
							listProduct.clear();
							mAdapter.setList(listProduct);
							mAdapter.notifyDataSetChanged();
						}
						break;
					}
					int totalSize = data.getTotalSize();
					// Rounds up to whole pages, e.g. 23 results with size 10 give (23 + 9) / 10 =
					// 3 pages.
					productTotal = (totalSize + param.getSize() -1)/param.getSize();
					System.err.println("productTotal:" + productTotal);
					
					// The counter now holds the next page to request, which callBack compares
					// against productTotal.
					productPage++;

					if (!isAdd) {
						listProduct.clear();
						listProduct.addAll(data.getList());
						mAdapter.setList(listProduct);
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(0);

						// Filter options are only refreshed from the first page of a fresh search,
						// not from appended pages.
						if (filter != null) {
							filterComponent.initData(filter);
						}

					} else {
						listProduct.addAll(data.getList());
						mAdapter.setList(listProduct);
						mAdapter.notifyDataSetChanged();
					}
					break;
				case 2:// 表演者
					// As for products, an empty shop result clears the list only for a fresh search.
					if (data == null || data.getList() == null) {
						if (!isAdd) {
							listShop.clear();
							mAdapter.setList(listShop);
							mAdapter.notifyDataSetChanged();
						}
						break;
					}
					totalSize = data.getTotalSize();
					shopTotal = (totalSize + param.getSize() -1)/param.getSize();
					System.err.println("shopTotal:" + shopTotal);
					if (!isAdd) {
						listShop.clear();
						if (filter != null) {
							filterComponent.initData(filter);
						}
					}
					listShop.addAll(data.getList());
					mAdapter.setList(listShop);
					mAdapter.notifyDataSetChanged();
					shopPage++;
					break;
				}
			}
			break;
		// A new sort restarts products from page 1 as a fresh search; the shop page counter is
		// left unchanged.
		case R.id.thread_type_order:// 排序通知
			String sortValue = msg.obj.toString();
			isAdd = false;
			param.setSort(sortValue);
			productPage = 1;
			llytProress.setVisibility(View.VISIBLE);
			// A request in flight cannot be replaced, since startThread would skip it, so the sort
			// waits and isLoading is set again to block auto-load meanwhile.
			if (dataThread != null && dataThread.isAlive()) {
				sortPending = true;
				isLoading = true;
				break;
			}
			doPostSearch(param.getKeyword(), "getAllSearch", currentType);
			break;
		}

		setView();
		return false;
	}

	/**
	 * 更新视图
	 */
	private void setView() {
		// Switches between the list and the empty-result text depending on whether the list for
		// the current tab has items.
		if (listShop.size() == 0 && currentType == 2) {
			mListView.setVisibility(View.GONE);
			txtNull.setText(R.string.txt_no_shop_search_result);
			txtNull.setVisibility(View.VISIBLE);
		} else if (listProduct.size() == 0 && currentType == 1) {
			mListView.setVisibility(View.GONE);
			txtNull.setText(R.string.txt_no_product_search_result);
			txtNull.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			txtNull.setVisibility(View.GONE);
		}

	}

	/**
	 * 启动加载线程
	 */
	private void startThread(int threadID) {
		// Without a network nothing is started and isLoading stays as it was.
		if (NetworkState.isNetworkAvailable(this, false)) {
			if (currentType == 2) {
				// The full-screen progress bar appears only for the first page; later pages use
				// the list footer instead.
				if (listShop.size() == 0) {
					llytProress.setVisibility(View.VISIBLE);
				}
			} else {
				if (listProduct.size() == 0) {
					llytProress.setVisibility(View.VISIBLE);
				}
			}
			// A call made while a thread is still alive is dropped without notice, which is why
			// the tab buttons and the sort path check isAlive themselves.
			if (dataThread == null || !dataThread.isAlive()) {
				isLoading = true;
				jsonObject = JsonRequest.getAllSearch(this, param);
				dataThread = new Thread(new DataThread(handler, jsonObject, threadID));
				dataThread.start();
			}
		}
	}

	/**
	 * 为返回的搜索界面，设置消息
	 */
	private void setResultForSearch() {
		// Only a changed tab produces a result; it sends the type opposite to the entry type, i.e.
		// the tab now shown, together with the keyword.
		if (isChange) {
			Intent intent = new Intent();
			if (mType == 2) {
				intent.putExtra("TYPE", 1);
			} else if (mType == 1) {
				intent.putExtra("TYPE", 2);
			}
			intent.putExtra("KeyWord", keyWord);
			setResult(RESULT_OK, intent);

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also records the search history and opens the product group, then lets the
		// superclass handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			addSearchRecord();
			IntentUtils.go2ProductGroup(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 添加本地存储
	 */
	private void addSearchRecord() {
		// The keyword is saved to the history of the tab the user switched to, e.g. entering on
		// shops (2) writes to the product history.
		if (isChange) {
			if (mType == 2) {
				String productStr = preUtils.getString("SearchProductHistory", "");
				ArrayList<String> mProductHistory = (ArrayList<String>) BaseHelper.string2Object(productStr);
				if (mProductHistory == null) {
					mProductHistory = new ArrayList<String>();
					mProductHistory.add(keyWord);
				} else {
					// An existing entry is removed first, so the keyword appears once and is moved
					// to the front.
					if (mProductHistory.contains(keyWord)) {
						mProductHistory.remove(mProductHistory.indexOf(keyWord));
					}

					mProductHistory.add(0, keyWord);
				}
				String productHistory = BaseHelper.object2String(mProductHistory);
				preUtils.setString("SearchProductHistory", productHistory);
			} else if (mType == 1) {
				String shopStr = preUtils.getString("SearchShopHistory", "");
				ArrayList<String> mShopHistory = (ArrayList<String>) BaseHelper.string2Object(shopStr);
				if (mShopHistory == null) {
					mShopHistory = new ArrayList<String>();
					mShopHistory.add(keyWord);
				} else {
					if (mShopHistory.contains(keyWord)) {
						mShopHistory.remove(mShopHistory.indexOf(keyWord));
					}
					mShopHistory.add(0, keyWord);
				}
				String shopHistory = BaseHelper.object2String(mShopHistory);
				preUtils.setString("SearchShopHistory", shopHistory);
			}
		}
	}

	@Override
	protected void recycleBitmap() {
		// Both lists are passed because either tab may have loaded images during this screen's
		// lifetime.
		BitmapRecycle.recycleBitmap2SGImageView(mListView, listProduct);
		BitmapRecycle.recycleBitmap2SGImageView(mListView, listShop);
	}
}
