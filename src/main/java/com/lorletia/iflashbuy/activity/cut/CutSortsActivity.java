/*
 * Shows the ranking of people who cut the price, either from a list passed in the intent under
 * "sortList" or, when an Item is passed under "item.key", by fetching "getCutSorts" on a
 * background DataThread. handleMessage hides the loading view and either fills the list through
 * CutSortsAdapter or shows the error text.
 */
package com.lorletia.iflashbuy.activity.cut;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.cut.CutSortsAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.pojo.CutSort;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 砍价排行榜
 *
 */
public class CutSortsActivity extends BaseActivity{
	
	private Thread pageThread = null; 
	private JsonRequestParam requestParam; 
	
	private LinearLayout llytLoading;
	
	private ListView listView;
	private TextView txtNull;
	private View titleView = null;
	private Item item;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_sorts);
		
		this.initTitleView();
		this.initView();
		
		item = (Item) getIntent().getSerializableExtra("item.key");
		
		// An Item means the ranking must be fetched; without one the caller has supplied the list
		// itself.
		if(item != null){
			requestParam = new JsonRequestParam();
			requestParam.setId(item.getId());
			requestParam.setImei(((ApplicationUtil) getApplication()).getImei());
			requestParam.setMethod("getCutSorts");
			
			startThread();
		}else{//直接传入排行榜数据时
			llytLoading.setVisibility(View.GONE);
			ArrayList<CutSort> sortList = (ArrayList<CutSort>) getIntent().getSerializableExtra("sortList");
			this.initData(sortList);
		}
	}
	
	private void initView() {
		txtTitle.setText(R.string.cut_sorts_title);
		llytLoading = (LinearLayout) findViewById(R.id.llyt_progress);
		listView = (ListView) findViewById(R.id.lvw_cutsorts);
		txtNull = (TextView) findViewById(R.id.txtNull);
		
		titleView = LayoutInflater.from(this).inflate(R.layout.include_cut_sorts_title, null);
	}
	
	private void initData(ArrayList<CutSort> cutSortList) {
		if(cutSortList != null && cutSortList.size()>0){
			// The count is drawn in red through Html, e.g. 10 entries give "砍掌柜前10名排行榜：".
			String num = "砍掌柜前<font color='red'>"+cutSortList.size()+"</font>名排行榜：";
			txtNull.setText(Html.fromHtml(num));
			// The header is added before the adapter is set, since older platform versions refuse
			// headers added afterwards.
			listView.addHeaderView(titleView);
			CutSortsAdapter adapter = new CutSortsAdapter(this);
			adapter.setList(cutSortList);
			listView.setAdapter(adapter);
		}else{
			// Shown for both a null and an empty list.
			txtNull.setText(R.string.txt_list_null);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		llytLoading.setVisibility(View.GONE);
		switch (msg.what) {
		case R.id.thread_finish:
			ArrayList<CutSort> cutSortList = (ArrayList<CutSort>) msg.obj;
			this.initData(cutSortList);
			break;
		case R.id.thread_failed:
		case R.id.thread_exception:
			// The failure payload's text is shown in place of the list.
			txtNull.setText(msg.obj.toString());
			break;
		default:
			break;
		}
		
		return false;
	}

	public void startThread() {
		if (pageThread == null || !pageThread.isAlive()) {
			JSONObject jsonObject = JsonRequest.getUnified(this, requestParam);
			// Uses the same 2222 tag as the ranking request on the cut result screen; a second
			// call while the thread is alive is ignored.
			pageThread = new Thread(new DataThread(handler, jsonObject, 2222));
			pageThread.start();
		}
	}
	
	@Override
	protected void recycleBitmap() {
		
	}
}
