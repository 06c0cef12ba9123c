/*
 * Shows a paged list of shops for the item that the hosting activity received in its intent extras
 * under "item.key". On activity creation it binds an adapter to the shared items list, builds a
 * "getShops" request from the item's id and name, shows the activity's progress indicator and
 * posts the first page. Each response with items appends them, advances pageIndex and turns
 * load-more on or off by the total page count, and the load-more listener posts the next page
 * through the same request objects. Every outcome ends in updateView, which stops the loading
 * indicators and shows the message as a toast or as empty-state text.
 */
package com.lorletia.iflashbuy.activity.shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.shop.WeekShopsAdapter;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.entity.common.Page;
import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.request.RequestData;
import com.lorletia.iflashbuy.request.RequestJsonBuilder;
import com.lorletia.iflashbuy.utils.ImageRecycler;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.CustomListView;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeekShopsFragment extends Fragment {

	private Item item;
	private TextView emptyView;
	private CustomListView listView;
	private WeekShopsAdapter adapter;
	private ArrayList<Item> items = new ArrayList<Item>();
	private RequestData requestParams = null;
	private JSONObject requestJson = null;
	private HttpTask jsonRequest = null;

	private int pageIndex = 1;
	private int pageCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shops_week, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The activity's intent must carry extras holding a Serializable under "item.key", and the
		// views must be set up before loadData because the response callback writes to listView
		// and adapter.
		item = (Item) getActivity().getIntent().getExtras().getSerializable("item.key");
		initViews();
		loadData();
	}

	private void initViews() {
		emptyView = (TextView) getView().findViewById(R.id.txt_null);
		listView = (CustomListView) getView().findViewById(R.id.lvw_shops);

		adapter = new WeekShopsAdapter(getActivity());
		adapter.bindData(items);
		listView.setAdapter(adapter);
	}

	private void loadData() {
		requestParams = new RequestData();
		requestParams.setMethod("getShops");
		requestParams.setId(item.getId());
		requestParams.setTitle(item.getName());

		// One HttpTask is created here and reused for every page; requestPage only replaces its
		// JSON parameters.
		jsonRequest = new HttpTask();
		((BaseActivity) getActivity()).showProgress();

		requestPage();
	}

	private void updateView(String msg) {
		stopLoading();
		// With rows already shown, a message becomes a toast; with none, it replaces the
		// empty-view text, which keeps its previous text when the message is empty.
		if (items.size() > 0) {
			if (!TextUtils.isEmpty(msg))
				ToastUtils.show(getActivity(), msg);
			emptyView.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(msg))
				emptyView.setText(msg);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void requestPage() {
		// The current page number is written into the shared parameters before each build, so
		// every request carries the latest pageIndex.
		requestParams.setPage(pageIndex);
		requestJson = RequestJsonBuilder.build(getActivity(), requestParams);
		jsonRequest.setJsonParams(requestJson);
		jsonRequest.execute(HttpTask.ACTION_POST_FORM, new RequestCallback() {
			@Override
			public void callBackJson(String json) {
				try {
					GsonResult result = new Gson().fromJson(json, GsonResult.class);
					// A response without a page or its data leaves the list and the load-more
					// state unchanged and still reaches updateView.
					if (result != null && result.getPage() != null && result.getPage().getDatas() != null) {
						Page page = result.getPage();
						int totalSize = page.getDatas().getTotalSize();
						// number of pages, rounded up
						pageCount = (totalSize + requestParams.getSize() - 1) / requestParams.getSize();
						List<Item> pageRet = page.getDatas().getItems();
						if (pageRet != null && pageRet.size() > 0) {
							// The index only advances when a page returns items, so a failed or
							// empty response repeats the same page next time; with 3 pages,
							// pageIndex 4 after the third page ends loading more.
							pageIndex++;
							if (pageIndex > pageCount) {
								listView.setCanLoadMore(false);
							} else {
							    // The listener is attached only once a further page is known to
							    // exist.
							    listView.setOnLoadListener(loadMoreListener);
								listView.setCanLoadMore(true);
							}
							items.addAll(pageRet);
							adapter.bindData(items);
							adapter.notifyDataSetChanged();
						} else {
							listView.setCanLoadMore(false);
						}
					}
				} catch (Exception e) {
					// A parse failure is printed and the view is still updated below.
					e.printStackTrace();
				}
				updateView("");
			}

			@Override
			public void fail(String msg) {
				updateView(msg);
			}

			@Override
			public void timeOut(Object obj) {
				updateView("");
			}
		});
	}
	
	private void stopLoading() {
		// Any exception while dismissing progress or resetting the list's refresh and load-more
		// states is printed and swallowed, so updateView still goes on to update the empty view.
		try {
			((BaseActivity) getActivity()).dismissProgress();
			listView.onRefreshComplete();
			listView.onLoadMoreComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	@Override
	public void onDestroy() {
		// Hands the list view and every loaded item to ImageRecycler before the fragment is torn
		// down.
		ImageRecycler.recycleItemImages(listView, items);
		super.onDestroy();
	}

	private CustomListView.OnLoadMoreListener loadMoreListener = new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			requestPage();
		}
	};
}
