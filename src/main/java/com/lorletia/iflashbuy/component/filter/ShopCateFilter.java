/*
 * Drives a side panel that filters a shop's product list by in-shop category, price range and a
 * discount flag, and reports the result to a Handler. The constructor wires the views and builds a
 * "getShopCateList" POST request but does not send it. show() sends that request only while the
 * category list holds just the leading "all" entry, and the callback appends the returned
 * categories to the same list the adapter reads. Group and child clicks record the chosen category
 * id and fold the list away. The confirm button builds a JSON string from that id, both price
 * inputs and the discount flag, posts it only when it differs from the last one sent, and then
 * closes the panel.
 */
package com.lorletia.iflashbuy.component.filter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.product.ShopCateAdapter;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.category.CategoryGsonResult;
import com.lorletia.iflashbuy.entity.category.CategoryItem;
import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.request.RequestData;
import com.lorletia.iflashbuy.request.RequestJsonBuilder;
import com.lorletia.iflashbuy.utils.BitmapUtils;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;
import com.sidepanel.SidePanel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 店铺商品分类
 */
public class ShopCateFilter extends FilterPanel {

	private Activity activity;
	
	private ExpandableListView shopCateList;
	private LinearLayout shopCateLayout;
	private LinearLayout listLayout;
	private LinearLayout inputLayout;
	private EditText maxPriceInput;
	private EditText minPriceInput;
	private TextView selectedText;
	private Button confirmButton;
	private CheckBox discountCheck;
	
	private HttpTask loader;
	/**
	 * Holds the last parsed response; it is overwritten on every successful callback, even one
	 * that carries no categories.
	 */
	private CategoryGsonResult result = null;
	private Handler handler;
	private String allLabel = "";
	/**
	 * The first entry is always the "all" placeholder with an empty id, and fetched categories are
	 * appended after it. Its size is how show() tells whether any categories have loaded yet.
	 */
	private List<CategoryItem> categoryItems = new ArrayList<CategoryItem>();
	private ShopCateAdapter adapter = null;
	/**
	 * An empty string means no category filter, which is the same id the "all" placeholder
	 * carries.
	 */
	private String cateId = "";
    /**
     * Set to 1 while the discount box is checked and 0 otherwise, then written into the filter
     * string as text.
     */
    private int discount = 0;
    private SidePanel rightPanel;

    /**
     * The filter string that was sent last. It starts empty, so the first confirm always sends.
     */
    private String lastFilter = "";
    
    /**
     * @param shopId 店铺id，用于加载店内分类
     */
    public ShopCateFilter(Activity activity , Handler handler, String shopId) {
    	init(activity , handler, shopId);
	}

	private void init(Activity activity, Handler handler, String shopId) {
		this.activity = activity;
    	this.handler = handler;
    	allLabel = activity.getString(R.string.product_all_shopcate);
        rightPanel = new SidePanel(activity);
        rightPanel.setPanelLayout(R.layout.include_productlist_filter_shopcate);
        // These views are looked up through the activity, not through the panel.
        shopCateList = (ExpandableListView)activity.findViewById(R.id.lvw_shopcate);
        shopCateList.setGroupIndicator(null);

        // 列表高度为屏幕高度减去6个标题栏高度
        int shopCateListHeight = SGApplication.screenHeight - activity.getResources().getDimensionPixelSize(R.dimen.title_height) * 6;
        
        // The cast assumes the list's parent is a LinearLayout. For example, with a 1920 px screen
        // and a 144 px title height, the list is 1920 - 6*144 = 1056 px tall.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shopCateList.getLayoutParams();
        params.height = shopCateListHeight; 
        shopCateList.setLayoutParams(params);
        shopCateLayout = (LinearLayout)activity.findViewById(R.id.llyt_shopcate);
        shopCateLayout.setOnClickListener(toggleListener);
        listLayout = (LinearLayout)activity.findViewById(R.id.llyt_listview);
        inputLayout = (LinearLayout)activity.findViewById(R.id.llyt_input);
        maxPriceInput = (EditText)activity.findViewById(R.id.ext_maxPrice);
        minPriceInput = (EditText)activity.findViewById(R.id.ext_minPrice);
        selectedText = (TextView)activity.findViewById(R.id.txt_select_shopcate);
        confirmButton = (Button)activity.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(confirmListener);
        discountCheck = (CheckBox)activity.findViewById(R.id.chk_discount);
        discountCheck.setOnCheckedChangeListener(discountListener);
        
        // Picking this placeholder sets cateId back to "", so the list can always return to
        // unfiltered.
        CategoryItem item = new CategoryItem();
        item.setName(allLabel);
        item.setId("");
        categoryItems.add(item);
        adapter = new ShopCateAdapter(activity);
        adapter.setCategories(categoryItems);
        shopCateList.setAdapter(adapter);
        shopCateList.setOnChildClickListener(childClickListener);
        shopCateList.setOnGroupClickListener(groupClickListener);
        
        // The request is built once here and only sent later, when loadCategories runs.
        RequestData reqData = new RequestData();
        reqData.setMethod("getShopCateList");
        reqData.setId(shopId);
        JSONObject shopCateJson = RequestJsonBuilder.buildCommonParams(activity, reqData);
        loader = new HttpTask();
        loader.setJsonParams(shopCateJson);
        
	}
	
