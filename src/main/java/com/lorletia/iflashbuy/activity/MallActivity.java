/*
 * Mall home screen showing an ad bar, a featured-item component, an activity GIF banner and a grid
 * of shop items, all from one "getIndex" Page. On create, a cached Page read from file is posted
 * as thread_finish with arg1 thread_type_cache so it renders at once. A refresh then runs a
 * DataThread network request whose result arrives as thread_finish too. Both paths go through
 * handleMessage, which saves the page back to the cache and rebuilds each section. isLoading and
 * the thread-alive check keep a single request in flight.
 */
package com.lorletia.iflashbuy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lorletia.iflashbuy.adapter.MallAdapter;
import com.lorletia.iflashbuy.activity.ActivityStackManager;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.component.AdsComponent;
import com.lorletia.iflashbuy.component.GifComponent;
import com.lorletia.iflashbuy.component.ShanlaobanComponent;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.listener.ListViewOnItemClickListener;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.utils.login.LoginUtil;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.widget.RefreshableView;
import com.lorletia.iflashbuy.widget.SGGridView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 闪客商城<br>
 * 加载布局：MallAdapter<br>
 * 广告栏：AdsComponent<br>
 * 活动GIF：GifComponent<br>
 * 
 */
public class MallActivity extends BaseActivity implements RefreshableView.RefreshListener {
	private static final String TAG = MallActivity.class.getSimpleName();
	/**
	 * java控件
	 */
	private ScrollView scrollView;// 广告栏
	private SGGridView gridView;// 显示店铺列表
	private RefreshableView refreshableView;// 刷新
	private ShanlaobanComponent shanComponent;// 闪老板
	private GifComponent gifComponent;// 活动GIF
	private Button btnIp;
	/**
	 * 网络连接请求Thread
	 */
	private Thread dataThread;
	/**
	 * Gridview列表适配器
	 */
	private MallAdapter mallAdapter;
	/**
	 * 数据对象
	 */
	private JsonRequestParam param = null;
	private JSONObject jsonObject = null;// 请求json对象
	private DataFileCache dataFileCache;// 文件缓存
	private Page page = null;
	private ArrayList<Item> list = new ArrayList<Item>();// 列表
	/**
	 * Set when a request starts and cleared by every finish, failure or exception message.
	 */
	private boolean isLoading = false;// 是否正在获取页面
	private AdsComponent adsComponent = null; // 广告
	/**
	 * First ad item of the last page. It is kept so onResume can rebuild shanComponent when the
	 * user tag changes.
	 */
	private Item slbItem = null;
	private boolean isShanLB = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		initToolbarView();
		initView();
		isShanLB = LoginUtil.getUserTag(this);
		dataFileCache = new DataFileCache(DataFileCache.MALL_CACHE_NAME);
		Object obj = dataFileCache.openFile(MallActivity.TAG);
		if (obj != null) {
			// The cached page is handled through the handler after onCreate returns. arg1 tells
			// handleMessage to skip the refresh toast.
			Message msg = handler.obtainMessage(R.id.thread_finish, obj);
			msg.arg1 = R.id.thread_type_cache;
			msg.sendToTarget();
		}
		this.param = new JsonRequestParam();
		this.param.setMethod("getIndex");
		// The request is built once, and every later refresh reuses this same jsonObject.
		this.jsonObject = JsonRequest.getIndex(this, this.param);
		// Starts the pull-to-refresh, which calls onRefresh and then startThread.
		refreshableView.refresh();
		gridView.setFocusable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		btnMall.setBackgroundResource(R.drawable.btn_mall_press);
		gifComponent.onResume();
		// Compares with the tag seen last time and rebuilds the featured component only on a
		// change. slbItem may still be null if no page has arrived.
		if (isShanLB != LoginUtil.getUserTag(this)) {
			isShanLB = LoginUtil.getUserTag(this);
			shanComponent.initView(slbItem);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		gifComponent.onPause();
	}

