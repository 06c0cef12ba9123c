/*
 * Builds a right-side drawer where the user picks a brand, enters a price range and toggles a
 * discount flag, then sends the choice as one JSON filter string to the supplied Handler. The
 * constructor finds the drawer's views, seeds the brand list with an "all brands" entry and
 * prepares the brand-list request body. The request is only sent when the drawer is toggled. The
 * response's items are appended after that first entry. Confirming builds the filter string from
 * brandId, the two price fields and discount. It posts the string only when it differs from the
 * last one sent, then closes the drawer.
 */
package com.lorletia.iflashbuy.component.product;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.product.BrandListAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.GsonResult;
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
 * 品牌信息
 *
 */
public class ProductListBrandComponent extends ProductListFilterComponent {

	private Activity activity;
	private SimpleSideDrawer sideDrawer;
	private Handler handler;
	/**
	 * Holds the most recent brand-list response; it is replaced on each successful callback.
	 */
	private GsonResult gsonResult = null;
	private EditText extMaxPrice;
	private EditText extMinPrice;
	private Button btnConfirm;
	private CheckBox chkDiscount;
	private ListView listView;
	private TextView txtSelectBrand;
	private LinearLayout llytListView;
	private LinearLayout llytInput;
	private LinearLayout llytBrand;

	/**
	 * Request body built once in init and reused unchanged for every brand-list request.
	 */
	private JSONObject jsonObject;
	private String allBrand = "";
	/**
	 * Index 0 is always the placeholder with an empty id, so a list of size 1 means no brands have
	 * been loaded yet.
	 */
	private List<Item> list = new ArrayList<Item>();
	private BrandListAdapter adapter = null;
	/**
	 * Stays empty until a row is clicked; the placeholder row also sets it back to empty.
	 */
	private String brandId = "";
	private int discount = 0;// 0.不特价商品;1.特价商品
	/**
	 * Last filter string posted to the handler, used by the confirm button to skip sending an
	 * identical filter twice.
	 */
	private String paramJson = "";	// json参数
	/**
	 * True from the moment a fetch is started until either callback runs, so toggling the drawer
	 * again cannot start a second request.
	 */
	private boolean loading = false;

	public ProductListBrandComponent(Activity activity, Handler handler,
			String id) {
		init(activity, handler, id, "");
	}

	/**
	 * 构造方法，带有参数
	 * 
	 * @param activity
	 * @param handler
	 * @param id
	 * @param keyword
	 */
	public ProductListBrandComponent(Activity activity, Handler handler,
			String id, String keyword) {
		init(activity, handler, id, keyword);
	}

