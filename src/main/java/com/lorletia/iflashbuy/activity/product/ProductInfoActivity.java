/*
 * Shows one product's detail screen. The product comes from a deep-link URI, from a serialized
 * page that already holds data, or from a serialized item whose id is posted to the server.
 * Whichever path is taken, initData renders the first item of the page into the views, records it
 * in browsing history and decides whether it can be bought. initView must run first because it
 * binds every view and wires the scroll-driven title-bar fade and the slide-out detail panel.
 * After that, customOnClick ignores every click except the nav-bar toggle until item is set. The
 * fields item, shareItem, passedItem, theme, startTag and productAd carry the loaded state between
 * these steps.
 */
package com.lorletia.iflashbuy.activity.product;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.activity.ActivityStackManager;
import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.component.FavoriteComponent;
import com.lorletia.iflashbuy.component.SlideDtail;
import com.lorletia.iflashbuy.component.SupportComponent;
import com.lorletia.iflashbuy.component.VideoCoverComponent;
import com.lorletia.iflashbuy.component.product.ProductGalleryComponent;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.dao.impl.ProductHistoryImpl;
import com.lorletia.iflashbuy.entity.EntView;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.Share;
import com.lorletia.iflashbuy.entity.Theme;
import com.lorletia.iflashbuy.entity.product.ProductAd;
import com.lorletia.iflashbuy.entity.product.ProductData;
import com.lorletia.iflashbuy.entity.product.ProductFee;
import com.lorletia.iflashbuy.entity.product.ProductGsonResult;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.entity.product.ProductPage;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.Arith;
import com.lorletia.iflashbuy.utils.BitmapUtils;
import com.lorletia.iflashbuy.utils.DialogUtils;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.utils.StringUtil;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.utils.vedio.VideoUtil;
import com.lorletia.iflashbuy.widget.SGGallery;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.iflashbuy.widget.SGWebView;
import com.lorletia.iflashbuy.widget.dialog.ProductFavorbleDialog;
import com.lorletia.iflashbuy.widget.dialog.ProductInfoTipDialog;
import com.lorletia.iflashbuy.widget.dialog.ProductRuleDialog;
import com.lorletia.iflashbuy.widget.lib.MyScrollView;
import com.lorletia.iflashbuy.widget.slidedetaillayout.SlideDetailsLayout;
import com.lorletia.module.flashbuy.R;
import com.djb.library.log.KLog;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;
import com.djb.library.utils.DialogHelp;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 商品详情
 */
public class ProductInfoActivity extends BaseActivity {

    /**
     * Log tag for this screen's Log calls.
     */
    private static final String TAG = ProductInfoActivity.class.getSimpleName();

    /**
     * 图文详情界面
     */
    public static final int PRODUCT_DETAIL_URL = 1;
    /**
     * 质量认证返回值
     */
    public static final int PRODUCT_QUALITY_URL = 2;
    /**
     * 视频返回值
     */
    public static final int PRODUCT_VIDEO_URL = 3;
    /**
     * 支持这个品牌返回值
     */
    public static final String SUPPORT = "1";

    private ImageButton showNavBar;
    /**
     * Read from the "isFlashMedia" extra in handlerCreate. When true, a VideoCoverComponent is
     * created and the cover view shown, and onDestroy recycles that component.
     */
    boolean isFlashMedia;
    private View viewFee, viewTitleLine;
    private LinearLayout rlActionbar, llytShops;
    private SGWebView webview;
    private RelativeLayout llSpsy;
    private TextView tvQualityTitle, productStore, tvGoodsCheck, tvProductCheck, tvSourceCheck, tvBrandCheck,
            txtShopsName;
    /**
     * 详情
     */
    private RelativeLayout rlTraceabilityDetails, rlHonbao;
    private LinearLayout llytCustom, llytArea, llytTelephone;
    /**
     * 商品图片
     */
    private SGGallery productImages;
    private ImageView ivQualityTitleTight, imgvShopCar, imgvShare;
    /**
     * 立即购买
     */
    private Button btnBuy, btnAddShopCar;
    private TextView txtName, txtSecKill, productArea, productEnjoy;
    private TextView tvHuodao, tvRefund, tvZhenpin, tvShouquan, tvReportCheck, tvIoCheck;
    private LinearLayout llytUrl, rlytFee, llytEvents;
    private ImageView ivDunpai, imgvSupport, imgvFav;
    private TextView txtGroup, tvNumber2;
    private LinearLayout llytSupport, llytFav;
    private TextView txtMPrice, txtPrice;
    private SGImageView btnShopsImage;
    private EntView entView;
    /**
     * Items of the loaded page; only the element at index 0 is ever rendered.
     */
    private List<ProductItem> items;
    /**
     * The rendered product. It stays null until initData finds a non-empty item list, and that
     * null gates every click handler except the nav-bar toggle.
     */
    private ProductItem item;
    /**
     * Same object as item once loaded; the share button builds its link and image from it.
     */
    private ProductItem shareItem;
    private ProductGalleryComponent galleryComponent;
    /**
     * Request body built by setParams and sent by startThread; getData calls them in that order.
     */
    private JSONObject jsonObject;
    private MyScrollView scrollView;
    private View coverView;
    /**
     * 商品是否收藏(0:未收藏，1:收藏)
     */
    private String isFav = "0";
    /**
     * Threshold for switching counts to the 万 form, used for support counts and for stock.
     */
    private int tenThousand = 10000;

    private Context context;
    /**
     * Source of the product id for the request title and for favourite and support calls; it is
     * filled from the URI, the item extra or the first loaded item.
     */
    private Item passedItem;
    private Handler mHandler;
    /**
     * 是否已经点击了支持这个品牌
     */
    private boolean isSupport = false;
    /**
     * 秒杀专场信息
     */
    private Theme theme = null;
    /**
     * Sale state from the "startTag" extra, default -1. It is only consulted when theme is null: 0
     * and 2 disable buying, any other value leaves the buy button alone.
     */
    private int startTag = -1;

    private SlideDetailsLayout mSlideDetailsLayout;

