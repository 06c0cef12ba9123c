/*
 * Shows a three-level product category browser on a two-screen sliding layout. The first screen
 * lists top categories, and the second shows the chosen category's header with a second-level list
 * and a third-level list. Each level's items come from BusinessCacheUtil when they are cached
 * under the parent id. Otherwise doPost sends a getCategory request on a background DataThread,
 * and handleMessage caches the result under currentItemID and fills the list for the level found
 * in msg.arg1. The three item lists are shared by reference with their adapters and listeners, so
 * they are only cleared and refilled in place, each time followed by a notify call. Items whose
 * clientOp is not "5" open a list screen instead of drilling down.
 */
package com.lorletia.iflashbuy.activity.finds;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.ErrorActivity;
import com.lorletia.iflashbuy.adapter.ProductGroupAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.listener.ListTypeListener;
import com.lorletia.iflashbuy.listener.ListViewOnItemClickListener;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.BusinessCacheUtil;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.loadimage.ImageFileCache;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.widget.ProductGroupView;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProductGroupActivity extends BaseActivity implements View.OnClickListener {

	private ProductGroupAdapter mSecondAdapter;
	private ProductGroupAdapter mThirdAdapter;
	
	/**
	 * Level1 to Level3 are passed to doPost as the thread id, and handleMessage and updateListView
	 * switch on them as the level of a response.
	 */
	private final int Level1 = 1;
	private final int Level2 = 2;
	private final int Level3 = 3;
	private final int Level_info=4;
	/**
	 * Only page 1 is ever requested here, so this size bounds each category request.
	 */
	private final int PageSize = 16;
	private int cureentLevel = Level1;
	private ListView lv_level_1, lv_level_2, lv_level_3;
	private LinearLayout llytProress;
	private Context mContext;	
	private LinearLayout ly_group_title;
	private JSONObject jsonObject = null;
	private JsonRequestParam param = null;
	private Page page = null;
	/**
	 * These are the backing lists for the three levels. The same instances are handed to the
	 * adapters in initData and to the level-3 click listener, so they must be mutated in place and
	 * never reassigned.
	 */
	private ArrayList<Item> listFist = new ArrayList<Item>();
	private ArrayList<Item> listSecond = new ArrayList<Item>();
	private ArrayList<Item> listThird = new ArrayList<Item>();
	private Button btnSearchIC;

	private EditText etSearch;
	private ImageButton btnClear;
	private View firstView = null;
	private View secondView = null;
	private ProductGroupAdapter mFirstAdapter;
	private final String defaultItemID = "TopGroup";
	/**
	 * handleMessage caches the next successful response under this key, so it must be set to the
	 * parent id before each doPost or the data is stored under the wrong group. It starts as
	 * "TopGroup" for the first-level load.
	 */
	private String currentItemID = defaultItemID;
	private Item item;
	private LinearLayout.LayoutParams params = null;
	private SGImageView mSGImageView;
	private TextView txtGroupName;
	private TextView txtGroupDesc;
	private ProductGroupView mProductGroupView;
	private Thread dataThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_group);
		mContext = this;
		initToolbarView();
		// Detaches any click listener from the inherited toolbar search button.
		btnSearch.setOnClickListener(null);
		// On a 1080x1920 screen, first-level cells are 216x216 (width/5) and second-level cells
		// are 360x213 (width/3, height/9). Third-level cells are 720x213, because 1080/3 is
		// computed before the *2. The header image also gets 216x216.
		int creenWidth = this.getResources().getDisplayMetrics().widthPixels;
		int creenHeight = this.getResources().getDisplayMetrics().heightPixels;
		int columnWidth = creenWidth / 5; 
		int columnHeight = (creenHeight )/9;
		mFirstAdapter = new  ProductGroupAdapter(mContext,columnWidth,columnWidth,true);
		mSecondAdapter= new  ProductGroupAdapter(mContext,(creenWidth )/3,columnHeight,false);
		mSecondAdapter.setIsSelected(true);
		mThirdAdapter = new  ProductGroupAdapter(mContext,(creenWidth )/3*2,columnHeight,false);
		params = new LinearLayout.LayoutParams(columnWidth, columnWidth);
		item = new Item();
		// initView must run before initData, which sets adapters on lv_level_2 and lv_level_3, and
		// initView is what looks those views up.
		initView();
		
		initData();
		lv_level_1.setAdapter(mFirstAdapter);
		lv_level_1.setItemsCanFocus(false);
		mFirstAdapter.notifyDataSetChanged();
		// Top-level categories come from the cache when present; otherwise they are requested with
		// item and handled as Level1.
		Data data = BusinessCacheUtil.getGroupItems(currentItemID);
		
		if (data!=null&&data.getList()!=null) {
			listFist.addAll(data.getList());
			mFirstAdapter.notifyDataSetChanged();
		}else{
			doPost(item, cureentLevel);
		}
		
	
	}
	private void initView(){
		// initViewPage must come first, because the lists and header views are looked up inside
		// firstView and secondView, which it inflates.
		initViewPage();
		llytProress = (LinearLayout) findViewById(R.id.llyt_progress);
		lv_level_1 = (ListView) firstView.findViewById(R.id.lv_first_level);
		lv_level_2 = (ListView) secondView.findViewById(R.id.lv_second_level);
		lv_level_3 = (ListView)secondView.findViewById(R.id.lv_third_level);
		btnSearchIC = (Button) findViewById(R.id.btn_search_ic);
		etSearch = (EditText) findViewById(R.id.et_search);
		btnClear = (ImageButton) findViewById(R.id.btn_clear);
				
		lv_level_1.setOnItemClickListener(mOnItemClickListenerLevel1);
		lv_level_2.setOnItemClickListener(mOnItemClickListenerLevel2);
		// Level-3 clicks go straight to ListViewOnItemClickListener, which holds listThird itself
		// and so sees each in-place refill.
		lv_level_3.setOnItemClickListener(new ListViewOnItemClickListener(mContext,listThird));
		
		txtGroupName = (TextView) secondView.findViewById(R.id.txt_item_msg);
		txtGroupName.setOnClickListener(this);
		txtGroupDesc  =(TextView) secondView.findViewById(R.id.txt_group_discript);
		txtGroupDesc.setOnClickListener(this);
        mSGImageView =(SGImageView)secondView.findViewById(R.id.imgv_item_image);
		mSGImageView.setOnClickListener(this);
		mSGImageView.setLayoutParams(params);
		ly_group_title = (LinearLayout) secondView.findViewById(R.id.ly_group_title);
		ly_group_title.setOnClickListener(this);
		btnSearchIC.setOnClickListener(this);
		etSearch.setOnClickListener(this);
		
		// With touch focus off, a tap is delivered as a click, which onClick turns into opening
		// search, instead of focusing the field for typing.
		etSearch.setFocusableInTouchMode(false);
		btnClear.setVisibility(View.GONE);
		
	}
	
	private void initViewPage() {
		mProductGroupView = (ProductGroupView) findViewById(R.id.slidelayout);
		LayoutInflater inflater = LayoutInflater.from(this);
		firstView = inflater.inflate(R.layout.activity_product_group_first_view, null);
		secondView = inflater
				.inflate(R.layout.activity_product_group_second_view, null);
		// Index 0 is the first-level screen and index 1 the detail screen; snapToScreen calls in
		// the click handlers, onClick and onKeyDown rely on these positions.
		mProductGroupView.addView(firstView, 0);
		mProductGroupView.addView(secondView, 1);
	}
	private AdapterView.OnItemClickListener mOnItemClickListenerLevel1 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Item item = listFist.get(position);
			// clientOp "5" marks a category to drill into on screen 1; any other item opens a list
			// through ListTypeListener.
			if(item.getClientOp()!=null&&item.getClientOp().equals("5")){
			//展示二级展示页
			mProductGroupView.snapToScreen(1, false);
			//展示相关数据
			
			txtGroupName.setText(item.getName());
			txtGroupDesc.setText(item.getDesc());
			Bitmap bmp = null;
			bmp = ImageFileCache.getInstance().getImage(item.getImageUrl());
			if (bmp != null) {
				mSGImageView.setImageBitmap(bmp);
			} else {
				mSGImageView.setImageResource(R.drawable.nopic);
			}
				// If the second level is cached under the clicked id, its first entry is
				// preselected and that entry's third level is loaded from cache or requested. This
				// mirrors the Level2 branch of handleMessage.
				Data data = BusinessCacheUtil.getGroupItems(item.getId());
			//展示二级及三级商品
			   //缓存中有数据
				if (data!=null&&data.getList()!=null) {
					listSecond.clear();
					listSecond.addAll(data.getList());
					mSecondAdapter.setSelectedPosition(0);
					mSecondAdapter.notifyDataSetChanged();
					// An empty second level has nothing to select, so only the third list is
					// cleared.
					if (listSecond.isEmpty()) {
						updateListView(Level3);
						return;
					}
					Data datas = BusinessCacheUtil.getGroupItems(listSecond.get(0).getId());
					if (datas!=null&&datas.getList()!=null) {
						listThird.clear();
						listThird.addAll(datas.getList());
						mThirdAdapter.notifyDataSetChanged();
					}else{
						currentItemID = listSecond.get(0).getId();
						doPost(listSecond.get(0), Level3);
					}	
				}else{
					// Keys the upcoming response to this category so handleMessage caches it under
					// the right id.
					currentItemID = item.getId();
					doPost(item, Level2);
				}
		   
			}else{
				ListTypeListener.gotoList(mContext,listFist.get(position),position);
			}

		}
	};
	
	/**
	 * Builds a request for page 1 of item's children into the shared jsonObject, then hands it to
	 * startThread; threadID is the level the response is for.
	 */
	private void doPost(Item item,int threadID){
		param = new JsonRequestParam();
		param.setMethod("getCategory");
		param.setPage(1);
		param.setSize(PageSize);
		param.setId(item.getId());
		jsonObject = JsonRequest.getListToPage(this, param);
		startThread(threadID);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Re-enables handleMessage, which onPause disables.
		isActivity = true;
		btnSearch.setBackgroundResource(R.drawable.btn_search_press);
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListenerLevel2 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Item item = listSecond.get(position);
			if(item.getClientOp()!=null&&item.getClientOp().equals("5")){
			// Clicks are ignored while a request runs. startThread would not start a new one, yet
			// currentItemID would already point at this item, so the running response would be
			// cached under the wrong id.
			if (dataThread != null && dataThread.isAlive()) {
				return;
			}
			mSecondAdapter.setSelectedPosition(position);
			mSecondAdapter.notifyDataSetInvalidated();
			Data datas = BusinessCacheUtil.getGroupItems(item.getId());
			if (datas!=null&&datas.getList()!=null) {
				listThird.clear();
				listThird.addAll(datas.getList());
				mThirdAdapter.notifyDataSetChanged();
			}else{
				currentItemID = item.getId();
				doPost(item, Level3);
			}	
			}else{
				ListTypeListener.gotoList(mContext,listSecond.get(position),position);
			}
		}
	};
	
	
	private void initData(){
		mFirstAdapter.setList(listFist);
		mSecondAdapter.setList(listSecond);
		mThirdAdapter.setList(listThird);
		lv_level_2.setAdapter(mSecondAdapter);
		lv_level_3.setAdapter(mThirdAdapter);
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// Responses arriving after onPause or onDestroy are dropped without caching and without
		// touching views.
		if(isActivity){
		llytProress.setVisibility(View.GONE);
		switch (msg.what) {
		case R.id.thread_finish:
			page = (Page)msg.obj;
				if (page != null) {
					Data data = page.getDatas();
					if (data != null && data.getList() !=null) {
						   // The data is cached under the id set before the request, then
						   // dispatched by level. Level1 results are appended, while Level2 and
						   // Level3 results replace their lists.
						   BusinessCacheUtil.saveGroupItems(currentItemID, data);
						   switch (msg.arg1) {
							case Level1:
								listFist.addAll(data.getList());
								mFirstAdapter.notifyDataSetChanged();
								break;
							case Level2:
								listSecond.clear();
								listSecond.addAll(data.getList());
								mSecondAdapter.setSelectedPosition(0);
								mSecondAdapter.notifyDataSetChanged();
								if (listSecond.isEmpty()) {
									updateListView(Level3);
									break;
								}
								// A Level2 result chains a Level3 request for its first entry when
								// that entry is not cached, setting currentItemID first.
								Data datas = BusinessCacheUtil.getGroupItems(listSecond.get(0).getId());
								if (datas!=null&&datas.getList()!=null) {
									listThird.clear();
									listThird.addAll(datas.getList());
									mThirdAdapter.notifyDataSetChanged();
								}else{
									currentItemID = listSecond.get(0).getId();
									doPost(listSecond.get(0), Level3);
								}	
								break;
							case Level3:
								listThird.clear();
								listThird.addAll(data.getList());
								mThirdAdapter.notifyDataSetChanged();
								break;
							default:
								break;
							}
						   
					   }else{
						    // A response without a list clears the lists of that level and below.
						    updateListView(msg.arg1);
					   }
				}else
					updateListView(msg.arg1);
			break;
		case R.id.thread_failed:
			updateListView(msg.arg1);
				break;
		case R.id.thread_exception:
			updateListView(msg.arg1);
			// With no top-level categories the screen has nothing to show, so the network error
			// screen replaces it.
			if (listFist.size()==0) {
				IntentUtils.go2Error(mContext,ErrorActivity.ERROR_TYPE_NETWORK);
				this.finish();
			}
			
				break;
		default:
			updateListView(msg.arg1);
			break;
		}
		}
		
		return false;
	}
	/**
	 * Clears what a failed load for level would have filled. Level2 clears both the second and
	 * third lists, Level3 only the third, and Level1 keeps the top list already shown.
	 */
	private void updateListView(int level){
		switch (level) {
		case Level1:
			break;
		case Level2:
			listSecond.clear();
			mSecondAdapter.notifyDataSetChanged();
			listThird.clear();
			mThirdAdapter.notifyDataSetChanged();
			break;
		case Level3:
			listThird.clear();
			mThirdAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	/**
	 * Shows the progress bar and starts a DataThread on the shared handler only when none is
	 * alive; a request made while one runs is not started. Without network, the activity leaves
	 * for the error screen only if no top-level categories are loaded.
	 */
	private void startThread(int threadID) {
		if(NetworkState.isNetworkAvailable(this, false)) {
			llytProress.setVisibility(View.VISIBLE);
			if(dataThread == null || !dataThread.isAlive()) {
				dataThread = new Thread(new DataThread(handler, jsonObject,threadID));
				dataThread.start();
			}
		} else {
			if (listFist.size()==0) {
				IntentUtils.go2Error(mContext,ErrorActivity.ERROR_TYPE_NETWORK);
				this.finish();
			}
		}
		
	}
	@Override
	protected void recycleBitmap() {
		
	}
	
	/**
	 * Gate for handleMessage: it is true from creation and after onResume, and false after onPause
	 * or onDestroy.
	 */
	private boolean isActivity = true;
	
	@Override
	protected void onDestroy() {
		isActivity = false;
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		isActivity = false;
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_search_ic:
				IntentUtils.go2Search(this);
				break;
		case R.id.et_search:
				IntentUtils.go2Search(this);
				break;
		// A tap anywhere on the detail header returns to the first-level screen.
		case R.id.ly_group_title:
			mProductGroupView.snapToScreen(0, false);
				break;
		case R.id.imgv_item_image:
			mProductGroupView.snapToScreen(0, false);
				break;
		case R.id.txt_item_msg:
			mProductGroupView.snapToScreen(0, false);
				break;

		case R.id.txt_group_discript:
			mProductGroupView.snapToScreen(0, false);
				break;
		default:
				break;
		}
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the detail screen, Back slides to the first screen instead of leaving the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK&&mProductGroupView.getCurrentScreen()>0)
		{
			mProductGroupView.snapToScreen(0, false);
			return true;
		}
		else return super.onKeyDown(keyCode,event);
	}
	
 
	
}
