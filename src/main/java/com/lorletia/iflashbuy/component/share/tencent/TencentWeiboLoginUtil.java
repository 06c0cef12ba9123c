/*
 * Shares to Tencent Weibo once an access token is stored, and otherwise runs the SDK's single
 * sign-on authorization to obtain one. sendMessage reads the persisted ACCESS_TOKEN through the
 * SDK Util. With a token, it hands the share text and image to TencentWeiboOAuthActivity for a
 * result; without one, it calls auth, which registers an AuthHelper listener and then starts
 * authorization. The listener saves the token fields on success, and every callback unregisters
 * the helper from the activity.
 */
package com.lorletia.iflashbuy.component.share.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorletia.iflashbuy.activity.share.TencentWeiboOAuthActivity;
import com.lorletia.iflashbuy.constants.ResultConstant;
import com.lorletia.iflashbuy.entity.Share;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

public class TencentWeiboLoginUtil {
	/**
	 * Host activity; it starts every intent here and supplies the application context used for
	 * persistent storage.
	 */
	private Activity activity;
	private String accessToken;
	/**
	 * 构造方法
	 * @param activity
	 */
	public TencentWeiboLoginUtil(Activity activity){
		this.activity = activity;
	}
	/**
	 * 发送消息
	 */
	public void sendMessage(Share share){
		
		// The token is re-read on each call, so a token saved by an earlier authorization is
		// picked up without creating a new instance.
		accessToken = Util.getSharePersistent(activity.getApplicationContext(), "ACCESS_TOKEN");
		if(TextUtils.isEmpty(accessToken)){
			// Without a token the share is not sent; only authorization runs, so the caller must
			// call sendMessage again afterwards. Long.valueOf throws NumberFormatException if
			// APP_KEY is missing or not numeric.
			auth(Long.valueOf(Util.getConfig().getProperty("APP_KEY")), Util.getConfig().getProperty("APP_KEY_SEC"));
		}else{
			Intent intent = new Intent(activity, TencentWeiboOAuthActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("content", share.getMessageToUrl());
			bundle.putString("pic_url", share.getImage());
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, ResultConstant.SHARE_TENCENT_WEIBO);
		}
		
	}
	
	/**
	 * 授权
	 * @param appId
	 * @param appSec
	 */
	private void auth(long appId, final String appSec){
		final Context context = activity.getApplicationContext();
	    // The listener must be registered before AuthHelper.auth below starts the flow. Both the
	    // not-installed and the version-mismatch callbacks fall back to the Authorize activity.
	    AuthHelper.register(activity, appId, appSec, new OnAuthListener() {
	    	/**
			 * 未安装微博
			 */
	        @Override
	        public void onWeiBoNotInstalled() {
                AuthHelper.unregister(activity);
	        	Intent intent = new Intent(activity,Authorize.class);
	        	activity.startActivity(intent);
	        }
	        
	        /**
			 * 微博版本不匹配
			 */
	        @Override
	        public void onWeiboVersionMisMatch() {
                AuthHelper.unregister(activity);
	        	Intent intent = new Intent(activity,Authorize.class);
	        	activity.startActivity(intent);
	        }
	        
	        /**
			 * 授权失败
			 */
	        @Override
	        public void onAuthFail(int result, String err) {
	            Toast.makeText(activity, "result : " + result, Toast.LENGTH_SHORT).show();
	            AuthHelper.unregister(activity);
	        }
	        
	        /**
			 * 授权通过
			 */
	        @Override
	        public void onAuthPassed(String name, WeiboToken token) {
	        	Util.saveSharePersistent(context, "ACCESS_TOKEN", token.accessToken);
				Util.saveSharePersistent(context, "EXPIRES_IN", String.valueOf(token.expiresIn));
				Util.saveSharePersistent(context, "OPEN_ID", token.openID);
				Util.saveSharePersistent(context, "REFRESH_TOKEN", "");
				Util.saveSharePersistent(context, "CLIENT_ID", Util.getConfig().getProperty("APP_KEY"));
				Util.saveSharePersistent(context, "AUTHORIZETIME", String.valueOf((System.currentTimeMillis() / 1000l)));
				AuthHelper.unregister(activity);
	        }
	    });
	    AuthHelper.auth(activity, "");
	}
	
}
