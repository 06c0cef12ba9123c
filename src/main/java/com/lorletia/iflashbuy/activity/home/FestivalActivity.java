/*
 * Shows a paged list of items fetched with the "getActivitys" request, first filling it from a
 * disk cache saved on the last visit and then replacing that with fresh data. handlerCreate builds
 * the views, binds any cached list and starts the first load. loadItems posts one page at a time,
 * and its callback appends the items, re-saves the whole list and turns load-more on or off.
 * Pull-to-refresh resets paging and reloads from page 1. Every reply path ends in showMessage,
 * which stops the spinners and shows or hides the empty view.
 */
package com.lorletia.iflashbuy.activity.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.home.FestivalAdapter;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.entity.common.Page;
import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.NetworkUtils;
import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.request.RequestData;
import com.lorletia.iflashbuy.request.RequestJsonBuilder;
import com.lorletia.iflashbuy.utils.ImageRecycler;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.cache.CacheStore;
import com.lorletia.iflashbuy.widget.CustomListView;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FestivalActivity extends BaseActivity {
	private static final String TAG = FestivalActivity.class.getSimpleName();
	/** 节日爆单列表 */
	private CustomListView listView;
	private FestivalAdapter adapter;
	private TextView emptyView;
	/**
	 * The one list shared by the adapter, the cache and image recycling; it is changed in place,
	 * never swapped for a new list.
	 */
	private ArrayList<Item> items = new ArrayList<Item>();
	private CacheStore dataCache;
	private View contentView;
	private RequestData requestParams = null;
	private JSONObject requestJson = null;
	private HttpTask requester = null;
	/**
	 * Next page to request, counting from 1; it only advances after a non-empty page arrives.
	 */
	private int pageIndex = 1;
	private int totalPages = 0;
	
	private boolean clearOnLoad = false; // 首次加载成功时清除缓存数据
	
	private CustomListView.OnRefreshListener refreshListener = new CustomListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if (NetworkUtils.checkNetwork(FestivalActivity.this, true)) {
				// Paging is reset and the list cleared before reloading, so page 1 becomes the
				// whole list again.
				pageIndex = 1;
				totalPages = 0;
				items.clear();
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(View.GONE);
				loadItems();
			} else {
				// Without a network the refresh spinner is simply ended and the current list kept.
				stopLoading();
			}
		}
	};
	private CustomListView.OnLoadMoreListener loadMoreListener = new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			loadItems();			
		}
	};
	
	@Override
	public View initContentView() {
		hasSuspendShopCar = true;
		contentView = LayoutInflater.from(this).inflate(R.layout.activity_theme,
				null, false);
		return contentView;
	}

	@Override
	public void handlerCreate() {
		setTitle(R.string.shgj_title);

		initViews();
		dataCache = new CacheStore("temp");
		// A list saved by an earlier visit is shown at once; clearOnLoad then makes the first
		// fresh page replace it rather than add to it.
		List<Item> data = (List<Item>) dataCache.get(TAG);
		if (data != null) {
			addItems(data);
			clearOnLoad = true;
		} else {
			showProgress();
		}

		requestParams = new RequestData();
		requestParams.setMethod("getActivitys");
		requester = new HttpTask();
		if (NetworkUtils.checkNetwork(this, true)) {
			loadItems();
		} else {
			// No request is sent offline, so the page shows either the cached list or the empty
			// view.
			showMessage("");
		}
	}

	private void initViews() {
		emptyView = (TextView) findViewById(R.id.txt_null);
		listView = (CustomListView) findViewById(R.id.lvw_theme);
		listView.setOnRefreshListener(refreshListener);
		adapter = new FestivalAdapter(this);
		adapter.setItems(items);
		listView.setAdapter(adapter);
	}

	/**
	 * 添加节日爆单列表项
	 * 
	 * @param extraItems
	 *            列表项
	 */
	public void addItems(List<Item> extraItems) {
		// Appends to the shared list and tells the adapter to redraw.
		items.addAll(extraItems);
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}
	
	/** 请求节日爆单列表数据 */
	private void loadItems() {
		// The page number is set on each call, so a load-more asks for the page after the last one
		// received.
		requestParams.setPage(pageIndex);
		requestJson = RequestJsonBuilder.buildListParams(this, requestParams);
		requester.setJsonParams(requestJson);
		requester.execute(HttpTask.ACTION_POST_FORM, new RequestCallback() {
			@Override
			public void fail(String result) {
				showMessage("");
			}

			@Override
			public void callBackJson(String json) {
				try {
					Gson gson = new Gson();
					GsonResult result = gson.fromJson(json, GsonResult.class);
					if (result != null && result.getPage() != null
							&& result.getPage().getDatas() != null) {
						Page page = result.getPage();
						int totalSize = page.getDatas().getTotalSize();
						// Ceiling division, e.g. totalSize 25 with page size 10 gives (25 + 9) /
						// 10 = 3 pages.
						totalPages = (totalSize + requestParams.getSize() - 1)
								/ requestParams.getSize();
						List<Item> lstItems = page.getDatas().getItems();
						if (lstItems != null && lstItems.size() > 0) {
							if (clearOnLoad) {
								items.clear();
								clearOnLoad = false;
							}
							pageIndex++;
							addItems(lstItems);
							
							// 记录内容
							dataCache.put(TAG, items);
							
							// With 3 pages, loading page 3 moves pageIndex to 4, which is greater
							// than 3, so load-more is switched off.
							if (pageIndex > totalPages) {
								listView.setCanLoadMore(false);
							} else {
								// The load-more listener is only attached once a reply shows that
								// more pages remain.
								listView.setOnLoadListener(loadMoreListener);
								listView.setCanLoadMore(true);
							}
						} else {
							// An empty page stops further load-more requests.
							listView.setCanLoadMore(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after a parsed reply and after a parse error alike, so the spinners
				// always stop.
				showMessage("");
			}

			@Override
			public void timeOut(Object result) {
				showMessage("");
			}
		});
	}
	
	/** 停止刷新 */
	private void stopLoading() {
		try {
			dismissProgress();
			listView.onRefreshComplete();
			listView.onLoadMoreComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 显示信息，如果有数据，以Toast形式提示消息内容; 无数据时，界面提示 */
	private void showMessage(String text) {
		// Progress and both list spinners are stopped before the empty view is decided.
		stopLoading();
		if (items.size() > 0) {
			if (!TextUtils.isEmpty(text)) {
				ToastUtils.show(FestivalActivity.this, text);
			}
			emptyView.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(text)) {
				emptyView.setText(text);
			}
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void customOnClick(View v) {

	}

	@Override
	public void onDestroy() {
		// Item images are recycled before the base class finishes tearing down.
		ImageRecycler.recycleItemImages(listView, items);
		super.onDestroy();
	}

}