	/**
	 * 初始化方法
	 * 
	 * @param activity
	 * @param handler
	 * @param id
	 * @param keyword
	 */
	private void init(Activity activity, Handler handler, String id,
			String keyword) {
		this.activity = activity;
		this.handler = handler;
		allBrand = activity.getString(R.string.product_all_brand);

		sideDrawer = new SimpleSideDrawer(activity);
		// The findViewById lookups below come after this call, which installs the drawer layout
		// that holds these ids.
		sideDrawer.setRightBehindContentView(R.layout.include_productlist_filter_brand);

		llytListView = (LinearLayout) activity.findViewById(R.id.llyt_listview);
		txtSelectBrand = (TextView) activity
				.findViewById(R.id.txt_select_brand);
		llytBrand = (LinearLayout) activity.findViewById(R.id.llyt_brand);
		llytBrand.setOnClickListener(onShowListViewClickListener);
		llytInput = (LinearLayout) activity.findViewById(R.id.llyt_input);
		listView = (ListView) activity.findViewById(R.id.lvw_brand);
		// The list gets whatever height remains after six title-bar heights; e.g. a 1920px screen
		// with 48px titles leaves 1920 - 288 = 1632px.
		int height = activity
				.getResources()
				.getDimensionPixelSize(
						R.dimen.title_height) * 6;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.listView.getLayoutParams();
		lp.height = SGApplication.screenHeight - height;
		this.listView.setLayoutParams(lp);

		extMaxPrice = (EditText) activity.findViewById(R.id.ext_maxPrice);
		extMinPrice = (EditText) activity.findViewById(R.id.ext_minPrice);

		btnConfirm = (Button) activity.findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(onConfirmClickListener);

		chkDiscount = (CheckBox) activity.findViewById(R.id.chk_discount);
		chkDiscount.setOnCheckedChangeListener(onCheckedChangeListener);

		Item first = new Item();
		first.setName(allBrand);
		first.setId("");
		list.add(first);

		adapter = new BrandListAdapter(activity);
		adapter.bindData(list);
		// Position 0 starts selected, matching the empty brandId.
		adapter.setSelectedPosition(0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);

		RequestParam param = new RequestParam();
		param.setMethod("getBrandList");
		param.setId(id);
		param.setKeyword(keyword);
		// The request parameters come from the constructor's id and keyword, with an empty keyword
		// when the three-argument constructor is used.
		jsonObject = RequestJSONObject.getUnified(activity, param);

		extMinPrice.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Clicking the min-price field hides the input area only when the drawer is not on
				// screen.
				if (!sideDrawer.isShown())
					llytInput.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 请求品牌列表
	 */
	private void startThread() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("para", jsonObject.toString());
		String postUrl = AppConstant.getPostUrl();
		// Posts the body as the form field "para" and parses the reply into GsonResult on the
		// callback.
		OkHttpUtils.post().url(postUrl)
				.addParams("para", jsonObject.toString()).build()
				.execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {
					@Override
					public void onError(Call call, Exception e, int id) {
						// Clearing the flag on error lets the next drawer toggle retry.
						loading = false;
					}

					@Override
					public void onResponse(GsonResult response, int id) {
						loading = false;
						try {
							gsonResult = response;
							LoginUtils.checkOpr(activity, gsonResult, true);
							if (gsonResult != null
									&& gsonResult.getPage() != null
									&& gsonResult.getPage().getDatas() != null) {
								List<Item> datas = gsonResult.getPage()
										.getDatas().getItems();
								if (datas != null && datas.size() > 0) {
									// Fetched brands are appended after the placeholder, so it
									// keeps position 0 and the selected index stays valid.
									list.addAll(datas);
									adapter.bindData(list);
									adapter.notifyDataSetChanged();
									llytListView.setVisibility(View.VISIBLE);
								} else {
									// With no brands the list area is hidden, and only the price
									// and discount inputs remain.
									llytListView.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {

						}
					}
				});
	}

	/**
	 * 展开收起右边的布局
	 */
	@Override
	public void toggleRightDrawer() {
		// The input area is made visible before every toggle, whether the drawer is opening or
		// closing.
		llytInput.setVisibility(View.VISIBLE);
		sideDrawer.toggleRightDrawer();
		// Fetches only while the placeholder is alone and no request is pending. Once items
		// arrive, later openings reuse them, but an empty response means every opening requests again.
		if (list.size() <= 1 && !loading) {
			// The flag is set here, before the request starts, rather than inside startThread.
			loading = true;
			startThread();
		}
	}

	/**
	 * 隐藏填参数的布局
	 */
	@Override
	public void hideInput() {
		llytInput.setVisibility(View.GONE);
	}

	/**
	 * 确认按钮
	 */
	private OnClickListener onConfirmClickListener = new OnClickListener() {
		public void onClick(View v) {
			String maxPrice = extMaxPrice.getText().toString();
			String minPrice = extMinPrice.getText().toString();
			// E.g. brandId "", min "10", empty max and discount 0 give
			// {"brandId":"","minPrice":"10","maxPrice":"","discount":"0"}.
			String param = "{\"brandId\":\"" + brandId
					+ "\",\"minPrice\":\"" + minPrice
					+ "\",\"maxPrice\":\"" + maxPrice
					+"\",\"discount\":\""+discount+"\"}";
			if(!param.equals(paramJson)){
				paramJson = param;
				handler.obtainMessage(R.id.handler_type_filter, param).sendToTarget();
			}
			// The drawer closes whether or not a new filter was sent.
			closeRightSide();
		}
	};

	/**
	 * 列表子项单击事件
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			adapter.setSelectedPosition(position);
			Item item = (Item)adapter.getItem(position);
			txtSelectBrand.setText(item.getName());
			// Picking the placeholder row resets brandId to empty, which sends an empty brandId on
			// the next confirm.
			brandId = item.getId();
			adapter.notifyDataSetChanged();
			// Selecting a brand also collapses the list and switches the arrow back to its closed
			// icon.
			showOrHideView(R.drawable.ic_menu_right, View.GONE);
		}
	};

	/**
	 * 展开收起listview的点击事件
	 */
	private OnClickListener onShowListViewClickListener = new OnClickListener() {
		public void onClick(View v) {
			// The list's current visibility decides the direction: a visible list collapses with
			// the right arrow, and a hidden one opens with the downward arrow.
			if (listView.getVisibility() == View.VISIBLE) {
				showOrHideView(R.drawable.ic_menu_right, View.GONE);
			} else {
				showOrHideView(R.drawable.ic_menu_bottom, View.VISIBLE);
			}
		}
	};

	/**
	 * 展开或收起listview或不同方向的箭头
	 * 
	 * @param resId
	 * @param visibility
	 */
	private void showOrHideView(int resId, int visibility) {
		listView.setVisibility(visibility);
		Drawable drawable = BitmapUtils.getCompoundDrawable(activity.getResources(), resId);
		// Only the right-hand compound drawable is set; the left, top and bottom ones are cleared.
		txtSelectBrand.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * CheckedChange事件
	 */
	private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton b, boolean newChecked) {
			if (newChecked){
				// Checked maps to 1 and unchecked to 0, the two values written into the filter
				// string.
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
		// Does nothing if the drawer is already hidden; otherwise it hides the input area first,
		// then closes the drawer.
		if (sideDrawer.isShown()) {
			llytInput.setVisibility(View.GONE);
			sideDrawer.closeRightSide();
		}
	}
}
