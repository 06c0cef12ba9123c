/*
 * Lists every shop for the Item found under "item.key" in the host activity's intent. A
 * "getAllShops" request carrying the item's id and name is posted as the "para" form field. The
 * returned items are sorted with PinyinComparator and bound to an AllShopsAdapter. The side bar
 * jumps the list to the first entry for a touched letter. showLoadResult runs after every outcome
 * to dismiss the host's progress and show or hide the empty-state text.
 */
package com.lorletia.iflashbuy.activity.shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.shop.AllShopsAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.entity.common.Page;
import com.lorletia.iflashbuy.listener.ListViewOnItemClickListener;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.sort.PinyinComparator;
import com.lorletia.iflashbuy.widget.sort.SideBar;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 所有业态
 * 
 */
public class AllShopsFragment extends Fragment {

	private Item item;
	private TextView txtNull;
	private SideBar sideBar;
	private ListView sortListView;
	private TextView dialog;
	private AllShopsAdapter adapter;
	private List<Item> list;
	private PinyinComparator pinyinComparator;
	private RequestParam param = null;
	private JSONObject jsonObject = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_shops_all, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host intent must carry extras containing an Item; initData reads its id and name.
		item = (Item) getActivity().getIntent().getExtras()
				.getSerializable("item.key");
		// Views and the comparator must exist before the request starts, because the response
		// callback uses both.
		initView();
		initData();
	}

	private void initView() {
		pinyinComparator = new PinyinComparator();

		txtNull = (TextView) getView().findViewById(R.id.txt_null);
		sortListView = (ListView) getView().findViewById(R.id.lvw_shops);
		sideBar = (SideBar) getView().findViewById(R.id.sidrbar);
		dialog = (TextView) getView().findViewById(R.id.txt_dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String letter) {
				// 该字母首次出现的位置
				if (list != null && list.size() > 0) {
					// The list guard also protects the adapter, which is created only once a
					// non-empty list has arrived. A result of -1 means no entry starts with that
					// letter, so the list does not move.
					int position = adapter.getPositionForSection(letter.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}
			}
		});

		// A placeholder that only toasts the item's name; it is replaced by
		// ListViewOnItemClickListener once data has loaded.
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				Toast.makeText(getActivity(),
						((Item) adapter.getItem(position)).getName(),
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void initData() {
		param = new RequestParam();
		param.setMethod("getAllShops");
		param.setId(item.getId());
		param.setTitle(item.getName());
		// The request body is built once here and reused by startThread.
		jsonObject = RequestJSONObject.getUnified(getActivity(), param);
		((BaseActivity) getActivity()).showProgress();
		startThread();
	}

	private void showLoadResult(String errorMsg) {
		// The callback can arrive after the fragment has left its activity or the activity is
		// finishing, so nothing is touched then.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		((BaseActivity) getActivity()).dismissProgress();
		// With data, an error message appears as a toast; without data, it replaces the empty-view
		// text. Both callers here pass "", so only the visibility changes.
		if (list != null && list.size() > 0) {
			if (!TextUtils.isEmpty(errorMsg)) {
				ToastUtils.showToast(getActivity(),errorMsg);
			}
			txtNull.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(errorMsg)) {
				txtNull.setText(errorMsg);
			}
			txtNull.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 利用OKhttputil请求数据
	 */
	private void startThread() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("para", jsonObject.toString());
		String postUrl = AppConstant.getPostUrl(); 
		OkHttpUtils.post().url(postUrl)
		.addParams("para",jsonObject.toString())
		.build()
		.execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				// A network failure takes the same path as an empty result, so the progress is
				// dismissed and the empty text is shown.
				showLoadResult("");
			}
			@Override
			public void onResponse(GsonResult response, int id) {
				try {
					LoginUtils.checkOpr(getActivity(),response,true);
					// A missing page or datas leaves list unchanged and no adapter is set.
					if(response!=null&&response.getPage()!=null&&response.getPage().getDatas()!=null){
						Page page = response.getPage();
						list = page.getDatas().getItems();
						if (list != null && list.size() > 0) {
							// A failed sort is logged and the unsorted list is still shown.
							try {
								// 根据a-z进行排序源数据
								Collections.sort(list, pinyinComparator);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// 设置数据
							adapter = new AllShopsAdapter(getActivity(), list);
							sortListView.setAdapter(adapter);
							sortListView.setOnItemClickListener(new ListViewOnItemClickListener(getActivity(), list));
						}
					}
				} catch (Exception e) {
					// 异常时
					e.printStackTrace();
				} finally {
					// Runs even when parsing throws, so the progress dialog is always dismissed.
					showLoadResult("");
				}
			}
		});
	}
}
