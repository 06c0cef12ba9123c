/*
 * Splash screen. It shows the cached startup image or the bundled one, checks for an update,
 * starts the background services and asks the server for the current startup image. The userInfo
 * preferences hold the "isGuide" flag and the "startUp" image URL. handleMessage downloads a new
 * image when the URL changes or the cached file did not decode, and deletes the stored one when
 * the server sends none. notUpdate waits two seconds, then opens the guide on the first run or the
 * mall after that, and finishes; the back key is ignored in the meantime.
 */
package com.lorletia.iflashbuy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.service.IMChatService;
import com.lorletia.iflashbuy.service.ServiceUtil;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.loadimage.ImageFileCache;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.utils.statrt.StartUtil;
import com.lorletia.iflashbuy.utils.update.CheckUpdate;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class StartActivity extends BaseActivity implements Handler.Callback {
	private SharedPreferences.Editor editor;
	private Boolean isGuide = false;
	private SGImageView imgvBg = null;
	private Thread dataThread;
	private Page page = null;

	private String startImageURL = "";
	/**
	 * True when no cached file decoded, so the next reply downloads the image even if its URL is
	 * unchanged.
	 */
	private boolean needDownLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		imgvBg = (SGImageView) findViewById(R.id.imgv_start);
		imgvBg.setLoad(true);
		editor = userInfo.edit();
		// Defaults to true, so the first launch goes to the guide.
		isGuide = userInfo.getBoolean("isGuide", true);
		startImageURL = userInfo.getString("startUp", "");
		startUp();
		automationUpdate();
		if(!ServiceUtil.isStart(this)){
			ServiceUtil.startService(this);
		}
		Intent chatServer = new Intent(this, IMChatService.class);
		startService(chatServer);
		startThread();
	}

	private void startUp() {
		// Assumed true until a cached file decodes into a bitmap.
		needDownLoad = true;
		Bitmap bmp;
		if (!TextUtils.isEmpty(startImageURL)) {
			bmp = BitmapFactory.decodeFile(ImageFileCache.getInstance()
					.getStrartUp(startImageURL));
			if (bmp == null) {
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.start);
			} else {
				needDownLoad = false;
			}
		} else {
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.start);
		}
		imgvBg.setImageBitmap(bmp);
	}

	/**
	 * 检测更新
	 */
	private void automationUpdate() {
		CheckUpdate cu = new CheckUpdate(this, handler);
		if (!cu.isUpdateInOneDay()) { // 24小时内是否更新过
			// While the guide is still pending the update check is skipped and navigation goes
			// ahead.
			if (!isGuide) {
				cu.checkUpdate();
			} else {
				notUpdate(false);
			}
		} else {
			notUpdate(false);
		}
	}

	@Override
	protected void notUpdate(boolean isTrue) {
		// The two-second delay keeps the splash image on screen before the next activity opens.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent();
				if (isGuide) {
					i.setClass(StartActivity.this, StartGuideActivity.class); // 跳向引导页
					// Cleared so later launches go to the mall; the commit below runs on both
					// branches.
					editor.putBoolean("isGuide", false);
				} else {
					i.setClass(StartActivity.this, MallActivity.class); // 跳向商城
				}
				editor.commit();
				startActivity(i);
				finish();
			}
		}, 2000);
	}

	private void startThread() {
		if (NetworkState.isNetworkAvailable(this, false)) {
			JsonRequestParam param = new JsonRequestParam();
			param.setMethod("getStartupImg");
			param.setType("android"); // 客户端类型
			JSONObject jsonObject = JsonRequest.getUnified(this, param);
			if (dataThread == null || !dataThread.isAlive()) {
				dataThread = new Thread(new DataThread(handler, jsonObject));
				dataThread.start();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case R.id.thread_finish:
			page = (Page) msg.obj;
			if (page != null) {
				Data data = page.getDatas();
				if (data != null && data.getList() != null) {
					ArrayList<Item> items = data.getList();
					if (items.size() > 0 ) {
						String imageUrl = items.get(0).getImageUrl();
						if(!TextUtils.isEmpty(imageUrl)){
							// Downloads when the server URL differs from the stored one or the
							// cache was missing. The new URL is saved before the download starts.
							if( !imageUrl.equals(startImageURL) || needDownLoad){
								editor.putString("startUp",imageUrl);
								editor.commit();
								StartUtil.downLoadBitmapa(imageUrl);
							}
						}else{
							// An empty URL, an empty list, or missing data or page all end in
							// deleteBitmap.
							deleteBitmap();
						}
					}else{
						deleteBitmap();
					}
				}else{
					deleteBitmap();
				}
			}else{
				deleteBitmap();
			}
			break;
		}
		return false;
	}
	
	public void deleteBitmap(){
		// Does nothing when no URL is stored; otherwise it clears the preference, then deletes the
		// file for that URL.
		if( !TextUtils.isEmpty( startImageURL )){
			editor.putString("startUp","");
			editor.commit();
			StartUtil.deleteBitmap(startImageURL);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false; // 屏蔽返回事件
	}
	
	/**
	 * Frees the splash bitmap shown in imgvBg.
	 */
	@Override
	protected void recycleBitmap() {
		imgvBg.recycle();
	}

}
