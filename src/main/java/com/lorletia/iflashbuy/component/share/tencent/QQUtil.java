/*
 * Shares one Share either to a QQ chat or to Qzone through the Tencent SDK. The constructor
 * creates the Tencent instance, and each public share method fills a parameter Bundle before
 * doShareToQQ picks the API by type constant. Results arrive at the single iUiListener, directly
 * or through onActivityResult, which the host Activity must forward. Success runs ShareTask, shows
 * a toast and closes the activity; an error shows a toast and closes it; cancellation leaves it
 * open.
 */
package com.lorletia.iflashbuy.component.share.tencent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lorletia.iflashbuy.asyntask.ShareTask;
import com.lorletia.iflashbuy.entity.Share;
import com.lorletia.iflashbuy.utils.FileUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.log.KLog;
import com.djb.library.utils.ImageUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

public class QQUtil {
	/**
	 * Compared in doShareToQQ, where any value other than SHARE_TYPE_QQ goes to Qzone.
	 */
	public static final String SHARE_TYPE_QQ="1";
	public static final String SHARE_TYPE_QQZONE="2";

	private Activity activity;
	private Tencent tencent = null;

	public QQUtil(Activity context) {
		this.activity = context;
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());

	}

	public void shareToQQ(Share share){
		KLog.e(share.toString());
		Bundle params = new Bundle();
		//这条分享消息被好友点击后的跳转URL。
		params.putString("targetUrl",share.getShareUrl());
		//分享的标题。
		params.putString("title", share.getName());
		//分享的图片URL
		if(!TextUtils.isEmpty(share.getImage())){
			params.putString("imageUrl", share.getImage());
		}else{
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
			String filePath = FileUtils.getShareDirectory(activity) + File.separator + "share_logo.png";
			try {
				// Save exceptions are ignored and the local path is put in the bundle either way.
				ImageUtils.saveImageToSD(activity, filePath, bitmap,100);
			} catch (Exception e) {
			}finally{
				if(bitmap!=null){
					// Inside finally, so the logo bitmap is recycled whether or not saving
					// succeeded.
					bitmap.recycle();
				}
			}
			params.putString("imageLocalUrl", filePath);
		}
		//分享的消息摘要
		params.putString("summary", share.getMessageToUrl());
		//应用名称
		params.putString("appName", activity.getString(R.string.app_name));
		doShareToQQ(params,SHARE_TYPE_QQ);
	}

	public void shareToQQZone(Share share) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", share.getName());
		params.putString("summary", share.getMessageToUrl());
		params.putString("targetUrl", share.getShareUrl());
		params.putString("appName", "");
		// Qzone takes a list of image URLs; with no image the key is left out entirely, with no
		// local logo fallback as in shareToQQ.
		if(!TextUtils.isEmpty(share.getImage())){
			ArrayList<String> imgs = new ArrayList<String>();
			imgs.add(share.getImage());
			params.putStringArrayList("imageUrl", imgs);
		}

		doShareToQQ(params,SHARE_TYPE_QQZONE);
	}

	private void doShareToQQ(final Bundle params,String type) {
		if(SHARE_TYPE_QQ.equals(type)){
			tencent.shareToQQ(activity, params, iUiListener);
		}else{
			tencent.shareToQzone(activity, params, iUiListener);
		}

	}


	/**
	 * One listener serves both share targets and onActivityResult, so success and error handling
	 * are identical for QQ and Qzone.
	 */
	private IUiListener iUiListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			new ShareTask(activity).execute();
			KLog.e("resultCode" + "分享成功");
			// Posted through a Handler on the current looper, so the toast appears after this
			// callback returns.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showToast(activity,R.string.txt_share_succeed);
				}
			});

			// Closing happens right after posting the toast, so the toast is shown against the
			// finishing activity's context.
			activity.finish();
			activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}

		@Override
		public void onError(UiError uiError) {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					ToastUtils.showToast(activity, R.string.txt_share_fialed);
				}
			});

			activity.finish();
			activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * 由调用分享的 Activity 的 onActivityResult 转发过来，把分享结果交给 iUiListener 处理。
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		KLog.e("resultCode" + resultCode);
		Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
	}
}
