/*
 * Shares one Share to Sina Weibo, authorising first when no stored token is valid. The constructor
 * prepares the auth info, the SSO handler and the registered share API. The host Activity calls
 * initSinaWeibo with its saved-state bundle, forwards onNewIntent and onActivityResult here, and
 * routes Weibo responses to onResponse. initSinaWeibo either sends at once or starts
 * authorisation, and AuthListener sends after a valid token is saved. sendMessage builds a text,
 * image and webpage message from the shared Share and sends it with whatever token is stored at
 * that moment.
 */
package com.lorletia.iflashbuy.component.share.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorletia.iflashbuy.asyntask.ShareTask;
import com.lorletia.iflashbuy.entity.Share;
import com.lorletia.iflashbuy.utils.FileUtils;
import com.lorletia.iflashbuy.utils.ScalingUtilities;
import com.lorletia.iflashbuy.utils.loadimage.ChatImageFileCache;
import com.lorletia.module.flashbuy.R;
import com.djb.library.log.KLog;
import com.djb.library.utils.ToastUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;

public class SinaWeiboUtils {
	private Activity activity;
	private IWeiboShareAPI mWeiboShareAPI = null;
	private Share share;
	private static final String TAG = "weibosdk";

	// 授权认证的封装类。
	private AuthInfo mAuthInfo;

	// SSO 授权认证实例,浏览器中授权时使用授权
	private SsoHandler mSsoHandler;

	// Access Token 访问令牌，封装了 Token、Secret、UID 等身份信息
	private Oauth2AccessToken mAccessToken;
	/**
	 * Caller-supplied handler passed to handleWeiboResponse, so Weibo results reach the caller's
	 * handler rather than this class; onResponse only runs if the caller forwards them.
	 */
	private IWeiboHandler.Response sinaResponse;


	/**
	 * Builds AuthInfo and SsoHandler from the same key, redirect URL and scope that sendMessage
	 * rebuilds later, then registers the share API once for this instance.
	 */
	public SinaWeiboUtils(Activity activity, Share share, IWeiboHandler.Response sinaResponse) {
		this.activity = activity;
		this.share = share;
		this.sinaResponse = sinaResponse;
		String Url = "https://api.weibo.com/oauth2/default.html" ;
		String Scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
				+ "invitation_write";
		mAuthInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", Url, Scope);
		mSsoHandler = new SsoHandler(activity, mAuthInfo);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
	}

