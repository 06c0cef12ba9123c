/*
 * Shows a product that the user "cuts" by shaking the phone. On create it asks the server for the
 * product's cut data (request type 1111) on a background DataThread, and the reply, handled in
 * handleMessage, fills the stock text and the idle animation URL. Accelerometer readings above a
 * threshold switch the WebView to the in-progress image and play a sound. Once readings drop back
 * below it, stopCut waits two seconds and sends a second request (type 3333), whose reply opens
 * the result screen or shows a dialog. The flags isCutIng and isLoading are shared by the sensor
 * callback and handleMessage, so one shake starts at most one request.
 */
package com.lorletia.iflashbuy.activity.cut;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.pojo.Cut;
import com.lorletia.iflashbuy.pojo.CutProduct;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.utils.share.cut.CutUtils;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CutWebviewActivity extends BaseActivity implements SensorEventListener {
	private SGImageView imgvLogo;
	private TextView txtName, txtCount, txtPrice,txtCutList; 
	private Item item = null;
	
	private Thread pageThread=null;
	private JsonRequestParam requestParam;
	
	private WebView gifView;
	private SensorManager sensorManager;
	private SoundPool soundPool;
	private String cutImgUrl="",cutIngImgUrl="";
	/**
	 * isCutIng stays true from the first strong reading until the next calm one. isDialogShow
	 * keeps showCustomDialog from stacking dialogs. isRegisteredSensor holds registerListener's
	 * result, so onPause only unregisters after a successful registration.
	 */
	private boolean isCutIng=false,isDialogShow=false,isRegisteredSensor;
	private LinearLayout llytGifView;
	/**
	 * Cuts left, copied from the server's cut data and lowered by one here after each successful
	 * cut; a shake is refused once it drops below zero.
	 */
	private int cutNum=0;
	private Cut cut;
	private LinearLayout llytProgress;
	/**
	 * True while a request is pending; onSensorChanged also sets it early, before stopCut's
	 * two-second delay, so calm readings in that window start nothing.
	 */
	private boolean isLoading=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_webview);
		isRegisteredSensor=false;
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		item = (Item)getIntent().getSerializableExtra("item.key");
		initTitleView();
		initView();
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.kan, 1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// registerListener returns false when no accelerometer can be registered; the flag then
		// tells onPause to skip unregistering.
		isRegisteredSensor=sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		if (soundPool != null) {
			soundPool.autoResume();
		}
	}
	
	@Override
	protected void onPause() {
		try {
			super.onPause();
			if(isRegisteredSensor){
				sensorManager.unregisterListener(this);
				isRegisteredSensor=false;	
			}
			// Clearing this means a cut interrupted by leaving the screen does not fire stopCut on
			// the first calm reading after resume.
			this.isCutIng=false;
			soundPool.autoPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reloads the idle image so the in-progress animation is not still showing when the user
		// returns.
		newGifView(cutImgUrl);
	}
	
	private void initView(){
		if(item != null){
			txtTitle.setText(R.string.cut_title);
			llytProgress=(LinearLayout)this.findViewById(R.id.llyt_progress);
			imgvLogo = (SGImageView)this.findViewById(R.id.imgv_cut_productLogo);
			txtName = (TextView)this.findViewById(R.id.txt_cut_productName);
			txtPrice = (TextView)this.findViewById(R.id.txt_cut_productPrice);
			txtCount = (TextView)this.findViewById(R.id.txt_cut_count);
			txtCutList = (TextView)this.findViewById(R.id.txt_cut_list);
			llytGifView=(LinearLayout)this.findViewById(R.id.llyt_gifView);
			gifView = new WebView(this);   
			gifView.setHorizontalScrollBarEnabled(false);//水平不显示  
			gifView.setVerticalScrollBarEnabled(false); //垂直不显示滚动条 
			gifView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			llytGifView=(LinearLayout)this.findViewById(R.id.llyt_gifView);
			llytGifView.addView(gifView);
			txtName.setText(item.getName());
			
			// The logo is a square two fifths of the screen width; e.g. a 1080 px wide screen
			// gives 432 x 432 px.
			int imgvWidth=getResources().getDisplayMetrics().widthPixels*2/5;
			LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)imgvLogo.getLayoutParams();
			layoutParams.width=imgvWidth;
			layoutParams.height=imgvWidth;
			imgvLogo.setLayoutParams(layoutParams);

			imgvLogo.setTag(item.getImageUrl());
			imgvLogo.LoadImage();
			// The same altered item is later passed to the cut list, result and share screens.
			item.setClientOp("3");
			item.setName(getString(R.string.cut_title));
			imgvLogo.setOnClickListener(new ItemOnClickListener(this, item));
			
			String pricename="";
			if (!TextUtils.isEmpty(item.getPricename())) {
				pricename = item.getPricename() + ":";
			}
			// E.g. pricename "Price" and price 9.9 give "Price:" followed by a red "￥9.9"; with an
			// empty pricename only the red price is shown.
			pricename += "<font color='red'>￥"+ item.getPrice()+"</font>";
			txtPrice.setText(Html.fromHtml(pricename));
			btnUserDefined.setVisibility(View.VISIBLE);
			btnUserDefined.setBackgroundResource(R.drawable.ic_share_title);

			// One parameter object serves both requests; stopCut switches its method to
			// cutProductById before sending type 3333.
			requestParam = new JsonRequestParam();
			requestParam.setId(item.getId());
			requestParam.setImei(((ApplicationUtil)getApplication()).getImei());
			requestParam.setMethod("getCutProductBuy");
			
			startThread(1111);
		}
	}
	/**
	 * Stores the cut for the sensor checks, copies its cut count, shows the stock and takes both
	 * image URLs, then shows the idle image.
	 */
	private void initData(Cut cut){
		this.cut=cut;
		cutNum=cut.getCutNum();
		String count = "剩余<font color='#000000'>"+ cut.getStock() +"</font>件";
		txtCount.setText(Html.fromHtml(count));
		cutImgUrl=cut.getCutImg();
		cutIngImgUrl=cut.getCutIngImg();
		
		newGifView(cutImgUrl);
		
		txtCutList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.go2CutSorts(CutWebviewActivity.this, item);
			}
		});
	}
	
	/**
	 * A null or empty URL leaves the WebView showing whatever it last loaded.
	 */
	private void newGifView(String url) {
		if (!TextUtils.isEmpty(url)) {
			gifView.loadUrl(url);  
		}
		
	}
	@Override
	protected void recycleBitmap() {
		BitmapRecycle.recycleBitmap2SGImageView(imgvLogo);		
		llytGifView.removeAllViews();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.thread_finish:
				isLoading=false;
				llytProgress.setVisibility(View.GONE);
				// arg1 is compared with the type values that startThread passes to DataThread:
				// 1111 is the product's cut data, 3333 the cut result.
				if(msg.arg1 == 1111){
					@SuppressWarnings("unchecked")
					ArrayList<Cut> cutList = (ArrayList<Cut>)msg.obj;
					if(cutList != null && cutList.size() > 0) {
						initData(cutList.get(0));
					}
				}else if(msg.arg1 == 3333) {
					@SuppressWarnings("unchecked")
					ArrayList<CutProduct> list = (ArrayList<CutProduct>)msg.obj;
					if(list != null && list.size() > 0) {
						CutProduct cutProduct=list.get(0);
						// With isUp 1, the current cut's buy flag is copied onto the result, the
						// local count drops by one and the result screen opens. Otherwise the
						// dialog is shown and the idle image is restored.
						if(cutProduct.getIsUp()==1){
							cutProduct.setBuyFlag(cut.getBuyFlag());
							cutNum--;
							IntentUtils.go2CutResult(this, item, cutProduct);
						}else{
							showCustomDialog(R.string.cut_product_isup);
							newGifView(cutImgUrl);
						}
					}
				}
				break;
			case R.id.thread_failed:
			case R.id.thread_exception:
				isLoading=false;
				llytProgress.setVisibility(View.GONE);
				Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns false after every message.
		return false;
	}
	
	public void startThread(int type){
		// Only one request runs at a time; a call while pageThread is alive is ignored and leaves
		// isLoading and the progress bar unchanged.
		if(pageThread == null || ! pageThread.isAlive()){
			isLoading=true;
			llytProgress.setVisibility(View.VISIBLE);
			JSONObject jsonObject = JsonRequest.getUnified(this, requestParam);
			pageThread = new Thread(new DataThread(handler, jsonObject,type));
			pageThread.start();
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		float x = values[0];
		float y = values[1];
		float z = values[2];
		// Compared per axis in m/s²; gravity alone is about 9.8, so a phone at rest never passes
		// 16 and only a real shake does.
		int medumValue = 16;// 摇晃判定阈值
		try {
			 if (Math.abs(x) > medumValue
						|| Math.abs(y) > medumValue
						|| Math.abs(z) > medumValue) {
				 // Checks run in order: with no cut data yet, the load is retried. Then an
				 // exhausted cut count, no stock and isUp 0 each show a dialog, and only otherwise
				 // does a cut start.
				 if(cut==null){
					if(!isLoading){
						startThread(1111);
					}
				 }else if(cutNum<0){
					showCustomDialog(R.string.cut_cutNum_null);
				 }else if(cut.getStock()<1){
					showCustomDialog(R.string.cut_stock_null);
				 }else if(cut.getIsUp()==0){
					showCustomDialog(R.string.cut_product_isup);
				 }else{
					 // Once isCutIng is set, later strong readings neither reload the image nor
					 // replay the sound. While a request is pending, the image still shows but the
					 // sound and flag wait.
					 if(!TextUtils.isEmpty(cutIngImgUrl) && !isCutIng){
						 newGifView(cutIngImgUrl);
						 if(!isLoading){
							 isCutIng=true;
							 soundPool.play(1, 1, 1, 0, 0, 1);
						 }
					 }
				 }
			 }else if(isCutIng && !isLoading){
					isCutIng=false;
					isLoading=true;
					stopCut();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	private void showCustomDialog(int text){
		// Only the confirm button clears isDialogShow; setCancelable(false) makes that button the
		// only way to dismiss the dialog.
		if(!isDialogShow) {
			isDialogShow = true;
			AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
			customBuilder.setTitle(R.string.alert_title)
			.setMessage(text)
			.setPositiveButton(R.string.alert_button_confirm,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					isDialogShow = false;
				}
			});
			customBuilder.setCancelable(false);
			customBuilder.create().show();
		}
	}
	
	private void stopCut() {
		// Sensor callbacks registered without a handler arrive on the main thread, so this Handler
		// posts there; after 2000 ms it switches the method and sends the type-3333 request.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				requestParam.setMethod("cutProductById");
				startThread(3333);
			}
		}, 2000);
	}
	
	@Override
	protected void setbtnUserDefinedClick() {
		item.setDesc(CutUtils.getCutShare(this));
		item.setShareType(3);
		IntentUtils.go2Share(this, item);
	}
}
