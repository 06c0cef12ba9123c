/*
 * Shows a Tencent Weibo share screen that posts the user's text with a picture URL. onCreate reads
 * "content" and "pic_url" from the launching intent and fills the edit box with the content. It
 * also builds a WeiboAPI from the token stored under "ACCESS_TOKEN". Tapping the title bar's
 * custom button shows the loading view and posts the edited text; mCallBack hides the loader,
 * shows the outcome and closes the screen unless the result reports expiry. onCreate must run
 * before the button handler, because api and picPath are set there.
 */
package com.lorletia.iflashbuy.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.utils.helper.BaseHelper;
import com.lorletia.iflashbuy.widget.SGLoadingView;
import com.lorletia.module.flashbuy.R;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class QQWeiboOAuthActivity extends BaseActivity{

	private EditText extMsg;
	private SGLoadingView loadingView;
	private WeiboAPI api;
	private String message;
	private String picPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qqweibo);
		
		// txtTitle and btnUserDefined come from BaseActivity and are touched only after
		// initTitleView has run.
		initTitleView();
		txtTitle.setText("腾讯微博分享");
		
		btnUserDefined.setVisibility(View.VISIBLE);
		btnUserDefined.setText(R.string.chat_send);
		
		extMsg = (EditText) findViewById(R.id.ext_message);
		loadingView = (SGLoadingView) findViewById(R.id.loading_view);
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, message and picPath stay null, and the edit box starts empty.
		if(null != bundle){
			message = bundle.getString("content");
			picPath = bundle.getString("pic_url");
		}
		
	    // The API calls below use the account built from this stored token.
	    String accessToken = Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN");
	    AccountModel account = new AccountModel( accessToken );
	    api  = new WeiboAPI(account);
		
		extMsg.setText(message);
	}

	@Override
	public void onResume(){
		super.onResume();
		
	}
	
	@Override
	protected void recycleBitmap() {
		
	}

	@Override
	protected void setbtnUserDefinedClick() {
		loadingView.setVisibility(View.VISIBLE);
		// Posts the edit box's current text rather than the original message, so user edits are
		// sent; picPath comes from the intent, and the reply arrives in mCallBack.
		api.addPicUrl(getApplicationContext(), extMsg.getText().toString(), "json", 0, 0, picPath, 
				0, 0, mCallBack, null, 4);
	}
	
	/**
	 * Expiry is checked before success: an expired result shows invite_fialed and leaves the
	 * screen open, while success or any other error shows a toast and finishes.
	 */
	private HttpCallback mCallBack = new HttpCallback() {
		@Override
		public void onResult(Object object) {
			loadingView.setVisibility(View.GONE);
			ModelResult result = (ModelResult)object;
			if(result.isExpires()){
				BaseHelper.toastMessage(QQWeiboOAuthActivity.this,
						R.string.invite_fialed);
			}else{  
				  if(result.isSuccess()){
					    BaseHelper.toastMessage(QQWeiboOAuthActivity.this, R.string.txt_share_succeed);
					    finish();
				  }else{
					  // On failure the toast shows the error text carried in the result.
					  BaseHelper.toastMessage(QQWeiboOAuthActivity.this, result.getError_message());
					  finish();
				  }
			}
		}      
	};
	
}