	/**
	 * A non-null bundle means the activity is being recreated, and only then is the launching
	 * intent checked for a Weibo result; the token check below runs either way, so a recreated
	 * activity with a valid token also starts a new share.
	 */
	public void initSinaWeibo(Bundle bundle) {
		if (bundle != null) {
			mWeiboShareAPI.handleWeiboResponse(activity.getIntent(),
					sinaResponse); // 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），
									// 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
									// 执行成功，返回 true，并调用 {@link IWeiboHandler.Response#onResponse}
									// 失败返回 false，不调用上述回调
		}

		/**
		 * 读取本地保存的 Token 信息，如果 Token 尚未失效，则可以直接发微博
		 */
		mAccessToken = AccessTokenKeeper.readAccessToken(activity);
		// When this fails, sending is deferred to AuthListener.onComplete, which runs only after
		// authorisation returns.
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			// 发送微博
			sendMessage(share);
		} else {
			// 还没有授权，则需要调用 SsoHandler 的 authorize() 方法完成授权
			mSsoHandler.authorize(new AuthListener());
		}
	}

	/**
	 * Handles results delivered to an already running activity instance, using the same handler as
	 * initSinaWeibo.
	 */
	public void onNewIntent(Intent intent){
		mWeiboShareAPI.handleWeiboResponse(intent, sinaResponse);
	}



	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The null check matters because setmSsoHandler can replace or clear the handler.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后，该回调才会被执行。
	 * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。 当授权成功后，保存该 Token。
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A bundle without a usable token yields an invalid session, and the else branch
			// reports the returned code instead.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(activity, mAccessToken);
				Toast.makeText(activity.getApplicationContext(), R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
				// 发送微博
				sendMessage(share);
			} else {
				// 以下几种情况，您会收到 Code：
				// 1. 当您未在平台上注册的应用程序的包名与签名时；
				// 2. 当您注册的应用程序包名与签名不正确时；
				// 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
				String code = values.getString("code");
				String message = activity.getString(R.string.weibosdk_demo_toast_auth_failed);
				// With code "abc" the toast reads the failed-auth text followed by a new line and
				// "Obtained the code: abc"; with no code only the base text is shown.
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(activity.getApplicationContext(), R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(activity.getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	public void onResponse(BaseResponse baseResp) {
		// Codes other than 0, 1 and 2 fall through with no effect; only success runs ShareTask and
		// only failure closes the activity with the fade transition.
		switch (baseResp.errCode) {
			case 0: // 成功
				new ShareTask(activity).execute();
				if (activity != null) {
					Toast.makeText(activity.getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
				}
				break;
			case 1: // 取消
				if (activity != null) {
					Toast.makeText(activity.getApplicationContext(), "取消分享", Toast.LENGTH_LONG).show();
				}
				break;
			case 2: // 失败
				if (activity != null) {
					Toast.makeText(activity.getApplicationContext(), "分享失败", Toast.LENGTH_LONG).show();
				}
				activity.finish();
				activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				break;
		}
	}

	/**
	 * 发送分享消息到微博，唤起微博分享界面。
	 */
	private void sendMessage(Share share) {
		if (activity == null) {
			return;
		}
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// The same image URL feeds both the full image and the webpage thumbnail, so both read the
		// same cached file or both fall back to the logo.
		weiboMessage.textObject = getTextObj(share.getMessage());
		weiboMessage.imageObject = getImageObj(activity, share.getImage());

		// The webpage title is fixed, and the share URL becomes both its description and its
		// action URL inside getWebpageObj.
		weiboMessage.mediaObject = getWebpageObj(activity, "新浪微博分享", share.getShareUrl(), share.getImage());

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用 transaction 唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Reads the token from storage again instead of using mAccessToken, so a token just saved
		// by AuthListener is picked up; with none stored an empty token is sent.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(activity.getApplicationContext());
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		// On completion the token returned by Weibo is parsed and saved over the stored one;
		// exceptions and cancellation are ignored here.
		mWeiboShareAPI.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException e) {
			}

			@Override
			public void onComplete(Bundle bundle) {
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(activity.getApplicationContext(), newToken);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 创建文本消息对象。
	 *
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj(String message) {
		TextObject textObject = new TextObject();
		textObject.text = message;
		return textObject;
	}


	/**
	 * 创建图片消息对象。
	 *
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj(final Context ctx, String shareImg) {
		// Maps the image URL to a cache file name and decodes that file scaled to fit 150 by 150.
		// Any exception while building the path, or a missing file, leads to the app logo plus a
		// failure toast.
		ImageObject imageObject = new ImageObject();
		File imgFile;
		try {
			String chatImgName = FileUtils.convertUrlToFileName(shareImg);
			String tempUserImageName = chatImgName + ".temp";
			String dirPath = ChatImageFileCache.getInstance().getDirectory();
			File tempImgFile = new File(dirPath + File.separator +tempUserImageName);
			imgFile = new File(dirPath + File.separator + chatImgName);
		} catch (Exception e) {
			try {
				KLog.e(e);
			} catch (Exception e1) {
				KLog.e(e1);
			}
			imgFile = null;
		}
		Bitmap bitmap = null;
		if (imgFile != null && imgFile.exists()) {
			bitmap = ScalingUtilities.decodeFile(imgFile.getPath(), 150, 150,ScalingUtilities.ScalingLogic.FIT);
		} else {
			// The Handler binds to the current thread's looper, so this must run on a looper
			// thread; the toast shows after the current message finishes.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					ToastUtils.showCenterToast(ctx, "加载图片失败！");
				}
			});
			bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.logo);
		}
		imageObject.setImageObject(bitmap);
		return imageObject;
	}


	/**
	 * 创建多媒体（网页）消息对象。
	 *
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj(final Context ctx, String title, String content, String shareImg) {
		// Gets a fresh GUID on every call, so repeated shares never reuse an identifier.
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = content;
		Bitmap bitmap = null;
		File imgFile = null;
		try {
			String chatImgName = FileUtils.convertUrlToFileName(shareImg);
			String tempUserImageName = chatImgName + ".temp";
			String dirPath = ChatImageFileCache.getInstance().getDirectory();
			File tempImgFile = new File(dirPath + File.separator +tempUserImageName);
			imgFile = new File(dirPath + File.separator + chatImgName);
		} catch (Exception e) {
			try {
				KLog.e(e);
			} catch (Exception e1) {
				KLog.e(e1);
			}
			imgFile = null;
		}
		if (imgFile != null && imgFile.exists()) {
			bitmap = ScalingUtilities.decodeFile(imgFile.getPath(), 150,150, ScalingUtilities.ScalingLogic.FIT);
			if(bitmap!=null){
				mediaObject.setThumbImage(bitmap);
			}
		} else {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					ToastUtils.showCenterToast(ctx, "加载图片失败！");
				}
			});
			bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.logo);
		}
		// Runs on both paths, so when no cached file exists the logo becomes the thumbnail.
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = content;
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}

	/**
	 * Replacing the handler changes where onActivityResult forwards SSO results.
	 */
	public SsoHandler getmSsoHandler() {
		return mSsoHandler;
	}

	public void setmSsoHandler(SsoHandler mSsoHandler) {
		this.mSsoHandler = mSsoHandler;
	}
}
