/*
 * Builds the mall home page as a pull-to-refresh scroll view holding several section components
 * and a paged product list. handlerCreate creates the components, binds any cached home result at
 * once, then requests fresh home data and the first product page; each successful home response is
 * cached and bound again. Product loads go through productView, and productLoading blocks new
 * requests from the scroll listener until productView reports back through the
 * handler_type_refreshView message. Pull-to-refresh repeats both requests.
 */
package com.lorletia.iflashbuy.activity.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.lorletia.iflashbuy.activity.ActivityStackManager;
import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.component.AdBanner;
import com.lorletia.iflashbuy.component.home.CategoryRow;
import com.lorletia.iflashbuy.component.home.HomeBrandComponent;
import com.lorletia.iflashbuy.component.home.HomeLanmuComponent;
import com.lorletia.iflashbuy.component.home.HomeMenu2Component;
import com.lorletia.iflashbuy.component.home.HomeMenu3Component;
import com.lorletia.iflashbuy.component.home.HomeProductComponent;
import com.lorletia.iflashbuy.entity.home.HomeData;
import com.lorletia.iflashbuy.entity.home.HomeGsonResult;
import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.NetworkUtils;
import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.request.ApiMethods;
import com.lorletia.iflashbuy.request.RequestData;
import com.lorletia.iflashbuy.request.RequestJsonBuilder;
import com.lorletia.iflashbuy.utils.Navigator;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.cache.CacheStore;
import com.lorletia.iflashbuy.widget.lib.MyScrollView;
import com.lorletia.iflashbuy.widget.lib.PullToRefreshBase;
import com.lorletia.iflashbuy.widget.lib.PullToRefreshScrollView;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 商城国际首页（indexVersion 为 1 时的首页）：广告、快抢分类、品牌精选横条、本周活动轮播、
 * 首页推荐（一大两小）、专柜栏目，底部“猜你喜欢”商品滚到底自动加载下一页。
 */
public class MallSgintActivity extends BaseActivity {
	/** 首页内容在 "home" 缓存中的键 */
	private static final String TAG = MallSgintActivity.class.getSimpleName();
	/** 下拉刷新容器 */
	private PullToRefreshScrollView refreshLayout;
	/** 整个页面滚动容器 */
	private ScrollView scrollView;
	/** 页面内容 */
	private View contentLayout;
	/** 搜索按钮 */
	private Button searchButton;
	/** 广告栏 */
	private AdBanner adBanner;
	/** 快抢分类 */
	private CategoryRow categoryView;
	/** 品牌精选 */
	private HomeBrandComponent brandView;
	/** 本周活动 */
	private HomeMenu3Component activityView;
	/** 首页推荐 */
	private HomeMenu2Component recommendView;
	/** 专柜栏目 */
	private HomeLanmuComponent lanmuView;
	/** 猜你喜欢 */
	private HomeProductComponent productView;
	/** 商品正在加载，加载完之前不再请求下一页 */
	private boolean productLoading = false;
	/** 用于缓存首页相关的信息内容 */
	private CacheStore homeCache;
	/**
	 * The request parameters and the HttpTask are built once in handlerCreate and reused for every
	 * home-data load, including refreshes.
	 */
	private RequestData requestParams = null;
	private JSONObject requestJson = null;
	private HttpTask requester = null;

