/*
 * Shows one product's details. onCreate builds a request from either a URI data string or an Item
 * passed in the intent extras, and a DataThread worker reports back through handleMessage on the
 * activity's handler, which fills the views through initData; a Page passed in the extras goes
 * straight to that handler path instead. The fields requestParam and jsonObject are shared by
 * every request: each request method assigns jsonObject before calling startThread. Favorite
 * toggles, video download progress and playback also return through handleMessage, told apart by
 * msg.what and msg.arg1. onClick needs item to be loaded for every button except the trolley.
 */
package com.lorletia.iflashbuy.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.iflashbuy.component.ProductGalleryComponent;
import com.lorletia.iflashbuy.impl.HistoryImpl;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsCallBackParam;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.pojo.Theme;
import com.lorletia.iflashbuy.pojo.WapParam;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.StringUtil;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.utils.vedio.BaseDownloadVideoThread;
import com.lorletia.iflashbuy.utils.vedio.DownloadVideoHandler;
import com.lorletia.iflashbuy.utils.vedio.VideoUtil;
import com.lorletia.iflashbuy.widget.SGImageButton;
import com.lorletia.iflashbuy.widget.SGLongButton;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProductInfoActivity extends BaseActivity {
	/**
	 * Default for startTag when the intent carries none; it is neither 0 nor 2, so in the no-theme
	 * branch initData leaves the buy buttons active.
	 */
	public static int startTagValue = 1111;

	private SGImageButton btnAddCart, btnConsult;
	private HistoryImpl historyImpl = null;
	/**
	 * Last request body built; startThread sends whatever this holds at call time, so it must be
	 * assigned just before each call.
	 */
	private JSONObject jsonObject = null;
	private ImageButton imgbtnTrolley, btnFav,btnShare;
	private Button btnBuy;
	private ProductGalleryComponent galleryComponent;
	private JsonRequestParam requestParam;
	/**
	 * The only worker reference; while it is alive, further startThread calls are ignored, so a
	 * favorite tap during the initial load sends nothing.
	 */
	private Thread pageThread;
	private TextView txtName, txtMPrice, txtPrice, txtPricename, txtMPriceName,
			txtNumber;
	private SGLongButton btnReal, btnGoShop, btnDetail;
	private ImageView imgvReal;
	private Theme theme = null;
	/**
	 * Assigned only by initData, so it stays null until the first page arrives; onClick checks for
	 * that.
	 */
	private Item item;
	private LinearLayout llytFee;
	private ProgressBar pbarLoading;
	private View viewReal, viewGoshop;
	/**
	 * True between onPause and onResume; the hideProcess case reads it so the video player is not
	 * opened while this screen is in the background.
	 */
	private boolean isBack = false;
	private RelativeLayout rlytVideo;
	private TextView txtVideo;
	private ProgressBar pbarVideo;
	private TextView txtDesc, txtSupport, txtPopDesc;
	private ImageView imgvCutFlag, imgvShenma;
	
	private ImageButton imgbtnVideo;
	/**
	 * Sale state used by initData when the page has no theme: 0 and 2 disable buying, any other
	 * value leaves it enabled.
	 */
	private int startTag = startTagValue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productinfo);
		historyImpl = new HistoryImpl(this);
		initTitleView();
		initView();
		// Non-null when started from a URI; StringUtil.WapParamSplit turns it into the id and name
		// for a getProduct request.
		String ss = getIntent().getDataString();
		if (ss != null) {
			WapParam param = StringUtil.WapParamSplit(ss);
			requestParam = new JsonRequestParam();
			requestParam.setId(param.getId());
			requestParam.setTitle(param.getName());
			requestParam.setImei(((ApplicationUtil) getApplication()).getImei());
			requestParam.setMethod("getProduct");
			this.jsonObject = JsonRequest.getUnified(this, requestParam);
			startThread(R.id.dopost_type_default);
		} else {
			// Without a URI the extras must be present, and either page.key or item.key must be
			// set, because temp is dereferenced when no page is given.
			Item temp = (Item) getIntent()
					.getExtras()
					.getSerializable("item.key");
			Page page = (Page) getIntent().getExtras().getSerializable(
					"page.key");
			// Read only on the extras path; the URI path keeps the default.
			startTag = getIntent().getIntExtra("startTag", startTagValue);
			if (page != null) {
				// A preloaded Page skips the network: it is posted as if DataThread had finished a
				// default request, so the same handleMessage path runs initData once the message
				// is handled after onCreate.
				Message msg = handler.obtainMessage(R.id.thread_finish, page);
				msg.arg1 = R.id.dopost_type_default;
				msg.sendToTarget();
			} else {
				String title = temp.getTitle();
				// An item with an empty title falls back to its name for the request title.
				if (TextUtils.isEmpty(title)) {
					title = temp.getName();
				}
				requestParam = new JsonRequestParam();
				requestParam.setId(temp.getId());
				requestParam.setTitle(title);
				requestParam.setImei(((ApplicationUtil) getApplication())
						.getImei());
				// getClientOp must be non-null here; the value "12" selects the theme-based lookup
				// instead of the plain product lookup.
				if (temp.getClientOp().equals("12")) {
					requestParam.setMethod("getProductByThemeId");
				} else {
					requestParam.setMethod("getProduct");
				}
				this.jsonObject = JsonRequest.getUnified(this, requestParam);
				startThread(R.id.dopost_type_default);
			}
		}

	}

	/**
	 * Binds every view and registers this activity as the click listener; it must run before any
	 * data arrives, since initData writes to these fields, and it uses txtTitle, which onCreate
	 * prepares with initTitleView first.
	 */
	private void initView() {
		galleryComponent = new ProductGalleryComponent(this);
		txtTitle.setText(R.string.txt_productinfo);
		txtNumber = (TextView) findViewById(R.id.txt_trolley_number);
		imgbtnTrolley = (ImageButton) findViewById(R.id.imgbtn_trolley);
		imgbtnTrolley.setOnClickListener(this);
		pbarLoading = (ProgressBar) findViewById(R.id.pbar_loading);
		llytFee = (LinearLayout) findViewById(R.id.llyt_product_fee);
		btnBuy = (Button) findViewById(R.id.btn_product_buy);
		btnGoShop = (SGLongButton) findViewById(R.id.btn_goshop);
		btnReal = (SGLongButton) findViewById(R.id.btn_goreal);
		txtName = (TextView) findViewById(R.id.txt_product_name);
		txtMPrice = (TextView) findViewById(R.id.txt_product_mprice);
		txtPrice = (TextView) findViewById(R.id.txt_product_price);
		txtPricename = (TextView) findViewById(R.id.txt_product_pricename);
		txtMPriceName = (TextView) findViewById(R.id.txt_mpricemame);
		btnFav = (ImageButton) findViewById(R.id.imgbtn_fav);
		btnShare = (ImageButton)findViewById(R.id.imgbtn_share);
		imgvReal = (ImageView) findViewById(R.id.imgv_real);
		viewReal = findViewById(R.id.view_real);
		viewGoshop = findViewById(R.id.view_goshop);
		btnDetail = (SGLongButton) findViewById(R.id.btn_info);
		btnDetail.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		btnGoShop.setOnClickListener(this);
		btnFav.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnReal.setOnClickListener(this);
		rlytVideo = (RelativeLayout) findViewById(R.id.rlyt_video);
		txtVideo = (TextView) findViewById(R.id.txt_video_percent);
		pbarVideo = (ProgressBar) findViewById(R.id.pbar_video);
		imgbtnVideo = (ImageButton) findViewById(R.id.imgbtn_vedio);
		imgbtnVideo.setOnClickListener(this);
		btnAddCart = (SGImageButton) findViewById(R.id.btn_product_addCart);
		btnConsult = (SGImageButton) findViewById(R.id.btn_product_consult);
		btnConsult.setOnClickListener(this);
		btnAddCart.setOnClickListener(this);
		txtDesc = (TextView) findViewById(R.id.txt_product_desc);
		txtSupport = (TextView) findViewById(R.id.txt_product_support);
		imgvCutFlag = (ImageView) findViewById(R.id.imgv_cutFlag);
		imgvShenma = (ImageView) findViewById(R.id.imgv_shenma);
		txtPopDesc = (TextView) findViewById(R.id.txt_popularize_desc);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isBack = false;
		// Reread on each resume so the badge follows changes made on other screens; a missing or
		// zero count hides it.
		int count = userInfo.getInt("trolley_count", 0);
		if (count > 0) {
			txtNumber.setVisibility(View.VISIBLE);
			txtNumber.setText(String.valueOf(count));
		} else {
			txtNumber.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isBack = true;
	}

	/**
	 * Everything runs inside one try, so a bad field stops the rest of the views from filling
	 * instead of crashing; the exception is only printed.
	 */
	private void initData(Item item) {
		try {
			this.item = item;
			galleryComponent.initImagesView(item.getImageUrls());
			initFeesView(item.getFees());
			txtName.setText(item.getName());
			if (item.getIsFav() == 0) {
				btnFav.setImageResource(R.drawable.ic_fav_unselect);
			} else {
				btnFav.setImageResource(R.drawable.ic_fav_select);
			}
			if (!TextUtils.isEmpty(item.getPrice())) {
				txtPrice.setText("￥" + item.getPrice());
				// The strike-through style is applied to the market price only when a selling
				// price exists.
				txtMPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				txtMPrice.getPaint().setAntiAlias(true);
				if (!TextUtils.isEmpty(item.getPricename())) {
					txtPricename.setText(item.getPricename() + ":");
				}
			}
			// The label is forced to a fixed market-price text, so txtMPriceName shows it whenever
			// mprice is non-empty.
			item.setMpricename("市场价");
			if (!TextUtils.isEmpty(item.getMprice())) {
				txtMPrice.setText("￥" + item.getMprice());
				if (!TextUtils.isEmpty(item.getMpricename())) {
					txtMPriceName.setText(item.getMpricename() + ":");
				} else {
					txtMPriceName.setText("");
				}
			} else {
				txtMPriceName.setText("");
			}
			// Optional sections are only ever made visible here, never hidden, so their hidden
			// state comes from the layout.
			if (!TextUtils.isEmpty(item.getRealUrl())) {
				imgvReal.setVisibility(View.VISIBLE);
				viewReal.setVisibility(View.VISIBLE);
				btnReal.setVisibility(View.VISIBLE);
			}
			if (item.getShop() != null
					&& !TextUtils.isEmpty(item.getShop().getShopUrl())) {
				btnGoShop.setVisibility(View.VISIBLE);
				viewGoshop.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(item.getVedioUrl())) {
				imgbtnVideo.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(item.getParticular())) {
				txtDesc.setText(Html.fromHtml(item.getParticular()));
				txtDesc.setVisibility(View.VISIBLE);
			}
			// A theme from the page takes priority over startTag. isUp "0" wins first, then state
			// 0 or 2 disables buying; for example, startTag 1111 matches none of these and leaves
			// both buttons clickable.
			if (theme != null) {
				if (item.getIsUp().equals("0")) {
					btnAddCart.setClickable(false);
					btnBuy.setClickable(false);
					btnBuy.setText(R.string.button_down);
					btnBuy.setTextColor(Color.GRAY);
					btnAddCart.setVisibility(View.INVISIBLE);
					btnBuy.setBackgroundResource(R.drawable.btn_white_select);
				} else if (theme.getStartTag() == 0) {
					btnAddCart.setClickable(false);
					btnBuy.setClickable(false);
					btnBuy.setText(R.string.button_nostart);
					btnBuy.setTextColor(Color.GRAY);
					btnAddCart.setVisibility(View.INVISIBLE);
					btnBuy.setBackgroundResource(R.drawable.btn_white_select);
				} else if (theme.getStartTag() == 2) {
					btnAddCart.setClickable(false);
					btnBuy.setClickable(false);
					btnBuy.setText(R.string.button_over);
					btnBuy.setTextColor(Color.GRAY);
					btnAddCart.setVisibility(View.INVISIBLE);
					btnBuy.setBackgroundResource(R.drawable.btn_white_select);
				}
			} else {
				if (item.getIsUp().equals("0")) {
					btnAddCart.setClickable(false);
					btnBuy.setClickable(false);
					btnBuy.setText(R.string.button_down);
					btnBuy.setTextColor(Color.GRAY);
					btnAddCart.setVisibility(View.INVISIBLE);
					btnBuy.setBackgroundResource(R.drawable.btn_white_select);
				} else if (startTag == 0) {
					btnAddCart.setClickable(false);
					btnBuy.setClickable(false);
					btnBuy.setText(R.string.button_nostart);
					btnBuy.setTextColor(Color.GRAY);
					btnAddCart.setVisibility(View.INVISIBLE);
					btnBuy.setBackgroundResource(R.drawable.btn_white_select);
				} else if (startTag == 2) {
					btnAddCart.setClickable(false);
					btnBuy.setClickable(false);
					btnBuy.setText(R.string.button_over);
					btnBuy.setTextColor(Color.GRAY);
					btnAddCart.setVisibility(View.INVISIBLE);
					btnBuy.setBackgroundResource(R.drawable.btn_white_select);
				}
			}
			// An existing record with the same normalized id is removed and then inserted again,
			// so a repeat view is stored as a new entry. Once 50 or more type-1 records exist,
			// delete(1) runs before the insert.
			String id = Item.getTrulyId(item.getId());
			if (historyImpl.isHave(id)) {
				historyImpl.delete(id);
			}
			if (historyImpl.getCount(1) >= 50) {
				historyImpl.delete(1);
			}
			// This changes the same item object the screen keeps, so later requests see clientOp
			// "3" and the normalized id.
			item.setClientOp("3");
			item.setTrulyId(id);
			historyImpl.insert(item, 1);
			if (!TextUtils.isEmpty(item.getSupportReturnsUrl())) {
				txtSupport.setVisibility(View.VISIBLE);
				final String supportReturnsUrl = item.getSupportReturnsUrl();
				txtSupport.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						IntentUtils.go2Browser(ProductInfoActivity.this,
								supportReturnsUrl);
					}
				});
			}
			// Cut-flag items hide add-to-cart and relabel buy; onClick then sends buy to go2Cut. A
			// stock of 0 or less also disables buy.
			if (item.getCutFlag().equals("1")) {
				imgvCutFlag.setVisibility(View.VISIBLE);
				btnAddCart.setVisibility(View.GONE);
				imgvCutFlag.setOnClickListener(this);
				if (item.getStock() > 0) {

					btnBuy.setText(R.string.cut_buy);
				} else {
					btnBuy.setText(R.string.cut_buy_stock_null);
					btnBuy.setClickable(false);
					btnBuy.setTextColor(Color.GRAY);
					btnBuy.setBackgroundResource(R.drawable.btn_white_select);
				}
			}
			// pprice is parsed as a double, so "0.5" shows the badge and "0" does not. A
			// non-numeric value throws into the outer catch, which skips nothing because this is
			// the last step.
			if (!TextUtils.isEmpty(item.getPprice())) {
				if (Double.parseDouble(item.getPprice()) > 0) {
					imgvShenma.setVisibility(View.VISIBLE);
					txtPopDesc.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the shared requestParam with an add-favorite request of type "1"; isFav and the
	 * icon change only when handleMessage sees the success tag.
	 */
	private void doPostAddFavorite() {
		requestParam = new JsonRequestParam();
		requestParam.setId(item.getId());
		requestParam.setImei(((ApplicationUtil) getApplication()).getImei());
		requestParam.setMethod("addFavorite");
		requestParam.setName(item.getName());
		requestParam.setImage(item.getImageUrl());
		requestParam.setType(String.valueOf(1));
		requestParam.setPrice(item.getPrice());
		requestParam.setMprice(item.getMprice());
		this.jsonObject = JsonRequest.getAddFavorite(this, requestParam);
		startThread(R.id.dopost_type_add_favorit);
	}

	/**
	 * Same pattern as adding, but only the id, type and imei are needed for removal.
	 */
	private void doPostDelFavorite() {
		requestParam = new JsonRequestParam();
		requestParam.setMethod("delFavorite");
		requestParam.setImei(((ApplicationUtil) getApplication()).getImei());
		requestParam.setType(String.valueOf(1));
		requestParam.setId(item.getId());
		this.jsonObject = JsonRequest.getDelFavorite(this, requestParam);
		startThread(R.id.dopost_type_del_favorit);
	}

	/**
	 * One TextView is added per fee line; removeAllViews first keeps repeated loads from
	 * duplicating lines. A null or empty array leaves the container untouched.
	 */
	private void initFeesView(String[] strings) {
		if (strings != null && strings.length > 0) {
			llytFee.setVisibility(View.VISIBLE);
			llytFee.removeAllViews();
			TextView txtFee;
			View view;
			for (String str : strings) {
				view = getLayoutInflater().inflate(R.layout.sg_textview, null);
				txtFee = (TextView) view.findViewById(R.id.txt);
				txtFee.setSingleLine(false);
				txtFee.setText(str);
				txtFee.setTextColor(getResources().getColor(R.color.lightyellow));
				llytFee.addView(txtFee);
			}
		}
	}

	/**
	 * Every result from the worker and the video download arrives here on the UI thread; the
	 * method always returns false after the base handler has run.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// The spinner is hidden for any finished request; arg1 carries the request type that
		// startThread was given.
		case R.id.thread_finish:
			pbarLoading.setVisibility(View.GONE);
			if (msg.arg1 == R.id.dopost_type_default) {
				Page page = (Page) msg.obj;
				if (page != null) {
					theme = page.getTheme();
					Data data = page.getDatas();
					if (data != null) {
						ArrayList<Item> tempList = data.getList();
						if (tempList != null && tempList.size() > 0) {
							// Only the first item of the list is shown; an empty or missing list
							// leaves the screen unfilled.
							initData(tempList.get(0));
						}
					}
				}
			} else if (msg.arg1 == R.id.dopost_type_add_favorit) {
				// The local favorite state flips only on success; failures go to the toast branch
				// and leave isFav as it was.
				item.setIsFav(1);
				btnFav.setImageResource(R.drawable.ic_fav_select);
				Toast.makeText(this, R.string.txt_product_add_fav_succeed,
						Toast.LENGTH_SHORT).show();
			} else if (msg.arg1 == R.id.dopost_type_del_favorit) {
				item.setIsFav(0);
				btnFav.setImageResource(R.drawable.ic_fav_unselect);
				Toast.makeText(this, R.string.txt_del_fav_succeed,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.thread_failed:
		case R.id.thread_exception:
			pbarLoading.setVisibility(View.GONE);
			// Both failure kinds expect msg.obj to hold the message text.
			Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
		case R.id.createdfail:
			rlytVideo.setVisibility(View.GONE);
			break;
		// arg1 is the progress bar value and arg2 the percentage shown beside it, on the scale set
		// earlier by createProcess.
		case R.id.updateProcess:
			pbarVideo.setProgress(msg.arg1);
			txtVideo.setText(msg.arg2 + "% ...");
			break;
		case R.id.hideProcess:
			rlytVideo.setVisibility(View.GONE);
			// obj is the location handed to the player once the download completes.
			if (!isBack) {
				IntentUtils.go2Vedio(this, msg.obj.toString());
			}
			break;
		case R.id.createProcess:
			pbarVideo.setMax((Integer) msg.obj);
			break;
		case R.id.dowm_video:
			JsCallBackParam param = (JsCallBackParam) msg.obj;
			// The download runs on its own thread, and DownloadVideoHandler forwards its progress
			// messages back to this handler.
			if (NetworkState.isNetworkAvailable(this, true)) {
				rlytVideo.setVisibility(View.VISIBLE);
				new Thread(new BaseDownloadVideoThread(this, param.getText(),
						new DownloadVideoHandler(this, handler), true, 0))
						.start();
			}
			break;
		case R.id.play_video:
			JsCallBackParam param2 = (JsCallBackParam) msg.obj;
			IntentUtils.go2Vedio(this, param2.getName());
			break;
		}
		return false;
	}

	/**
	 * Sends the current jsonObject tagged with postType; DataThread reports back to handler with
	 * that tag in arg1.
	 */
	public void startThread(int postType) {
		if (pageThread == null || !pageThread.isAlive()) {
			pageThread = new Thread(new DataThread(handler, this.jsonObject,
					postType));
			this.pageThread.start();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.imgbtn_trolley) {
			// The cart opens even before any product has loaded.
			IntentUtils.go2Browser(this, Constant.getIP() + "/iflashbuy/rest/shopcart/list");
		} else {
			if (item != null) {
				switch (v.getId()) {
				case R.id.btn_product_buy:
					if (item.getCutFlag().equals(("1"))) {
						IntentUtils.go2Cut(this, item);
					} else {
						IntentUtils.go2SKuBrowser(this, item.getBuyUrl());
					}
					break;
				case R.id.btn_product_addCart:
					IntentUtils.go2SKuBrowser(this, item.getAddCartUrl());
					break;
				case R.id.imgv_cutFlag:
					IntentUtils.go2Browser(this, "file:///android_asset/kan.html");
					break;
				case R.id.imgbtn_vedio:
					if (NetworkState.isNetworkAvailable(this, true)) {
						if (!TextUtils.isEmpty(item.getVedioUrl())) {
							VideoUtil.play(this, handler, new JsCallBackParam(),
									item.getVedioUrl(), "1");
						}
					}
					break;
				case R.id.imgbtn_fav:
					if (item.getIsFav() == 0) {
						doPostAddFavorite();
					} else {
						doPostDelFavorite();
					}
					break;
				case R.id.imgbtn_share:
					// Sharing marks the item as share type 1 and prefixes its title, changing the
					// item the screen keeps.
					item.setShareType(1);
					item.setTitle(getString(R.string.txt_product_title) + item.getName());
					IntentUtils.go2Share(this,item);
					break;
				case R.id.btn_info:
					if (item.getDetailUrl() != null) {
						IntentUtils
								.go2HtmlProductInfo(this, item.getDetailUrl());
					}
					break;
				case R.id.btn_goreal:
					String url = item.getRealUrl();
					// The platform marker is appended with "&" when a query exists: "page?id=5"
					// becomes "page?id=5&system=android", and "page" becomes
					// "page?system=android". A "?" at index 0 counts as no query.
					if (url.indexOf("?") > 0) {
						url = url + "&system=android";
					} else {
						url = url + "?system=android";
					}
					IntentUtils.go2Browser(this, url);

					break;
				case R.id.btn_goshop:
					// The button is visible only when initData found a non-empty shop URL.
					IntentUtils.go2HtmlShopWindow(this, item, item.getShop()
							.getShopUrl());
					break;
				case R.id.btn_product_consult:
					// Type "1" is set on the shared item before it is passed to the chat screen.
					item.setType(String.valueOf(1));
					IntentUtils.go2Chat(this, item);
					break;
				}
			}
		}
	}
	@Override
	protected void recycleBitmap() {
		// Releases the gallery's bitmaps when the base activity asks for cleanup.
		galleryComponent.recycleBitmap();
	}
}
