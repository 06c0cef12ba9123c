/*
 * Shows a paged product list: either the products of the theme Item passed in the intent, or a
 * default list when none is passed. The first page of each list is cached in a DataFileCache under
 * a key that includes the theme id, so a cached page appears at once while the first network load
 * runs. Results arrive in handleMessage, where the load type in arg1 decides whether rows are
 * appended, replace the list and refresh the cache, or come from the cache. Scrolling loads
 * further pages while currentPage is within pageTotal.
 */
package com.lorletia.iflashbuy.activity.sale;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.adapter.sale.PreferentialProductsAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.listener.ListViewAutoLoadListener;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.widget.SGPageFooterView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class PreferentialProductsActivity extends BaseActivity  {
	
	private static final String TAG = PreferentialProductsActivity.class.getSimpleName();
	private ListView listView;
	private LinearLayout llytProgress;
	private FrameLayout flytTitle;
	private SGPageFooterView loadView;
	private TextView txtNull;
	private JsonRequestParam requestParam;
	// 分页数据对象
	private Page page = null;
	// 数据源
	private ArrayList<Item> list = new ArrayList<Item>();
	private ListAdapter adapter = null;
	// 加载网络状态
	private Thread pageThread;
	// 网络数据
	private JSONObject jsonObject = null;
	// 当前页
	private int currentPage = 1;
	// 总页数
	private int pageTotal = 0;
	
	private Item item = null;
	
	/**
	 * File cache holding the last fresh first page, read once at start and written on each
	 * first-page result.
	 */
	private DataFileCache dataFileCache;
	
	// 缓存键，每个专题单独缓存
	private String cacheKey = TAG;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferential_products);
		if(getIntent().getExtras() != null){
			item = (Item)getIntent().getExtras().getSerializable("item.key");
		}
		initTitleView();
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		btnGoback.setVisibility(View.GONE);
		txtTitle.setText(R.string.preferential_title);
		flytTitle = (FrameLayout) findViewById(R.id.include_top);
		llytProgress = (LinearLayout) findViewById(R.id.llyt_progress);
		listView = (ListView) findViewById(R.id.lvw_preferential_products);
		txtNull = (TextView)findViewById(R.id.txt_null);
		loadView = new SGPageFooterView(this);
		loadView.loadingPageView();
		// The footer is not hidden here, so it shows loading until the first reply hides it, and
		// the scroll callback starts no load before then.
		listView.addFooterView(loadView);
		ListViewAutoLoadListener autoLoadListener = new ListViewAutoLoadListener(callBack);
		listView.setOnScrollListener(autoLoadListener);

	}
	
	/**
	 * Ignored while a load is running; the page sent is currentPage at the time of the call, and
	 * handleMessage reads the given type from arg1 of the finish message.
	 */
	public void startThread(int type) {
		if (pageThread == null || !pageThread.isAlive()) {
			requestParam.setPage(currentPage);
			jsonObject = JsonRequest.getListToPage(this, requestParam);
			pageThread = new Thread(new DataThread(handler, jsonObject,
					type));
			pageThread.start();
		}
	}
	
	private void initData() {
		requestParam = new JsonRequestParam();
		requestParam.setImei(((ApplicationUtil) getApplication()).getImei());	
		requestParam.setPage(currentPage);
		if(item != null){
			flytTitle.setVisibility(View.VISIBLE);
			txtTitle.setText(item.getName());
			requestParam.setTitle(item.getName());
			btnUserDefined.setVisibility(View.VISIBLE);
			btnUserDefined.setBackgroundResource(R.drawable.ic_share_title);
			requestParam.setMethod("getThemeProducts");
			requestParam.setId(item.getId());
			// Each theme id gets its own cache entry, so one theme's cached page is never shown
			// for another.
			cacheKey = TAG + "_" + item.getId();
			adapter = new PreferentialProductsAdapter(this,item.getName());
		}else{
			// Without an item the title bar is hidden and the default product list is requested
			// under the plain class-name key.
			flytTitle.setVisibility(View.GONE);
			requestParam.setTitle(getString(R.string.preferential_title));	
			requestParam.setId("14-0");			
			requestParam.setMethod("getProductList");
			adapter = new PreferentialProductsAdapter(this,getString(R.string.preferential_title));
		}
		adapter.setList(list);
	    listView.setAdapter(adapter);
	    
	    dataFileCache = new DataFileCache(DataFileCache.SALE_CACHE_NAME);
		// A cached first page is posted as a finish message marked as a cache load. It is queued
		// before the network load starts, so it is shown first and then replaced by the fresh
		// first page.
		Object obj = dataFileCache.openFile(cacheKey);
		if(obj != null){
			Message msg = handler.obtainMessage(R.id.thread_finish, obj);
			msg.arg1 = R.id.thread_type_cache;
			msg.sendToTarget();
		}
		
		// Marked as a first load so its result replaces any cached rows instead of being appended
		// to them.
		startThread(R.id.thread_type_first);
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			llytProgress.setVisibility(View.GONE);
			loadView.setVisibility(View.GONE);
			switch (msg.what) {
			case R.id.thread_finish:
				page = (Page) msg.obj;
				int loadType = msg.arg1;
				if (page != null) {
					Data data = page.getDatas();
					if (data != null) {
						int totalSize = data.getTotalSize();
						pageTotal = (totalSize + requestParam.getSize() - 1)
								/ requestParam.getSize();
						
						ArrayList<Item> pageItems = data.getList();
						if (pageItems != null && pageItems.size() > 0) {
							// Further page: rows are appended and currentPage advances to the next
							// page to fetch.
							if(loadType == R.id.thread_type_page){
								currentPage++;
								list.addAll(pageItems);
								adapter.setList(list);
								adapter.notifyDataSetChanged();
							}else if(loadType == R.id.thread_type_first){
								// Only a first-page result is saved, keyed by this list, so
								// the next start can show it from cache.
								dataFileCache.saveFile(cacheKey, page);
								currentPage++;
								list.clear();
								list.addAll(pageItems);
								adapter.setList(list);
								adapter.notifyDataSetChanged();		
							}else{
								list.addAll(pageItems);
								adapter.setList(list);
								adapter.notifyDataSetChanged();	
							}

						}
					}
				}
				if (list.size() > 0) {
					txtNull.setVisibility(View.GONE);
				} else {
					txtNull.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.thread_failed:
			case R.id.thread_exception:
				// A failed load is toasted only when rows, cached ones included, are already
				// shown.
				if (list.size() > 0) {
					txtNull.setVisibility(View.GONE);
					Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else {
					txtNull.setVisibility(View.VISIBLE);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	ListViewAutoLoadListener.AutoLoadCallBack callBack = new ListViewAutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute() {
			if (currentPage <= pageTotal) {
				if (loadView.getVisibility() == View.GONE) {
					loadView.setVisibility(View.VISIBLE);
					// While currentPage is still 1 no first page has arrived from the network, so
					// the retry is sent as a first load that replaces cached rows and saves the
					// cache.
					startThread(currentPage == 1 ? R.id.thread_type_first : R.id.thread_type_page);
				}
			} else {
				// No pages remain, so the footer is hidden instead of showing loading.
				loadView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void setbtnUserDefinedClick() {
		if(item != null){
			item.setShareType(4);//分享专题
			// The share title and description are built from string resources around the theme
			// name and written into the held Item before sharing.
			item.setTitle(getString(R.string.txt_theme_title)+item.getName());
			StringBuffer sb = new StringBuffer(getString(R.string.txt_share_theme_desc1));
			sb.append(item.getName());
			sb.append(getString(R.string.txt_share_theme_desc2));
			item.setDesc(sb.toString());
			IntentUtils.go2Share(this, item);
		}
	}

	@Override
	protected void recycleBitmap() {
		BitmapRecycle.recycleBitmap2SGImageView(listView, list);
	}
}
