/*
 * Pages through the shops of a theme item passed as "item.key", each a ShopItem with its own
 * products, in a list with pull-to-refresh and load-more. Each reply is parsed twice. GsonResult
 * serves the login check and the message, and a raw JSON tree supplies page.datas.totalSize and
 * items read as ShopItem. currentPage and totalPage drive the load-more state, and refresh resets
 * them together with the list. showLoadResult ends every request.
 */
package com.lorletia.iflashbuy.activity.shop;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.shop.ThemeShopProductAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.entity.shop.ShopItem;
import com.lorletia.iflashbuy.request.ApiMethods;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.BitmapRecycle;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.CustomListView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 主题店铺的商品列表（clientOp 14，type 21）：每个店铺一行，店铺图标、名称、关注按钮和最多三张商品图片。
 */
public class ThemeShopsProductActivity extends BaseActivity {

	private CustomListView listView;
	private TextView txtNull;
	private ThemeShopProductAdapter adapter;
	private ArrayList<ShopItem> list = new ArrayList<ShopItem>();
	private RequestParam param;

	// 分页参数
	private int currentPage = 1;
	/**
	 * Ceiling of totalSize over the page size, recomputed from each reply; it stays 0 until the
	 * first reply arrives.
	 */
	private int totalPage = 0;

	private Item item;

	private CustomListView.OnRefreshListener onRefreshListener = new CustomListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Page, total and list are reset before the request, so the reloaded first page
			// replaces the old rows rather than following them.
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
		item = (Item) getIntent().getExtras().getSerializable("item.key");
		hasBottomMenu = false;
		hasSuspendHome = true;
		return LayoutInflater.from(this).inflate(R.layout.activity_theme_shop_product, null, false);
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
		adapter = new ThemeShopProductAdapter(this, item.getName());
		adapter.setList(list);
		listView.setAdapter(adapter);

		showProgress();
		startThread();
	}

	/**
	 * The shops come as page.datas.items, each with its "product" list, so they are read as
	 * ShopItem rather than through GsonResult's plain items.
	 */
	private void startThread() {
		// currentPage advances only after a non-empty page arrives
		param.setPage(currentPage);
		JSONObject jsonObject = RequestJSONObject.getListToPage(this, param);
		OkHttpUtils.post().url(AppConstant.getPostUrl()).addParams("para", jsonObject.toString()).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						showLoadResult(getString(R.string.msg_network_error));
					}

					@Override
					public void onResponse(String response, int id) {
						String msg = "";
						try {
							Gson gson = new Gson();
							// This parse is used only for checkOpr and the message fallback; the
							// shop data comes from the JSON tree below.
							GsonResult result = gson.fromJson(response, GsonResult.class);
							LoginUtils.checkOpr(ThemeShopsProductActivity.this, result, true);
							JsonObject json = new JsonParser().parse(response).getAsJsonObject();
							// Each level is checked for presence and object type, so a missing or
							// non-object page or datas goes to the message branch instead of
							// throwing.
							JsonObject page = json.has("page") && json.get("page").isJsonObject()
									? json.getAsJsonObject("page") : null;
							JsonObject datas = page != null && page.has("datas") && page.get("datas").isJsonObject()
									? page.getAsJsonObject("datas") : null;
							if (datas != null) {
								JsonElement total = datas.get("totalSize");
								// A missing or JSON null totalSize counts as 0, which makes
								// totalPage 0 and turns load-more off even when items arrived.
								int totalSize = total == null || total.isJsonNull() ? 0 : total.getAsInt();
								// Example: totalSize 41 with a page size of 20 gives (41 + 19) /
								// 20 = 3 pages.
								totalPage = (totalSize + param.getSize() - 1) / param.getSize();
								JsonElement itemsJson = datas.get("items");
								// The anonymous TypeToken subclass carries the generic
								// List<ShopItem> type, which a class literal cannot; missing or
								// non-array items give null and stop load-more.
								List<ShopItem> items = itemsJson == null || !itemsJson.isJsonArray() ? null
										: gson.<List<ShopItem>>fromJson(itemsJson, new TypeToken<List<ShopItem>>() {
										}.getType());
								if (items != null && items.size() > 0) {
									currentPage++;
									list.addAll(items);
									adapter.notifyDataSetChanged();
									// Checked after the increment, so right after the last page is
									// loaded currentPage exceeds totalPage.
									listView.setCanLoadMore(currentPage <= totalPage);
								} else {
									listView.setCanLoadMore(false);
								}
							} else if (result != null) {
								msg = result.getMessage();
							}
						} catch (Exception e) {
							// Malformed JSON or a non-numeric totalSize throws here; it is only
							// logged, and the finally block still ends loading with an empty
							// message.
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
		// Called before super.onDestroy, so the list view and the shops are still in place when
		// their bitmaps are freed.
		BitmapRecycle.recycleBitmap2ShopsProduct(listView, list);
		super.onDestroy();
	}

	@Override
	protected void customOnClick(View v) {
	}
}
