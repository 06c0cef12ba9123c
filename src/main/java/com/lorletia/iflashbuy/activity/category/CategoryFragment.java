/*
 * Shows one category column inside a page of the column screen. The "flag" argument picks the
 * view: flag "2" fills a festival-style special list, and any other flag fills the two-level
 * category list, with an extra adapter option for "3". onCreateView first reads a disk cache entry
 * keyed by the prefix plus id plus flag. If an entry exists, it is rendered and a network refresh
 * still follows; if not, the host's progress is shown and the request starts at once.
 * accessNerwork posts a "para" JSON body and passes the reply to initResutl, which renders it and
 * writes it back to the cache.
 */
package com.lorletia.iflashbuy.activity.category;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorletia.iflashbuy.adapter.category.TwoCategoryAdapter;
import com.lorletia.iflashbuy.adapter.home.FestivalAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.category.CategoryData;
import com.lorletia.iflashbuy.entity.category.CategoryGsonResult;
import com.lorletia.iflashbuy.entity.category.CategoryItem;
import com.lorletia.iflashbuy.entity.category.CategoryPage;
import com.lorletia.iflashbuy.http.UrlConstans;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.cache.DiskLruCacheHelper;
import com.djb.library.log.KLog;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class CategoryFragment extends Fragment {

	private ListView listViewCategory;

	/**
	 * Handed to the TwoCategoryAdapter constructor; later results reach the adapter through
	 * setData rather than by filling this list.
	 */
	ArrayList<CategoryItem> categoryItems = new ArrayList<>();
	private CategoryData categroyOneData;
	TwoCategoryAdapter adapter;
	private DiskLruCacheHelper diskLruCacheHelper;
	/**
	 * Prefix of the cache key; id and flag are appended so each column keeps its own entry, e.g.
	 * id "12" and flag "3" read and write category_lanmu_item_data123.
	 */
	private static String CACHE_FILE_NAME = "category_lanmu_item_data";
	/**
	 * Last body read from the cache or accepted from the network; a network reply equal to it is
	 * not parsed or rendered again.
	 */
	private String cacheResult;
	/**
	 * Column kind taken from the arguments: "2" selects the special list and paged request, "3"
	 * the brand URL and adapter option, anything else the default category request.
	 */
	private String flag;
	private String id;
	private ListView listViewSpecial;
	private FestivalAdapter festivalAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category, null);
		// A failing cache constructor leaves diskLruCacheHelper null, so the read below yields an
		// empty string and the network path is taken.
		try{
			diskLruCacheHelper = new DiskLruCacheHelper(getActivity().getApplicationContext());
		}catch(Exception e){}
		listViewCategory = (ListView)view.findViewById(R.id.listView_category);
		listViewSpecial = (ListView)view.findViewById(R.id.listView_special);
		
		// The arguments must carry a non-null "flag", because equals is called on it directly.
		flag = getArguments().getString("flag");
		id = getArguments().getString("id");
		if(flag.equals("2")){
			listViewCategory.setVisibility(View.GONE);
			listViewSpecial.setVisibility(View.VISIBLE);
			int padding = getResources().getDimensionPixelSize(R.dimen.listview_padding);
			// Item width is three quarters of the screen minus the list padding, and height is 40%
			// of that; e.g. a 1080 px screen with 20 px padding gives 790 x 316.
			int screenWidth = getResources().getDisplayMetrics().widthPixels*3/4 - padding;
			int height = (int) (screenWidth * 0.4);
			festivalAdapter = new FestivalAdapter(getActivity(),false,screenWidth,height);
			listViewSpecial.setAdapter(festivalAdapter);
		}else{
			listViewCategory.setVisibility(View.VISIBLE);
			listViewSpecial.setVisibility(View.GONE);
			if (flag.equals("3")){
				adapter = new TwoCategoryAdapter(categoryItems,getActivity(),true);
			}else{
				adapter = new TwoCategoryAdapter(categoryItems,getActivity());
			}
			listViewCategory.setAdapter(adapter);
		}
		cacheResult = (diskLruCacheHelper == null ? "" : diskLruCacheHelper.getAsString(CACHE_FILE_NAME+id+flag));
		if (TextUtils.isEmpty(cacheResult)){
			if (getActivity() instanceof CategoryLanMuActivity && !getActivity().isFinishing())
				((CategoryLanMuActivity)getActivity()).showProgress();
			accessNerwork(id, flag);
		}else{
			initResutl(cacheResult,true);
		}
		
		return view;
	}

	/**
	 * Flag "3" posts to the brand recommendation URL with no method name, and other flags post
	 * "getCategory" to the shared post URL. Flag "2" builds the paged body with page 1, size 10000
	 * and sort "0", while other flags use the unified body. Either way the id is sent, and the
	 * reply goes to initResutl with isCache false.
	 */
	private void accessNerwork(String id, String flag) {
		String postUrl;
		RequestParam requestParam = new RequestParam();
		if(flag.equals("3")){
			postUrl = UrlConstans.brandRecommend;
		}else{
			postUrl = AppConstant.getPostUrl();
			requestParam.setMethod("getCategory");
		}
		
		requestParam.setFlag(flag);
		JSONObject jsonObject;
		if(flag.equals("2")){
			requestParam.setId(id);
			requestParam.setSize(10000);	
			requestParam.setPage(1);
			requestParam.setSort("0");
			jsonObject = RequestJSONObject.getListToPage(getActivity(), requestParam);
		}else{
			requestParam.setId(id);
			jsonObject = RequestJSONObject	.getUnified(getActivity(), requestParam);
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("para", jsonObject.toString());
		
		OkHttpUtils	//
		.post()//
		.url(postUrl)
		.addParams("para", jsonObject.toString())//
		.build()//
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				e.printStackTrace();
				if (getActivity() instanceof CategoryLanMuActivity && !getActivity().isFinishing())
					((CategoryLanMuActivity)getActivity()).dismissProgress();
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					initResutl(response,false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * A cached body is rendered and then always followed by a network refresh; a parse failure on
	 * it also triggers that refresh. For flag "2", only the first item's child items feed the
	 * special list; for other flags, the top-level items feed the category adapter.
	 */
	private void initResutl(String json,boolean isCache) {
		try {
			KLog.e(json);
			if(isCache){
				CategoryGsonResult resultBean = new Gson().fromJson(json,
						CategoryGsonResult.class);
				LoginUtils.checkOpr(getActivity(),resultBean,true);
				CategoryPage page = resultBean.getPage();
				if (page != null){
					categroyOneData = page.getDatas();
					// Missing or empty items leave both lists as they were.
					if (categroyOneData != null && categroyOneData.getItems() != null && categroyOneData.getItems().size()>0){
						if(flag.equals("2")){
							CategoryItem categoryItem = resultBean.getPage().getDatas().getItems().get(0);
							festivalAdapter.setList(categoryItem.getItems());
							festivalAdapter.notifyDataSetChanged();
						}else{
							adapter.setData(categroyOneData.getItems());
							adapter.notifyDataSetChanged();
						}
					}
				}
				accessNerwork(id, flag);
			}else{
				if (!TextUtils.isEmpty(json) && !json.equals(cacheResult)){
					// cacheResult is updated before parsing, so an identical later body is skipped
					// even if this parse throws. The disk write only happens after rendering a body
					// that carried a page.
					cacheResult = json;
					CategoryGsonResult resultBean = new Gson().fromJson(json,
							CategoryGsonResult.class);
					LoginUtils.checkOpr(getActivity(),resultBean,true);
					CategoryPage page = resultBean.getPage();
					if (page != null){
						categroyOneData = page.getDatas();
						if (categroyOneData != null && categroyOneData.getItems() != null && categroyOneData.getItems().size()>0){
							if(flag.equals("2")){
								CategoryItem categoryItem = categroyOneData.getItems().get(0);
								festivalAdapter.setList(categoryItem.getItems());
								festivalAdapter.notifyDataSetChanged();
							}else{
								adapter.setData(categroyOneData.getItems());
								adapter.notifyDataSetChanged();
							}
						}
						diskLruCacheHelper.put(CACHE_FILE_NAME+id+flag, json);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Only the cache path falls back to the network; a network body that fails to parse is
			// not requested again.
			if (isCache) {
				accessNerwork(id, flag);
			}
		} finally {
			// Runs on both paths and on failure, so the progress shown in onCreateView is closed
			// once a result or error is handled.
			if (getActivity() instanceof CategoryLanMuActivity && !getActivity().isFinishing())
				((CategoryLanMuActivity)getActivity()).dismissProgress();
		}
	}
	
}
