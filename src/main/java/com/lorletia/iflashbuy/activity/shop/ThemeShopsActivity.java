/*
 * Loads the shops under a theme item passed as "item.key" into a list with pull-to-refresh and
 * load-more. startThread posts the request for currentPage. Its reply appends items, advances the
 * page and recomputes totalPage from totalSize, which decides whether more can load. Refresh
 * resets the page state and the list before calling startThread again. showLoadResult closes every
 * indicator and shows either the list or the empty text.
 */
package com.lorletia.iflashbuy.activity.shop;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.shop.ThemeShopAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.request.ApiMethods;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.BitmapRecycle;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.CustomListView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 主题店铺列表（clientOp 14）：主题 item 下的店铺，每个店铺一张横幅图片，点击按店铺的 clientOp 打开。
 */
public class ThemeShopsActivity extends BaseActivity {

	private CustomListView listView;
	private TextView txtNull;
	private ThemeShopAdapter adapter;
	private ArrayList<Item> list = new ArrayList<Item>();
	private RequestParam param;

	// 分页参数
	private int currentPage = 1;
	/**
	 * Ceiling of totalSize over the page size, recomputed on every reply; it stays 0 until the
	 * first reply arrives.
	 */
	private int totalPage = 0;

	private Item item;

	private CustomListView.OnRefreshListener onRefreshListener = new CustomListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Page, total and list are reset before the request, so the reloaded first page
			// replaces the old rows instead of following them; notifyDataSetChanged clears the
			// rows at once.
			currentPage = 1;
			totalPage = 0;
			list.clear();
			adapter.notifyDataSetChanged();
			startThread();
		}
	};

	private CustomListView.OnLoadMoreListener onLoadMoreListener = new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			startThread();
		}
	};

	@Override
	public View initContentView() {
		// handlerCreate relies on this item: its name becomes the title and, with its id and type,
		// fills the request.
		item = (Item) getIntent().getExtras().getSerializable("item.key");
		hasBottomMenu = false;
		hasSuspendHome = true;
		return LayoutInflater.from(this).inflate(R.layout.activity_theme_shops, null, false);
	}

	@Override
	public void handlerCreate() {
		if (!TextUtils.isEmpty(item.getName())) {
			setTitle(item.getName());
		}

		param = new RequestParam();
		param.setMethod(ApiMethods.GET_SHOPS);
		param.setId(item.getId());
		param.setType(item.getType());
		param.setTitle(item.getName());

		txtNull = (TextView) findViewById(R.id.txt_null);
		listView = (CustomListView) findViewById(R.id.lvw_shops);
		listView.setOnRefreshListener(onRefreshListener);
		listView.setOnLoadListener(onLoadMoreListener);
		adapter = new ThemeShopAdapter(this);
		adapter.setList(list);
		listView.setAdapter(adapter);

		showProgress();
		startThread();
	}

	private void startThread() {
		// currentPage advances only after a non-empty page arrives
		param.setPage(currentPage);
		JSONObject jsonObject = RequestJSONObject.getListToPage(this, param);
		OkHttpUtils.post().url(AppConstant.getPostUrl()).addParams("para", jsonObject.toString()).build()
				.execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {
					@Override
					public void onError(Call call, Exception e, int id) {
						showLoadResult(getString(R.string.msg_network_error));
					}

					@Override
					public void onResponse(GsonResult result, int id) {
						String msg = "";
						try {
							LoginUtils.checkOpr(ThemeShopsActivity.this, result, true);
							if (result != null && result.getPage() != null
									&& result.getPage().getDatas() != null) {
								int totalSize = result.getPage().getDatas().getTotalSize();
								// Integer ceiling division: with totalSize 45 and a page size of
								// 20, (45 + 19) / 20 gives 3 pages; totalSize 0 gives 0.
								totalPage = (totalSize + param.getSize() - 1) / param.getSize();
								List<Item> items = result.getPage().getDatas().getItems();
								if (items != null && items.size() > 0) {
									currentPage++;
									list.addAll(items);
									adapter.notifyDataSetChanged();
									// currentPage has already advanced, so after page 3 of 3 it is
									// 4 and load-more turns off.
									listView.setCanLoadMore(currentPage <= totalPage);
								} else {
									listView.setCanLoadMore(false);
								}
							} else if (result != null) {
								// A reply without page data passes the server's message on, to be
								// shown as a toast or as the empty text.
								msg = result.getMessage();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							showLoadResult(msg);
						}
					}
				});
	}

	/**
	 * 有数据时以Toast提示消息，无数据时在界面提示
	 */
	private void showLoadResult(String msg) {
		dismissProgress();
		// Both completions are called whichever gesture started the request, so neither indicator
		// is left running.
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		if (list.size() > 0) {
			if (!TextUtils.isEmpty(msg)) {
				ToastUtils.showToast(this, msg);
			}
			txtNull.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(msg)) {
				txtNull.setText(msg);
			}
			txtNull.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		// Runs before super.onDestroy, while the list view and the items its bitmaps were loaded
		// for are still in place.
		BitmapRecycle.recycleBitmap2SGImageView(listView, list);
		super.onDestroy();
	}

	@Override
	protected void customOnClick(View v) {
	}
}