	private void initView() {
		shanComponent = new ShanlaobanComponent(this);
		gifComponent = new GifComponent(this);
		refreshableView = (RefreshableView) findViewById(R.id.refresh_data);
		refreshableView.setRefreshListener(this);
		gridView = (SGGridView) findViewById(R.id.gvw_shopwindow);
		scrollView = (ScrollView) findViewById(R.id.sclv_mall);
		int dimen4 = getResources().getDimensionPixelSize(R.dimen.dimen_4);
		// Two columns within 2×dimen_4 of margin. For example, a width of 1080 with dimen_4 = 8
		// gives w = (1080−16)/2 = 532 and h = 532×2/3 ≈ 354.
		int w = (int) ((getResources().getDisplayMetrics().widthPixels - dimen4 * 2) / 2.0);
		int h = (int) ((w) * 0.66666666666666666666666666666667);
		mallAdapter = new MallAdapter(this, w, h);
		mallAdapter.setList(list);
		gridView.setAdapter(mallAdapter);
		// The ad bar is half the screen width tall, so 1080 gives 540.
		int gridHeight = (int) (getResources().getDisplayMetrics().widthPixels / 2.0);
		adsComponent = new AdsComponent(this, gridHeight);
		adsComponent.setScrollView(scrollView);
		btnIp = (Button) findViewById(R.id.btn_ip);
		btnIp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MallActivity.this, IPActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initActView(Item item) {
		if (item != null) {
			// The banner is the full width minus two dimen_4, with a height of a quarter of that.
			// For example, 1080 with dimen_4 = 8 gives w = 1064 and h = 266.
			int dimen4 = getResources().getDimensionPixelSize(R.dimen.dimen_4) * 2;
			int w = getResources().getDisplayMetrics().widthPixels - dimen4;
			int h = (int) (w * 0.25);
			LinearLayout.LayoutParams parmas = (LinearLayout.LayoutParams) gifComponent
					.getLayoutParams();
			parmas.width = w;
			parmas.height = h;
			gifComponent.setLayoutParams(parmas);
			gifComponent.setVisibility(View.VISIBLE);
			gifComponent.initView(item.getImageUrl());
			gifComponent.setOnClickListener(new ItemOnClickListener(this, item));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case R.id.thread_finish:
			refreshableView.finishRefresh(true);
			isLoading = false;
			// A null page only stops the refresh indicator and leaves the current screen
			// unchanged.
			page = (Page) msg.obj;
			if (page != null) {
				if (msg.arg1 != R.id.thread_type_cache) {
					Toast.makeText(this, R.string.refresh_toast_text, 0).show();
				}
				// Every non-null page is written back to the file cache, including one that was
				// just read from it.
				dataFileCache.saveFile(TAG, page);
				ArrayList<Item> list = page.getAdsList();
				adsComponent.setList(list);
				adsComponent.setAdapter();
				// slbItem changes only when the ad list is non-empty; otherwise the previous item
				// is passed again.
				if (list.size() > 0) {
					slbItem = list.get(0);
				}
				shanComponent.initView(slbItem);
				ArrayList<Item> actList = page.getActList();
				// Only the first activity item is shown. With no activity items the banner is
				// hidden.
				if (actList != null && actList.size() > 0) {
					initActView(actList.get(0));
				} else {
					gifComponent.setVisibility(View.GONE);
				}
				Data data = page.getDatas();
				if (data != null && data.getList() != null) {
					// The local list above shadows the field. this.list, which is the grid's list,
					// is refilled in place, and a fresh click listener is attached over it.
					this.list.clear();
					this.list.addAll(data.getList());
					mallAdapter.setList(this.list);
					mallAdapter.notifyDataSetChanged();
					gridView.setOnItemClickListener(new ListViewOnItemClickListener(this,
							this.list));
				}
			}
			break;
		case R.id.thread_failed:
		case R.id.thread_exception:
			// The refresh is marked failed and the text of msg.obj is shown as a toast.
			refreshableView.finishRefresh(false);
			isLoading = false;
			Toast.makeText(this, msg.obj.toString(), 0).show();
			break;
		}
		return false;
	}

	/**
	 * 开启线程
	 */
	private void startThread() {
		// With no network, or while a load is running, the refresh is finished as failed at once
		// so the indicator stops.
		if (NetworkState.isNetworkAvailable(this, true) && !isLoading) {
			if ((dataThread == null) || (!dataThread.isAlive())) {
				isLoading = true;
				dataThread = new Thread(new DataThread(handler, jsonObject));
				dataThread.start();
			}
		} else {
			refreshableView.finishRefresh(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the mall tab before any page has loaded retries the refresh instead of passing
		// the click to the base class.
		if (v == btnMall && page == null) {
			refreshableView.refresh();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the quit dialog. Every other key is passed on to super.
			ActivityStackManager.getInstance().openQuitDialog(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh(RefreshableView view) {
		startThread();
	}

	@Override
	protected void recycleBitmap() {
		// 回收列表图片
		BitmapRecycle.recycleBitmap2SGImageView(gridView, list);
		// 回收广告栏图片
		if (adsComponent != null) {
			// Ads are destroyed only when the component exists. The GIF drawable is always
			// destroyed.
			adsComponent.destroy();
		}
		gifComponent.destroyDrawable();
	}
}
