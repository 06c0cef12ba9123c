/*
 * Category screen made of a container of column labels and a pager of CategoryFragment pages, one
 * per top-level category. handlerCreate reads the cached list under "category_lanmu_data". If it
 * finds one, it renders it through initResutl and then refreshes over the network; if not, it
 * shows progress and requests directly. Each non-empty result passes through initLanmu, which
 * refills lanmus, rebuilds the labels and resets the pager. lanmus is the list shared by the
 * labels and ShopAdapter. Tapping a label moves the pager, and page selection restyles the labels.
 * A broadcast receiver is registered in handlerCreate and released in onDestroy.
 */
package com.lorletia.iflashbuy.activity.category;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.category.CategoryData;
import com.lorletia.iflashbuy.entity.category.CategoryGsonResult;
import com.lorletia.iflashbuy.entity.category.CategoryItem;
import com.lorletia.iflashbuy.entity.category.CategoryPage;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.widget.NoScrollViewPage;
import com.lorletia.iflashbuy.widget.SlowScrollView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.cache.DiskLruCacheHelper;
import com.djb.library.log.KLog;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class CategoryLanMuActivity extends BaseActivity {
	private ImageView imgvLogo;//iflashbuyLOGO
	LinearLayout btnSearch;
	ImageView imgvSuspendNews;//漂浮消息
	ImageView imgvUnreadSystemMsg;//系统未读消息

	private LayoutInflater inflater;

	private SlowScrollView scrollView;
	private NoScrollViewPage shop_pager;
	private ShopAdapter shopAdapter;

	/**
	 * Cached measurements where 0 means not yet measured; the getters below compute them lazily.
	 */
	private int scrollViewHeight = 0, scrollViewMiddle = 0;

	private int currentItem = 0;
	/**
	 * Incremented in each initPager and placed in the upper 32 bits by getItemId.
	 * FragmentPagerAdapter names its fragments by item id, so a new generation makes it create
	 * fresh CategoryFragments instead of reusing pages built for the previous list.
	 */
	private long pagerGeneration = 0;
	
	private static final String CACHE_FILE_NAME = "category_lanmu_data";
	DiskLruCacheHelper diskLruCacheHelper;
	
	/**
	 * Set only from the disk read in handlerCreate; a network reply equal to it is skipped.
	 */
	private String cacheResult;
	private CategoryData categroyOneData;
	
	/**
	 * Current top-level categories; ShopAdapter takes its count and page arguments from here, so
	 * this list must be refilled before the pager adapter is set again.
	 */
	ArrayList<CategoryItem> lanmus = new ArrayList<>();
	
	/**
	 * Indexed by position, matching the ids and click listeners given to each label in
	 * showToolsView.
	 */
	private View[] views;
	private TextView[] toolsTextViews;
	
	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_category_lanmu, null, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the unread-message badge each time the screen returns to the foreground.
		if(UserUtils.getSystemNewMsg(this)){
			imgvUnreadSystemMsg.setVisibility(View.VISIBLE);
		}else{
			imgvUnreadSystemMsg.setVisibility(View.GONE);
		}
	}

	@Override
	public void handlerCreate() {
		try{
			diskLruCacheHelper = new DiskLruCacheHelper(getApplicationContext());
		}catch(Exception e){}
		hasSuspendShopCar = false;
		setTitle("分类");
		imgvLogo = (ImageView) findViewById(R.id.imgv_logo);
		imgvLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgvSuspendNews = (ImageView) findViewById(R.id.imgv_suspend_news);
		imgvSuspendNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.go2Browser(CategoryLanMuActivity.this, AppConstant.getIP()+"/iflashbuy/rest/home/message");
			}
		});
		imgvUnreadSystemMsg = (ImageView) findViewById(R.id.imgv_unread_system_msg);
		scrollView = (SlowScrollView) findViewById(R.id.tools_scrlllview);
		shopAdapter = new ShopAdapter(getSupportFragmentManager());
		inflater = LayoutInflater.from(this);
		// A failed cache constructor leaves the helper null and forces the progress-plus-network
		// path.
		cacheResult = (diskLruCacheHelper == null ? "" : diskLruCacheHelper.getAsString(CACHE_FILE_NAME));
		if (TextUtils.isEmpty(cacheResult)){
			showProgress();
			accessNerwork();
		}else{
			initResutl(cacheResult,true);
		}
		btnSearch = (LinearLayout) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//去搜索
				IntentUtils.go2Search(CategoryLanMuActivity.this);
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("iflashbuy.keystore.system.newmessage");
		// This registration is paired with the unregister call in onDestroy.
		registerReceiver(newChatMessageReceiver,filter);
	}

	@Override
	protected void customOnClick(View v) {
		
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(newChatMessageReceiver);
		super.onDestroy();
	}
	/**
	 * Copies the items into lanmus, then inflates one label per item, gives each its index as view
	 * id and a click listener for that index, and highlights the first. Callers pass only
	 * non-empty lists, which the final changeTextColor(0) relies on.
	 */
	private void showToolsView(ArrayList<CategoryItem> lanmuItems) {
		this.lanmus.clear();
		this.lanmus.addAll(lanmuItems);
		LinearLayout container = (LinearLayout) findViewById(R.id.tools);
		toolsTextViews = new TextView[lanmuItems.size()];
		views = new View[lanmuItems.size()];
		CategoryItem categoryItem = null;
		container.removeAllViews();
		for (int x = 0; x < lanmuItems.size(); x++) {
			categoryItem = lanmuItems.get(x);
			View toolsView = inflater.inflate(R.layout.item_lanmu, null);

			toolsView.setId(x);
			toolsView.setOnClickListener(new MyOnClickListener(x));
			TextView textView = (TextView) toolsView
					.findViewById(com.djb.library.R.id.text);
			// A null item keeps the layout's default label text.
			if (categoryItem != null){
				textView.setText(categoryItem.getName());
			}
			container.addView(toolsView);
			toolsTextViews[x] = textView;
			views[x] = toolsView;
		}

		changeTextColor(0);
	}

	/**
	 * Labels are built first because that step fills lanmus, which the pager adapter reads once
	 * initPager sets it.
	 */
	private void initLanmu(ArrayList<CategoryItem> lanmuItems) {
		showToolsView(lanmuItems);
		initPager();
	}
	
	/**
	 * A cached body is rendered and then always refreshed over the network; a parse failure on it
	 * also triggers that refresh. A network body is ignored when it is empty or identical to the
	 * cached body, so an unchanged list does not rebuild the labels and pager.
	 */
	private void initResutl(String json,boolean isCache) {
		try {
			if (isCache){
				KLog.e(json);
				CategoryGsonResult resultBean = new Gson().fromJson(json,
						CategoryGsonResult.class);
				LoginUtils.checkOpr(this,resultBean,true);
				CategoryPage page = resultBean.getPage();
				if (page != null){
					categroyOneData = page.getDatas();
					if (categroyOneData != null && categroyOneData.getItems() != null && categroyOneData.getItems().size()>0){
						initLanmu(categroyOneData.getItems());
					}
				}
				accessNerwork();
			}else{
				if (!TextUtils.isEmpty(json) && !json.equals(cacheResult)){
					KLog.e(json);
					CategoryGsonResult resultBean = new Gson().fromJson(json,
							CategoryGsonResult.class);
					LoginUtils.checkOpr(this,resultBean,true);
					CategoryPage page = resultBean.getPage();
					if (page != null){
						categroyOneData = page.getDatas();
						if (categroyOneData != null && categroyOneData.getItems() != null && categroyOneData.getItems().size()>0){
							initLanmu(categroyOneData.getItems());
						}
						// The cache is overwritten only when the response carried a page and
						// differs from what was read at startup.
						diskLruCacheHelper.put(CACHE_FILE_NAME, json);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only the cache path retries; a failing network body is not requested again.
			if (isCache) {
				accessNerwork();
			}
		}
	}
	
	/**
	 * Requests the top-level list with method "getCategory", an empty id and flag "-1". Both
	 * callbacks dismiss the progress indicator, the success path after initResutl has run.
	 */
	private void accessNerwork() {
		String postUrl = AppConstant.getPostUrl();
		RequestParam requestParam = new RequestParam();
		requestParam.setMethod("getCategory");
		requestParam.setId("");
		requestParam.setFlag("-1");
		JSONObject jsonObject = RequestJSONObject
				.getUnified(this, requestParam);

		Map<String, String> map = new HashMap<String, String>();
		map.put("para", jsonObject.toString());

		OkHttpUtils	//
		.post()//
		.url(postUrl)
		.addParams("para", jsonObject.toString())//
		.build()//
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dismissProgress();
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					initResutl(response,false);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dismissProgress();
				}
			}
		});
	}

	/**
	 * pagerGeneration is bumped before setAdapter so getItemId returns new ids for the new list.
	 * currentItem returns to 0 to match the first label highlighted by showToolsView.
	 */
	private void initPager() {
		shop_pager = (NoScrollViewPage) findViewById(R.id.goods_pager);
		pagerGeneration++;
		shop_pager.setAdapter(shopAdapter);
		currentItem = 0;
		shop_pager.setOnPageChangeListener(onPageChangeListener);
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Moves the pager when the selection did not come from it. currentItem holds the last
			// highlighted index, so selecting the same page again does not restyle the labels.
			if (shop_pager.getCurrentItem() != position) {
				shop_pager.setCurrentItem(position);
			}
			if (currentItem != position) {
				changeTextColor(position);
				changeTextLocation(position);
			}
			currentItem = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Every label except the selected one gets the plain background, and the selected one gets the
	 * bordered drawable; position must lie within toolsTextViews.
	 */
	private void changeTextColor(int position) {
		for (int x = 0; x < toolsTextViews.length; x++) {
			if (x != position) {
				toolsTextViews[x].setBackgroundResource(R.color.background_f0f0f0);
			}
		}
		toolsTextViews[position].setBackgroundResource(R.drawable.border_ff4600);

	}

	public int startPointX = 0, endPointX = 0;

	private void changeTextLocation(int position) {
	}

	private class ShopAdapter extends FragmentPagerAdapter {

		public ShopAdapter(FragmentManager fm) {
			super(fm);
			
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets its item's id and flag as arguments, which CategoryFragment reads in
			// onCreateView; flag "3" means brand and "2" means special.
			CategoryItem item = lanmus.get(position);
			Fragment fragment = new CategoryFragment();
			Bundle bundle = new Bundle();
			if (item != null){
				bundle.putString("id", item.getId());
				bundle.putString("flag", item.getFlag());//3品牌 2专题
			}
			
			fragment.setArguments(bundle);
			return fragment;
		}

		public int getCount() {
			return lanmus.size();
		}

		@Override
		public long getItemId(int position) {
			// E.g. generation 2 and position 3 give (2 << 32) | 3 = 8589934595, so the same
			// position under a new generation maps to a different fragment.
			return (pagerGeneration << 32) | position;
		}
	}

	public class MyOnClickListener implements View.OnClickListener {

		private int postion;

		MyOnClickListener(int postion) {
			this.postion = postion;
		}

		@Override
		public void onClick(View v) {
			// ViewPager reports a changed page to onPageSelected, which then restyles the labels.
			shop_pager.setCurrentItem(postion);
		}

	}

	/**
	 * Half of the scroll view's height, cached once nonzero; before layout the height is 0, so it
	 * is measured again on the next call.
	 */
	private int getScrollViewMiddle() {
		if (scrollViewMiddle == 0) {
			scrollViewMiddle = getScrollViewheight() / 2;
		}
		return scrollViewMiddle;
	}

	private int getScrollViewheight() {
		if (scrollViewHeight == 0) {
			scrollViewHeight = scrollView.getBottom() - scrollView.getTop();
		}
		return scrollViewHeight;
	}

	/**
	 * Height from the view's current layout bounds, which is 0 until the view has been laid out.
	 */
	private int getViewheight(View v) {
		return v.getBottom() - v.getTop();
	}

}
