/*
 * Builds the home screen: an ad banner, several content rows and a grid of exhibition items, all
 * filled from one "getIndex" reply. The last good reply is stored in a disk cache and bound at
 * start-up, so the page shows content before the network returns. handlerCreate builds the request
 * JSON once, and both the first load and each pull-to-refresh send that same request through
 * loadHomeData. The callback caches any reply whose state is 0 and hands it to bindHomeData. While
 * the screen is in the foreground, a receiver for new-message broadcasts is registered and the
 * banner runs.
 */
package com.lorletia.iflashbuy.activity.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.lorletia.iflashbuy.activity.ActivityStackManager;
import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.activity.common.IPActivity;
import com.lorletia.iflashbuy.adapter.home.ExhibitionRowAdapter;
import com.lorletia.iflashbuy.component.AdBanner;
import com.lorletia.iflashbuy.component.home.ActivityRow;
import com.lorletia.iflashbuy.component.home.BusinessRow;
import com.lorletia.iflashbuy.component.home.CategoryRow;
import com.lorletia.iflashbuy.component.home.RecommendRow;
import com.lorletia.iflashbuy.entity.home.ExhibitionData;
import com.lorletia.iflashbuy.entity.home.ExhibitionItem;
import com.lorletia.iflashbuy.entity.home.HomeData;
import com.lorletia.iflashbuy.entity.home.HomeGsonResult;
import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.NetworkUtils;
import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.request.RequestData;
import com.lorletia.iflashbuy.request.RequestJsonBuilder;
import com.lorletia.iflashbuy.utils.Navigator;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.cache.CacheStore;
import com.lorletia.iflashbuy.widget.SGGridView;
import com.lorletia.iflashbuy.widget.lib.PullToRefreshBase;
import com.lorletia.iflashbuy.widget.lib.PullToRefreshScrollView;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/** 商场 */
public class MallActivity extends BaseActivity {
	/**
	 * Also serves as the cache key for the saved home reply.
	 */
	private static final String TAG = MallActivity.class.getSimpleName();
	/** 下拉刷新容器 */
	private PullToRefreshScrollView refreshLayout;
	/** 整个页面滚动容器 */
	private ScrollView scrollView;
	/** 专柜列表 */
	private SGGridView gridView;
	/** 专柜列表Adapter */
	private ExhibitionRowAdapter rowAdapter;	
	/**搜索按钮 */
	private Button searchButton;
	/** 广告栏 */
	private AdBanner adBanner;
	/** 快抢分类 */
	private CategoryRow categoryView;
	/** 品牌精选 */
	private BusinessRow businessView;
	/** 本周活动 */
	private ActivityRow activityView;
	/** 首页推荐 */
	private RecommendRow recommendView;
	/** 用于缓存首页相关的信息内容 */
	private CacheStore homeCache;
	/** 专柜列表数据 */
	private ArrayList<ExhibitionItem> exhibitions = new ArrayList<ExhibitionItem>();
	/** 请求数据参数 */
	private RequestData requestParams = null;
	/** 请求有关参数 */
	private JSONObject requestJson = null;
	/** 请求类 */
	private HttpTask requester = null;
	/** 下拉刷新事件监听 */
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if (NetworkUtils.checkNetwork(MallActivity.this, true)) {
				// A refresh re-sends the request built in handlerCreate, so it uses the same
				// parameters as the first load.
				loadHomeData();
			} else {
				// Offline, the pull animation is simply ended.
				refreshLayout.onRefreshComplete();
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
		
		// The refreshable scroll view hosts the layt_home content, so the lookups below find views
		// inside it once it is added.
		scrollView = refreshLayout.getRefreshableView();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentLayout = inflater.inflate(R.layout.layt_home, null);
		scrollView.addView(contentLayout);
		
		gridView = (SGGridView) findViewById(R.id.gv_exhs);
		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
		
		// 专柜项大小计算
		int padding = getResources().getDimensionPixelSize(R.dimen.dim7) * 2;
		int width = getResources().getDisplayMetrics().widthPixels - padding;
		// 专柜项宽高比为2.56
		int height = (int) (width / 2.56);
		rowAdapter = new ExhibitionRowAdapter(this, width, height);
		rowAdapter.setItems(exhibitions);
		gridView.setAdapter(rowAdapter);
		gridView.setFocusable(false);
		
		// 广告宽高比为290:100
		int imgHeight = (int)(getResources().getDisplayMetrics().widthPixels / 2.9);
		adBanner = new AdBanner(this, imgHeight);
		categoryView = new CategoryRow(this);
		businessView = new BusinessRow(this);
		activityView = new ActivityRow(this);
		recommendView = new RecommendRow(this);
		homeCache = new CacheStore("home");
		// 获取首页有关内容,以缓存中数据初始化界面
		HomeGsonResult objCached = (HomeGsonResult)homeCache.get(TAG);
		if (objCached != null) {
			// Cached content is shown at once, and the network reply then overwrites it.
			bindHomeData(objCached);
		} else {
			// 首次运行显示正在加载对话框
			showProgress();
		}

		// 获取首页有关内容
		requestParams = new RequestData();
		requestParams.setMethod("getIndex");
		// Built once here and reused by every later request.
		requestJson = RequestJsonBuilder.buildCommonParams(this, requestParams);
		requester = new HttpTask();		
		requester.setJsonParams(requestJson);
		// The first load is sent without a network check, unlike a pull-to-refresh.
		loadHomeData();
	}
	
