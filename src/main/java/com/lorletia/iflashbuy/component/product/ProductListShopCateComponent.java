/*
 * Builds a right-side drawer where the user picks a shop category from a two-level expandable
 * list, enters a price range and toggles a discount flag. The selection is sent to the supplied
 * Handler as a JSON filter string. The constructor finds the drawer's views, seeds the list with
 * an "all categories" group and prepares the category request body. Toggling the drawer fetches
 * categories only while that group is the sole entry. The results are appended after it. A group
 * can be selected only when it has no children; otherwise a child must be picked. Confirming posts
 * the filter only when it differs from the last one sent, then closes the drawer.
 */
package com.lorletia.iflashbuy.component.product;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.product.ShopCateAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.category.CategoryGsonResult;
import com.lorletia.iflashbuy.entity.category.CategoryItem;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.BitmapUtils;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;
import com.navdrawer.SimpleSideDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 店铺分类
 *
 */
public class ProductListShopCateComponent extends ProductListFilterComponent {

	private Activity activity;
	private SimpleSideDrawer sideDrawer;
	private Handler handler;
	/**
	 * Holds the most recent category response; it is replaced on each successful callback.
	 */
	private CategoryGsonResult gsonResult = null;
	private EditText extMaxPrice;
	private EditText extMinPrice;
	private Button btnConfirm;
	private CheckBox chkDiscount;
	private ExpandableListView listView;
	private TextView txtSelectCate;
	private LinearLayout llytCate;
	private LinearLayout llytListview;
	private LinearLayout llytInput;

	/**
	 * Request body built once in init and reused for every category request.
	 */
	private JSONObject jsonObject;
	private String allCate = "";
	/**
	 * Index 0 is always the "all categories" group with an empty id, so a size of 1 means nothing
	 * has been fetched yet.
	 */
	private List<CategoryItem> list = new ArrayList<CategoryItem>();
	private ShopCateAdapter adapter = null;
	/**
	 * Empty until a leaf group or a child is chosen; choosing the first group also resets it to
	 * empty.
	 */
	private String cateId = "";
	private int discount = 0;// 0.不特价商品;1.特价商品
	/**
	 * Last filter string posted to the handler, compared on confirm to avoid duplicate sends.
	 */
	private String paramJson = "";	// json参数
	/**
	 * Blocks a second request while one is pending; it is set inside startThread and cleared by
	 * either callback.
	 */
	private boolean loading = false;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 * @param handler
	 * @param id
	 */
	public ProductListShopCateComponent(Activity activity, Handler handler, String id) {
		init(activity, handler, id);
	}

	/**
	 * 初始化方法
	 * 
	 * @param activity
	 * @param handler
	 * @param id
	 */
	private void init(Activity activity, Handler handler, String id) {
		this.activity = activity;
		this.handler = handler;
		allCate = activity.getString(R.string.product_all_shopcate);

		sideDrawer = new SimpleSideDrawer(activity);
		// The view lookups below come after this call, which installs the drawer layout holding
		// these ids.
		sideDrawer.setRightBehindContentView(R.layout.include_productlist_filter_shopcate);

		listView = (ExpandableListView) activity
				.findViewById(R.id.lvw_shopcate);
		// Removes the default expand indicator; the adapter's own rows are left to show expansion.
		listView.setGroupIndicator(null);
		// The list height is the screen height minus six title-bar heights, e.g. 1920 - 6 × 48 =
		// 1632px.
		int height = activity
				.getResources()
				.getDimensionPixelSize(
						R.dimen.title_height) * 6;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.listView.getLayoutParams();
		lp.height = SGApplication.screenHeight - height;
		this.listView.setLayoutParams(lp);

		llytCate = (LinearLayout) activity.findViewById(R.id.llyt_shopcate);
		llytCate.setOnClickListener(onShowListViewClickListener);
		llytListview = (LinearLayout) activity.findViewById(R.id.llyt_listview);
		llytInput = (LinearLayout) activity.findViewById(R.id.llyt_input);
		extMaxPrice = (EditText) activity.findViewById(R.id.ext_maxPrice);
		extMinPrice = (EditText) activity.findViewById(R.id.ext_minPrice);
		txtSelectCate = (TextView) activity
				.findViewById(R.id.txt_select_shopcate);

		btnConfirm = (Button) activity.findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(onConfirmClickListener);

		chkDiscount = (CheckBox) activity.findViewById(R.id.chk_discount);
		chkDiscount.setOnCheckedChangeListener(onCheckedChangeListener);
		
		//增加一个全部
		CategoryItem first = new CategoryItem();
		first.setName(allCate);
		first.setId("");
		list.add(first);

		adapter = new ShopCateAdapter(activity);
		adapter.setCategories(list);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(onChildClickListener);
		listView.setOnGroupClickListener(onGroupClickListener);

		RequestParam param = new RequestParam();
		param.setMethod("getShopCateList");
		param.setId(id);
		// Unlike the brand request, no keyword is set here, only the method name and id.
		jsonObject = RequestJSONObject.getUnified(activity, param);
	}