	/** 下拉刷新：首页内容和商品都从头取 */
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if (NetworkUtils.checkNetwork(MallSgintActivity.this, true)) {
				// Home data and products are requested together; the refresh header is closed by
				// loadHomeData's callbacks and again by the handler_type_refreshView message.
				loadHomeData();
				productView.refreshView();
				loadProducts();
			} else {
				refreshLayout.onRefreshComplete();
			}
		}
	};

	/** 滚到底时加载下一页商品 */
	private MyScrollView.OnScrollListener scrollListener = new MyScrollView.OnScrollListener() {
		@Override
		public void onScroll(int scrollY) {
			if (!productLoading && contentLayout != null
					&& scrollY + scrollView.getHeight() >= contentLayout.getHeight()) {
				loadProducts();
			}
		}
	};

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_home,
				null, false);
		hasBottomMenu = true;
		hasSuspendShopCar = true;
		menu_tag = HOMEPAGE_SELECT_BG_MALL;
		return contentView;
	}

	@Override
	public void handlerCreate() {
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		refreshLayout.setOnRefreshListener(refreshListener);

		MyScrollView myScrollView = refreshLayout.getRefreshableView();
		scrollView = myScrollView;
		myScrollView.setOnScrollListener(scrollListener);

		contentLayout = LayoutInflater.from(this).inflate(R.layout.layt_home_sgint, null);
		// The section layout is the scroll view's only added child, and its height is what the
		// scroll listener compares against.
		scrollView.addView(contentLayout);

		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);

		// 广告宽高比为290:100
		int imgHeight = (int) (getResources().getDisplayMetrics().widthPixels / 2.9);
		adBanner = new AdBanner(this, imgHeight);
		categoryView = new CategoryRow(this);
		brandView = new HomeBrandComponent(this);
		activityView = new HomeMenu3Component(this);
		recommendView = new HomeMenu2Component(this);
		lanmuView = new HomeLanmuComponent(this);
		// productView gets the activity's handler, which is how its load completion reaches
		// handleMessage.
		productView = new HomeProductComponent(this, baseHandler);

		homeCache = new CacheStore("home");
		// 先以缓存内容初始化界面，首次运行显示正在加载
		HomeGsonResult objCached = (HomeGsonResult) homeCache.get(TAG);
		if (objCached != null) {
			bindHomeData(objCached);
		} else {
			showProgress();
		}

		requestParams = new RequestData();
		requestParams.setMethod(ApiMethods.GET_INDEX);
		requestJson = RequestJsonBuilder.buildCommonParams(this, requestParams);
		requester = new HttpTask();
		requester.setJsonParams(requestJson);
		// Both requests start after the cached result is bound, so fresh data replaces the cached
		// content when it arrives.
		loadHomeData();
		loadProducts();
	}

	/** 首页各栏目数据绑定到对应控件 */
	public void bindHomeData(HomeGsonResult homeResult) {
		try {
			// State 0 is treated as success; any other state shows the server message as a toast
			// and leaves the sections unchanged.
			if (homeResult.getState() == 0) {
				HomeData data = homeResult.getResult();
				if (data != null) {
					adBanner.setData(data.getAdList());
					categoryView.setData(data.getIndexCategory());
					brandView.initView(data.getIndexBusi());
					activityView.initView(data.getIndexActivity());
					recommendView.initView(data.getIndexRecommend());
					lanmuView.initView(data.getDatas());
				}
			} else {
				ToastUtils.show(this, homeResult.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 请求首页相关数据 */
	public void loadHomeData() {
		requester.execute(HttpTask.ACTION_POST_FORM, new RequestCallback() {
			@Override
			public void fail(String result) {
				dismissProgress();
				refreshLayout.onRefreshComplete();
			}

			@Override
			public void callBackJson(String json) {
				try {
					dismissProgress();
					HomeGsonResult homeResult = new Gson().fromJson(json, HomeGsonResult.class);
					refreshLayout.onRefreshComplete();
					// The parsed result is cached before binding, so the next start binds it even
					// if its state was not 0.
					homeCache.put(TAG, homeResult);
					bindHomeData(homeResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void timeOut(Object result) {
				dismissProgress();
				refreshLayout.onRefreshComplete();
			}
		});
	}

	/** 请求下一页“猜你喜欢”商品，结果由 handler_type_refreshView 通知 */
	private void loadProducts() {
		// Set before the request so scroll events during loading start no other one; it is cleared
		// only in handleMessage.
		productLoading = true;
		productView.startThread();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == R.id.handler_type_refreshView) {
			// Every product load ends here, so this also closes the refresh header after a
			// pull-to-refresh.
			productLoading = false;
			refreshLayout.onRefreshComplete();
			return true;
		}
		return super.handleMessage(msg);
	}

	@Override
	protected void customOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			Navigator.openSearch(this);
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one.
		setIntent(intent);
		// 从其他页面回到首页时回到顶部
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("iflashbuy.newmessage");
		// Registered in onResume and unregistered in onPause, so the two calls stay paired and the
		// receiver only runs while the page is in the foreground.
		registerReceiver(newChatMessageReceiver, filter);
		super.onResume();
		if (adBanner != null) {
			// The banner runs only while the page is visible; onPause stops it and onDestroy
			// releases it.
			adBanner.start();
		}
	}

	@Override
	protected void onPause() {
		unregisterReceiver(newChatMessageReceiver);
		super.onPause();
		if (adBanner != null) {
			adBanner.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adBanner != null) {
			adBanner.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 首页按返回键弹出退出对话框
			ActivityStackManager.getInstance().openQuitDialog(this);
			// Consuming the key keeps the default back handling from closing the home page.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
