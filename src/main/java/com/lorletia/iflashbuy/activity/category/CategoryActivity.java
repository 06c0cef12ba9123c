/*
 * Shows a two-level category browser: a narrow left list of top-level categories and a right list
 * of the subcategories of the one selected. loadCategories first looks in a map stored in
 * CacheStore("temp") under CATEGORY_CACHE_KEY, keyed by parent category id with ALL_CATEGORIES_ID
 * for the top level, and calls requestCategories for the server's "getCategory" method only when
 * the needed entry is missing or empty. The isRoot flag decides which list a cached entry or a
 * response fills. After the top level is shown, the first entry is selected and loadCategories
 * runs again for its children. Each response is written back to the cache by saveCategories.
 */
package com.lorletia.iflashbuy.activity.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.category.CategoryExpandAdapter;
import com.lorletia.iflashbuy.adapter.category.CategoryListAdapter;
import com.lorletia.iflashbuy.constants.AppConfig;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.category.CategoryData;
import com.lorletia.iflashbuy.entity.category.CategoryGsonResult;
import com.lorletia.iflashbuy.entity.category.CategoryItem;
import com.lorletia.iflashbuy.entity.category.CategoryPage;
import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.request.RequestData;
import com.lorletia.iflashbuy.request.RequestJsonBuilder;
import com.lorletia.iflashbuy.utils.Navigator;
import com.lorletia.iflashbuy.utils.cache.CacheStore;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private Context context;
	private TextView titleView;
	private ListView levelOneList;
	private ListView levelTwoList;
	private TextView searchView; //搜索
	private CategoryListAdapter levelOneAdapter;
	private CategoryExpandAdapter levelTwoAdapter;
	private CategoryData categoryData;
	private RequestData requestParams;
	private HttpTask requestManager;
	/**
	 * Read from the "isAll" intent extra, defaulting to true, and handed to every
	 * CategoryExpandAdapter built here.
	 */
	private boolean isAll = true;
	/**
	 * True only while the top-level list still has to be filled; every path that fills it, and
	 * every category click, sets it to false, and nothing sets it back.
	 */
	private boolean isRoot = true;  
	private CacheStore cache;
	private JSONObject request;
	private static final String CATEGORY_CACHE_KEY = "category_data";
	private static final String ALL_CATEGORIES_ID = "-1";
	/**
	 * Replaced by whatever the cache holds each time loadCategories or saveCategories runs, so it
	 * reflects the stored map rather than a separate in-memory copy.
	 */
	private HashMap<String, ArrayList<CategoryItem>> categoryCache = new HashMap<String, ArrayList<CategoryItem>>();
	private Item selectedItem;
	/**
	 * The top-level list currently shown; onItemClick indexes it with the clicked row position, so
	 * it must match levelOneAdapter's data.
	 */
	ArrayList<CategoryItem> categoryItems;

	@Override
	public View initContentView() {
		context = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		requestManager = new HttpTask();
		requestParams = new RequestData();
		cache = new CacheStore("temp");
		return LayoutInflater.from(this).inflate(R.layout.activity_category, null, false);
	}
 
	@Override
	public void handlerCreate() {
		hasSuspendShopCar = true;
		setShopCarVisibility(View.VISIBLE);
		initViews();
		isAll = getIntent().getBooleanExtra("isAll", true);
		// With isAll false the caller must pass an Item under "item.key"; only its subcategories
		// are loaded, and the top-level list is hidden.
		if (isAll) {
			loadCategories(null);
			titleView.setText("分类");
		} else {
			selectedItem = (Item) getIntent().getSerializableExtra("item.key");
			isRoot = false;
			loadCategories(selectedItem.getId());
			titleView.setText(selectedItem.getName());
			levelOneList.setVisibility(View.GONE);
		}
	}

	@Override
	protected void customOnClick(View view) {
	}

	@SuppressWarnings("deprecation")
	public void initViews() {
		levelOneList = (ListView) findViewById(R.id.lvw_one_category);
		// The top-level list takes a quarter of the screen width, e.g. 1080 px wide gives 1080 /
		// 4.0 = 270 px.
		int cellWidth = (int) (getResources().getDisplayMetrics().widthPixels / 4.0);
		levelOneList.setOnItemClickListener(this);
		levelOneList.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.FILL_PARENT));
		levelTwoList = (ListView) findViewById(R.id.lvw_two_category);
		titleView = (TextView) findViewById(R.id.txt_title);
		searchView = (TextView) findViewById(R.id.txt_category_search);
		searchView.setOnClickListener(this);
	}

	private void loadCategories(String id) {
		
		// 先从缓存中读取,如果没有就从网络请求
		categoryCache = (HashMap<String, ArrayList<CategoryItem>>) cache.getObject(CATEGORY_CACHE_KEY);
		if (categoryCache != null) {
			if (isRoot) {
				categoryItems = categoryCache.get(ALL_CATEGORIES_ID);
				if (categoryItems != null && categoryItems.size() > 0) {
					levelOneAdapter = new CategoryListAdapter(this, categoryItems);
					levelOneList.setAdapter(levelOneAdapter);
					levelOneAdapter.setSelectedPosition(0);
					selectedItem = categoryItems.get(0);
					String categoryId = selectedItem.getId();
					// Must be cleared before recursing, so the nested call takes the subcategory
					// branch and looks up categoryId instead of repeating the top-level path.
					isRoot = false;
					loadCategories(categoryId);
				} else {
					showProgress();
					requestCategories(id);
				}
			} else {
				// Subcategory lists are cached under their parent's id, so a hit here needs no
				// request.
				List<CategoryItem> subcats = categoryCache.get(id);
				if (subcats != null && subcats.size() > 0) {
					levelTwoAdapter = new CategoryExpandAdapter(subcats, this, isAll);
					levelTwoList.setAdapter(levelTwoAdapter);
				} else {
					showProgress();
					requestCategories(id);
				}
			}
		} else {
			showProgress();
			requestCategories(id);
		}
	}

	/**
	 * The response is parsed according to isRoot as it is when it arrives. Subcategories are
	 * cached under the id that was sent, and shown only if that id is still selected.
	 */
	private void requestCategories(final String id) {
		requestParams.setMethod("getCategory");
		requestParams.setId(id);
		request = RequestJsonBuilder.build(context, requestParams);
		requestManager.setJsonParams(request);
		requestManager.requestAsync(1, new RequestCallback() {
			@Override
			public void fail(String info) {
				dismissProgress();
			}

			@Override
			public void callBackJson(String json) {
				dismissProgress();
				try {
					// isRoot is read when the response arrives, not when the request was sent.
					if (isRoot) {
						Gson gson = new Gson();
						CategoryGsonResult result = gson.fromJson(json, CategoryGsonResult.class);
						CategoryPage page = result.getPage();
						if (page != null) {
							categoryData = page.getDatas();
							if (categoryData != null && categoryData.getItems() != null && categoryData.getItems().size() > 0) {
								levelOneAdapter = new CategoryListAdapter(CategoryActivity.this, categoryData.getItems());
								levelOneList.setAdapter(levelOneAdapter);
								levelOneAdapter.setSelectedPosition(0);
								categoryItems = categoryData.getItems();
								selectedItem = categoryItems.get(0);
								String categoryId = selectedItem.getId();
								isRoot = false;
								// This nested load runs before the top level is saved, so it reads
								// a cache that does not yet hold the ALL_CATEGORIES_ID entry.
								loadCategories(categoryId);
								saveCategories(ALL_CATEGORIES_ID, categoryItems);
							}
						}
					} else {
						Gson gson = new Gson();
						CategoryGsonResult result = gson.fromJson(json, CategoryGsonResult.class);
						if (result != null && result.getPage() != null && result.getPage().getDatas() != null
								&& result.getPage().getDatas().getItems() != null) {
							// 去掉没有子分类
							ArrayList<CategoryItem> array = filterEmptyCategories(result.getPage().getDatas().getItems());
							// If another category was clicked before this response arrived, the
							// result is still cached under id but is not shown, so it cannot
							// replace the newer selection's list.
							if (id != null && id.equals(selectedItem.getId())) {
								levelTwoAdapter = new CategoryExpandAdapter(array, CategoryActivity.this, isAll);
								levelTwoList.setAdapter(levelTwoAdapter);
							}
							// Cached under the id the request was sent for.
							saveCategories(id, array);
						} else if (id != null && id.equals(selectedItem.getId())) {
							// A response without items clears the right list for the selected id,
							// and nothing is cached, so choosing that category again sends a new
							// request.
							levelTwoAdapter = new CategoryExpandAdapter(new ArrayList<CategoryItem>(), CategoryActivity.this, isAll);
							levelTwoList.setAdapter(levelTwoAdapter);
						}
						

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void timeOut(Object timeObject) {
				dismissProgress();
			}
		});
	}

	@Override
	public void onClick(View sender) {
		super.onClick(sender);
		switch (sender.getId()) {
		case R.id.txt_category_search:
			Navigator.openPage(context, AppConfig.typeOne, "");
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView categoryName;
		switch (parent.getId()) {
		case R.id.lvw_one_category:
			// Position in the adapter equals the index in categoryItems, since levelOneAdapter was
			// built from that list.
			selectedItem = categoryItems.get(position);
			isRoot = false;
			if (selectedItem != null) {
				loadCategories(selectedItem.getId());
			}
			levelOneAdapter.setSelectedPosition(position);
			// getChildAt indexes only the rows currently on screen, so for positions past the
			// visible rows it returns null and those are skipped.
			for (int i = 0; i < parent.getCount(); i++) {
				if (parent.getChildAt(i) == null)
					continue;
				categoryName = (TextView) parent.getChildAt(i).findViewById(R.id.txt_one_category);
				if (parent.getChildAt(i) == view) {
					view.setBackgroundResource(R.color.white);
					categoryName.setTextColor(getResources().getColor(R.color.app_red));
				} else {
					categoryName.setTextColor(getResources().getColor(R.color.TextColor_Default));
					parent.getChildAt(i).setBackgroundResource(R.drawable.bg_category);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Removes, in place, every category whose child list is null or empty, and returns the same
	 * list; a null input returns null. Example: [A with 2 children, B with 0, C with null] becomes
	 * [A].
	 */
	public ArrayList<CategoryItem> filterEmptyCategories(ArrayList<CategoryItem> categories) {
		if (categories != null) {
			// 倒序遍历,删除元素时不会跳过下一个
			for (int i = categories.size() - 1; i >= 0; i--) {
				CategoryItem item = categories.get(i);
				if (item.getItems() == null || item.getItems().size() == 0) {
					categories.remove(item);
				}
			}
		}
		return categories;
	}

	/**
	 * Reads the stored map again, adds or replaces the entry for key, and writes the whole map
	 * back, so entries stored under other keys are kept.
	 */
	public void saveCategories(String key, ArrayList<CategoryItem> values) {
		categoryCache = (HashMap<String, ArrayList<CategoryItem>>) cache.getObject(CATEGORY_CACHE_KEY);
		if (categoryCache == null) {
			categoryCache = new HashMap<String, ArrayList<CategoryItem>>();
		}
		categoryCache.put(key, values);
		cache.putObject(CATEGORY_CACHE_KEY, categoryCache);
	}
}
