/*
 * Shows the paged list of themes. initData sets up the getThemes request and starts the first
 * load. Each load runs a DataThread on a background thread, and handleMessage appends the returned
 * rows to list and updates the empty text. The scroll callback requests the next page while pages
 * remain, and uses the hidden footer as the sign that no load is running.
 */
package com.lorletia.iflashbuy.activity.sale;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.adapter.sale.PopularizeThemeAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.listener.ListViewAutoLoadListener;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.widget.SGPageFooterView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class PopularizeThemesActivity extends BaseActivity  {
	
	private static final String TAG = "PopularizeThemeActivity";
	private ListView listView;
	private LinearLayout llytProgress;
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


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popularize_themes);
		initView();
		initData();
	}

	private void initView() {
		llytProgress = (LinearLayout) findViewById(R.id.llyt_progress);
		listView = (ListView) findViewById(R.id.lvw_popularize_theme);
		txtNull = (TextView)findViewById(R.id.txt_null);
		loadView = new SGPageFooterView(this);
		loadView.loadingPageView();
		loadView.setVisibility(View.GONE);
		listView.addFooterView(loadView);
		ListViewAutoLoadListener autoLoadListener = new ListViewAutoLoadListener(callBack);
		listView.setOnScrollListener(autoLoadListener);
		// The adapter is bound to list before any data is requested, so each result only has to
		// update list and notify the adapter.
		adapter = new PopularizeThemeAdapter(this);
	    adapter.setList(list);
	    listView.setAdapter(adapter);
	}

	private void initData() {
		requestParam = new JsonRequestParam();
		requestParam.setImei(((ApplicationUtil) getApplication()).getImei());
		requestParam.setMethod("getThemes");			
		requestParam.setTitle(getString(R.string.popularize_title));	
		requestParam.setPage(currentPage);
		
		startThread();
	}
	
	/**
	 * Starts a load only when none is running and otherwise ignores the call; currentPage is
	 * written into the request first, so it must already name the wanted page.
	 */
	public void startThread() {
		if (pageThread == null || !pageThread.isAlive()) {
			requestParam.setPage(currentPage);
			jsonObject = JsonRequest.getListToPage(this, requestParam);
			pageThread = new Thread(new DataThread(handler, jsonObject));
			pageThread.start();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			// Every reply hides the footer, which is what lets the scroll callback request another
			// page.
			llytProgress.setVisibility(View.GONE);
			loadView.setVisibility(View.GONE);
			switch (msg.what) {
			case R.id.thread_finish:
				page = (Page) msg.obj;
				if (page != null) {
					Data data = page.getDatas();
					if (data != null) {
						int totalSize = data.getTotalSize();
						// Total pages rounded up, for example 41 themes at 20 per page gives (41 +
						// 19) / 20 = 3.
						pageTotal = (totalSize + requestParam.getSize() - 1)
								/ requestParam.getSize();
						ArrayList<Item> pageItems = data.getList();
						if (pageItems != null && pageItems.size() > 0) {
							// Advanced only after rows arrive, so a failed or empty load retries
							// the same page on the next scroll.
							currentPage++;
							list.addAll(pageItems);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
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
				// A failure is toasted only when rows are already shown; otherwise the empty text
				// is shown.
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
			Log.e(TAG, e.toString());
		}

		return false;
	}

	ListViewAutoLoadListener.AutoLoadCallBack callBack = new ListViewAutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute() {
			// pageTotal starts at 0, so scrolling requests nothing until the first result has set
			// it.
			if (currentPage <= pageTotal) {
				if (loadView.getVisibility() == View.GONE) {
					loadView.setVisibility(View.VISIBLE);
					startThread();
				}
			}
		}
	};

	@Override
	protected void recycleBitmap() {
		BitmapRecycle.recycleBitmap2SGImageView(listView, list);
	}
}
