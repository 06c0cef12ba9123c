/*
 * Shows a paged list of shops for the Item passed in the intent under "item.key", fetching 10 rows
 * at a time with a "getShopCateList" request on a background DataThread. doPost builds the request
 * once in onCreate. Later pages reuse the same param object: the scroll callback raises its page
 * number and calls startThread. Each reply reaches handleMessage, which appends rows to listItem,
 * recomputes the page count and lets setView switch between the list and the empty-state layout.
 * The isLoading flag and the alive check on dataThread stop a second request from starting while
 * one is running.
 */
package com.lorletia.iflashbuy.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.SearchAutoAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.listener.GridViewAutoLoadListener;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopListActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private ListView mListView = null;
	private ListAdapter mAdapter = null;
	private JsonRequestParam param = null;
	private JSONObject jsonObject = null;
	private Page page = null;
	private Item filter = null;
	/**
	 * currentPage counts the pages already appended and is 0 before the first reply. pageTotal
	 * stays 0 until a reply with data arrives, so scrolling requests nothing before the first page
	 * loads.
	 */
	private int currentPage = 0, pageTotal = 0;
	private ArrayList<Item> listItem = new ArrayList<Item>();
	private Thread dataThread;
	private Item item = null;
	/**
	 * Set only when startThread actually launches a thread, and cleared by every handled message,
	 * including failures.
	 */
	private boolean isLoading = false;  //正在加载数据
	
	private LinearLayout layout_No_Record_Msg;//no_Message
	private RelativeLayout layout_List ;
	private TextView txtNoRecordMsg;  //查询无记录时提示文本
	private ImageView noRecordImage;
	private LinearLayout llytProress;
	private LinearLayout lly_category_title;
	
	GridViewAutoLoadListener.AutoLoadCallBack callBack = new GridViewAutoLoadListener.AutoLoadCallBack() {
		
		@Override
		public void execute() {
			// Asks for the next page only while pages remain and nothing is loading. With
			// totalSize 25, pageTotal is 3, so once currentPage reaches 3, further scrolling sends
			// nothing.
			if(currentPage < pageTotal && !isLoading){
				param.setPage( currentPage + 1 );
				startThread();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_list);
		mContext = this;
		// Expects the launching intent to carry a Serializable Item under "item.key"; an intent
		// without extras throws here.
		item = (Item)getIntent().getExtras().getSerializable("item.key");
		initTitleView();
		txtTitle.setText(TextUtils.isEmpty(item.getName())?"店铺分类":item.getName());
		initView();
		setAdapter();
		// Runs after setAdapter so that the first reply finds the adapter already bound to the
		// list view.
		doPost();
	}
	
	private void initView(){
		mListView = (ListView)findViewById(R.id.lv_shop_list);
		GridViewAutoLoadListener autoLoadListener = new GridViewAutoLoadListener(callBack);
		mListView.setOnScrollListener(autoLoadListener);
		layout_List = (RelativeLayout) findViewById(R.id.ln_list);
		layout_No_Record_Msg = (LinearLayout)findViewById(R.id.ln_no_record_msg);
		txtNoRecordMsg = (TextView)findViewById(R.id.tv_item_msg);
		noRecordImage = (ImageView)findViewById(R.id.iv_item_image);
		noRecordImage.setBackgroundResource(R.drawable.ic_search_no);
		llytProress = (LinearLayout)findViewById(R.id.llyt_progress);
		lly_category_title = (LinearLayout)findViewById(R.id.lly_category_title);
		lly_category_title.setVisibility(View.VISIBLE);
	}
	
	private void setAdapter(){
		mAdapter = new SearchAutoAdapter(mContext,false);
		mAdapter.setList(listItem);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void doPost(){
		param = new JsonRequestParam();
		param.setMethod("getShopCateList");
		param.setSize(10);
		// The first request asks for page 1, since currentPage is still 0.
		param.setPage(currentPage + 1);
		param.setId(item.getId());
		param.setTitle(item.getName());
		startThread();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// Done for every message, success or failure, so the next scroll may request again.
		llytProress.setVisibility(View.GONE);
		isLoading = false;
		switch (msg.what) {
		case R.id.thread_finish:
			page = (Page)msg.obj;
			if(page != null ){
				page.getAdsList();
				Data data = page.getDatas();
				filter = page.getFilter();
				if(data != null && data.getList() != null){
					int totalSize = data.getTotalSize();
					// Ceiling division of the total by the page size. totalSize 21 with size 10
					// gives (10+21-1)/10 = 3 pages; totalSize 0 gives 0.
					pageTotal = (param.getSize() + totalSize - 1)/param.getSize();
					listItem.addAll(data.getList());
					mAdapter.notifyDataSetChanged();
					// Selects the last row that was there before the append. With 10 old rows and
					// 10 new, getCount is 20 and the selection is 20-1-10 = 9.
					mListView.setSelection(mListView.getCount()-1-data.getList().size());
					// Advances only when a list came back, so after a reply without data the same
					// page is asked for again.
					currentPage++;
				}
			}
			break;
		case R.id.thread_failed 		: 
		case R.id.thread_exception		:
			// The error screen opens only when nothing has loaded yet; a failed later page keeps
			// the rows already shown.
			if(listItem.size() == 0){
				IntentUtils.go2Error(this,ErrorActivity.ERROR_TYPE_NETWORK);
			}
			break;
		}
		// Runs after every message so that the empty-state view and the title button follow the
		// current listItem and filter.
		setView();
		return false;
	}

	private void setView(){
		if(listItem.size() == 0){//没有记录
			layout_List.setVisibility(View.GONE);
			txtNoRecordMsg.setText(R.string.txt_list_null);
			layout_No_Record_Msg.setVisibility(View.VISIBLE);
		}else{//有记录
			layout_List.setVisibility(View.VISIBLE);
			layout_No_Record_Msg.setVisibility(View.GONE);
		}
		// filter keeps the value from the last non-null page. The button shows its label and is
		// hidden when the filter or its label is missing.
		if(filter!=null){
			String label = filter.getLabel();
			if(!TextUtils.isEmpty(label)){
				btnUserDefined.setVisibility(View.VISIBLE);
				btnUserDefined.setText(label);
			}else{
				btnUserDefined.setVisibility(View.GONE);
			}
		}else{
			btnUserDefined.setVisibility(View.GONE);
		}
	}

	private void startThread(){
		// With no network nothing is sent and isLoading stays false.
		if(NetworkState.isNetworkAvailable(this, false)){
			llytProress.setVisibility(View.VISIBLE);
			if(dataThread == null || !dataThread.isAlive()){
				isLoading = true;
				// The body is built from param at this moment, so it includes the page number the
				// scroll callback just set.
				jsonObject = JsonRequest.getShopCateList(this, param);
				dataThread = new Thread(new DataThread(handler, jsonObject));
				dataThread.start();
			}
		}
	}
	
	@Override
	protected void setbtnUserDefinedClick() {
		// setView makes this button visible only when filter is non-null and has a label.
		IntentUtils.go2Browser(mContext,filter.getUrl());
	}
	
	@Override
	protected void recycleBitmap() {
		// Frees the row images held by the list before the activity goes away.
		BitmapRecycle.recycleBitmap2SGImageView(mListView, listItem);
	}
}