    private ImageView imgvEmtpy;
    // 控制标题栏的透明度
    private Drawable mActionBarBackgroundDrawable;
    /**
     * Re-applies the drawable as the title-bar background on every invalidation; it is attached
     * only below API 17.
     */
    private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
	@Override
	public void invalidateDrawable(Drawable who) {
	    rlActionbar.setBackgroundDrawable(who);
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
	}
    };

    VideoCoverComponent videoComponent;
    private ImageButton imgbNewMsg;
    private boolean isRefresh = true;
    /**
     * Loads the detail URL into the web view when the slide panel opens.
     */
    private SlideDtail slideDtail;
    /**
     * When non-null, the gallery holds an ad before the product images, and ItemClickListener
     * shifts positions to match.
     */
    private ProductAd productAd = null;
    /**
     * Browsing-history store written by addProductHistory.
     */
    private ProductHistoryImpl productImpl;

    @Override
    public View initContentView() {
	// hasSuspendHome makes the base class show a floating home button, whose margins are set in
	// handlerCreate.
	context = this;
	hasSuspendHome = true;
	return LayoutInflater.from(this).inflate(R.layout.activity_productinfo, null, false);
    }

    @Override
    public void handlerCreate() {
	shareItem = null;
	// Preferences file read by showProductInfoDilag for the "product_info_tip" flag.
	userPrefer = new SharedPreferencesUtils(this, "UserInfo");
	productImpl = ProductHistoryImpl.getInstance(getApplicationContext());
	// Views must be bound before any path below can reach initData, which writes into them.
	initView();

	mHandler = new Handler();

	setSuspendHomeMargin(getResources().getDimensionPixelSize(R.dimen.dim30),
		getResources().getDimensionPixelSize(R.dimen.dim80));

	// A data URI wins over extras; without one, a serialized page wins over a serialized item.
	String dataString = getIntent().getDataString();
	if (dataString != null) {
	    String url = URLDecoder.decode(dataString);// 解码参数，比如&被编码成了%26
	    Log.e(TAG, url);
	    // id and name come out of the parsed query map as Strings; a missing key gives null, which
	    // getData still sends.
	    Map<String, Object> map = StringUtil.getParams(url);
	    String id = (String) map.get("id");
	    String name = (String) map.get("name");
	    passedItem = new Item();
	    passedItem.setId(id);
	    passedItem.setTitle(name);
	    getData(passedItem.getId());
	} else {
	    // This branch assumes extras are present whenever there is no data URI.
	    ProductPage page = (ProductPage) getIntent().getExtras().getSerializable("page.key");
	    startTag = getIntent().getIntExtra("startTag", -1);

	    if (page != null) {
		theme = page.getTheme();
		// passedItem stays null on this path until initData takes it from the first item.
		initData(page);
	    } else {
		// The item path only fetches when the id is non-empty; otherwise nothing loads and item
		// stays null.
		passedItem = (Item) getIntent().getExtras().getSerializable("item.key");
		if (passedItem != null && passedItem.getId() != null && !"".equals(passedItem.getId())) {
		    getData(passedItem.getId());
		}
	    }

	}
	// The flag is read only if the key exists, so it stays false by default.
	if (getIntent().getExtras() != null) {
	    if (getIntent().getExtras().containsKey("isFlashMedia")) {
		isFlashMedia = getIntent().getExtras().getBoolean("isFlashMedia");
	    }
	}
	if (isFlashMedia) {
	    videoComponent = new VideoCoverComponent(this, baseHandler);
	    coverView.setVisibility(View.VISIBLE);
	} else {
	    coverView.setVisibility(View.GONE);
	}
	// Shown whenever the tip preference is false.
	showProductInfoDilag();
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Before data arrives item is null, so the brand check is skipped. The cart badge is
	// recomputed from UserUtils each time the screen returns to the foreground.
	if (item != null) {
	    if (item.getBrandId() != null && !TextUtils.isEmpty(item.getBrandId())) {
		newMessage(item.getBrandId());// 没有加载的商品详情，请不要走这步流程
	    }
	}
	showShopcarNum();
    }

    /**
     * 商品详情提示信息对话框
     *
     */
    public void showProductInfoDilag() {
	boolean isTip = userPrefer.getBoolean("product_info_tip", false);
	if (!isTip) {
	    // Sizes are scaled against a 720 px design width: on a 1080 px screen the proportion is
	    // 1.5 and the dialog is 678 × 1.5 = 1017 px wide.
	    double widthproportion = (double) SGApplication.screenWidth / (double) 720;
	    ProductInfoTipDialog dialog = new ProductInfoTipDialog(this);
	    dialog.show();
	    Window window = dialog.getWindow();
	    WindowManager.LayoutParams params = window.getAttributes();
	    params.width = (int) (678 * widthproportion);
	    params.height = LayoutParams.WRAP_CONTENT;
	    window.setAttributes(params);

	}

    }

    /**
     * Full-width rule dialog anchored at the bottom with the bottom animation; it does nothing
     * until a product is loaded.
     */
    public void showProductRuleDilag() {
	if (item != null) {
	    ProductRuleDialog dialog = new ProductRuleDialog(this, item);
	    dialog.show();
	    Window window = dialog.getWindow();
	    window.setWindowAnimations(R.style.AnimBottom);
	    WindowManager.LayoutParams lp = window.getAttributes();
	    lp.width = SGApplication.screenWidth;
	    lp.height = LayoutParams.WRAP_CONTENT;
	    lp.gravity = Gravity.BOTTOM;
	    window.setAttributes(lp);
	}

    }

    private void initView() {
	int screenWidth = SGApplication.screenWidth;
	// The gallery component is sized to the full screen width.
	galleryComponent = new ProductGalleryComponent(this, screenWidth);

	txtName = (TextView) findViewById(R.id.txt_product_name);
	imgvShopCar = (ImageView) findViewById(R.id.imgv_shopCar);
	rlHonbao = (RelativeLayout) findViewById(R.id.rl_honbao);
	imgvShare = (ImageView) findViewById(R.id.imgv_share);
	txtSecKill = (TextView) findViewById(R.id.txt_seckill);
	productStore = (TextView) findViewById(R.id.product_store);
	productArea = (TextView) findViewById(R.id.product_area);
	productEnjoy = (TextView) findViewById(R.id.product_enjoy);
	showNavBar = (ImageButton) findViewById(R.id.show_NavBar);

	btnShopsImage = (SGImageView) findViewById(R.id.imgbtn_shops_image);
	imgbNewMsg = (ImageButton) findViewById(R.id.imgb_newmsg);
	txtShopsName = (TextView) findViewById(R.id.txt_shops_name);

	llytEvents = (LinearLayout) findViewById(R.id.llyt_events);
	viewFee = findViewById(R.id.view_original_line);

	ivDunpai = (ImageView) findViewById(R.id.iv_dunpai);
	tvRefund = (TextView) findViewById(R.id.tv_refund);
	tvHuodao = (TextView) findViewById(R.id.tv_huodao);
	tvReportCheck = (TextView) findViewById(R.id.tv_report_check);
	tvIoCheck = (TextView) findViewById(R.id.tv_io_check);
	tvGoodsCheck = (TextView) findViewById(R.id.tv_goods_check);
	tvProductCheck = (TextView) findViewById(R.id.tv_product_check);
	tvSourceCheck = (TextView) findViewById(R.id.tv_source_check);
	tvBrandCheck = (TextView) findViewById(R.id.tv_brand_check);

	tvZhenpin = (TextView) findViewById(R.id.tv_zhenpin);
	tvQualityTitle = (TextView) findViewById(R.id.tv_quality_title);
	tvQualityTitle.setOnClickListener(this);
	tvShouquan = (TextView) findViewById(R.id.tv_shouquan);
	llytTelephone = (LinearLayout) findViewById(R.id.llyt_telephone);

	productImages = (SGGallery) findViewById(R.id.gry_product_image);
	// Gallery taps go through ItemClickListener, which accounts for an ad image in front.
	productImages.setOnItemClickListener(new ItemClickListener());
	btnBuy = (Button) findViewById(R.id.btn_product_buy);
	tvNumber2 = (TextView) findViewById(R.id.tv_number2);
	btnAddShopCar = (Button) findViewById(R.id.btn_product_addshopcar);
	llSpsy = (RelativeLayout) findViewById(R.id.ll_spsy);

	rlTraceabilityDetails = (RelativeLayout) findViewById(R.id.rl_traceability_details);
	rlTraceabilityDetails.setOnClickListener(this);

	llytUrl = (LinearLayout) findViewById(R.id.llyt_url);
	llytShops = (LinearLayout) findViewById(R.id.llyt_shops);
	txtMPrice = (TextView) findViewById(R.id.txt_product_mprice);
	txtPrice = (TextView) findViewById(R.id.txt_product_price);

	imgvSupport = (ImageView) findViewById(R.id.imgv_support);
	ivQualityTitleTight = (ImageView) findViewById(R.id.iv_quality_title_right);

	llytSupport = (LinearLayout) findViewById(R.id.llyt_support);
	// The support row starts hidden.
	llytSupport.setVisibility(View.GONE);
	imgvFav = (ImageView) findViewById(R.id.imgv_fav);
	llytFav = (LinearLayout) findViewById(R.id.llyt_fav);
	llytArea = (LinearLayout) findViewById(R.id.llyt_area);
	llytCustom = (LinearLayout) findViewById(R.id.llyt_custom);
	txtGroup = (TextView) findViewById(R.id.txt_group);
	rlytFee = (LinearLayout) findViewById(R.id.rlyt_fee);
	coverView = findViewById(R.id.include_cover);
	scrollView = (MyScrollView) findViewById(R.id.sclv_detail);
	imgvEmtpy = (ImageView) findViewById(R.id.imgv_shopcar_isemtpy);
	webview = (SGWebView) findViewById(R.id.webview);

	viewTitleLine = findViewById(R.id.view_title_line);
	rlActionbar = (LinearLayout) findViewById(R.id.product_top);

	mSlideDetailsLayout = (SlideDetailsLayout) findViewById(R.id.slidedetails);

	initListener();
	// SlideDtail is built after the listeners and is handed the web view that the slide panel
	// fills.
	slideDtail = new SlideDtail(this, baseHandler, webview);

	// Sets the cart badge once at setup; onResume refreshes it later.
	showShopcarNum();
    }

    private void initListener() {

	rlytFee.setOnClickListener(this);
	tvRefund.setOnClickListener(this);
	llytShops.setOnClickListener(this);
	llytTelephone.setOnClickListener(this);
	btnBuy.setOnClickListener(this);
	tvZhenpin.setOnClickListener(this);
	tvShouquan.setOnClickListener(this);
	btnAddShopCar.setOnClickListener(this);
	llytSupport.setOnClickListener(this);
	llytFav.setOnClickListener(this);
	llytCustom.setOnClickListener(this);
	txtGroup.setOnClickListener(this);
	tvReportCheck.setOnClickListener(this);
	tvIoCheck.setOnClickListener(this);
	tvGoodsCheck.setOnClickListener(this);
	tvProductCheck.setOnClickListener(this);
	tvSourceCheck.setOnClickListener(this);
	tvBrandCheck.setOnClickListener(this);

	ivDunpai.setOnClickListener(this);

	showNavBar.setOnClickListener(this);
	imgvShopCar.setOnClickListener(this);
	rlHonbao.setOnClickListener(this);
	imgvShare.setOnClickListener(this);

	// The back button comes from the base class and may be null.
	if (btnGoback != null) {
	    btnGoback.setOnClickListener(exitOnClickListener);
	}

	// The status is compared by its string name. Opening the panel loads the detail URL on demand
	// and sets the title; any other status clears the title.
	mSlideDetailsLayout.setOnSlideDetailsListener(new SlideDetailsLayout.OnSlideDetailsListener() {

	    @Override
	    public void onStatucChanged(SlideDetailsLayout.Status status) {
		if ("OPEN".equals(status.toString())) {
		    // 图文详情界面
		    setTitle(R.string.photo_detail);
		    if (item != null) {
			slideDtail.setUrl(item.getDetailUrl());
		    }
		} else {
		    setTitle("");
		}
	    }
	});

	// A fully transparent color drawable whose alpha starts at 0, so the title bar is invisible at
	// the top of the page.
	mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#00000000"));
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	    // Below API 17 the callback pushes alpha changes to the title bar
	    mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
	}
	mActionBarBackgroundDrawable.setAlpha(0);
	rlActionbar.setBackgroundDrawable(mActionBarBackgroundDrawable);

	// 监听滚动高度
	scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {

	    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	    @Override
	    public void onScroll(int scrollY) {
		// Alpha ramps across four title-bar heights. With a 100 px bar, h = 400, and scrollY 200
		// gives 200/400 × 255 = 127; scrolling past 400 clamps to 255 and negative values clamp to
		// 0. Before layout the height is 0, 0/0f is NaN, and the int cast gives 0.
		int CHANGE_ALPHA = 4;
		int mActionBarrHeight = rlActionbar.getHeight();
		int h = mActionBarrHeight * CHANGE_ALPHA;
		int newAlpha = (int) (Math.min(Math.max(scrollY, 0), h) / (float) h * 255);

		changeProductTitle(newAlpha);
	    }
	});
    }

    /**
     * Applies the scroll-derived alpha (0 to 255) to the title-bar background drawable.
     */
    private void changeProductTitle(int alpha) {
	if (alpha >= 180) {
	    btnGoback.setImageResource(R.drawable.ic_goback_big);
	    imgvShopCar.setImageResource(R.drawable.ic_shopcar);
	    imgvShare.setImageResource(R.drawable.ic_share_big);
	} else {
	    btnGoback.setImageResource(R.drawable.ic_goback_big);
	    imgvShopCar.setImageResource(R.drawable.ic_shopcar);
	    imgvShare.setImageResource(R.drawable.ic_share_big);
	}
	mActionBarBackgroundDrawable.setAlpha(alpha);
    }

    /**
     * setParams reads passedItem, so passedItem must be assigned before this is called.
     */
    private void getData(String id) {
	setParams(id);
	startThread();
    }

    private void setParams(String id) {
	RequestParam param = new RequestParam();
	param.setMethod("getProduct");
	param.setId(id);
	// The request title prefers passedItem's title and falls back to its name.
	if (!TextUtils.isEmpty(passedItem.getTitle())) {
	    param.setTitle(passedItem.getTitle());
	} else {
	    param.setTitle(passedItem.getName());
	}

	try {
	    // A failure here is only printed.
	    jsonObject = RequestJSONObject.getUnified(this, param);
	} catch (Exception e1) {
	    e1.printStackTrace();
	}
    }

    /**
     * Does nothing when the page has no data or an empty item list; only the first item is
     * rendered.
     */
    private void initData(ProductPage page) {
	ProductData datas = page.getDatas();

	if (datas != null) {
	    items = datas.getItems();
	    if (items != null && items.size() > 0) {
		scrollView.setVisibility(View.VISIBLE);
		// item and shareItem refer to the same first element.
		item = items.get(0);
		shareItem = items.get(0);

		if (item != null) {
		    // An item taken from the intent keeps priority; the loaded item fills passedItem only
		    // when it was null, as on the page path.
		    if (passedItem == null) {
			passedItem = item;
		    }
		    // The ad is read before the gallery adapter is set so the adapter and
		    // ItemClickListener agree on the ad slot.
		    productAd = item.getAdvertisement();
		    // 商品浏览历史
		    addProductHistory();
		    // 商品收藏状态设置

		    setFavBackgroundResource(item.getIsFav());
		    galleryComponent.setAdapter(item.getImages(), productAd);
		    txtName.setText(item.getName());
		    productStoreN(item.getStock());
		    // INVISIBLE, not GONE, so the origin row keeps its space when there is no origin.
		    if (TextUtils.isEmpty(item.getOriginal())) {
			llytArea.setVisibility(View.INVISIBLE);
		    } else {
			productArea.setText(item.getOriginal());
			llytArea.setVisibility(View.VISIBLE);
		    }
		    // 真品报告 和 入境报备 显示
		    if (item.getIsImported() == 0) {
			tvReportCheck.setVisibility(View.GONE);
			tvIoCheck.setVisibility(View.GONE);
		    } else {
			tvReportCheck.setVisibility(View.VISIBLE);
			tvIoCheck.setVisibility(View.VISIBLE);
		    }

		    if (item.isCouponEntrance()) {
			rlHonbao.setVisibility(View.VISIBLE);
		    } else {
			rlHonbao.setVisibility(View.GONE);
		    }
		    // Both prices get a ¥ prefix. The market price is drawn struck through, with
		    // anti-aliasing re-enabled on the same paint.
		    txtPrice.setText("¥" + item.getPrice());
		    txtMPrice.setText("¥" + item.getMprice());
		    txtMPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		    // 中划线加
		    txtMPrice.getPaint().setAntiAlias(true);
		    entView = item.getEntView();

		    // The shop logo, name and custom-service row are filled only when the shop view
		    // exists.
		    if (entView != null) {
			btnShopsImage.LoadImage(entView.getImage(), R.drawable.ic_kjfs_logo_v3);
			txtShopsName.setText(entView.getShopName());
			llytCustom.setVisibility(View.VISIBLE);
		    }

		    // Entry buttons are appended to llytUrl at runtime; the detail entry comes first and
		    // gets no divider above it.
		    IsHideLinearLayout(item.getDetailUrl(), PRODUCT_DETAIL_URL, "图文详情");// 图文详情
			// A trace URL wins: it shows the traceability row and hides the quality title. Without
			// one, the quality title is shown and clickable only when a real URL exists.
			if (TextUtils.isEmpty(item.getTraceUrl())) {
				rlTraceabilityDetails.setVisibility(View.GONE);
				if (TextUtils.isEmpty(item.getRealUrl())) {
					tvQualityTitle.setEnabled(false);
					tvQualityTitle.setClickable(false);
					tvQualityTitle.setVisibility(View.GONE);
				} else {
					tvQualityTitle.setVisibility(View.VISIBLE);
					tvQualityTitle.setEnabled(true);
					tvQualityTitle.setClickable(true);
					ivQualityTitleTight.setVisibility(View.VISIBLE);
				}
			} else {
				tvQualityTitle.setVisibility(View.GONE);
				tvQualityTitle.setEnabled(false);
				tvQualityTitle.setClickable(false);
				rlTraceabilityDetails.setVisibility(View.VISIBLE);
			}
            // isSuyuan "1" shows the traceability block and forces the quality title visible but
            // not clickable, overriding the branch above.
            if ("1".equals(item.getIsSuyuan())) {
				llSpsy.setVisibility(View.VISIBLE);
				tvQualityTitle.setVisibility(View.VISIBLE);
				tvQualityTitle.setEnabled(false);
				tvQualityTitle.setClickable(false);
			} else {
				llSpsy.setVisibility(View.GONE);
			}

		    // 播放视频
		    IsHideLinearLayout(item.getVedioUrl(), PRODUCT_VIDEO_URL, "商品视频");// 视频播放

		    // Below tenThousand the count is shown as is. At tenThousand or more it is divided by
		    // 10000 to one decimal place: 12345 gives 1.2345 before Arith.div reduces it.
		    if (item.getSupportNum() > 0) {
			int supportNum = item.getSupportNum();
			if (supportNum < tenThousand) {
			    productEnjoy.setText(supportNum + "人");
			} else if (supportNum >= tenThousand) {
			    Double support = Arith.div(supportNum, tenThousand, 1);
			    productEnjoy.setText(support + "万+人");
			}
		    } else {
			productEnjoy.setText("0人");
		    }

            // The after-sales and genuine-goods labels get the checked icon when their URL is
            // present and the unchecked icon otherwise.
            if (TextUtils.isEmpty(item.getSupport_returns_url())) {
				// 售后无忧
				tvRefund.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ic_weixuanzhong), null, null, null);
			} else {
				tvRefund.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ic_xuanzhong), null, null, null);
			}

		    if (TextUtils.isEmpty(item.getGenuineUrl())) {
			// 正品保证
			tvZhenpin.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.ic_weixuanzhong), null, null, null);
		    } else {
			tvZhenpin.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.ic_xuanzhong), null, null, null);
		    }

		    // The authorization label is checked only for isSMJG "1".
		    if ("1".equals(item.getIsSMJG())) {
			// 授权保证
			tvShouquan.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.ic_xuanzhong), null, null, null);
		    } else {
			tvShouquan.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.ic_weixuanzhong), null, null, null);
		    }

		    // The cash-on-delivery label appears only for isDf "1"; null, empty and any other
		    // value hide it.
		    if (item.getIsDf() == null || TextUtils.isEmpty(item.getIsDf())) {
			tvHuodao.setVisibility(View.GONE);
		    } else if ("1".equals(item.getIsDf()) && item.getIsDf() != null
			    && !"".equals(item.getIsDf())) {
			tvHuodao.setVisibility(View.VISIBLE);
		    } else {
			tvHuodao.setVisibility(View.GONE);
		    }

		    // 品牌社群
		    if (item.getBrandId() != null && !TextUtils.isEmpty(item.getBrandId())) {
			txtGroup.setVisibility(View.VISIBLE);
			newMessage(item.getBrandId());// 没有加载的商品详情，请不要走这步流程
		    }

		    // The fee row, its divider and the up-to-three event labels appear only with a
		    // non-empty fee list.
		    if (item.getFee() != null && item.getFee().size() > 0) {
			rlytFee.setVisibility(View.VISIBLE);
			viewFee.setVisibility(View.VISIBLE);
			getEventsViews(item.getFee());
		    } else {
			rlytFee.setVisibility(View.GONE);
			viewFee.setVisibility(View.GONE);
		    }

		    setSupportBg();
		    setFavBackgroundResource(item.getIsFav());
		    getShenmProduct();

		    // 设置是否支持加入购物车
		    btnAddShopCar.setVisibility(View.VISIBLE);
		    btnBuy.setVisibility(View.VISIBLE);

		    // For seckill items only add-to-cart is hidden, and none of the shelf, stock or theme
		    // checks run.
		    if (item.getIsSecKill() == 1) {
			// 秒杀商品 添加到购物车按钮 不用显示
			btnAddShopCar.setVisibility(View.GONE);
		    } else {
			// Off-shelf stops the checks. Otherwise the stock and sale-state checks each call
			// noBuy, and the last call sets the text: zero stock with an ended theme shows the
			// ended text.
			if (item.getIsUp().equals("0")) {
			    noBuy(R.string.product_up);
			} else {
			    if (item.getStock().equals("0")) {
				noBuy(R.string.product_stock);
			    }
			    // The page's theme takes precedence over the startTag extra.
			    if (theme != null) {
				if (theme.getStartTag() == 0) {
				    noBuy(R.string.product_theme_nostart);
				} else if (theme.getStartTag() == 2) {
				    noBuy(R.string.product_theme_end);
				}
			    } else {
				if (startTag == 0) {
				    noBuy(R.string.product_theme_nostart);
				} else if (startTag == 2) {
				    noBuy(R.string.product_theme_end);
				}
			    }
			}
		    }
		}
	    }
	}
    }

    private void newMessage(String brandId) {
	ArrayList<String> foundByBrand = new ArrayList<>();

	if (foundByBrand.size() > 0) {
	    imgbNewMsg.setVisibility(View.VISIBLE);
	} else {
	    imgbNewMsg.setVisibility(View.GONE);
	}
    }

    /**
     * 无法购买 设置显示及样式
     *
     * @param id
     */
    private void noBuy(int id) {
	// Turns the buy button into a grey, non-clickable, screen-wide label with the given text and
	// hides add-to-cart. Setting clickable to false is what stops buy clicks from reaching
	// customOnClick.
	int dim_10 = getResources().getDimensionPixelSize(R.dimen.dim10);
	int padding20 = getResources().getDimensionPixelSize(R.dimen.dim20);
	btnBuy.setText(id);
	btnBuy.setClickable(false);
	btnBuy.setBackgroundResource(R.drawable.btn_gary_selector);
	btnBuy.setTextColor(getResources().getColor(R.color.color_FF585B5F));
	DisplayMetrics dm = getResources().getDisplayMetrics();
	int screen_Width = dm.widthPixels;
	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnBuy.getLayoutParams();
	layoutParams.width = screen_Width;
	btnBuy.setLayoutParams(layoutParams);

	btnBuy.setPadding(padding20, dim_10, padding20, dim_10);
	btnAddShopCar.setVisibility(View.GONE);
    }

    /**
     * 显示购物车商品的数量
     */
    private void showShopcarNum() {
	// Badge rules: logged out or an empty cart hides it, more than 99 shows "99+", and otherwise
	// the count is shown, e.g. 12 shows "12".
	if (UserUtils.isLogin(context)) {
	    if (UserUtils.getShopCarNum(this) > 0) {
		String num = "";
		if (UserUtils.getShopCarNum(this) > 99) {
		    num = "99+";
		} else {
		    num += UserUtils.getShopCarNum(this);
		}
		tvNumber2.setVisibility(View.VISIBLE);
		tvNumber2.setText(num);
	    } else {
		tvNumber2.setVisibility(View.GONE);
	    }
	} else {
	    tvNumber2.setVisibility(View.GONE);
	}
    }

    /**
     * 设置商品的库存大小
     *
     * @param stock
     */
    private void productStoreN(String stock) {
	try {
	    // Stock above 10000 shows a capped "1万+"; exactly 10000 or less shows the number in red.
	    // Text that Integer.parseInt rejects falls back to plain text plus the unit.
	    if (Integer.parseInt(stock) > tenThousand) {
		productStore.setText(
			Html.fromHtml("<font color='#df3031'>1万+</font> <font color='#999999'>件</font>"));
	    } else {
		productStore.setText(Html.fromHtml("<font color='#df3031'>" + stock
			+ "</font> <font color='#999999'>件</font>"));
	    }
	} catch (NumberFormatException e) {
	    productStore.setText(stock + "件");
	}
    }

    /**
     * 设置神码商品的标识
     */
    private void getShenmProduct() {
	// A positive pprice shows the badge and renames the buy button; empty or non-positive hides
	// the badge and leaves the button text.
	if (!TextUtils.isEmpty(item.getPprice())) {
	    if (Double.parseDouble(item.getPprice()) > 0) {
		txtSecKill.setVisibility(View.VISIBLE);
		btnBuy.setText("神码购买");
	    } else {
		txtSecKill.setVisibility(View.GONE);
	    }
	} else {
	    txtSecKill.setVisibility(View.GONE);
	}

    }

    private void addProductHistory() {

	// 商品历史记录
	ProductItem storedItem = productImpl.get(item.getId());
	List<ProductItem> productList = productImpl.find();
	// With no history yet the item is inserted directly.
	if (productList.size() == 0) {
	    productImpl.insert(item);
	} else {
	    // History is capped at 50 records. Below the cap, or at it for a product already kept, an
	    // existing record is deleted and re-inserted so it becomes the newest.
	    if (productList.size() < 50 || storedItem != null && storedItem.getId() != null) {
		// 判断是否存在该条记录
		if (storedItem != null && storedItem.getId() != null) {
		    // 删掉该条记录
		    productImpl.delete(item.getId());
		}
		// 重新存储该条记录
		productImpl.insert(item);
	    } else {
		// 删除最早一条
		productImpl.delete(productList.get(0).getId());
		// At the cap with a new product, the record at index 0 of find() is dropped so the count
		// stays at 50.
		productImpl.insert(item);
	    }
	}
    }

    /**
     * 请求服务数据
     */
    private void startThread() {
	// Posts the JSON as the "para" form field to the shared post URL; the response is deserialized
	// into ProductGsonResult by the generic callback.
	showProgress();
	Map<String, String> params = new HashMap<String, String>();
	params.put("para", jsonObject.toString());
	String url = AppConstant.getPostUrl();

	OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build()
			.execute(new GenericsCallback<ProductGsonResult>(new JsonGenericsSerializator()) {
			    @Override
			    public void onError(Call call, Exception e, int id) {
				// A network error hides the progress and shows a dialog that finishes the screen.
				dismissProgress();
				finishAlertDialog("网络不给力，请稍候再试。");
			    }

			    @Override
			    public void onResponse(ProductGsonResult response, int id) {
				try {
				    // checkOpr runs before the state test. States 3 and 1 show the server message
				    // and close the screen on OK. Any exception while rendering is printed and
				    // reported to the user, and the finally block still hides the progress.
				    LoginUtils.checkOpr(ProductInfoActivity.this, response, true);

				    // States 3 and 1 stop here; only another state with a non-null page renders. A
				    // null response just hides the progress.
				    if (response != null && (response.getState() == 3 || response.getState() == 1)) {
					DialogHelp.showSingleDialog(ProductInfoActivity.this, response.getMessage(),
							new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							    }
							});
				    } else if (response != null && response.getPage() != null) {
					initData(response.getPage());
				    }
				} catch (Exception e1) {
				    e1.printStackTrace();
				    ToastUtils.showToast(ProductInfoActivity.this, R.string.data_error);
				} finally {
				    dismissProgress();
				}
			    }
			});

    }

    /**
     * 商品的活动费
     *
     * @param fee
     */
    public void getEventsViews(List<ProductFee> fee) {
	// At most three labels are built: five fees give three. The container is cleared first so
	// repeated calls don't stack labels.
	if (fee != null && fee.size() > 0) {

	    llytEvents.setVisibility(View.VISIBLE);
	    llytEvents.removeAllViews();
	    int margin5 = getResources().getDimensionPixelSize(R.dimen.dim5);
	    int size = fee.size() < 3 ? fee.size() : 3;

	    for (int i = 0; i < size; i++) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);
		params.setMargins(margin5, 0, margin5, 0);
		params.gravity = Gravity.CENTER;
		TextView view = new TextView(this);
		int padding8 = getResources().getDimensionPixelSize(R.dimen.dim8);
		// Horizontal padding comes from a dimension resource, while the vertical 5 is raw pixels.
		view.setPadding(padding8, 5, padding8, 5);
		// Labels use 8 sp red single-line text, ellipsized at the end.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		view.setTextColor(Color.parseColor("#F50000"));
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setLayoutParams(params);
		Log.i(TAG, "======>" + fee.get(i).getDesc());
		view.setText(fee.get(i).getDesc());
		view.setGravity(Gravity.TOP);
		setColor(view, fee.get(i));
		llytEvents.addView(view);
	    }

	} else {
	    llytEvents.removeAllViews();
	    llytEvents.setVisibility(View.GONE);
	}
    }

    /**
     * 设置活动标签的样式
     *
     * @param view
     * @param fee
     */
    private void setColor(TextView view, ProductFee fee) {
	// Every fee label gets the same red-border background whatever the fee holds.
	view.setBackgroundResource(R.drawable.border_f60303);
    }

    /**
     * 正常View的点击事件
     */
    @Override
    protected void customOnClick(View v) {

	// The nav-bar toggle works even before a product loads; it flips hasBottomMenu and swaps the
	// icon to match.
	if (v == showNavBar) {
	    if (!hasBottomMenu) {
		showBottomMenu();
		hasBottomMenu = true;
		showNavBar.setImageResource(R.drawable.ic_hidebar);// 当前按钮图片

	    } else {
		hideBottomMenu();
		hasBottomMenu = false;
		showNavBar.setImageResource(R.drawable.ic_showbar);// 当前按钮图片

	    }
	} else {
	    // All other clicks need a loaded product.
	    if (item != null) {// 以下事件必须是商品加载成功才生效
		switch (v.getId()) {
		case R.id.llyt_fav:
		    if (UserUtils.isLogin(context)) {
			// Favourite state is read from the tag written by setFavBackgroundResource. When the
			// server sent no isFav the tag was never set, and the product counts as not favourited.
			Object favTag = imgvFav.getTag();
			isFav = favTag != null ? favTag.toString() : "0";
			if (isFav.equals("0")) {
			    // 添加收藏
			    FavoriteComponent.addFavorite(context, imgvFav, R.drawable.ic_like_hover_v3, AppConstant.GOODS, passedItem.getId(), true);
			} else {
			    // 取消收藏
			    FavoriteComponent.delFavorite(context, imgvFav, R.drawable.ic_like_v3, AppConstant.GOODS, passedItem.getId(), true);
			}
		    } else {
			IntentUtils.go2Login(context);
		    }
		    break;
		case R.id.llyt_support:// 支持品牌
		    // Support counts once per screen instance: it needs the server flag "0" and the local
		    // isSupport still false. The displayed count is the server count plus one, so 9999
		    // becomes 10000 and switches to the 万 form.
		    if (item != null && item.getIsSupportProduct() != null
			    && !"".equals(item.getIsSupportProduct()) && item.getIsSupportProduct().equals("0") && !isSupport) {
			// 添加支持品牌
			SupportComponent.addSupport(context, imgvSupport, R.drawable.support_hover, AppConstant.GOODS, passedItem.getId());
			int itemNum = Integer.valueOf(item.getSupportNum()) + 1;
			if (itemNum < tenThousand) {
			    productEnjoy.setText(itemNum + "人");
			} else if (itemNum >= tenThousand) {
			    Double support = Arith.div(itemNum, tenThousand, 1);
			    productEnjoy.setText(support + "万+人");
			}
			isSupport = true;
		    }
		    break;
		// All three guarantee labels open the same rule dialog.
		case R.id.tv_refund:
            case R.id.tv_zhenpin:
		case R.id.tv_shouquan:
			showProductRuleDilag();
			break;
		// The coupon entry requires login and opens the coupon list for the shop's entId.
		case R.id.rl_honbao:
		    if (UserUtils.isLogin(this)) {
			if (item != null) {
			    String entId = item.getEntId();
			    IntentUtils.go2ReciveMoneyList(context, entId);
			}
		    } else {
			IntentUtils.go2Login(context);
		    }
		    break;
		case R.id.rlyt_fee:// 查看优惠信息
		    productFavorbleDialog();
		    break;
		case R.id.imgb_right:
		    IntentUtils.go2Browser(context, item.getLeaguerUrl());
		    break;
		case R.id.rl_traceability_details:
		    IntentUtils.go2Browser(this, item.getTraceUrl());
		    break;
		case R.id.llyt_telephone:// 拨打电话
		    SystemIntentUtils.go2Phone(this, item.getServiceCall());
		    break;

		// Requires a non-empty entId, then login. The chat is opened with the brand passed as
		// "id,name". The returns skip the break; a missing entId shows the data-error toast.
		case R.id.llyt_custom:// 联系客服
		    if (item != null
			    && (item == null || !TextUtils.isEmpty(item.getEntId()))) {
			if (!UserUtils.isLogin(getApplicationContext())) {
			    // 当前未登录
			    IntentUtils.go2Login(this);
			    return;
			} else {
			    // 已登录，使用商品咨询功能
			    ChatIntentUtils.go2ChatLoginOfProduct(this, item.getEntId(),
				    item.getBrandId() + "," + item.getBrandName(), "", item);
			    return;
			}
		    } else {
			ToastUtils.showToast(this, R.string.data_error);
		    }

		    break;
		// Opens the real-goods URL only when it is non-empty.
		case R.id.tv_quality_title:// 质量认证
		    if (!TextUtils.isEmpty(item.getRealUrl())) {
			IntentUtils.go2Browser(this, item.getRealUrl());
		    }
		    break;
		// The share link uses the last dash-separated segment of the id: "12-345" gives "345", and
		// an id without a dash is used whole.
		case R.id.imgv_share:// 分享按钮
		    if (shareItem != null) {
			Share share = new Share();
			String url = "";
			if (shareItem.getId() != null && !TextUtils.isEmpty(shareItem.getId())) {
			    // 商品ID取"-"后的最后一段
			    String[] ids = shareItem.getId().split("-");
			    // An id made only of dashes splits into an empty array, and this check skips
			    // sharing for it.
			    if (ids.length > 0) {
				String id = ids[ids.length - 1];

				// The link's scheme follows whether the configured server address starts with
				// https, and its host follows whether that address contains "mall.".
				if (IPConfig.iflashuby_ip.startsWith("https")) {
				    if (IPConfig.iflashuby_ip.contains("mall.")) {
					url = "https://m.shop.example/product/index.html?id=" + id;
				    } else {
					url = "https://192.168.5.142/product/index.html?id=" + id;
				    }
				} else {
				    if (IPConfig.iflashuby_ip.contains("mall.")) {
					url = "http://m.shop.example/product/index.html?id=" + id;
				    } else {
					url = "http://192.168.5.142/product/index.html?id=" + id;
				    }
				}
				// The link is set as both the share URL and the plain URL, with a fixed
				// recommendation message for both text fields.
				share.setName(shareItem.getName());
				share.setShareUrl(url);
				share.setMessage("我在闪购商城发现一个很不错的商品，强烈推荐！");
				share.setMessageToUrl("我在闪购商城发现一个很不错的商品，强烈推荐！");
				share.setImage(shareItem.getImage());
				share.setUrl(url);
				IntentUtils.go2Share(this, share);
			    }
			}
		    }
		    break;
		// The cart opens only for a logged-in user; otherwise the login screen opens.
		case R.id.imgv_shopCar://购物车
		    if (UserUtils.isLogin(context)) {
			IntentUtils.go2ShopCar(this);
		    } else {// 没有登录，前往登陆界面
			IntentUtils.go2Login(context);
		    }

		    break;
		// Add-to-cart opens the item's cart URL in the SKU browser after the login check.
		case R.id.btn_product_addshopcar:// 加入购物车
		    if (UserUtils.isLogin(this)) {
			if (item != null) {
			    IntentUtils.go2SkuBrowser(context, item.getAddCartUrl());
			}
		    } else {
			IntentUtils.go2Login(context);
		    }
		    break;
		// Buy opens the item's buy URL after the login check; noBuy has already made the button
		// unclickable when buying isn't allowed.
		case R.id.btn_product_buy:// 立即购买
		    if (UserUtils.isLogin(this)) {
			if (item != null) {
			    if (item.getIsSecKill() == 1 && !UserUtils.isLogin(this)) {// 商品是秒杀商品
				IntentUtils.go2Login(this);
			    } else {
				IntentUtils.go2Browser(context, item.getBuyUrl());
			    }
			}
		    } else {
			IntentUtils.go2Login(context);
		    }

		    break;
		// The shop home opens only when the product has a shop view.
		case R.id.llyt_shops:// 店铺首页
		    if (item != null && item.getEntView() != null) {
			IntentUtils.go2ShopHome(context, item.getEntView().getShopUrl());
		    }
		    break;
		case R.id.txt_group:// 品牌社群

		    // Needs both the brand id and the brand name; the shop image is passed when the shop
		    // view exists, otherwise an empty string.
		    if (item != null && !TextUtils.isEmpty(item.getBrandId()) && !TextUtils.isEmpty(item.getBrandName())) {
			if (!UserUtils.isLogin(getApplicationContext())) {
			    // 当前未登录
			    IntentUtils.go2Login(this);
			    return;
			} else {
			    if (entView != null) {
				ChatIntentUtils.go2ChatLoginOfCircle(this, item.getBrandId(), item.getBrandName(),
					entView.getImage());
			    } else {
				ChatIntentUtils.go2ChatLoginOfCircle(this, item.getBrandId(), item.getBrandName(), "");
			    }
			}
		    } else {
			ToastUtils.showToast(this, R.string.data_error);
		    }
		    break;
		default:
		    break;
		}

	    }
	}

    }

    /**
     * 商品的优惠信息显示
     */
    private void productFavorbleDialog() {
	// The offers dialog uses the same full-width, bottom-anchored layout as the rule dialog.
	if (item != null) {
	    ProductFavorbleDialog dialog = new ProductFavorbleDialog(this, item);
	    dialog.show();
	    Window window = dialog.getWindow();
	    window.setWindowAnimations(R.style.AnimBottom);
	    WindowManager.LayoutParams lp = window.getAttributes();
	    lp.width = SGApplication.screenWidth;
	    lp.height = LayoutParams.WRAP_CONTENT;
	    lp.gravity = Gravity.BOTTOM;
	    window.setAttributes(lp);
	}

    }

    /**
     * 链接不为空时添加对应的入口按钮
     *
     * @param url
     * @param code
     * @param hintStr
     */
    private void IsHideLinearLayout(String url, int code, String hintStr) {
	KLog.e("动态添加商品详情，真品鉴别，视频播放:" + url + "---" + hintStr);
	// Builds one full-width entry button only for a non-empty URL. Its left icon follows the code,
	// and an arrow sits on the right.
	if (url != null && !"".equals(url)) {
	    try {
		int padding5 = getResources().getDimensionPixelSize(R.dimen.dim_border);
		Button button = new Button(this);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dim48));
		button.setPadding(padding5, 0, padding5, 0);

		Drawable right = BitmapUtils.getCompoundDrawable(getResources(), R.drawable.ic_menu_right);
		Drawable leftDrawalbe = null;
		if (code == PRODUCT_DETAIL_URL) {//图文详情
		    leftDrawalbe = BitmapUtils.getCompoundDrawable(getResources(), R.drawable.ic_detail_v3);
		} else if (code == PRODUCT_QUALITY_URL) {//真品鉴定
		    leftDrawalbe = BitmapUtils.getCompoundDrawable(getResources(), R.drawable.ic_zhengpin_v3);
		} else if (code == PRODUCT_VIDEO_URL) {//商品视频
		    leftDrawalbe = BitmapUtils.getCompoundDrawable(getResources(), R.drawable.ic_video_v3);
		}

		button.setCompoundDrawables(leftDrawalbe, null, right, null);
		button.setCompoundDrawablePadding(padding5);
		button.setLayoutParams(buttonParams);
		button.setText(hintStr);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		button.setTextColor(getResources().getColor(R.color.TextColor_Gray));
		button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		button.setBackgroundResource(R.drawable.list_selector);
		// The code becomes the view id so the shared listener can switch on it; the listener reads
		// item's URLs at click time, not at build time.
		button.setId(code);
		button.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View clickedView) {
			switch (clickedView.getId()) {
			case PRODUCT_DETAIL_URL:
			    IntentUtils.go2Browser(context, item.getDetailUrl());
			    break;
			case PRODUCT_QUALITY_URL:
			    IntentUtils.go2Browser(context, item.getRealUrl());
			    break;
			case PRODUCT_VIDEO_URL:
			    VideoUtil.playVideo(context, item.getVedioUrl(), "1");
			    break;
			default:
			    break;
			}
		    }
		});
		int lineHeight = getResources().getDimensionPixelSize(R.dimen.dim0_5);
		View view = new View(this);
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
		view.setBackgroundResource(R.color.line_color);
		view.setLayoutParams(viewParams);
                // Every entry except the detail entry gets a thin divider above it, so the first
                // row has no leading line.
                if (code != PRODUCT_DETAIL_URL) {
			llytUrl.addView(view);
		}
		llytUrl.addView(button);

	    } catch (Exception e) {
		// Any failure while building the row is printed and that entry is skipped.
		e.printStackTrace();
	    }
	}
    }

    /**
     * 播放视频
     */
    private void playVideo(String url) {
	Intent intent = new Intent(Intent.ACTION_VIEW);
	String type = "";
	if (url.toLowerCase().endsWith(".mp4")) {
	    type = "mp4";
	} else if (url.toLowerCase().endsWith(".3gp")) {
	    type = "3gp";
	} else if (url.toLowerCase().endsWith(".mov")) {
	    type = "mov";
	} else if (url.toLowerCase().endsWith(".wmv")) {
	    type = "wmv";
	}
	intent.setDataAndType(Uri.parse(url), "video/" + type);
	startActivity(intent);
    }

    /**
     * 设置收藏的背景图片
     *
     * @param favState
     */
    private void setFavBackgroundResource(String favState) {
	// The state is stored in the icon's tag, which the favourite click reads back. Null or empty
	// leaves tag and icon unchanged, "0" shows not-favourited, and any other value shows
	// favourited.
	if (favState != null && !"".equals(favState)) {
	    imgvFav.setTag(favState);
	    if ("0".equals(favState)) {
		imgvFav.setImageResource(R.drawable.ic_like_v3);
	    } else {
		imgvFav.setImageResource(R.drawable.ic_like_hover_v3);
	    }
	}
    }

    /**
     * 设置支持品牌图标
     */
    private void setSupportBg() {
	// Only the value "1" shows the supported icon.
	if (item.getIsSupportProduct() != null && !"".equals(item.getIsSupportProduct())
		&& SUPPORT.equals(item.getIsSupportProduct())) {
	    imgvSupport.setBackgroundResource(R.drawable.support_hover);
	} else {
	    imgvSupport.setBackgroundResource(R.drawable.ic_support);
	}
    }

    /**
     * With an ad in front, position 0 opens the ad and the others shift down by one: position 3
     * opens image index 2. Without an ad, positions map directly.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    if (productAd == null) {
		IntentUtils.go2Images(context, position, item.getImages());
	    } else {
		if (position == 0) {// 查看广告图片
		    IntentUtils.go2ProductAd(context, productAd);
		} else {// 查看商品图片
		    IntentUtils.go2Images(context, position - 1, item.getImages());
		}
	    }
	}
    }

    @Override
    public void onDestroy() {
	KLog.e("商品详情界面销毁");
	// 释放资源
	if (galleryComponent != null) {
	    // The gallery component is released before the base class tears down.
	    galleryComponent.destroy();
	}
	if (isFlashMedia) {
	    // videoComponent is created only when isFlashMedia is true, so recycling is guarded by the
	    // same flag.
	    videoComponent.receycleBitmap();
	}
	super.onDestroy();
    }

    private void finishAlertDialog(String msg) {
	// Shows the message under the app name in a dialog that finishes this screen.
	DialogUtils.showDialogToFinish(this, R.string.app_name, msg);
    }

    /**
     * 退出提示
     */
    private View.OnClickListener exitOnClickListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
	    exit();

	}
    };

    private void exit() {
	// When this is the only activity in the stack, home is opened first, so finishing leaves the
	// home screen showing.
	if (ActivityStackManager.getInstance().getSize() == 1) {// 只有本条主页显示的话则跳到主界面
	    IntentUtils.go2Home(this);
	}
	finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

	// Back goes through exit and returns false without calling super; only if exit throws does the
	// key fall through to the default handling.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    try {
		exit();
		return false;
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	return super.onKeyDown(keyCode, event);
    }

}
