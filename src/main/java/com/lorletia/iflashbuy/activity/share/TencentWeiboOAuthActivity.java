/*
 * Lets the user edit a share text, then posts it with the picture address through WeiboAPI, which
 * is built from an access token read from shared persistence. The title's right button starts the
 * post. isSending blocks repeats until mCallBack runs. The callback finishes the activity in both
 * branches, with a result code that tells success from failure.
 */
package com.lorletia.iflashbuy.activity.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.SGLoadingView;
import com.lorletia.module.flashbuy.R;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

/**
 * 腾讯微博分享：编辑分享内容后用保存的 ACCESS_TOKEN 发送（带图片地址）。
 * 发送成功以 RESULT_OK 返回，分享面板随之关闭；失败时提示，以 RESULT_CANCELED 返回。
 */
public class TencentWeiboOAuthActivity extends BaseActivity {

	private EditText extMsg;
	private SGLoadingView loadingView;
	private WeiboAPI api;
	private String message;
	private String picUrl;
	private boolean isSending = false;

	@Override
	public View initContentView() {
		// Without extras, message and picUrl stay null and the edit box starts empty, because
		// setText treats null as empty text.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			message = bundle.getString("content");
			picUrl = bundle.getString("pic_url");
		}
		hasBottomMenu = false;
		return LayoutInflater.from(this).inflate(R.layout.activity_share_tencent_weibo, null, false);
	}

	@Override
	public void handlerCreate() {
		setTitle("腾讯微博分享");
		setButtonRightVisibility(View.VISIBLE);
		setButtonRightText(R.string.chat_send);

		extMsg = (EditText) findViewById(R.id.ext_message);
		loadingView = (SGLoadingView) findViewById(R.id.loading_view);
		loadingView.setVisibility(View.GONE);
		extMsg.setText(message);

		String accessToken = Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN");
		api = new WeiboAPI(new AccountModel(accessToken));
	}

	/**
	 * 发送编辑框中的内容，结果到 mCallBack 之前不再重复发送
	 */
	@Override
	protected void onClickTitleRightButton(View view) {
		if (isSending) {
			return;
		}
		isSending = true;
		loadingView.setVisibility(View.VISIBLE);
		api.addPicUrl(getApplicationContext(), extMsg.getText().toString(), "json", 0, 0, picUrl,
				0, 0, mCallBack, null, 4);
	}

	private HttpCallback mCallBack = new HttpCallback() {
		@Override
		public void onResult(Object object) {
			// isSending and the loading view are reset before either branch, so the screen is idle
			// whichever outcome follows.
			isSending = false;
			loadingView.setVisibility(View.GONE);
			ModelResult result = (ModelResult) object;
			if (result != null && result.isSuccess()) {
				ToastUtils.showToast(TencentWeiboOAuthActivity.this, R.string.txt_share_succeed);
				setResult(RESULT_OK);
				finish();
			} else {
				// A null result and an expired token both show the same generic failure text; any
				// other failure shows the SDK's own error message.
				if (result == null || result.isExpires()) {
					ToastUtils.showToast(TencentWeiboOAuthActivity.this, R.string.invite_fialed);
				} else {
					ToastUtils.showToast(TencentWeiboOAuthActivity.this, result.getError_message());
				}
				// Failure also finishes the activity, so the caller receives RESULT_CANCELED
				// instead of the user retrying on this screen.
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	};

	@Override
	protected void customOnClick(View v) {
	}
}
