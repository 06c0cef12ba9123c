/*
 * Shows the outcome of a price cut for one product and lets the user share it, open the cut
 * ranking or buy. onCreate reads a CutProduct and an Item from the intent, fills the views from
 * the CutProduct and starts a background "getCutSorts" request tagged 2222, while the buy button
 * starts "getCutProductBuy" tagged 1111. Both requests reuse one requestParam and one pageThread,
 * so the method name is switched before each start, and handleMessage separates the replies by
 * comparing msg.arg1 with 1111. isBuyFlag and isBackBuyFlag let onResume re-query the purchase
 * state after the user returns from the browser.
 */
package com.lorletia.iflashbuy.activity.cut;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.component.GifComponent;
import com.lorletia.iflashbuy.component.ProductGalleryComponent;
import com.lorletia.iflashbuy.pojo.Cut;
import com.lorletia.iflashbuy.pojo.CutProduct;
import com.lorletia.iflashbuy.pojo.CutSort;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.helper.BaseHelper;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.utils.share.cut.CutUtils;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 砍价结果信息展示
 *
 */
public class CutResultActivity extends BaseActivity{

	/**
	 * Only one request runs at a time: startThread does nothing while this thread is still alive,
	 * so a request made meanwhile is dropped rather than queued.
	 */
	private Thread pageThread = null;
	
	private CutProduct cutProduct;
	
	/**
	 * Filled by the 2222 reply; when non-empty it is handed straight to the ranking screen so that
	 * screen need not fetch it again.
	 */
	private List<CutSort> sortList = null;
	
	private ProductGalleryComponent galleryComponent;//商品图片组件
	private GifComponent gifComponent;
	
	private JsonRequestParam requestParam;
	
	private TextView txtDesc;//商品说明
	private TextView txtStock,txtPrice,txtCutPrice;
	private TextView txtCutNum;//砍价人
	private Button btnCut,btnBuy;//点击砍价
	private TextView btnCutSorts,btnShare;//砍价排行榜
	
	private LinearLayout llytProgress = null;
	private Item item;
	
