/*
 * Shows the user's favorite goods in a one-column paged grid, fetched from the server one page at
 * a time. onActivityCreated builds the views and then sends the first request. Each later page is
 * requested when PageGridView's load-more fires, through the same startThread and the same
 * RequestParam. Every response, success or failure, ends in showLoadResult, which stops the
 * progress and load-more indicators, toggles the empty text and asks the host
 * FavoriteFragmentActivity to show its delete button when items exist. The host reads getSize, and
 * it calls updateView after it clears the favorites.
 */
package com.lorletia.iflashbuy.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.product.ProductListAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.product.ProductGsonResult;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.entity.product.ProductPage;
import com.lorletia.iflashbuy.listener.ListTypeListener;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.BitmapRecycle;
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
 * 商品
 */
public class FavoriteGoodsFragment extends Fragment 
{
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{ 
		return inflater.inflate(R.layout.fragment_favorite_goods, container, false);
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
		
        int gridviewSpacing = getResources().getDimensionPixelSize(R.dimen.listview_spacing); 
        gridView.setNumColumns(1);
        
    	// list is indexed by the clicked position because the adapter shows that same list;
    	// entityId is copied into id before the item goes to ListTypeListener.gotoList.
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{						
				ProductItem item = list.get(position);
				item.setId(item.getEntityId());				
				
				ListTypeListener.gotoList(getActivity(), item);				
			}
		});
        
    	adapter = new ProductListAdapter(getActivity(), false, getString(R.string.fav_title), false);
    	adapter.setList(list);
		gridView.setAdapter(adapter);
	}

	private JSONObject jsonObject = null;
	/**
	 * Shared with the adapter through setList, and pages are appended as each response arrives.
	 */
	private ArrayList<ProductItem> list = new ArrayList<ProductItem>();
	private RequestParam param = null;
	/**
	 * Next 1-based page to request; it advances only when a response brings items.
	 */
	private int currentPage = 1;
	private int totalPage = 0;
	
	/**
	 * Fixed query for goods favorites; startThread only updates the page.
	 */
	private void initData()
	{
		param = new RequestParam();
		param.setMethod("getFavoriten");
		param.setType(""+AppConstant.GOODS);
		param.setPage(currentPage);
		
		((BaseActivity)getActivity()).showProgress();
		
		startThread();
	}
	
	/**
	 * An exception here, such as from calling dismissProgress after the fragment has lost its
	 * activity, is swallowed so showLoadResult can still update the list state.
	 */
	private void loadingComplete()
	{
		try
		{
			((BaseActivity)getActivity()).dismissProgress();
			mPullRefreshGridView.onLoadMoreComplete();
			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Callers here pass an empty message, so no toast appears and txtNull keeps its layout text.
	 */
	private void showLoadResult(String msg)
	{
		loadingComplete();
		if(list.size() > 0)
		{			
			if(!TextUtils.isEmpty(msg))
				ToastUtils.showToast(getActivity(), msg);	

			if(getActivity() != null)
				((FavoriteFragmentActivity)getActivity()).showClearButton();
			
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
     * Posts param as JSON in the form field para, and replies are parsed into a ProductGsonResult.
     */
    private void startThread()
	{
		param.setPage(currentPage);
		jsonObject = RequestJSONObject.getListToPage(getActivity(), param);
		
		Map<String, String> maps = new HashMap<>();
		maps.put("para", jsonObject.toString());
		
		String url = AppConstant.getPostUrl();
		OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build().execute(new GenericsCallback<ProductGsonResult>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				showLoadResult("");
			}

			@Override
			public void onResponse(ProductGsonResult result, int id) {
				try {
					LoginUtils.checkOpr(getActivity(), result, true);
					if (result != null && result.getPage() != null
							&& result.getPage().getDatas() != null) {
						ProductPage page = result.getPage();
						int totalSizePage = page.getDatas().getTotalSize();
						// Ceiling division: totalSize 25 with a page size of 10 gives (25 + 9) /
						// 10 = 3 pages. After the first page currentPage is 2 and load-more stays
						// on. After the third it is 4, which exceeds 3 and turns load-more off.
						totalPage = (totalSizePage + param.getSize() - 1)
								/ param.getSize();
						List<ProductItem> infos = page.getDatas().getItems();
						// An empty page also turns load-more off and leaves currentPage where it
						// was.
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
					showLoadResult("");
				}
			}
		});
	}

    /*********************************************
	 * 加载更多 end 
	 *********************************************/
    
    /*****************************************************
    * 销毁
    ******************************************************/	
    @Override
    public void onDestroy()
    { 
    	// Hands the grid and its list to BitmapRecycle before the fragment is torn down.
    	BitmapRecycle.recycleBitmap2ProductList(gridView, list);
    	
        super.onDestroy();
    }
    
    public int getSize()
    {
    	// The adapter is created in initView, so a fragment the host obtains before
    	// onActivityCreated reports 0 here instead of failing.
    	if(adapter == null)
    		return 0;
    	
    	return adapter.getCount();
    }
    private ProductListAdapter adapter;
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