	/** 系统首页所有相关数据绑定到界面对应控件 */
	public void bindHomeData(HomeGsonResult homeResult) {
		try {
			// Only state 0 binds data; any other state shows the server's message as a toast.
			if (homeResult.getState() == 0) {
				HomeData data = homeResult.getResult();
				if (data != null) {
					adBanner.setData(data.getAdList());
					categoryView.setData(data.getIndexCategory());
					businessView.setData(data.getIndexBusi());
					activityView.setData(data.getIndexActivity());
					recommendView.setData(data.getIndexRecommend());
					ExhibitionData exData = data.getDatas();
					// The exhibition grid is replaced only when the reply has items, so an empty
					// list keeps the old grid.
					if (exData != null && exData.getItems() != null
							&& exData.getItems().size() > 0) {
						exhibitions.clear();
						exhibitions.addAll(exData.getItems());
						rowAdapter.setItems(exhibitions);
						rowAdapter.notifyDataSetChanged();
					}
				}
			} else {
				ToastUtils.show(this, homeResult.getMessage());
			}
		} catch (Exception e) {
			// A null homeResult also ends here, so a bad reply leaves the page unchanged.
			e.printStackTrace();
		}
	}
	
	/** 请求系统首页相关数据 */
	public void loadHomeData() {
		// Each outcome dismisses the progress dialog and ends the pull animation, so no spinner is
		// left running.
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
					Gson gson = new Gson();
					HomeGsonResult homeResult = gson.fromJson(json,
							HomeGsonResult.class);
					// The refresh toast is shown for any parsed reply, including one whose state
					// is not 0.
					ToastUtils.show(MallActivity.this,
							R.string.refresh_complete);
					refreshLayout.onRefreshComplete();
					// A successful reply is cached before binding, so the next launch
					// starts from it.
					if (homeResult != null && homeResult.getState() == 0) {
						homeCache.put(TAG, homeResult);
					}
					bindHomeData(homeResult);
				} catch (Exception e) {
					e.printStackTrace();
					refreshLayout.onRefreshComplete();
				}
			}

			@Override
			public void timeOut(Object result) {
				dismissProgress();
				refreshLayout.onRefreshComplete();
			}
		});
	}
	
	@Override
	protected void customOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			Navigator.openSearch(this);
			break;
		}
	}

	/**
	 * The receiver is registered here and unregistered in onPause, so each foreground period has
	 * exactly one registration.
	 */
	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("iflashbuy.newmessage");
		registerReceiver(newChatMessageReceiver, filter);
		super.onResume();		
		if(adBanner != null){
			// The banner runs only while the screen is in the foreground and is stopped again in
			// onPause.
			adBanner.start();
		}
	
		
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
	}

	@Override
	protected void onPause() {
		unregisterReceiver(newChatMessageReceiver);
		super.onPause();
		if(adBanner != null){
			adBanner.stop();
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(adBanner != null){
			// The banner's resources are released after the base class has finished its own
			// teardown.
			adBanner.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// Back opens the quit dialog instead of closing this screen. Every other key is
			// passed on to the superclass.
			ActivityStackManager.getInstance().openQuitDialog(this);
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public void updateIP(View view) {
		// Opens IPActivity with an explicit intent.
		Intent intent = new Intent();
    	intent.setClass(MallActivity.this, IPActivity.class);
    	MallActivity.this.startActivity(intent);
	}
}