	/**
	 * First entry of the latest 1111 reply; a buy flag of 1 lets back and the title back button
	 * close the screen without the quit dialog.
	 */
	private Cut cut = null;
	/**
	 * True when the 1111 request came from onResume, so its reply only resets isBuyFlag instead of
	 * opening dialogs or the browser again.
	 */
	private boolean isBackBuyFlag = false;
	/**
	 * Set to false just before the browser purchase page opens, which makes the next onResume
	 * re-check the purchase.
	 */
	private boolean isBuyFlag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_result);
		
		this.initTitleView();
		this.initView();
		
		cutProduct = (CutProduct) getIntent().getSerializableExtra("cutProduct.key");
		item = (Item) getIntent().getSerializableExtra("item.key");
		
		this.initData(cutProduct);
		
		requestParam = new JsonRequestParam();
		// The "item.key" extra must be present, or this line throws.
		requestParam.setId(item.getId());
		requestParam.setImei(((ApplicationUtil) getApplication()).getImei());
		requestParam.setMethod("getCutSorts");
		
		startThread(2222);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		gifComponent.onResume();
		// Returning from the browser purchase page: re-query silently to learn the new buy flag.
		if(!isBuyFlag){
			llytProgress.setVisibility(View.VISIBLE);
			requestParam.setMethod("getCutProductBuy");
			isBackBuyFlag = true;
			startThread(1111);
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		gifComponent.onPause();
	}
	
	private void initView() {
		galleryComponent = new ProductGalleryComponent(this);
		gifComponent = new GifComponent(this);
		
		txtTitle.setText(R.string.cut_title);
		
		txtPrice = (TextView) findViewById(R.id.txt_product_price);
		txtCutPrice = (TextView) findViewById(R.id.txt_product_cutPrice);
		txtDesc = (TextView) findViewById(R.id.txt_cut_desc);
		txtStock = (TextView) findViewById(R.id.txt_product_stock);
		
		btnCutSorts = (TextView) findViewById(R.id.txt_product_cutSorts);
		btnShare = (TextView) findViewById(R.id.txt_product_share);
		btnShare.setOnClickListener(this);
		btnCutSorts.setOnClickListener(this);
	
		// The animation is a square a quarter of the screen width and the description a square a
		// third of it, e.g. 1080 px gives 270 px and 360 px; both casts assume the parents are
		// LinearLayouts.
		int width = getResources().getDisplayMetrics().widthPixels*1/4;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gifComponent.getLayoutParams();
		params.width = width;
		params.height = width;
		gifComponent.setLayoutParams(params);
		
		width = getResources().getDisplayMetrics().widthPixels*1/3;
		params = (LinearLayout.LayoutParams) txtDesc.getLayoutParams();
		params.width = width;
		params.height = width;
		txtDesc.setLayoutParams(params);
		
		txtCutNum = (TextView) findViewById(R.id.txt_product_cutNum);
		
		btnBuy = (Button) findViewById(R.id.btn_product_buy);
		btnBuy.setOnClickListener(this);
		btnCut = (Button) findViewById(R.id.btn_product_cut);
		btnCut.setOnClickListener(this);
		
		llytProgress = (LinearLayout) findViewById(R.id.llyt_progress);
	}
	
	private void initData(CutProduct cutProduct){
		//展示产品图片
		if(cutProduct.getImageUrls() != null && cutProduct.getImageUrls().length>0){
			String[] url = {cutProduct.getImageUrls()[0]};
			galleryComponent.initImagesView(url);
			galleryComponent.translucentGuideView();
		}
		
		//产品价钱
		txtCutPrice.setText("￥"+cutProduct.getNewCutPrice());
		txtPrice.setText("￥"+cutProduct.getPrice());
		txtPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		txtPrice.getPaint().setAntiAlias(true);
		
		txtDesc.setText(cutProduct.getDesc());
		
		txtStock.setText("剩余"+cutProduct.getStock()+"件");
		
		// The same cut-count test decides the cut button's action in onClick: with cuts it closes
		// the screen, with none it reads "find friends" and shares.
		if(cutProduct.getCutNum() > 0){
			txtCutNum.setVisibility(View.VISIBLE);
			txtCutNum.setText(String.valueOf(cutProduct.getCutNum()));
		}else{
			btnCut.setText(R.string.cut_find_friends);
		}
		gifComponent.initView(cutProduct.getCutImageUrl());
	}
	
	@Override
	public void onClick(View v) {
		// The title back button gets the same rule as the hardware back key in onKeyDown.
		if(v == btnGoback){
			
			if(cut != null && cut.getBuyFlag() == 1){
				this.finish();
			}else{
				openQuitDialog();
			}
		}else{
			super.onClick(v);
			
			switch (v.getId()) {
			case R.id.btn_product_cut:
				if(cutProduct.getCutNum() > 0){
					this.finish();
				}else{
					// Keeps an existing price here, whereas the share button overwrites it with
					// the new cut price.
					if(TextUtils.isEmpty(item.getMprice())){
						item.setMprice(cutProduct.getNewCutPrice());
					}
					item.setDesc(CutUtils.getCutFindFriendsShare(this, item));
					item.setShareType(3);
					IntentUtils.go2Share(this, item);
				}
				break;
			case R.id.btn_product_buy:
				// Marks this as a user-started purchase so handleMessage acts on the result.
				isBackBuyFlag = false;
				llytProgress.setVisibility(View.VISIBLE);
				requestParam.setMethod("getCutProductBuy");
				startThread(1111);
				break;
			case R.id.txt_product_cutSorts://跳转到排行榜
				if(sortList != null && sortList.size()>0){
					IntentUtils.go2CutSorts(this, sortList);
				}else{
					IntentUtils.go2CutSorts(this, item);//无排行榜数据跳转页面重新获取数据
				}
				break;
			case R.id.txt_product_share:
				item.setMprice(cutProduct.getNewCutPrice());
				item.setDesc(CutUtils.getCutProductShare(this, item));
				item.setShareType(3);
				IntentUtils.go2Share(this, item);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// The progress overlay is hidden for every message, whichever request finished.
		llytProgress.setVisibility(View.GONE);
		
		switch (msg.what) {
		case R.id.thread_finish:
			if(msg.arg1 == 1111){
				ArrayList<Cut> cutList = (ArrayList<Cut>) msg.obj;
				if(cutList != null && cutList.size()>0){
					cut = cutList.get(0);
					
					if(!isBackBuyFlag){
						// Order of checks: already bought shows a dialog; otherwise the product
						// must be listed (isUp 1) and have stock above 0 before the browser opens,
						// and each failed check shows its own toast.
						if(cut.getBuyFlag() == 1){//已购买则弹出提示，否则跳转到网站购买界面
							BaseHelper.showCustomDialog(this, R.string.app_name, R.string.cut_bugFlag);
						}else if(cut.getIsUp() == 1){//是否下架
							if(cut.getStock()>0){
								isBuyFlag = false;
								IntentUtils.go2Browser(this, cutProduct.getBuyUrl());
							}else{
								BaseHelper.toastMessage(this, R.string.cut_stock_null);
							}
						}else{
							BaseHelper.toastMessage(this, R.string.cut_product_isup);
						}
					}else{
						isBuyFlag = true;
					}
				}
			}else{
				// Any reply not tagged 1111 is taken as the ranking; its first entry's new price
				// becomes the item's price for later sharing.
				sortList = (ArrayList<CutSort>) msg.obj;
				if(sortList != null && sortList.size()>0){
					CutSort sort = sortList.get(0);
					item.setMprice(sort.getNewPrice());
				}
			}
			break;
		default:
			break;
		}
		
		return false;
	}
	
	public void startThread(int type){
		if(pageThread == null || !pageThread.isAlive()){
			// The request is built from requestParam at call time, so the method must be set
			// before calling.
			JSONObject jsonObject = JsonRequest.getUnified(this, requestParam);
			pageThread = new Thread(new DataThread(handler, jsonObject, type));
			pageThread.start();
		}
	}

	@Override
	protected void recycleBitmap() {
		galleryComponent.recycleBitmap();
		gifComponent.destroyDrawable();
	} 	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here; every other key is passed to super.
		boolean flag = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back closes directly only after a confirmed purchase; otherwise the quit dialog
			// decides, and false is returned.
			if(cut != null && cut.getBuyFlag() == 1){
				finish();
			}else{
				openQuitDialog();
				flag = false;
			}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}
	
	/**
	 * 提示用户退出分享
	 */
	private void openQuitDialog() {
		String msg =  CutUtils.getQuitCutShare(this);
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
		customBuilder.setTitle(R.string.alert_title).setMessage(msg).setNegativeButton(R.string.alert_button_cancel, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
		}).setPositiveButton(R.string.alert_button_confirm,
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		// Not cancelable, so the dialog closes only through one of its two buttons.
		customBuilder.setCancelable(false);
		customBuilder.create().show();
	}
}
