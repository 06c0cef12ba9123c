/*
 * Shows the user's favorite shops in a one-column paged grid with no spacing or padding, loaded
 * from the server one page at a time. It follows the same flow as the goods tab. onActivityCreated
 * builds the views and sends the first request, load-more calls startThread again with the shared
 * RequestParam, and every response ends in showLoadResult. The host activity reads getSize to
 * decide on its delete button and calls updateView after a clear. Rows have no click handler here.
 */
package com.lorletia.iflashbuy.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.favorite.FavoriteAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.favorite.FavoriteGsonResult;
import com.lorletia.iflashbuy.entity.favorite.FavoriteItem;
import com.lorletia.iflashbuy.entity.favorite.FavoritePage;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.PageGridView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 店铺
 */
public class FavoriteShopsFragment extends Fragment 
{	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{ 
		return inflater.inflate(R.layout.fragment_favorite_shops, container, false);
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) 
	{ 
        super.onActivityCreated(savedInstanceState); 
		 
        initView();
        initData();
    }
	
	private TextView txtNull;
	private PageGridView mPullRefreshGridView;
	private GridView gridView;	
	
	private void initView() 
	{   
		txtNull = (TextView)getView().findViewById(R.id.txt_null);
		
		mPullRefreshGridView = (PageGridView)getView().findViewById(R.id.pull_refresh_gridview);
		mPullRefreshGridView.setOnLoadListener(onLoadMoreListener);
        gridView = mPullRefreshGridView.getGridView();  
        
        // Spacing and padding are zeroed so rows sit flush against each other.
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        gridView.setNumColumns(1);
        gridView.setPadding(0, 0, 0, 0);
		
        adapter = new FavoriteAdapter(getActivity(), AppConstant.STORE, true);
    	adapter.setList(list);
		gridView.setAdapter(adapter);
	}

	private JSONObject jsonObject = null;
	/**
	 * Shared with the adapter through setList, and each page is appended as its response arrives.
	 */
	private ArrayList<FavoriteItem> list = new ArrayList<FavoriteItem>();
	private RequestParam param = null;
	/**
	 * Next 1-based page to request; it advances only when a response brings items.
	 */
	private int currentPage = 1;
	private int totalPage = 0;
	
	private void initData()
	{
		// Fixed query for shop favorites; startThread only changes the page.
		param = new RequestParam();
		param.setMethod("getFavoriten");
		param.setType(""+AppConstant.STORE);
		param.setPage(currentPage);
		
		((BaseActivity)getActivity()).showProgress();
		
		startThread();
	}
	
	/**
	 * Unlike the goods tab, nothing catches an exception here; showLoadResult skips this call when the
	 * activity is already gone.
	 */
	private void loadingComplete()
	{
		((BaseActivity)getActivity()).dismissProgress();
		mPullRefreshGridView.onLoadMoreComplete();
	}
	
	private void showLoadResult(String msg)
	{
		// Once the fragment has lost its activity, nothing on screen is touched, including
		// txtNull.
		if (getActivity() == null)
			return;
		loadingComplete();
		// With items, the host is asked to show its delete button, and the host then checks the
		// list of whichever tab is selected.
		if(list.size() > 0)
		{			
			((FavoriteFragmentActivity)getActivity()).showClearButton();
			
			if(!TextUtils.isEmpty(msg))
				ToastUtils.showToast(getActivity(), msg);	
			
			txtNull.setVisibility(View.GONE);
		}
		else
		{
			if(!TextUtils.isEmpty(msg))
				txtNull.setText(msg);

			txtNull.setVisibility(View.VISIBLE);
		}
	}
	
	/*********************************************
	 * 加载更多 start 
	 *********************************************/
	private PageGridView.OnLoadMoreListener onLoadMoreListener = new PageGridView.OnLoadMoreListener(){

		@Override
		public void onLoadMore() 
		{ 
			startThread();
	     }
	};	
	
    /**
     * Serializes param to JSON and posts it as the form field para, and the reply is parsed into a
     * FavoriteGsonResult.
     */
    private void startThread()
	{
		param.setPage(currentPage);
		jsonObject = RequestJSONObject.getListToPage(getActivity(), param);
		
		Map<String, String> maps = new HashMap<>();
		maps.put("para", jsonObject.toString());
		
		String url = AppConstant.getPostUrl();
		OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build().execute(new GenericsCallback<FavoriteGsonResult>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				showLoadResult("");
			}

			@Override
			public void onResponse(FavoriteGsonResult result, int id) {
				try {
					LoginUtils.checkOpr(getActivity(), result, true);
					if (result != null && result.getPage() != null
							&& result.getPage().getDatas() != null) {
						FavoritePage page = result.getPage();
						int totalSizePage = page.getDatas().getTotalSize();
						// Ceiling division: totalSize 7 with a page size of 5 gives (7 + 4) / 5 =
						// 2, so load-more is turned off once currentPage reaches 3.
						totalPage = (totalSizePage + param.getSize() - 1)
								/ param.getSize();
						List<FavoriteItem> infos = page.getDatas().getItems();
						// An empty page turns load-more off without advancing currentPage.
						if (infos != null && infos.size() > 0) {
							currentPage++;
							if (currentPage > totalPage)
								mPullRefreshGridView.setCanLoadMore(false);
							else
								mPullRefreshGridView.setCanLoadMore(true);

							list.addAll(infos);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						} else
							mPullRefreshGridView.setCanLoadMore(false);

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Reached on success and after any caught exception, so the progress indicator
					// is dismissed whenever the fragment is still attached.
					showLoadResult("");
				}
			}
		});
	}

    public int getSize()
    {
    	// Returns 0 until initView has built the adapter, so the host can query a fragment whose
    	// views do not exist yet.
    	if(adapter == null)
    		return 0;
    	
    	return adapter.getCount();
    }
    
    private FavoriteAdapter adapter;
    /**
     * Empties only the local list after a clear, and showLoadResult then shows the empty text.
     */
    public void updateView()
    {
    	list.clear();
    	adapter.setList(list);
		adapter.notifyDataSetChanged();
		
    	showLoadResult("");
    }
}
