/*
 * Shows a summary and a list of records for the id passed in the launching Intent, fetched page by
 * page with a "getMyMark" request. handlerCreate reads the id, builds the views, prepares one
 * reusable RequestData and HttpTask, shows progress and loads the first page. Pull-to-refresh
 * calls loadData again when the network is available. A response with items moves page forward and
 * appends the items to the list shared with the adapter. Every outcome ends in showLoadResult,
 * which stops the progress and refresh indicators and switches between the list and the empty
 * view.
 */
package com.lorletia.iflashbuy.boss.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.boss.adapter.MyFeatAdapter;
import com.lorletia.iflashbuy.boss.entity.feat.FeatGsonResult;
import com.lorletia.iflashbuy.boss.entity.feat.FeatItem;
import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.NetworkUtils;
import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.request.RequestData;
import com.lorletia.iflashbuy.request.RequestJsonBuilder;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.SGListView;
import com.lorletia.iflashbuy.widget.lib.PullToRefreshBase;
import com.lorletia.iflashbuy.widget.lib.PullToRefreshScrollView;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 店长版“我的业绩”页面
 * 
 */
public class MyFeatActivity extends BaseActivity {
	private PullToRefreshScrollView refreshView;
	private ScrollView scrollView;
	private SGListView listView;

	private TextView tradeCountView;
	private TextView saleCountView;
	private TextView emptyView;

	/**
	 * The one list handed to the adapter; it only grows here, through appendItems, so earlier
	 * pages stay on screen.
	 */
	private ArrayList<FeatItem> feats = new ArrayList<FeatItem>();
	private MyFeatAdapter adapter = null;

	private RequestData requestParams = null;
	private JSONObject requestJson = null;
	private HttpTask httpTask = null;

	/**
	 * Number of the next page to request; it starts at 1 and rises only after a non-empty
	 * response, so after page 1 a pull asks for page 2, then 3, and so on.
	 */
	private int page = 1;
	private String targetId = ""; //代表ID

	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Without network no request is sent and no callback will run, so the refresh
			// indicator has to be stopped here.
			if (NetworkUtils.checkNetwork(MyFeatActivity.this, true)) {
				loadData();
			} else {
				refreshView.onRefreshComplete();
			}
		}
	};

	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.boss_activity_myfeat, null, false);
	}

	@Override
	public void handlerCreate() {
		// The launching Intent must carry extras, because getExtras() returns null otherwise and
		// this line would throw.
		targetId = getIntent().getExtras().getString("id");

		initViews();
		initRequest();

		showProgress();
		loadData();
	}

	/**
	 * 初始化显示组件
	 */
	private void initViews() {
		setTitle(R.string.boss_myfeat_title);

		refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_myfeat);
		refreshView.setOnRefreshListener(refreshListener);
		scrollView = refreshView.getRefreshableView();
		// The content layout goes inside the refreshable ScrollView before the lookups below,
		// which find their views in it.
		View layt = LayoutInflater.from(this).inflate(R.layout.boss_layt_myfeat, null);
		scrollView.addView(layt);

		tradeCountView = (TextView) findViewById(R.id.txt_totalAmount);
		saleCountView = (TextView) findViewById(R.id.txt_totalSale);
		emptyView = (TextView) findViewById(R.id.txt_null);

		listView = (SGListView) findViewById(R.id.lvw_listAccount);
		adapter = new MyFeatAdapter(this);
		adapter.setItems(feats);
		listView.setAdapter(adapter);
		listView.setFocusable(false);
	}

	/**
	 * 初始化请求参数
	 */
	private void initRequest() {
		requestParams = new RequestData();
		requestParams.setMethod("getMyMark");
		requestParams.setId(targetId);

		// This one task is reused for every page; loadData only swaps its JSON parameters.
		httpTask = new HttpTask();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void customOnClick(View v) {

	}

	/**
	 * 上下请求数据
	 */
	private void loadData() {
		// The shared RequestData is updated in place with the current page before the JSON is
		// rebuilt.
		requestParams.setPage(page);
		requestJson = RequestJsonBuilder.buildListParams(this, requestParams);
		httpTask.setJsonParams(requestJson);
		httpTask.send(new RequestCallback() {
			@Override
			public void timeOut(Object notify) {
				showLoadResult("");
			}

			@Override
			public void fail(String error) {
				showLoadResult(error);
			}

			@Override
			public void callBackJson(String data) {
				try {
					FeatGsonResult result = new Gson().fromJson(data, FeatGsonResult.class);
					// If the result, its page or its datas is missing, nothing changes and control
					// falls through to showLoadResult("").
					if (result != null && result.getPage() != null) {
						if (result.getPage().getDatas() != null) {
							List<FeatItem> items = result.getPage().getDatas().getItems();
							if (items != null && items.size() > 0) {
								// Only the first item of the first page fills the summary; items
								// of later pages are only appended.
								if (page == 1) {
									showSummary(items.get(0));
								}

								page++;
								appendItems(items);
							} else {
								// An empty page after data was already shown means there is no
								// more data. With nothing loaded, the empty view shown by
								// showLoadResult covers that case.
								if (feats.size() > 0) {
									ToastUtils.showToast(MyFeatActivity.this, R.string.data_null); 
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The return keeps showLoadResult from running a second time below with an
					// empty error.
					showLoadResult("数据解析失败");
					return;
				}

				// Runs after every other parse outcome, so progress and refresh always end.
				showLoadResult("");
			}
		});
	}

	/**
	 * 显示主要摘要信息
	 * 
	 * @param item 摘要项
	 */
	private void showSummary(FeatItem item) {
		tradeCountView.setText(item.getTradeCount());
		saleCountView.setText("￥" + item.getSaleCount());
	}

	/**
	 * 追加新的数据
	 * 
	 * @param items 业绩记录列表
	 */
	public void appendItems(List<FeatItem> items) {
		feats.addAll(items);
		adapter.setItems(feats);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 显示加载结果
	 * 
	 * @param error 错误提示
	 */
	private void showLoadResult(String error) {
		// An error goes to a toast when records are shown, or into the empty view's text when none
		// are. An empty error leaves the previous empty-view text as it was.
		dismissProgress();
		refreshView.onRefreshComplete();

		if (feats.size() > 0) {
			if (!TextUtils.isEmpty(error)) {
				ToastUtils.showText(this, error);
			}

			emptyView.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(error)) {
				emptyView.setText(error);
			}

			emptyView.setVisibility(View.VISIBLE);
		}
	}
}
