/*
 * Lists teams page by page from TEAMS in a pull-to-refresh scroll view and handles joining a team
 * from the list. Paging follows a loadData and showLoadResult cycle: page advances only after a
 * non-empty page, rows build up in teams, and every outcome closes the progress and refresh
 * indicators. The adapter is given baseHandler, and the messages arriving on it drive the join
 * flow in handleMessage. select_item shows progress, an ADD_TEAM success opens my team and
 * finishes, and failures or timeouts show the returned text or a network error.
 */
package com.lorletia.iflashbuy.boss.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.boss.adapter.TeamListAdapter;
import com.lorletia.iflashbuy.boss.entity.teamlist.TeamListGsonResult;
import com.lorletia.iflashbuy.boss.entity.teamlist.TeamListItem;
import com.lorletia.iflashbuy.boss.nav.TeamNavigator;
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
 * 店长版 明星校队列表（getTeams）：点行看校队详情，点“加入”发 addTeam，
 * 加入成功后进入我的校队。
 */
public class TeamListActivity extends BaseActivity {

	private PullToRefreshScrollView refreshView;
	private ScrollView scrollView;
	private SGListView listView;
	private TextView emptyView;

	/**
	 * The adapter's only data; it is appended to page by page and never cleared.
	 */
	private ArrayList<TeamListItem> teams = new ArrayList<TeamListItem>();
	private TeamListAdapter adapter = null;

	private RequestData requestParams = null;
	private JSONObject requestJson = null;
	private HttpTask httpTask = null;

	/**
	 * Next page to request; advanced only when a page brings items, so an empty or failed page is
	 * requested again on the next pull.
	 */
	private int page = 1;

	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Without network the pull indicator is closed here, because no callback will reach
			// showLoadResult.
			if (NetworkUtils.checkNetwork(TeamListActivity.this, true)) {
				loadData();
			} else {
				refreshView.onRefreshComplete();
			}
		}
	};

	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.boss_activity_teamlist, null, false);
	}

	@Override
	public void handlerCreate() {
		initViews();
		initRequest();

		showProgress();
		loadData();
	}

	private void initViews() {
		setTitle(R.string.boss_teamlist_title);

		refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_teamlist);
		refreshView.setOnRefreshListener(refreshListener);
		scrollView = refreshView.getRefreshableView();
		View layt = LayoutInflater.from(this).inflate(R.layout.boss_layt_teamlist, null);
		scrollView.addView(layt);

		emptyView = (TextView) findViewById(R.id.txt_null);

		listView = (SGListView) findViewById(R.id.lvw_teamlist);
		// 加入校队的结果经 baseHandler 回到 handleMessage
		adapter = new TeamListAdapter(this, baseHandler);
		adapter.bindData(teams);
		listView.setAdapter(adapter);
		listView.setFocusable(false);
	}

	private void initRequest() {
		requestParams = new RequestData();
		// Only the method is set; loadData adds the page before each send.
		requestParams.setMethod(TeamMethods.TEAMS);

		httpTask = new HttpTask();
	}

	private void loadData() {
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
					// Gson maps the whole response; a null result or missing page or data block
					// leaves the list unchanged, and showLoadResult("") still runs.
					TeamListGsonResult result = new Gson().fromJson(data, TeamListGsonResult.class);
					if (result != null && result.getPage() != null
							&& result.getPage().getDatas() != null) {
						List<TeamListItem> items = result.getPage().getDatas().getItems();
						if (items != null && items.size() > 0) {
							page++;
							teams.addAll(items);
							adapter.bindData(teams);
							adapter.notifyDataSetChanged();
						} else if (teams.size() > 0) {
							// An empty page with rows already shown gives the no-more-data toast;
							// with no rows, the empty view is shown instead.
							ToastUtils.showToast(TeamListActivity.this, R.string.data_null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Returns so the showLoadResult("") below does not run after a parse error has
					// already been reported.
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

		// With rows present, errors go to a toast and the list stays visible; with none, the error
		// becomes the empty view's text.
		if (teams.size() > 0) {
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
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case R.id.select_item:
			// 加入请求已发出，等待结果
			showProgress();
			break;
		case R.id.http_callback_success: {
			// Success messages carry an Object array whose first element is the method name; only
			// an ADD_TEAM success opens my team, and any other success is ignored here.
			Object[] objs = (Object[]) msg.obj;
			if (TeamMethods.ADD_TEAM.equals(objs[0])) {
				dismissProgress();
				ToastUtils.showToast(this, R.string.boss_team_join_success);
				TeamNavigator.openMyTeam(this);
				finish();
			}
		}
			break;
		case R.id.http_callback_failed:
		case R.id.http_callback_timeout: {
			dismissProgress();
			// The second element of the array is the message: a non-empty string is shown as it
			// is, otherwise the generic network error text appears.
			Object[] objs = (Object[]) msg.obj;
			if (objs[1] instanceof String && !TextUtils.isEmpty((String) objs[1])) {
				ToastUtils.showText(this, (String) objs[1]);
			} else {
				ToastUtils.showToast(this, R.string.msg_network_error);
			}
		}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void customOnClick(View v) {

	}
}
