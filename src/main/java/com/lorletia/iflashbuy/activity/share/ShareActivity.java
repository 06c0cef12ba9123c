/*
 * Shows a share panel for the Share object passed in the intent under "share.key". A platform
 * button first records the share's id, tag, message and a channel code in the static ShareTask
 * fields, then hands the share to the QQ, WeChat or Sina Weibo helper. Results come back through
 * onActivityResult, onNewIntent, the Weibo onResponse callback and a Handler given to the WeChat
 * helper. The panel closes on a successful share, on cancel, or on a tap released above the
 * pop_layout view. ShareTask is reset when the panel opens, so values from an earlier share do not
 * carry over.
 */
package com.lorletia.iflashbuy.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.asyntask.ShareTask;
import com.lorletia.iflashbuy.component.share.sina.SinaWeiboUtils;
import com.lorletia.iflashbuy.component.share.tencent.QQUtil;
import com.lorletia.iflashbuy.component.share.tencent.WeixinUtil;
import com.lorletia.iflashbuy.constants.ResultConstant;
import com.lorletia.iflashbuy.entity.Share;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.loadimage.ChatImageFileCache;
import com.lorletia.module.flashbuy.R;
import com.djb.library.log.KLog;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class ShareActivity extends BaseActivity implements View.OnTouchListener,
		IWeiboHandler.Response{

	private boolean isTransparent = false;
	private Button btnQQ;
	private LinearLayout llRedMoney;
    private Button btnWeix;//微信好友
    private Button btnWeixpyq;//微信朋友圈
    private Button btnSinaWeib;
    private TextView btnCancel;// 取消
    private Share share;

    private TextView tvMoneyTitle;

    private QQUtil qqUtil = null;

	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_share, null,
				false);
	}

	@Override
	public void handlerCreate() {
		// The ShareTask fields are static and shared, so they are emptied first; they stay empty
		// unless a platform button is pressed.
		clearShareResult();
		share = (Share) getIntent().getSerializableExtra("share.key");
		isTransparent = getIntent().getBooleanExtra("share.transparent", false);
		// The image is fetched only when the share has an image and the cache returns an empty
		// path for it. The download runs on a plain background thread, and the panel is built
		// without waiting for it.
		if (share!=null&&!TextUtils.isEmpty(share.getImage())) {
			if(TextUtils.isEmpty(ChatImageFileCache.getInstance().getBitmapToSdPath(
					share.getImage()))){
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						ChatImageFileCache.getInstance().downLoadBitmap(ShareActivity.this,
								share.getImage());
					}
				});
				thread.start();
			}
		}
		initView();
		// Built after initView and possibly with a null share; the callbacks below check this
		// field for null because a result could arrive before or without it.
		sinaWeiboUtils = new SinaWeiboUtils(this,share,this);
		qqUtil = new QQUtil(this);
	}
	
	// 清除分享结果
	private void clearShareResult(){
		ShareTask.shareChannel = "";
		ShareTask.shareId = "";
		ShareTask.shareTag = "";
		ShareTask.shareMessage = "";
	}

	// 初始化
	private void initView() {
		// The root is transparent in both cases. Only the content background differs: the
		// viewfinder_mask colour when "share.transparent" is false, fully transparent when it is
		// true.
		if (!isTransparent) {
			rlRoot.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			setContentBackgroundColor(getResources().getColor(
					R.color.viewfinder_mask));
		}else{
			rlRoot.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			setContentBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
		// Every touch on the content area goes to onTouch, which closes the panel on taps above
		// the popup.
		getContentLayout().setOnTouchListener(this);
		// item ---分享的平台
		btnQQ = (Button)findViewById(R.id.btn_qq);
		tvMoneyTitle = (TextView) findViewById(R.id.tv_money_title);
		llRedMoney = (LinearLayout) findViewById(R.id.ll_red_money);
		// A tag starting with "redMoney" shows the red-money tip. The text after the first "_"
		// fills the tip's format string. For "redMoney_5", tagParts is ["redMoney","5"] and "5" is
		// inserted; a plain "redMoney" inserts "XXX".
		if(share!=null&& share.getTag().startsWith("redMoney")){
			llRedMoney.setVisibility(View.VISIBLE);
			String tipStr = getString(R.string.share_red_tip2);
			KLog.e("tag",share.getTag());
			String[] tagParts = share.getTag().trim().split("_");
			String infoStr;
            if(tagParts.length>1){
            	KLog.e("tag",tagParts[1]);
            	infoStr = String.format(tipStr,tagParts[1]);
            }else{
            	infoStr = String.format(tipStr,"XXX");
            }
			tvMoneyTitle.setText(infoStr);
		}
		btnWeix =  (Button)findViewById(R.id.btn_weix);
		btnWeixpyq =  (Button)findViewById(R.id.btn_weix_pyq);
		btnSinaWeib = (Button) findViewById(R.id.btn_sina_weib);
		btnCancel = (TextView) findViewById(com.djb.library.R.id.btn_cancel);
		
		// The activity itself listens for all five buttons; customOnClick switches on their ids.
		btnCancel.setOnClickListener(this);
		btnQQ.setOnClickListener(this);
		btnWeix.setOnClickListener(this);
		btnWeixpyq.setOnClickListener(this);
		btnSinaWeib.setOnClickListener(this);
	}

	@Override
	protected void customOnClick(View v) {
		// These fields are filled before dispatch so the share result carries this share's id, tag
		// and message. shareChannel then records which platform was chosen.
		if(share!=null){
			ShareTask.shareId = share.getId();
			ShareTask.shareTag = share.getTag();
			ShareTask.shareMessage = share.getMessage();
		}
		switch (v.getId()) {
		case R.id.btn_qq:
			// The channel code is stored before dispatch; onActivityResult later reads it to
			// decide whether the result belongs to Weibo.
			ShareTask.shareChannel = "qqf";
			qqUtil.shareToQQ(share);
			break;
		case R.id.btn_weix:
			ShareTask.shareChannel = "wx";
			// Both WeChat targets refuse a share with an empty message and show the failure toast.
			// The last argument is 0 here and 1 for the moments button; success or failure comes
			// back through the handler.
			if(TextUtils.isEmpty(share.getMessage())){
				Toast.makeText(this, R.string.txt_share_fialed, Toast.LENGTH_SHORT).show();
			}else{
				WeixinUtil.regisWxin(this,handler, share,0);
			}
			break;
		case R.id.btn_weix_pyq:
			ShareTask.shareChannel = "wxf";
			if(TextUtils.isEmpty(share.getMessage())){
				Toast.makeText(this, R.string.txt_share_fialed, Toast.LENGTH_SHORT).show();
			}else{
				WeixinUtil.regisWxin(this, handler,share,1);
			}
			break;
		case R.id.btn_sina_weib:
			ShareTask.shareChannel = "wb";
			sinaWeiboUtils.initSinaWeibo(savedInstanceState);
			break;
		case com.djb.library.R.id.btn_cancel:
			finish();
			break;
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Every Weibo response closes the panel with a fade, after the helper has handled it.
		if(sinaWeiboUtils!=null){
			sinaWeiboUtils.onResponse(baseResp);
		}
		finish();
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		KLog.e("requestCode:"+requestCode+" ,resultCode:"+resultCode);
		// Only request code 10103 goes to the QQ helper.
		if(requestCode == 10103){
			if (qqUtil!=null){
				qqUtil.onActivityResult(requestCode, resultCode, intent);
			}
		}
		// Weibo results are forwarded only when the last chosen channel was "wb" and the SSO
		// handler exists. This needs shareChannel to be non-null, which clearShareResult ensures.
		if(ShareTask.shareChannel.equals("wb")){
			if (sinaWeiboUtils.getmSsoHandler() != null) {
				sinaWeiboUtils.onActivityResult(requestCode, resultCode, intent);
			}
		}
		switch (requestCode) {
		case ResultConstant.SHARE_TENCENT_WEIBO:
			// A Tencent Weibo share result closes the panel only on RESULT_OK.
			if(resultCode==RESULT_OK){
				finish();
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo can return its result as a new intent to this activity, so the intent is passed to
		// the helper.
		if(sinaWeiboUtils!=null){
			sinaWeiboUtils.onNewIntent(intent);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A release above the popup's top edge closes the panel. With a top of 800, a release at
		// y=300 finishes, while one at y=900 does nothing. Returning true consumes every touch on
		// the content area.
		int height = findViewById(R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < height) {
				finish();
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}
		}
		return true;
	}

	/**
	 * Receives the WeChat helper's messages: share_succeed closes the panel and share_fialed shows
	 * a toast. It returns false for every message.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.share_succeed:
				finish();
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				break;
			case R.id.share_fialed:
				ToastUtils.showToast(ShareActivity.this,R.string.txt_share_fialed);
				break;
			default:
				break;
			}
			return false;
		}
	});

	 /**
	  * Set in handlerCreate; null until then.
	  */
	 SinaWeiboUtils sinaWeiboUtils = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Clears the window's background drawable before the base onCreate runs, so only the
		// colours applied in initView show behind the panel.
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
	}
}