	/**
	 * Timeouts and failures are ignored, so the list keeps only the placeholder and the next
	 * show() tries again.
	 */
	private void loadCategories() {
		loader.execute(HttpTask.ACTION_POST_FORM, new RequestCallback() {
			
			@Override
			public void timeOut(Object obj) {
			}
			
			@Override
			public void fail(String obj) {
			}
			
			@Override
			public void callBackJson(String json) {
				
				Gson gson = new Gson();
				result = gson.fromJson(json, CategoryGsonResult.class);
				// If any level of the response is missing, the callback returns and leaves the
				// panel as it was.
				if (result == null || result.getPage() == null || result.getPage().getDatas() == null) {
					return;
				}
				List<CategoryItem> categories = result.getPage().getDatas().getItems();
				// With no in-shop categories, the whole list section is hidden and only the price
				// and discount inputs remain.
				if (categories == null || categories.size() <= 0) {
					// 无店内分类时，只显示价格筛选
					listLayout.setVisibility(View.GONE);
					return;
				}
				listLayout.setVisibility(View.VISIBLE);
				// New items go after the placeholder, and the adapter is handed the same list
				// again before it refreshes.
				categoryItems.addAll(categories);
				adapter.setCategories(categoryItems);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void show() {
		inputLayout.setVisibility(View.VISIBLE);
		rightPanel.showPanel();
		// A size of 1 or less means only the placeholder is present. A shop that returned an empty
		// list is therefore re-requested on every show.
		if (categoryItems.size() <= 1) {
			loadCategories();
		}
  	}
	
	private View.OnClickListener toggleListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			// The top icon marks the expanded list and the right icon marks the collapsed one.
			if (shopCateList.getVisibility() != View.VISIBLE) {
				updateToggleState(R.drawable.ic_menu_top, View.VISIBLE);
			} else {
				updateToggleState(R.drawable.ic_menu_right, View.GONE);
			}
		}
	};
	
	private CompoundButton.OnCheckedChangeListener discountListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
                ShopCateFilter.this.discount = 1;
			} else {
                ShopCateFilter.this.discount = 0;
			}
			
		}
	};
	
	private View.OnClickListener confirmListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			String maxPrice = maxPriceInput.getText().toString();
			String minPrice = minPriceInput.getText().toString();
            // Values are inserted exactly as typed. For example, cateId "12", min "10", an empty
            // max and a checked box give
            // {"cate":"12","minPrice":"10","maxPrice":"","discount":"1"}.
            String curFilter = "{\"cate\":\"" + cateId + "\",\"minPrice\":\""+ minPrice +"\",\"maxPrice\":\""+ maxPrice +"\",\"discount\":\"" + discount + "\"}";
            // An identical filter is not sent again, but the panel still collapses below.
            if (!curFilter.equals(lastFilter)) {
                lastFilter = curFilter;
                handler.obtainMessage(R.id.handler_type_filter, curFilter).sendToTarget();
            }
			collapse();
		}
	};
	
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Returning false leaves the list's default child-click handling in place.
			adapter.selectChild(groupPosition, childPosition);
			CategoryItem child = (CategoryItem)adapter.getChild(groupPosition, childPosition);
			selectedText.setText(child.getName());
			cateId = child.getId();
			adapter.notifyDataSetChanged();
			updateToggleState(R.drawable.ic_menu_right, View.GONE);
			return false;
		}
	};
	
	private ExpandableListView.OnGroupClickListener groupClickListener = new android.widget.ExpandableListView.OnGroupClickListener() {
		
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			
			CategoryItem group = (CategoryItem) adapter.getGroup(groupPosition);
			// Only groups without children count as a selection. Groups with children fall through
			// to the list's default expand and collapse, because false is returned.
			if (group.getItems() == null || group.getItems().size() <= 0) {
				adapter.selectGroup(groupPosition);
				selectedText.setText(group.getName());
				cateId = group.getId();
				adapter.notifyDataSetChanged();
				updateToggleState(R.drawable.ic_menu_right, View.GONE);
			}
			return false;
		}
	};
	
	private void updateToggleState(int iconId, int visibility) {
		shopCateList.setVisibility(visibility);
        // The arrow is drawn to the right of the selected-category text.
        selectedText.setCompoundDrawables(null, null, BitmapUtils.getDrawableWithBounds(activity.getResources(), iconId), null);
	}

	/**
	 * 关闭
	 */
	public void collapse() {
		Log.i("", "是否展示右边:" + rightPanel.isShown());
		// Closes the panel only when it is showing, and hides the price inputs along with it.
		if (rightPanel.isShown()) {
			inputLayout.setVisibility(View.GONE);
			rightPanel.closePanel();
			
		}
	}
	
	@Override
	public void hide() {
		// Hides only the price inputs and leaves the panel state untouched.
		inputLayout.setVisibility(View.GONE);
	}
}
