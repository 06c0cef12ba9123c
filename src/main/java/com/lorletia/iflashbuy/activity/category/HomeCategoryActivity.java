/*
 * Shows the sub-categories of one category passed in the intent as an Item. It renders a saved
 * response first and then refreshes from the server. handlerCreate reads the raw response string
 * kept in the disk LRU cache under a key built from CACHE_FILE_NAME and the category id. With no
 * cached string it shows a spinner and calls accessNerwork; otherwise initResutl renders the
 * cached string and starts the network call itself. Both paths parse with Gson, drop entries
 * without children through filterThreeCategoryNull, set a new adapter and store the filtered list
 * through saveCache. A network response is rendered and written back only when it differs from the
 * string loaded at startup.
 */
package com.lorletia.iflashbuy.activity.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.category.HomeCategoryAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.category.CategoryGsonResult;
import com.lorletia.iflashbuy.entity.category.CategoryItem;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.module.flashbuy.R;
import com.djb.library.cache.DiskLruCacheHelper;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class HomeCategoryActivity extends BaseActivity {
	private Context context;
	private JSONObject jsonObject;
	private RequestParam param;
	private TextView txtCategorySearch;// 进去搜索页面
	private TextView txt_title;
	private LinearLayout llytBtn;
	private ListView lvw_two_category;
	private HomeCategoryAdapter twoCategoryAdapter;
	private DataFileCache fileCache;
	private Item item;
	private String categoryId;
	private DiskLruCacheHelper diskLruCacheHelper;
	private String cacheResult;
	/**
	 * Map of category id to its filtered list; each saveCache call replaces it with whatever the
	 * file cache returns.
	 */
	private HashMap<String, ArrayList<CategoryItem>> openCacheData = new HashMap<String, ArrayList<CategoryItem>>();
	/**
	 * Used both as the prefix of the per-category disk LRU key and as the file name of the whole
	 * map in the file cache.
	 */
	private final static String CACHE_FILE_NAME = "home_category_data";
	private View searchView;

	@Override
	public View initContentView() {
		context = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		param = new RequestParam();
		fileCache = new DataFileCache("temp");
		return LayoutInflater.from(this).inflate(R.layout.activity_home_category, null, false);
	}

	@Override
	public void handlerCreate() {
		// Any failure here is swallowed and leaves diskLruCacheHelper null, which the cache read
		// below treats as an empty cache.
		try {
			diskLruCacheHelper = new DiskLruCacheHelper(getApplicationContext());
		} catch (Exception e) {
		}

		hasSuspendShopCar = true;
		setShopCarVisibility(View.VISIBLE);
		initView();
		item = (Item) getIntent().getSerializableExtra("item.key");
		llytBtn.setVisibility(View.GONE);
		txt_title.setVisibility(View.VISIBLE);
		searchView.setVisibility(View.VISIBLE);
		txt_title.setText(item.getName());
		categoryId = item.getId();
		// For an id of "12" the key is "home_category_data12". A missing or empty entry sends
		// control to the network path with a spinner.
		cacheResult = diskLruCacheHelper == null ? "" : diskLruCacheHelper.getAsString(CACHE_FILE_NAME + categoryId);
		if (TextUtils.isEmpty(cacheResult)) {
			showProgress();
			accessNerwork();
		} else {
			initResutl(cacheResult, true);
		}
	}

	@Override
	protected void customOnClick(View v) {

	}

	public void initView() {
		lvw_two_category = (ListView) findViewById(R.id.lvw_two_category);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txtCategorySearch = (TextView) findViewById(R.id.txt_category_search);
		txtCategorySearch.setOnClickListener(this);
		llytBtn = (LinearLayout) findViewById(R.id.llyt_btn);
		searchView = findViewById(R.id.search_category);
	}

	/**
	 * 获取网络数据
	 */
	private void accessNerwork() {

		param.setMethod("getCategory");
		// Asks the server for the children of this category; the whole request JSON travels as one
		// form field named "para".
		param.setId(categoryId);
		param.setFlag("1");
		jsonObject = RequestJSONObject.getUnified(context, param);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("para", jsonObject.toString());
		String url = AppConstant.getPostUrl();
		OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// A failed request only hides the spinner, so a cached list stays on screen, and
				// without a cache the list keeps no adapter.
				dismissProgress();
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					// Any exception from rendering is printed, and the finally block hides the
					// spinner whether parsing succeeded or not.
					initResutl(response, false);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dismissProgress();
				}
			}
		});
	}

	private void initResutl(String result, boolean isFromCache) {
		try {
			dismissProgress();
			if (isFromCache) {
				try {
					CategoryGsonResult gsonResult = new Gson().fromJson(result, CategoryGsonResult.class);
					LoginUtils.checkOpr(this, gsonResult, true);
					// If any level of the parsed result is null, an empty adapter is set, which
					// clears the list rather than leaving old rows.
					if (gsonResult != null && gsonResult.getPage() != null && gsonResult.getPage().getDatas() != null && gsonResult.getPage().getDatas().getItems() != null) {
						ArrayList<CategoryItem> categoryItems = filterThreeCategoryNull(gsonResult.getPage().getDatas().getItems());
						twoCategoryAdapter = new HomeCategoryAdapter(categoryItems, this);
						lvw_two_category.setAdapter(twoCategoryAdapter);
						saveCache(item.getId(), categoryItems);
					} else {
						twoCategoryAdapter = new HomeCategoryAdapter(new ArrayList<CategoryItem>(), this);
						lvw_two_category.setAdapter(twoCategoryAdapter);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the cached render even when parsing threw, so the list is refreshed
				// without a spinner.
				accessNerwork();
			} else {
				// An empty body is ignored, and a body equal to the startup cache string is
				// skipped because it is already shown. With no cache, cacheResult is "", so any
				// non-empty body passes.
				if (!TextUtils.isEmpty(result) && !result.equals(cacheResult)) {
					try {
						CategoryGsonResult gsonResult = new Gson().fromJson(result, CategoryGsonResult.class);
						LoginUtils.checkOpr(this, gsonResult, true);
						if (gsonResult != null && gsonResult.getPage() != null && gsonResult.getPage().getDatas() != null && gsonResult.getPage().getDatas().getItems() != null) {
							ArrayList<CategoryItem> categoryItems = filterThreeCategoryNull(gsonResult.getPage().getDatas().getItems());
							twoCategoryAdapter = new HomeCategoryAdapter(categoryItems, this);
							lvw_two_category.setAdapter(twoCategoryAdapter);
							saveCache(item.getId(), categoryItems);
						} else {
							twoCategoryAdapter = new HomeCategoryAdapter(new ArrayList<CategoryItem>(), this);
							lvw_two_category.setAdapter(twoCategoryAdapter);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This sits outside the inner try, so the raw body is stored even when parsing
					// it failed, and it becomes the cached string read on the next start.
					diskLruCacheHelper.put(CACHE_FILE_NAME + categoryId, result);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) { // 跳转搜索页面
		case R.id.txt_category_search:
			// Opens the goods search with an empty keyword.
			IntentUtils.go2Search(context, AppConstant.GOODS, "");
			break;
		}
	}

	/**
	 * 三级类目 有 二级 没有三级不显示二级类目 去除没有三级的 二级类目
	 */
	public ArrayList<CategoryItem> filterThreeCategoryNull(ArrayList<CategoryItem> categoryItems) {
		// Removes entries in place and returns the same list. Example: [A with 2 children, B with
		// none, C with null, D with 1] leaves [A, D].
		if (categoryItems != null) {
			for (int i = 0; i < categoryItems.size(); i++) {
				CategoryItem item = categoryItems.get(i);
				if (item.getItems() == null || item.getItems().size() == 0) {
					// Stepping i back after a removal makes the loop re-check the element that
					// shifted into this index; without it, C would be skipped right after B.
					categoryItems.remove(item);
					i--;
				}
			}
		}

		return categoryItems;
	}

	public void saveCache(String categoryId, ArrayList<CategoryItem> categoryItems) {
		// Reads the whole stored map, adds or overwrites this category's entry and writes the map
		// back, so entries for other categories are kept.
		openCacheData = (HashMap<String, ArrayList<CategoryItem>>) fileCache.openFile(CACHE_FILE_NAME);
		if (openCacheData == null) {
			openCacheData = new HashMap<String, ArrayList<CategoryItem>>();
		}
		openCacheData.put(categoryId, categoryItems);
		fileCache.saveFile(CACHE_FILE_NAME, openCacheData);
	}

}
