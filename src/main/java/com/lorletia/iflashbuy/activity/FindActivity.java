/*
 * Shows the discovery page: an ad carousel above a grid of items, filled from one page of data.
 * onCreate first queues any cached Page on the handler, marked with cache_data in arg1, then
 * starts a network thread that requests the "getFind" method. handleMessage receives both the
 * cached page and the network result. It saves each page back to the cache, replaces the grid list
 * and the ads, and opens the network error page only when nothing could be shown. The shared list
 * field lets every path check whether the user already has content.
 */
package com.lorletia.iflashbuy.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lorletia.iflashbuy.adapter.FindAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.component.AdsComponent;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.widget.SGGridView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 探索页面.
 */
public class FindActivity extends BaseActivity {

	/**
	 * Put in arg1 on the message built from the cache, so that handleMessage can tell cached pages
	 * from network results.
	 */
	private static final int cache_data = 10001;
	private static final String TAG = FindActivity.class.getSimpleName();

	private DataFileCache dataFileCache;

	private FindAdapter findAdapter;

	private SGGridView mGridView = null;
	private LinearLayout llytProress;
	private ScrollView scrollView;

	private Thread dataThread; // 线程.

	private JsonRequestParam param = null;

	private JSONObject jsonObject = null;

	private Page page = null;

	private ArrayList<Item> list = new ArrayList<Item>();

	private AdsComponent adsComponent = null; // 轮播.

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);

		initToolbarView();
		// Clears the click listener so that tapping this toolbar button does nothing here.
		// onResume shows it in its pressed style.
		btnPreferential.setOnClickListener(null);

		initView();

		// The ad height is half the screen width. For example, 1080 px gives 540.
		int height=(int) (getResources().getDisplayMetrics().widthPixels / 2.0);
		adsComponent = new AdsComponent(this,height);
		dataFileCache = new DataFileCache(DataFileCache.FIND_CACHE_NAME);
		// 读取缓存
		Object obj = dataFileCache.openFile(TAG);
		if (obj != null) {
			// sendToTarget queues the message rather than handling it inline. The cached page is
			// applied after onCreate finishes.
			Message msg = handler.obtainMessage(R.id.thread_finish, obj);
			msg.arg1 = cache_data;
			msg.sendToTarget();
		}

		param = new JsonRequestParam();
		param.setMethod("getFind");

		jsonObject = JsonRequest.getIndex(this, param);
		startThread();

		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mGridView = (SGGridView) findViewById(R.id.gridview);
		llytProress = (LinearLayout) findViewById(R.id.llyt_progress);
		scrollView = (ScrollView) findViewById(R.id.sclv_mall);
		// Subtracts 26 px from the screen width and divides by 3. For example, 1080 px gives (1080
		// - 26) / 3 = 351 px, used for both width and height.
		int width = (getResources().getDisplayMetrics().widthPixels - 26) / 3;
		findAdapter = new FindAdapter(this, width, width, 0);
		findAdapter.setList(list);
		mGridView.setAdapter(findAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		btnPreferential.setBackgroundResource(R.drawable.btn_shenma_press);
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// The progress bar is hidden on every message, including the cached one.
		llytProress.setVisibility(View.GONE);
		switch (msg.what) {
		case R.id.thread_finish:
			page = (Page) msg.obj;
			if (page != null) {
				dataFileCache.saveFile(TAG, page); // 保存缓存
				ArrayList<Item> adsList = page.getAdsList();
				adsComponent.setList(adsList);
				adsComponent.setAdapter();

				Data data = page.getDatas();
				if (data != null && data.getList() != null) {
					// The list is cleared and refilled in place, because the adapter was given
					// this same list instance in initView.
					list.clear();
					list.addAll(data.getList());
					findAdapter.setList(list);
					findAdapter.notifyDataSetChanged();
				}

				// A cached page with no items does not leave the screen. Only an empty network
				// result sends the user to the error page.
				if (msg.arg1 != cache_data && list.size() == 0) {
					IntentUtils.go2Error(this, ErrorActivity.ERROR_TYPE_NETWORK);
					finish();
				}
			}
			break;
		case R.id.thread_failed:
		case R.id.thread_exception:
			// Expects msg.obj to be non-null, since it calls toString() on it for the toast text.
			Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			if (list.size() == 0) {
				IntentUtils.go2Error(this, ErrorActivity.ERROR_TYPE_NETWORK);
				finish();
			}
			break;
		default:
			if (list.size() == 0) {
				IntentUtils.go2Error(this, ErrorActivity.ERROR_TYPE_NETWORK);
				finish();
			}
			break;
		}
		return false;
	}

	/**
	 * 启动线程加载数据
	 */
	private void startThread() {
		if (NetworkState.isNetworkAvailable(this, false)) {
			llytProress.setVisibility(View.VISIBLE);
			// A load already running is not started a second time.
			if (dataThread == null || !dataThread.isAlive()) {
				dataThread = new Thread(new DataThread(handler, jsonObject));
				dataThread.start();
			}
		} else {
			// 如果当前没有网络，显示网络错误页面
			if (list.size() == 0) {
				IntentUtils.go2Error(this, ErrorActivity.ERROR_TYPE_NETWORK);
				finish();
			}
		}
	}

	@Override
	protected void recycleBitmap() {
		// Releases the grid item images and stops the ad carousel, which is created in onCreate.
		BitmapRecycle.recycleBitmap2SGImageView(
				mGridView, list);
		if(adsComponent!=null){
			adsComponent.destroy();
		}
	}
}
