/*
 * Shows the team hot ranking page by page, with two buttons that switch between the PRIMARY and
 * FINAL ranking types. The current type is kept in type and copied into the reused RequestData.
 * loadData sends the current page and appends a non-empty result to hotList, which the adapter
 * shows. switchType resets page and hotList for the new type and loads its first page. A
 * successful response captured under an earlier type is dropped, so it cannot mix into the new
 * list. Every handled outcome ends in showLoadResult, which closes the indicators and chooses
 * between the list and the empty view.
 */
package com.lorletia.iflashbuy.boss.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.boss.adapter.TeamHotListAdapter;
import com.lorletia.iflashbuy.boss.entity.hotlist.HotListItem;
import com.lorletia.iflashbuy.boss.entity.hotlist.HotListPage;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 店长版 明星校队热门排行（getTeams），分一级排行（HotListItem.PRIMARY）和二级排行（HotListItem.FINAL），
 * 下拉加载下一页。
 */
public class TeamHotListActivity extends BaseActivity {

	private PullToRefreshScrollView refreshView;
	private ScrollView scrollView;
	private SGListView listView;
	private TextView emptyView;
	private Button primaryButton;
	private Button finalButton;

	/**
	 * Holds rows of the current ranking type only; switchType clears it.
	 */
	private ArrayList<HotListItem> hotList = new ArrayList<HotListItem>();
	private TeamHotListAdapter adapter = null;

	private RequestData requestParams = null;
	private JSONObject requestJson = null;
	private HttpTask httpTask = null;

	/**
	 * Next page for the current type; reset to 1 on a switch and advanced only after a non-empty
	 * page.
	 */
	private int page = 1;
	/**
	 * Starts as PRIMARY, which matches the primary button being selected in initViews.
	 */
	private String type = HotListItem.PRIMARY;

	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if (NetworkUtils.checkNetwork(TeamHotListActivity.this, true)) {
				loadData();
			} else {
				refreshView.onRefreshComplete();
			}
		}
	};

	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.boss_activity_hotlist, null, false);
	}

	@Override
	public void handlerCreate() {
		initViews();
		initRequest();

		showProgress();
		loadData();
	}

	private void initViews() {
		setTitle(R.string.boss_hotlist_title);

		refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_hotlist);
		refreshView.setOnRefreshListener(refreshListener);
		scrollView = refreshView.getRefreshableView();
		View layt = LayoutInflater.from(this).inflate(R.layout.boss_layt_hotlist, null);
		scrollView.addView(layt);

		primaryButton = (Button) findViewById(R.id.btn_hotlist_primary);
		finalButton = (Button) findViewById(R.id.btn_hotlist_final);
		primaryButton.setOnClickListener(this);
		finalButton.setOnClickListener(this);
		// Matches the starting type, so the primary button is marked as selected before any click.
		primaryButton.setSelected(true);

		emptyView = (TextView) findViewById(R.id.txt_null);

		listView = (SGListView) findViewById(R.id.lvw_hotlist);
		adapter = new TeamHotListAdapter(this);
		adapter.bindData(hotList);
		listView.setAdapter(adapter);
		listView.setFocusable(false);
	}

	private void initRequest() {
		requestParams = new RequestData();
		requestParams.setMethod(TeamMethods.TEAMS);
		// The type goes into the request here and again in switchType; loadData itself never sets
		// it.
		requestParams.setType(type);

		httpTask = new HttpTask();
	}

	/**
	 * 请求当前排行的下一页
	 */
	private void loadData() {
		requestParams.setPage(page);
		requestJson = RequestJsonBuilder.buildListParams(this, requestParams);
		httpTask.setJsonParams(requestJson);
		// Records the type at send time so callBackJson can tell a response for an earlier type
		// from one for the current type.
		final String requestType = type;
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
				// 切换了排行后到达的旧回应不再显示
				if (!requestType.equals(type)) {
					return;
				}
				try {
					// Only the "page" object is mapped through Gson; if it is missing or JSON
					// null, hotPage is null and nothing is added. Data that is not a JSON object
					// throws and is caught below.
					JsonObject json = new JsonParser().parse(data).getAsJsonObject();
					JsonElement pageJson = json.get("page");
					HotListPage hotPage = pageJson == null || pageJson.isJsonNull() ? null
							: new Gson().fromJson(pageJson, HotListPage.class);
					if (hotPage != null && hotPage.getDatas() != null) {
						List<HotListItem> items = hotPage.getDatas().getItems();
						if (items != null && items.size() > 0) {
							page++;
							hotList.addAll(items);
							adapter.bindData(hotList);
							adapter.notifyDataSetChanged();
						} else if (hotList.size() > 0) {
							ToastUtils.showToast(TeamHotListActivity.this, R.string.data_null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showLoadResult("数据解析失败");
					return;
				}
				showLoadResult("");
			}
		});
	}

	private void showLoadResult(String error) {
		dismissProgress();
		refreshView.onRefreshComplete();

		if (hotList.size() > 0) {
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

	/**
	 * 切换排行：清空列表，从第一页重新加载
	 */
	private void switchType(String newType) {
		// Clicking the button that is already selected does nothing, so the list is not reloaded.
		if (newType.equals(type)) {
			return;
		}
		type = newType;
		primaryButton.setSelected(HotListItem.PRIMARY.equals(type));
		finalButton.setSelected(HotListItem.FINAL.equals(type));
		requestParams.setType(type);
		// Page and list are reset before loading, so the new type's first page is not appended to
		// the old rows.
		page = 1;
		hotList.clear();
		adapter.bindData(hotList);
		adapter.notifyDataSetChanged();
		showProgress();
		loadData();
	}

	@Override
	protected void customOnClick(View v) {
		// The two buttons were given this activity as their click listener in initViews, so their
		// clicks arrive here.
		switch (v.getId()) {
		case R.id.btn_hotlist_primary:
			switchType(HotListItem.PRIMARY);
			break;
		case R.id.btn_hotlist_final:
			switchType(HotListItem.FINAL);
			break;
		default:
			break;
		}
	}
}
