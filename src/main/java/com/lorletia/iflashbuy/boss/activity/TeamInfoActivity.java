/*
 * Shows one team's detail web page with a join button below it. handlerCreate takes the whole
 * TeamListItem from the intent, uses its name as the title, and loads a URL built from the server
 * address plus the team id and status, with the login key added by RequestUrl. Pressing join
 * disables the button and sends ADD_TEAM through BossRequest. The result comes back as a message
 * on baseHandler: success opens my team and finishes, while failure or timeout re-enables the
 * button and shows a toast.
 */
package com.lorletia.iflashbuy.boss.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.activity.html.WebChromeClientUtil;
import com.lorletia.iflashbuy.activity.html.WebViewClientUtil;
import com.lorletia.iflashbuy.boss.entity.teamlist.TeamListGsonResult;
import com.lorletia.iflashbuy.boss.entity.teamlist.TeamListItem;
import com.lorletia.iflashbuy.boss.nav.TeamNavigator;
import com.lorletia.iflashbuy.boss.request.BossRequest;
import com.lorletia.iflashbuy.boss.team.TeamMethods;
import com.lorletia.iflashbuy.boss.team.TeamUrls;
import com.lorletia.iflashbuy.constants.AppConfig;
import com.lorletia.iflashbuy.request.RequestUrl;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.SGWebView;
import com.lorletia.module.flashbuy.R;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;

import java.util.HashMap;

/**
 * 店长版 明星校队详细信息：显示校队详情网页（与我的校队点头像打开的同一地址），
 * 底部“加入”按钮发 addTeam，加入成功后进入我的校队。
 */
public class TeamInfoActivity extends BaseActivity {

	private SGWebView webView;
	private Button joinButton;

	private TeamListItem team;

	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.boss_activity_teaminfo, null, false);
	}

	@Override
	public void handlerCreate() {
		// TeamNavigator.openTeamInfo 以 TeamListItem.key 传入整条校队
		team = (TeamListItem) getIntent().getSerializableExtra(TeamListItem.key);
		setTitle(team.getName());

		joinButton = (Button) findViewById(R.id.btn_join_team);
		joinButton.setOnClickListener(this);

		webView = (SGWebView) findViewById(R.id.webview);
		// Both web clients get baseHandler, which also receives the dialogShow, dialogDiss and
		// refreshTitle messages that handleMessage deals with.
		webView.setWebChromeClient(new WebChromeClientUtil(this, baseHandler, 256, 257));
		webView.setWebViewClient(new WebViewClientUtil(this, baseHandler));
		String url = RequestUrl.getUrlAddLoginsKey(this, AppConfig.getServerUrl()
				+ TeamUrls.getTeamInfoUrl(team.getId(), team.getStatus()));
		WebviewInstrumentation.loadUrl(webView, url);
	}

	/**
	 * 加入校队
	 */
	private void joinTeam() {
		// Stays disabled until a result arrives, so repeated taps cannot send duplicate join
		// requests; failure and timeout re-enable it.
		joinButton.setEnabled(false);
		showProgress();
		BossRequest request = new BossRequest(this, baseHandler, TeamMethods.ADD_TEAM,
				TeamListGsonResult.class);
		HashMap<String, String> params = new HashMap<String, String>();
		// The team id is the only parameter of the join request.
		params.put("id", team.getId());
		request.applyParams(params);
		request.send();
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case R.id.dialogShow:
			showProgress();
			break;
		case R.id.dialogDiss:
			dismissProgress();
			break;
		case R.id.refreshTitle:
			setTitle(msg.obj.toString());
			break;
		case R.id.http_callback_success:
			dismissProgress();
			ToastUtils.showToast(this, R.string.boss_team_join_success);
			TeamNavigator.openMyTeam(this);
			finish();
			break;
		case R.id.http_callback_failed:
		case R.id.http_callback_timeout: {
			dismissProgress();
			joinButton.setEnabled(true);
			// Failure and timeout messages carry an Object array whose second element is the
			// message; a non-empty string is shown as it is, anything else gives the generic
			// network error text.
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
	public void onDestroy() {
		super.onDestroy();
		// The web view is destroyed when the activity goes away.
		if (webView != null) {
			webView.destroy();
		}
	}

	@Override
	protected void customOnClick(View v) {
		if (v.getId() == R.id.btn_join_team) {
			joinTeam();
		}
	}
}
