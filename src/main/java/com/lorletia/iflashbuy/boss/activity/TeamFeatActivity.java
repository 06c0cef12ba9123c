/*
 * Shows one team's member performance list page by page inside a pull-to-refresh scroll view.
 * handlerCreate reads the team id, builds the views and a single reusable RequestData and
 * HttpTask, and loads page 1; each later pull calls loadData again for the next page. A non-empty
 * page is appended to the shared feats list, which the adapter displays, and advances page. Every
 * outcome that reaches showLoadResult closes the progress and refresh indicators, then shows
 * either the list or the empty view depending on whether feats holds anything.
 */
package com.lorletia.iflashbuy.boss.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.boss.adapter.TeamFeatAdapter;
import com.lorletia.iflashbuy.boss.entity.feat.FeatGsonResult;
import com.lorletia.iflashbuy.boss.entity.feat.FeatItem;
import com.lorletia.iflashbuy.boss.team.TeamMethods;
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
 * 店长版 明星校队详细信息-成绩：校队各成员的业绩（getMemberMark），下拉加载下一页。
 */
public class TeamFeatActivity extends BaseActivity {

	private PullToRefreshScrollView refreshView;
	private ScrollView scrollView;
	private SGListView listView;
	private TextView emptyView;

	/**
	 * The one list the adapter shows; it is only appended to, so pages build up in load order.
	 */
	private ArrayList<FeatItem> feats = new ArrayList<FeatItem>();
	private TeamFeatAdapter adapter = null;

	private RequestData requestParams = null;
	private JSONObject requestJson = null;
	private HttpTask httpTask = null;

	/**
	 * Next page to request, starting at 1; it advances only after a page arrives with items, so an
	 * empty or failed page is asked for again on the next pull.
	 */
	private int page = 1;
	private String teamId = ""; // 校队ID

	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// With no network no request is sent, so the pull indicator has to be closed here or
			// it would keep spinning.
			if (NetworkUtils.checkNetwork(TeamFeatActivity.this, true)) {
				loadData();
			} else {
				refreshView.onRefreshComplete();
			}
		}
	};

	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.boss_activity_teamfeat, null, false);
	}

	@Override
	public void handlerCreate() {
		// TeamNavigator.openTeamFeat 以 "id" 传入校队ID
		teamId = getIntent().getExtras().getString("id");

		initViews();
		initRequest();

		showProgress();
		loadData();
	}

	/**
	 * 初始化显示组件
	 */
	private void initViews() {
		setTitle(R.string.boss_teamfeat_title);

		refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_teamfeat);
		refreshView.setOnRefreshListener(refreshListener);
		scrollView = refreshView.getRefreshableView();
		View layt = LayoutInflater.from(this).inflate(R.layout.boss_layt_teamfeat, null);
		// The list and empty view live in this inflated layout, so the findViewById calls below
		// find them only after it is added to the scroll view.
		scrollView.addView(layt);

		emptyView = (TextView) findViewById(R.id.txt_null);

		listView = (SGListView) findViewById(R.id.lvw_teamfeat);
		adapter = new TeamFeatAdapter(this);
		adapter.bindData(feats);
		listView.setAdapter(adapter);
		// The list sits inside the scroll view and is kept from taking focus.
		listView.setFocusable(false);
	}

	/**
	 * 初始化请求参数
	 */
	private void initRequest() {
		requestParams = new RequestData();
		requestParams.setMethod(TeamMethods.MEMBER_MARK);
		// Method and id are set once here; loadData changes only the page before each send.
		requestParams.setId(teamId);

		httpTask = new HttpTask();
	}

	/**
	 * 请求下一页数据
	 */
	private void loadData() {
		requestParams.setPage(page);
		// The JSON is rebuilt for every load so that it carries the current page number.
		requestJson = RequestJsonBuilder.buildListParams(this, requestParams);
		httpTask.setJsonParams(requestJson);
		httpTask.send(new RequestCallback() {
			@Override
			public void timeOut(Object notify) {
				// A timeout passes an empty error, so no toast appears and the empty view keeps
				// its current text.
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
					if (result != null && result.getPage() != null
							&& result.getPage().getDatas() != null) {
						List<FeatItem> items = result.getPage().getDatas().getItems();
						if (items != null && items.size() > 0) {
							// 有数据才翻页，空页下次再请求同一页
							page++;
							feats.addAll(items);
							adapter.bindData(feats);
							adapter.notifyDataSetChanged();
						} else if (feats.size() > 0) {
							// An empty page with rows already shown gives the no-more-data toast;
							// with no rows, showLoadResult shows the empty view instead.
							ToastUtils.showToast(TeamFeatActivity.this, R.string.data_null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Returns right after reporting so the showLoadResult("") below does not run a
					// second time.
					showLoadResult("数据解析失败");
					return;
				}
				showLoadResult("");
			}
		});
	}

	/**
	 * 显示加载结果：有数据时错误以 toast 提示，无数据时显示在空视图上
	 */
	private void showLoadResult(String error) {
		dismissProgress();
		refreshView.onRefreshComplete();

		// Example: if page 2 fails with an error while 10 rows are shown, the error is toasted and
		// the list stays; if page 1 fails, the error text replaces the empty view's text.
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

	@Override
	protected void customOnClick(View v) {

	}
}
