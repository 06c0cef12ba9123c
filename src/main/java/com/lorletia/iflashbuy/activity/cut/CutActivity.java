/*
 * Shake-to-cut bargain screen for one product. onCreate takes the item from the intent and
 * requests its cut data ("getCutProductBuy", type 1111) on a DataThread. handleMessage passes that
 * data to initData, which shows stock and either shows or downloads the idle and cutting GIFs. An
 * accelerometer reading above 16 on any axis starts the cutting GIF and sound. The first calm
 * reading after that schedules a "cutProductById" request (type 3333) two seconds later; its reply
 * opens the result screen or a dialog. The flags isCutIng, isLoading and isDialogShow plus cutNum
 * are shared by the sensor callback, the handler and the delayed runnable to keep these steps in
 * order.
 */
package com.lorletia.iflashbuy.activity.cut;

import android.app.AlertDialog;
import android.content.Context;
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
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
import com.lorletia.iflashbuy.utils.async.LoadGif;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.utils.share.cut.CutUtils;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CutActivity extends BaseActivity implements SensorEventListener {

	
	/**
	 * Item from the "item.key" extra; initView changes its clientOp and name before it is handed
	 * to click, share and result screens.
	 */
	private Item item = null;
	
	//传感器管理器
	private SensorManager sensorManager;
	/**
	 * registerListener returns false when there is no accelerometer, and onPause then skips
	 * unregistering.
	 */
	private boolean isRegisteredSensor; // 判断传感器是否已经注册了
	private SoundPool soundPool;// 播放声音
	
	//picture
	private GifView gifView;
	private SGImageView imageView;
	private SGImageView imgvLogo;
	
	//data
	private LinearLayout llytProgress;
	private TextView txtName;
	private TextView txtPrice;
	private TextView txtCount;
	private TextView txtCutList;
	private JsonRequestParam requestParam;
	private Thread pageThread = null;
	
	private LinearLayout llytGifView;
	
	//图片链接
	private String cutImgUrl = "";//切之前的gif链接
	private String cutIngImgUrl = ""; //切中的gif链接
	private String cutImgUrlPath = "";//为切之前的图片路径
	private String cutIngImgUrlPath = "";//为切中的图片路径
	
	/**
	 * LoadGif type codes; LoadGif echoes them in msg.arg1, so handleMessage can tell which GIF
	 * finished downloading.
	 */
	private int LoadGif_Type_Ing = 1;
	private int LoadGif_Type_Start = 2;
	
	/**
	 * True from the shaking start of a cut until the first calm reading; it stops the animation
	 * and sound from restarting on every sensor event.
	 */
	private boolean isCutIng = false;
	/**
	 * Sensor events arrive continuously, so this flag keeps at most one alert dialog open at a
	 * time.
	 */
	private boolean isDialogShow = false;
	
	/**
	 * Cut count from the server data, lowered locally after each successful cut; a negative value
	 * blocks further cuts with a dialog.
	 */
	private int cutNum = 0;
	/**
	 * True while a request thread runs, and also during the two-second wait in stopCut, so a shake
	 * in that window shows the animation without starting a new cut.
	 */
	private boolean isLoading =  false;
	private Cut cut;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut);
		isRegisteredSensor = false;
		sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

		this.item = (Item) getIntent().getSerializableExtra("item.key");
		
		this.initTitleView();
		this.initView();
		
		// 初始化声音
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.kan, 1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isRegisteredSensor = sensorManager.registerListener(this,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		if (soundPool != null) {
			soundPool.autoResume();
		}
		// Once the idle GIF path is known, each resume rebuilds the idle view, which also replaces
		// any cutting animation left from before the pause.
		if(!TextUtils.isEmpty(cutImgUrlPath)){
			newGifView(cutImgUrlPath);
		}
	}

	@Override
	protected void onPause() {
		// Any exception during pausing is printed and swallowed.
		try {
			super.onPause();
			if (isRegisteredSensor) {
				sensorManager.unregisterListener(this);
				isRegisteredSensor = false;
			}
			// Reset so that the first shake after resuming starts a fresh cut.
			isCutIng = false;
			soundPool.autoPause();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void initView(){
		// Without an item, the views stay unbound and no request is sent.
		if(item != null){
			txtTitle.setText(R.string.cut_title);
			llytProgress = (LinearLayout) findViewById(R.id.llyt_progress);
			imgvLogo = (SGImageView)findViewById(R.id.imgv_cut_productLogo);
			txtName = (TextView)findViewById(R.id.txt_cut_productName);
			txtPrice = (TextView)findViewById(R.id.txt_cut_productPrice);
			txtCount = (TextView)findViewById(R.id.txt_cut_count);
			txtCutList = (TextView)findViewById(R.id.txt_cut_list);
			llytGifView = (LinearLayout)findViewById(R.id.llyt_gifView);
			int gifWidth = this.getResources().getDisplayMetrics().widthPixels;
			// Area is 5:7 of screen width using integer math, e.g. width 1080 gives 5400/7 = 771
			// px high.
			int gifHeight = 5 *gifWidth/7;
			RelativeLayout.LayoutParams gifParams = (RelativeLayout.LayoutParams) llytGifView.getLayoutParams();
			gifParams.width = gifWidth;
			gifParams.height = gifHeight;
			llytGifView.setLayoutParams(gifParams);
			txtName.setText(item.getName());
			// Square logo at two fifths of screen width, e.g. 1080 gives 432 px per side.
			int width = 2 * this.getResources().getDisplayMetrics().widthPixels/5;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgvLogo.getLayoutParams();
			params.width = width;
			params.height = width;
			imgvLogo.setLayoutParams(params);
			imgvLogo.setTag(item.getImageUrl());
			imgvLogo.LoadImage();
			item.setClientOp("3");
			item.setName(getString(R.string.cut_title));
			imgvLogo.setOnClickListener(new ItemOnClickListener(this, item));
			String price = "";
			if(!TextUtils.isEmpty(item.getPricename())){
				price = item.getPricename()+":";
			}
			// The price label prefix is optional; the price itself is red and prefixed with a yen
			// sign, e.g. "Price:<red>￥99</red>".
			price = price+"<font color='red'>￥"+item.getPrice()+"</font>";
			txtPrice.setText(Html.fromHtml(price));
			
			btnUserDefined.setVisibility(View.VISIBLE);
			btnUserDefined.setBackgroundResource(R.drawable.ic_share_title);
			

			requestParam = new JsonRequestParam();
			requestParam.setId(item.getId());
			requestParam.setImei(((ApplicationUtil)getApplication()).getImei());
			requestParam.setMethod("getCutProductBuy");
			// 1111 comes back in msg.arg1 and selects the product-data branch of handleMessage.
			startThread(1111);	
		}
	}
	
	private void initData(Cut cut){
		this.cut = cut;
		cutNum = cut.getCutNum();
		String num = "剩余<font color='#000000'>"+cut.getStock()+"</font>件";
		txtCount.setText(Html.fromHtml(num));
		cutImgUrl = cut.getCutImg();
		cutIngImgUrl = cut.getCutIngImg();		
		
		// An empty cached path means the GIF is not stored locally yet. It is downloaded, and the
		// load_gif_success message shows it later. With no idle URL at all, the nopic placeholder
		// is shown.
		if(!TextUtils.isEmpty(cutImgUrl)){
			cutImgUrlPath = LoadGif.getGifFilePath(cutImgUrl);
			if(TextUtils.isEmpty(cutImgUrlPath)){
				startLoadGif(LoadGif_Type_Start, cutImgUrl);
			}else{
				newGifView(cutImgUrlPath);
			}
		}else{
			newGifView("");
		}
		
		// The cutting GIF is only cached or downloaded here; it is first shown when a shake
		// starts.
		if(!TextUtils.isEmpty(cutIngImgUrl)){
			cutIngImgUrlPath = LoadGif.getGifFilePath(cutIngImgUrl);
			if(TextUtils.isEmpty(cutIngImgUrlPath)){
				startLoadGif(LoadGif_Type_Ing, cutIngImgUrl);
			}
		}
		// The cut-record link only works after the data has arrived.
		txtCutList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//砍货记录列表
				IntentUtils.go2CutSorts(CutActivity.this, item);
			}
		});
	}
	
	/**
	 * 销毁Gif
	 */
	private void destroyGif(){
		if(gifView!=null){
			gifView.destroy();
		}
		// Nulled so a later destroyGif call does not destroy the same view twice.
		gifView = null;
	}
	
	/**
	 * 创建新GifView
	 * @param gifName   gif文件路径
	 */
	private void newGifView(String gifName){
		// The previous GifView is always torn down first. An empty name puts up a static nopic
		// placeholder and leaves gifView null.
		destroyGif();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			    ViewGroup.LayoutParams.MATCH_PARENT,
			    ViewGroup.LayoutParams.MATCH_PARENT);
		if("".equals(gifName)){
			imageView = new SGImageView(this);
			imageView.setLayoutParams(params);
			imageView.setImageResource(R.drawable.nopic);
			llytGifView.removeAllViews();
			llytGifView.addView(imageView);
		}else{
			gifView = new GifView(this);
			gifView.setLayoutParams(params);
			// Looping is enabled only when LoadGif.isGif accepts the file.
			if(LoadGif.isGif(gifName)){
				gifView.setLoopAnimation();//循环播放
			}
			gifView.setGifImage(gifName);
			llytGifView.removeAllViews();
			llytGifView.addView(gifView);
		}
	}

	private void startLoadGif(int type, String imageUrl){
		// Each call starts its own thread; the result comes back as load_gif_success with arg1 set
		// to type.
		new Thread(new LoadGif(handler, imageUrl, type)).start();
	}
	
	@Override
	protected void recycleBitmap() {
		destroyGif();
		BitmapRecycle.recycleBitmap2SGImageView(imgvLogo);
		if(soundPool != null){
			soundPool.release();
			soundPool = null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		try {
			// The whole dispatch sits inside a try, so cast or null errors are printed instead of
			// ending the activity.
			super.handleMessage(msg);
			
			switch (msg.what) {
			case R.id.thread_finish:
				this.isLoading = false;
				llytProgress.setVisibility(View.GONE);
				// arg1 carries the type that was passed to startThread.
				if(msg.arg1 == 1111){
					ArrayList<Cut> cutList = (ArrayList<Cut>)msg.obj;
					if(cutList != null && cutList.size()>0){
						Cut cut = cutList.get(0);
						initData(cut);
					}
				}else if(msg.arg1 == 3333){
					ArrayList<CutProduct> list = (ArrayList<CutProduct>)msg.obj;
					if(list != null && list.size()>0){
						CutProduct cutProduct = list.get(0);
						// isUp == 1 means the product is still available: the loaded Cut's buyFlag
						// is copied, the local count drops, and the result screen opens. Otherwise
						// a dialog appears and the idle GIF returns.
						if(cutProduct.getIsUp() == 1){
							cutProduct.setBuyFlag(cut.getBuyFlag());
							cutNum--;
							IntentUtils.go2CutResult(this, item, cutProduct);
						}else{
							//该货已经下架
							showCustomDialog(R.string.cut_product_isup);
							newGifView(cutImgUrlPath);
						}
					}
				}
				break;
			case R.id.thread_failed:
			// Both failure codes clear isLoading, so a later shake can start a new cut.
			case R.id.thread_exception:
				isLoading = false;
				llytProgress.setVisibility(View.GONE);
				Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case R.id.load_gif_success:
				// The cutting path is only stored for later; the idle path is shown at once.
				if(msg.arg1 == LoadGif_Type_Ing){
					cutIngImgUrlPath = msg.obj.toString();
				}else{
					cutImgUrlPath = msg.obj.toString();
					newGifView(cutImgUrlPath);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public void startThread(int type) {
		// Ignored while a request thread is alive. The JSON is rebuilt from requestParam's current
		// method, which is how stopCut's method change takes effect.
		if(pageThread == null || !pageThread.isAlive()){
			isLoading = true;
			llytProgress.setVisibility(View.VISIBLE);
			JSONObject jsonObject = JsonRequest.getUnified(this, requestParam);
		    pageThread = new Thread(new DataThread(handler, jsonObject, type));
			pageThread.start();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
	}

	/**
	 * 传感器
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Accelerometer values are in m/s² and include gravity, so the threshold of 16 is about
		// 1.6 g (16 / 9.81) on a single axis.
		float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        
        int medumValue = 16;

        try{
	        if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {
	        	// Checks run in order: a negative cut count, then stock below 1, then an off-shelf
	        	// product; only after all three pass can the cutting GIF start.
	        	if(cutNum<0){//非法的数据
	        		showCustomDialog(R.string.cut_cutNum_null);
	        	}else{
	        		if(cut.getStock()<1){
	        			showCustomDialog(R.string.cut_stock_null);
	        		}else if(cut.getIsUp() == 0){
	        			showCustomDialog(R.string.cut_product_isup);
	        		}else{
	        			// Needs the cutting GIF to be downloaded and no cut already running. While
	        			// a request is loading, the view switches but no sound plays and isCutIng
	        			// stays false.
	        			if(!TextUtils.isEmpty(cutIngImgUrlPath) && !isCutIng){
	        				newGifView(cutIngImgUrlPath);
	        				if(!isLoading){
	        					isCutIng = true;
	        					// play(sound ID 1, left volume 1, right volume 1, priority 0, loop
	        					// 0 meaning play once, rate 1).
	        					soundPool.play(1, 1, 1, 0, 0, 1);
	        				}
	        			}
	        		}
	        	}
	        } else {
	        	// The first calm reading after a shake ends the cut. isLoading is set now so
	        	// shakes during the two-second wait cannot start another cut.
	        	if(isCutIng && !isLoading){
					isCutIng = false;
					
					isLoading = true;
					stopCut();
				}
	        }
	    
        }catch (Exception e) {
        	e.printStackTrace();
		}
	}
	
	/**
	 * 显示提示对话框
	 * @param text 提示语
	 */
	private void showCustomDialog(int text){
		if(isDialogShow){
			return ;
		}
		isDialogShow = true;
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(
		this);
		customBuilder
		.setTitle(R.string.alert_title)
		.setMessage(text)
		.setPositiveButton(R.string.alert_button_confirm,
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
				// Only the confirm button clears the flag, because setCancelable(false) blocks
				// every other way of dismissing.
				isDialogShow = false;
			}
		});
		customBuilder.setCancelable(false);
		customBuilder.create().show();
	}
	
	
	/**
	 * 停止砍的动作，延时后调用砍货API接口
	 */
	private void stopCut() {
		// The Handler is bound to the thread that calls stopCut, and the runnable runs 2000 ms
		// later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						//砍货；砍货接口
						requestParam.setMethod("cutProductById");
						startThread(3333);
					}
				}, 2000);
	}

	@Override
	protected void setbtnUserDefinedClick() {
		// Share text comes from CutUtils, and share type 3 marks this as a cut share.
		item.setDesc(CutUtils.getCutShare(this));
		item.setShareType(3);
		IntentUtils.go2Share(this, item);
	}
}