	/**
	 * 请求店铺分类列表
	 */
	private void startThread() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("para", jsonObject.toString());
		String postUrl = AppConstant.getPostUrl();
		// Setting the flag here means any caller of startThread marks a request as pending.
		loading = true;
		OkHttpUtils.post().url(postUrl)
				.addParams("para", jsonObject.toString()).build()
				.execute(new GenericsCallback<CategoryGsonResult>(new JsonGenericsSerializator()) {
					@Override
					public void onError(Call call, Exception e, int id) {
						loading = false;
						
					}

					@Override
					public void onResponse(CategoryGsonResult response, int id) {
						loading = false;
						try {
							gsonResult = response;
							LoginUtils.checkOpr(activity, gsonResult, true);
							if (gsonResult != null
									&& gsonResult.getPage() != null
									&& gsonResult.getPage().getDatas() != null) {
								// Only the top-level items are read here; their children arrive
								// inside each CategoryItem.
								List<CategoryItem> datas = gsonResult.getPage().getDatas().getItems();
								if (datas != null && datas.size() > 0) {
									// The list area becomes visible before the new groups are
									// appended after the placeholder.
									llytListview.setVisibility(View.VISIBLE);
									list.addAll(datas);
									adapter.setCategories(list);
									adapter.notifyDataSetChanged();
								} else {
									// An empty result hides the category list, leaving only the
									// price and discount inputs.
									llytListview.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							// Any exception while handling the response is logged and swallowed,
							// so the list keeps its previous contents.
							Log.e("ProductListShopCateComponent", "handle category response", e);
						}
					}
				});
	}

	/**
	 * 展开收起右边的布局
	 */
	@Override
	public void toggleRightDrawer() {
		// The input area is shown on every toggle, then the drawer opens or closes.
		llytInput.setVisibility(View.VISIBLE);
		sideDrawer.toggleRightDrawer();
		// Once categories are loaded, later toggles reuse them; an empty reply leaves the size at
		// 1, so the next toggle fetches again.
		if (list.size() <= 1 && !loading) {
			startThread();
		}
	}

	/**
	 * 展开或收起listview或不同方向的箭头
	 * 
	 * @param resId
	 * @param visibility
	 */
	private void showOrHideView(int resId, int visibility) {
		listView.setVisibility(visibility);
		Drawable drawable = BitmapUtils.getCompoundDrawable(activity.getResources(), resId);
		txtSelectCate.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 展开收起listview的点击事件
	 */
	private OnClickListener onShowListViewClickListener = new OnClickListener() {
		public void onClick(View v) {
			// A visible list collapses with the right arrow; a hidden one opens with the upward
			// arrow.
			if (listView.getVisibility() == View.VISIBLE) {
				showOrHideView(R.drawable.ic_menu_right, View.GONE);
			} else {
				showOrHideView(R.drawable.ic_menu_top, View.VISIBLE);
			}
		}
	};

	/**
	 * 二级目录单击事件
	 */
	private OnChildClickListener onChildClickListener = new OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Selection is tracked by group and child position in the adapter before the clicked
			// child's name and id are copied into the header and cateId.
			adapter.selectChild(groupPosition, childPosition);
			CategoryItem item = (CategoryItem) adapter.getChild(groupPosition, childPosition);
			txtSelectCate.setText(item.getName());
			cateId = item.getId();
			adapter.notifyDataSetChanged();
			showOrHideView(R.drawable.ic_menu_right, View.GONE);
			// Returning false leaves the click to the list's default handling.
			return false;
		}
	};

	/**
	 * 一级目录单击事件
	 */
	private OnGroupClickListener onGroupClickListener = new OnGroupClickListener() {
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			CategoryItem item = (CategoryItem) adapter.getGroup(groupPosition);
			// Groups with children are not selectable themselves; the click only falls through to
			// the list's default expand or collapse.
			if (item.getItems() == null || item.getItems().size() <= 0) {
				adapter.selectGroup(groupPosition);
				txtSelectCate.setText(item.getName());
				cateId = item.getId();
				adapter.notifyDataSetChanged();
				showOrHideView(R.drawable.ic_menu_right, View.GONE);
			}
			// Returning false keeps the default expand or collapse for every group, including leaf
			// groups just selected.
			return false;
		}
	};

	/**
	 * 确认按钮
	 */
	private OnClickListener onConfirmClickListener = new OnClickListener() {
		public void onClick(View v) {
			String maxPrice = extMaxPrice.getText().toString();
			String minPrice = extMinPrice.getText().toString();
			// The category goes under the key "cate"; e.g. cateId "5", empty prices and discount 1
			// give {"cate":"5","minPrice":"","maxPrice":"","discount":"1"}.
			String param = "{\"cate\":\"" + cateId
					+ "\",\"minPrice\":\"" + minPrice
					+ "\",\"maxPrice\":\"" + maxPrice
					+"\",\"discount\":\""+discount+"\"}";
			if(!param.equals(paramJson)){
				paramJson = param;
				handler.obtainMessage(R.id.handler_type_filter, param).sendToTarget();
			}
			// The drawer closes whether or not the filter changed.
			closeRightSide();
		}
	};

	/**
	 * CheckedChange事件
	 */
	private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton b, boolean newChecked) {
			// Checked maps to 1 and unchecked to 0, the values written into the filter string.
			if (newChecked){
				discount = 1;
			}else{
				discount = 0;
			}	
		}
	};

	/**
	 * 收起右边出现的布局
	 */
	public void closeRightSide() {
		Log.i("", "是否展示右边:" + sideDrawer.isShown());
		// When the drawer is shown, the input area is hidden before it closes; when it is not
		// shown, nothing happens.
		if (sideDrawer.isShown()) {
			llytInput.setVisibility(View.GONE);
			sideDrawer.closeRightSide();
		}
	}

	/**
	 * 隐藏输入布局
	 */
	@Override
	public void hideInput() {
		llytInput.setVisibility(View.GONE);
	}
}
