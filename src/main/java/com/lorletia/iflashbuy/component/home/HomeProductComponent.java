/*
 * Loads the home page product list from the server page by page and shows it in a grid, hiding the
 * section while no products are loaded. startThread posts a request for the current page; on a
 * non-empty result it appends the items and advances the page. refreshView resets to page one and
 * clears the list. A generation counter shared by these two methods lets refreshView discard
 * responses to requests sent before it. Errors and current-generation responses end in
 * showLoadResult, which notifies the handler and toggles visibility.
 */
package com.lorletia.iflashbuy.component.home;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.adapter.product.HomeProductListAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.product.ProductGsonResult;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.SGGridView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class HomeProductComponent {

	private Activity activity;

	private RequestParam param = null;

	private JSONObject jsonObject = null;

//	产品是加载哪一页
	private int currentPage = 1;

	/**
	 * Incremented by refreshView; startThread captures it so that responses to older requests are
	 * ignored.
	 */
	private int requestGeneration = 0;

	private Handler handler;

	/**
	 * Accumulates every loaded page; the adapter is handed this same list.
	 */
	private ArrayList<ProductItem> list = new ArrayList<ProductItem>();

	private LinearLayout llLoveArea;

	private HomeProductListAdapter adapter;

	private SGGridView gridView;

	public HomeProductComponent(Activity activity, Handler handler){
		this.activity = activity;
		this.handler = handler;

		this.param = new RequestParam();
		// Fixed request fields; only the page number changes between calls to startThread.
		this.param.setMethod("getProductList");
		this.param.setTitle("首页商品");
		this.param.setType("25");

		llLoveArea = (LinearLayout) this.activity.findViewById(R.id.ll_love_area);

		gridView = (SGGridView) activity.findViewById(R.id.gvw_product);
		gridView.setFocusable(false);
		adapter = new HomeProductListAdapter(activity, "首页商品");
		adapter.setList(list);
		gridView.setAdapter(adapter);
	}

	public void startThread(){
		// The page sent is the next one not yet loaded, because currentPage only advances after a
		// non-empty response.
		param.setPage(currentPage);
		final int generation = requestGeneration;

		jsonObject = RequestJSONObject.getListToPage(activity, param);

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("para", jsonObject.toString());

		String url = AppConstant.getPostUrl();

		OkHttpUtils.post()
				.url(url)
				.addParams("para", jsonObject.toString())
				.build()
				.execute(new GenericsCallback<ProductGsonResult>(new JsonGenericsSerializator()) {
					@Override
					public void onError(Call call, Exception e, int id) {
						// Errors still go through showLoadResult, so the handler is told the load
						// finished.
						showLoadResult();
					}

					@Override
					public void onResponse(ProductGsonResult response, int id) {
						// A refresh happened after this request was sent, so its items belong to
						// the old list; they are dropped without notifying the handler.
						if (generation != requestGeneration) {
							return;
						}
						try {
							LoginUtils.checkOpr(activity, response, true);

							// A missing page or data block adds nothing, but still reaches
							// showLoadResult in the finally block.
							if(response == null || response.getPage() == null || response.getPage().getDatas() == null) {

							} else {

								List<ProductItem> itemList = response.getPage().getDatas().getItems();

								// Only a non-empty page advances currentPage; an empty page shows
								// a notice, and the next call requests the same page again.
								if(itemList != null && itemList.size() > 0){
									currentPage++;
									list.addAll(itemList);
									adapter.setList(list);
									adapter.notifyDataSetChanged();
								}else {
									ToastUtils.showToast(activity, R.string.data_null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							showLoadResult();
						}
					}
				});


	}

	public  void refreshView(){
		currentPage = 1;
		// Incrementing the generation makes any in-flight startThread response be ignored; a
		// following startThread call then loads page one.
		requestGeneration++;
		list.clear();
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	private void showLoadResult() {

		// Sends the refreshView message id to the handler first, then shows the section only if
		// the list holds at least one product.
		handler.obtainMessage(R.id.handler_type_refreshView).sendToTarget();

		if(list.size() > 0){
			llLoveArea.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
		} else {
			llLoveArea.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		}

	}



}
