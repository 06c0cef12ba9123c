/*
 * Search screen for products (type 1) and shops (type 2). It keeps a keyword history for each
 * type, loaded from SharedPreferences in onCreate and saved in onPause. Typing sends "autoKeyword"
 * requests on a DataThread; the replies come back to handleMessage, which dispatches on msg.arg1
 * and swaps the ListView adapter between history and suggestions. currentPage and currentType are
 * shared state that ItemClickListener reads to choose which list a tapped row belongs to.
 * Submitting a keyword moves it to the head of its history and opens SearchResultActivity with
 * request code 8, and the keyword returned by that screen is added to history as well.
 */
package com.lorletia.iflashbuy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.FavoriteAdapter;
import com.lorletia.iflashbuy.adapter.SearchAutoAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.helper.BaseHelper;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 搜索页：
 * 
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	/**
	 * 搜索页状态
	 */
	private final int AutoKeyWord = 4;
	// 显示历史搜索关键字
	private final int PageHistory = 5;
	// 显示搜索结果
	private final int PageSearchResult = 6;
	/**
	 * Records which list the ListView currently shows; ItemClickListener depends on it to index
	 * the right list, so it must be updated whenever the adapter changes.
	 */
	private int currentPage = PageHistory;
	/**
	 * 1 means products and 2 means shops; every else branch treats any other value as products. It
	 * is sent to the server as a string.
	 */
	private int currentType = 1;


	/**
	 * Backed by the preference file named SearchHistory, whose keys SearchProductHistory and
	 * SearchShopHistory hold the serialized history lists.
	 */
	private SharedPreferencesUtils preUtils;
	/**
	 * 历史商品搜素关键字
	 */
	public final static String SearchProductHistory = "SearchProductHistory";
	/**
	 * 历史商铺搜素关键字
	 */
	public final static String SearchShopHistory = "SearchShopHistory";
	/**
	 * 历史搜索
	 */
	public final static String SearchHistory = "SearchHistory";
	/**
	 * 历史商品搜素关键字集合
	 */
	private ArrayList<String> mProductHistory;
	/**
	 * 历史商铺搜素关键字集合
	 */
	private ArrayList<String> mShopHistory;


//**********************************controller***********************************//
	private RelativeLayout layout_List;// 列表
	private LinearLayout layout_No_Record_Msg;//无记录信息
	private TextView txtNoRecordMsg;// 无搜索记录说明
	private ImageView noRecordImage;
	private ImageButton btnClearEdit;// 清除编辑按钮
	private Button btnSearchResult;// 搜索按钮/取消按钮
	private Button btnCleanHistory;//清除历史记录按钮
	private ListView mListView;
	private EditText etSearch;// 搜索编辑框
	private LinearLayout llytProress;
	private FrameLayout llytChoose;
	private Button btnChoose ;
	private Button btnProduct ;
	private Button btnShop ;
	private Button btnColse ;
//**********************************适配器***********************************//
	/** 搜索历史记录适配器*/
	private ArrayAdapter<String> shopHistoryAdapter;
	/**
	 * Both adapters are rebuilt in each initHistoryAdapter call and wrap the history lists
	 * themselves, so clearing a list and rebuilding shows it empty.
	 */
	private ArrayAdapter<String> productHistoryAdapter;
//**********************************数据**************************************//
	private FavoriteAdapter productAdapter;
	private SearchAutoAdapter autoAdpater;
	private int columnWidth;
	private int columnHeight;
	private Thread dataThread;
	private JsonRequestParam param = null;
	private JSONObject jsonObject = null;
	private Page page = null;
	/**
	 * Result replies are appended here with addAll; recycleBitmap also reads listProduct and
	 * listShop.
	 */
	private ArrayList<Item> listProduct = new ArrayList<Item>();
	private ArrayList<Item> listShop = new ArrayList<Item>();
	private ArrayList<Item> listAuto = new ArrayList<Item>();
	/**
	 * Cleared by ItemClickListener while it sets the field's text, so the text watcher does not
	 * send a suggestion request for the chosen keyword.
	 */
	private boolean isInput = true;
	
	/**
	 * True while the clear-history footer button is shown. It is set by initFooterView, cleared
	 * when result or suggestion lists hide the button, and set again by initHistoryAdapter.
	 */
	private boolean isAddButton=false;//是否有清除按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mContext =this;
		preUtils = new SharedPreferencesUtils(this, SearchHistory);
		initView();
		initHistoryData();	
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_search_result);
		mListView.setOnItemClickListener(new ItemClickListener());
		btnSearchResult = (Button) findViewById(R.id.btn_search_result);
		btnSearchResult.setOnClickListener(this);
		btnClearEdit = (ImageButton) findViewById(R.id.btn_clear);
		btnClearEdit.setOnClickListener(this);
		layout_List = (RelativeLayout) findViewById(R.id.ln_list);
		layout_No_Record_Msg = (LinearLayout) findViewById(R.id.ln_no_record_msg);
		txtNoRecordMsg = (TextView) findViewById(R.id.tv_item_msg);
		noRecordImage = (ImageView) findViewById(R.id.iv_item_image);
		noRecordImage.setBackgroundResource(R.drawable.bg_search);
		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.setOnClickListener(this);
		// Touch focus stays off until initHistoryData turns it back on and requests focus.
		etSearch.setFocusableInTouchMode(false);
		btnClearEdit.setVisibility(View.GONE);
		setEditerListent();
		setEditerActionListent();
		llytProress=(LinearLayout)findViewById(R.id.llyt_progress);
		// Runs before any setAdapter call, because on older Android versions a ListView accepts
		// footer views only before its adapter is set.
		initFooterView();
		columnWidth = this.getResources().getDisplayMetrics().widthPixels;
		// The integer division happens first: a 1080 px screen gives 1080 / 3 = 360, then 360 *
		// 0.8333… = 300; a 1000 px screen gives 333, then 277.
		columnHeight = (int) (columnWidth / 3 * 0.8333333333333334);
		autoAdpater = new SearchAutoAdapter(mContext, true);
		llytChoose=(FrameLayout)findViewById(R.id.flyt_searchchoolse);
		btnChoose =(Button) findViewById(R.id.btn_search_choose);
		btnChoose.setOnClickListener(this);
		btnProduct=(Button) findViewById(R.id.btn_product);
		btnProduct.setOnClickListener(this);
		btnShop =(Button) findViewById(R.id.btn_shop);
		btnShop.setOnClickListener(this);
		btnColse =(Button) findViewById(R.id.btn_colse);
		btnColse.setOnClickListener(this);
	}

	/**
	 * 初始化历史搜索清除按钮
	 */
	private void initFooterView() {
		// Inflated against the list with attachToRoot false, so the list's layout params apply but
		// the view is attached only by addFooterView.
		View v = getLayoutInflater().inflate(R.layout.include_search_footer,	mListView,false);
		btnCleanHistory =(Button)v.findViewById(R.id.btn_clear_history);
		btnCleanHistory.setOnClickListener(this);
		mListView.addFooterView(v);	
		isAddButton = true;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 发送异步请求
	 * 
	 * @param method
	 * @param threadID
	 */
	private void doPostSearch(String keyword,String method,int threadID, boolean prosess) {
		// Every request asks for page 1 with 10 items of the current type. A suggestion request
		// honours the caller's prompt flag and shows no progress bar; any other method always
		// shows progress and prompts.
		param = new JsonRequestParam();
		param.setMethod(method);
		param.setKeyword(keyword);
		param.setType(String.valueOf(currentType));
		param.setSize(10);
		param.setPage(1);
		jsonObject = JsonRequest.getAllSearch(SearchActivity.this,param);
		if(method.equals("autoKeyword")){
			startThread(threadID, false, prosess);
		}else{
			startThread(threadID, true, true);
		}
	}

	
	/**
	 * 初始化选择框的样式
	 */
	private void setHover(){
		// Updates the chooser label, the red/black highlight and the hint for the current type,
		// then closes the chooser.
		if(currentType==2){
			btnChoose.setText(btnShop.getText());
			btnProduct.setTextColor(Color.BLACK);
			btnShop.setTextColor(Color.RED);
			etSearch.setHint(R.string.msg_search_shop);
		}else{//默认都是商品
			btnProduct.setTextColor(Color.RED);
			btnShop.setTextColor(Color.BLACK);
			btnChoose.setText(btnProduct.getText());
			etSearch.setHint(R.string.msg_search_prodouct);			
		}
		llytChoose.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		 super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_colse:
			llytChoose.setVisibility(View.GONE);
			break;
		case R.id.btn_search_choose:
			if(llytChoose.getVisibility()==View.VISIBLE){
				llytChoose.setVisibility(View.GONE);
			}else {
				llytChoose.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_product:
			currentType =1;
			setHover();
			// With an empty field, switching type just redraws that type's history. With text
			// present, suggestions are requested again for the new type, with a prompt if there is
			// no network.
			if (TextUtils.isEmpty(etSearch.getText().toString())) {
				if (currentPage == PageHistory) {
					initHistoryAdapter(currentType);
				} else if (currentPage == PageSearchResult) {

				} else if (currentPage == AutoKeyWord) {
					initHistoryAdapter(currentType);
				}
			}else{
				doPostSearch(etSearch.getText().toString(), "autoKeyword", AutoKeyWord, true);
			}
			break;
		case R.id.btn_shop:
			currentType =2;
			setHover();
			if (TextUtils.isEmpty(etSearch.getText().toString())) {
				if (currentPage  == PageHistory) {
					initHistoryAdapter(currentType);
				} else if (currentPage == PageSearchResult) {

				}else if (currentPage == AutoKeyWord) {
					initHistoryAdapter(currentType);
				}
			}else{
				doPostSearch(etSearch.getText().toString(), "autoKeyword", AutoKeyWord, true);
			}
		
			break;
		case R.id.btn_clear:
			etSearch.setText("");
			btnClearEdit.setVisibility(View.GONE);
			currentPage = PageHistory;
			initHistoryAdapter(currentType);
			btnSearchResult.setText(R.string.alert_button_cancel);
			break;
		case R.id.btn_search_result:
			// The button doubles as cancel: with an empty field it closes the screen instead of
			// searching.
			if (TextUtils.isEmpty(etSearch.getText().toString())) {
				finish();
			}
			else {
				String keyWord = etSearch.getText().toString().trim();
				search(keyWord);
			}
			break;
		case R.id.btn_clear_history:
			// Only the in-memory list is cleared; the cleared state is written to preferences in
			// the next onPause.
			if (currentType == 2) {
				mShopHistory.clear();				
			} else {// 默认都是搜索商品
				mProductHistory.clear();

			}
			initHistoryAdapter(currentType);
			break;
		default:
			break;		
		}
	}
	
	/**
	 * 编辑框监听
	 */
	private void setEditerListent() {
		etSearch.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(TextUtils.isEmpty(etSearch.getText().toString())){
					btnSearchResult.setText(R.string.alert_button_cancel);
				}else{
					btnSearchResult.setText(R.string.txt_search);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = etSearch.getText().toString();
				// Every non-empty edit starts a suggestion request without a prompt, unless
				// isInput is false.
				if (isInput && !TextUtils.isEmpty(keyword)) {
					doPostSearch(keyword, "autoKeyword", AutoKeyWord, false);
				}
				
				// beforeTextChanged always runs before this method, so temp is set by the time it
				// is read here.
				if (temp.length() == 0) {
					btnClearEdit.setVisibility(View.GONE);
					btnSearchResult.setText(R.string.alert_button_cancel);
					initHistoryAdapter(currentType);
				} else {
					btnClearEdit.setVisibility(View.VISIBLE);
					btnSearchResult.setText(R.string.txt_search);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				temp = s;
			}

		});
	}

	/**
	 * 设置搜索框输入完毕点击"搜索"后的逻辑事件
	 */
	private void setEditerActionListent() {
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Reacts only to the keyboard's search action; returning false leaves any other
				// handling of the event in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoftInput();
					String keyWord = etSearch.getText().toString().trim();
					search(keyWord);
				}
				return false;
			}
		});
	}
	
	/**
	 * 搜索逻辑事件
	 * @param keyWord
	 */
	private void search(String keyWord) {
		// An empty keyword or a missing network does nothing (the network check prompts the user).
		// Otherwise the history is updated and redrawn before the results screen opens.
		if (!TextUtils.isEmpty(keyWord)) {
			if (NetworkState.isNetworkAvailable(this,true)) {		
				addSearchRecord(currentType, keyWord);
				initHistoryAdapter(currentType);// 搜索后的历史记录，跳转逻辑在此
				go2SearchRusult(currentType, keyWord);
				btnClearEdit.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/** 加入搜索记录 */
	private void addSearchRecord(int currentType,String keyWord) {

		// Moves an existing keyword to the front instead of duplicating it: adding b to [a, b, c]
		// gives [b, a, c]. The list has no size limit.
		if (currentType == 2) {
			if (mShopHistory.contains(keyWord)) {
				mShopHistory.remove(mShopHistory.indexOf(keyWord));
			}
			mShopHistory.add(0, keyWord);
		} else {// 默认都是搜索商品
			if (mProductHistory.contains(keyWord)) {
				mProductHistory.remove(mProductHistory.indexOf(keyWord));
			}
			mProductHistory.add(0, keyWord);
		}
	}

	/**
	 * 关闭虚拟键盘
	 */
	private void hideSoftInput() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Acts only when the window's soft input mode is exactly SOFT_INPUT_STATE_VISIBLE.
		if (params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
		}
	}

	/**
	 * 初始化历史记录适配器
	 */
	private void initHistoryAdapter(int type) {
		// Any call switches the screen back to history mode, whatever list was shown before.
		currentPage = PageHistory;
		shopHistoryAdapter = new ArrayAdapter<String>(
				SearchActivity.this, R.layout.list_item_search,	R.id.tv_item_msg, mShopHistory);
		productHistoryAdapter = new ArrayAdapter<String>(SearchActivity.this, R.layout.list_item_search, R.id.tv_item_msg, mProductHistory);
		
		if (type == 2) {
			mListView.setAdapter(shopHistoryAdapter);
		} else {// 默认都是搜索商品
			mListView.setAdapter(productHistoryAdapter);
		}	
		
		// Brings back the clear-history button that a result or suggestion reply hid.
		if(!isAddButton){
			btnCleanHistory.setVisibility(View.VISIBLE);
			isAddButton = true;
		}
		
		
		// The empty-state check reads currentType rather than the type parameter; every caller
		// passes currentType, so the two agree.
		if (mShopHistory.size() == 0 && currentType == 2) {
			layout_List.setVisibility(View.GONE);
			txtNoRecordMsg.setText(R.string.txt_no_shop_search_history);
			layout_No_Record_Msg.setVisibility(View.VISIBLE);

		} else if (mProductHistory.size() == 0 && currentType == 1) {
			layout_List.setVisibility(View.GONE);
			txtNoRecordMsg.setText(R.string.txt_no_product_search_history);
			layout_No_Record_Msg.setVisibility(View.VISIBLE);
		} else {
			layout_List.setVisibility(View.VISIBLE);
			layout_No_Record_Msg.setVisibility(View.GONE);
		}
	}
	/**
	 * 处理任务结束
	 */
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// The progress bar is hidden for every message, whatever its kind.
		llytProress.setVisibility(View.GONE);
		switch (msg.what) {
		case R.id.thread_finish: {
			page = (Page) msg.obj;
			if (page != null) {
				Data data = page.getDatas();
				// arg1 chooses the reply kind: 1 is product results, 2 is shop results, and
				// AutoKeyWord is keyword suggestions.
				switch (msg.arg1) {
				case 1:
					// A reply without a list leaves the current view unchanged.
					if (data == null || data.getList() == null) return false;
					listProduct.addAll(data.getList());
					productAdapter = new FavoriteAdapter(mContext, columnWidth,columnHeight,1,false);
					productAdapter.setList(listProduct);
					mListView.setAdapter(productAdapter);
					productAdapter.notifyDataSetChanged();
					if (isAddButton) {
						btnCleanHistory.setVisibility(View.GONE);
						isAddButton = false;
					}	
					layout_List.setVisibility(View.VISIBLE);
					layout_No_Record_Msg.setVisibility(View.GONE);
					break;
				case 2:
					if (data == null || data.getList() == null) return false;
					listShop.addAll(data.getList());			
					productAdapter = new FavoriteAdapter(mContext, columnWidth,columnHeight,2,false);
					productAdapter.setList(listShop);
					mListView.setAdapter(productAdapter);
					productAdapter.notifyDataSetChanged();
					if (isAddButton) {
						btnCleanHistory.setVisibility(View.GONE);
						isAddButton = false;
					}
					layout_List.setVisibility(View.VISIBLE);
					layout_No_Record_Msg.setVisibility(View.GONE);
					break;
				case AutoKeyWord:// 自动提示关键字
					// A late reply for a field that is empty again leaves the history shown.
					if (etSearch.getText().length() == 0) break;
					// Switches currentPage so tapped rows are read from listAuto.
					currentPage = AutoKeyWord;
					listAuto.clear();
					// A reply with no items still replaces the previous suggestions, showing an
					// empty list.
					if (data != null && data.getList() != null && data.getList().size()>0) {
						listAuto.addAll(data.getList());
					}
					autoAdpater.setList(listAuto);
					mListView.setAdapter(autoAdpater);
					autoAdpater.notifyDataSetChanged();
					if (isAddButton) {
						btnCleanHistory.setVisibility(View.GONE);
						isAddButton = false;
					}
					layout_List.setVisibility(View.VISIBLE);
					layout_No_Record_Msg.setVisibility(View.GONE);
					break;
				default:
					break;
				}

			}
		}
		default:
			break;
		}
		
		return false;
	}

	/**
	 * 点击列表
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String keyWord = "";
			// position indexes whichever list is on screen, so currentPage and currentType must
			// match the adapter that is set.
			if (currentPage == AutoKeyWord) {
				keyWord =listAuto.get(position).getKeyword();
			} else if (currentType == 1) {
				keyWord = mProductHistory.get(position);
			} else if (currentType == 2) {
				keyWord = mShopHistory.get(position);
			}
			isInput = false;
			etSearch.setText(keyWord);
			btnSearchResult.setText(R.string.txt_search);
			search(keyWord);
			isInput = true;
		}
	}

	/**
	 * 启动请求数据线程
	 */
	private void startThread(int threadID, boolean progress, boolean prompt) {
		if (NetworkState.isNetworkAvailable(this,prompt)) {
			if (progress) {
				llytProress.setVisibility(View.VISIBLE);
			}
			// Suggestion requests always start a new thread even while one is running, so several
			// can be in flight; late replies are filtered by the empty-field check in
			// handleMessage. Any other request is skipped while a thread is alive.
			if (dataThread == null || !dataThread.isAlive() || threadID == AutoKeyWord) {
				dataThread = new Thread(new DataThread(handler, jsonObject,threadID));
				dataThread.start();
			}
		}
	}
	
	/**
	 * 初始化历史记录
	 */
	private void initHistoryData() {
		// The default is an empty string; whenever deserialization yields null, a fresh empty list
		// is used instead.
		String productStr = preUtils.getString(SearchProductHistory, "");
		mProductHistory = (ArrayList<String>) BaseHelper.string2Object(productStr);
		if (mProductHistory == null) {
			mProductHistory = new ArrayList<String>();
		}
		String shopStr = preUtils.getString(SearchShopHistory, "");
		mShopHistory = (ArrayList<String>) BaseHelper.string2Object(shopStr);
		if (mShopHistory == null) {
			mShopHistory = new ArrayList<String>();
		}		
		btnSearchResult.setVisibility(View.VISIBLE);
		initHistoryAdapter(currentType);// 显示搜索历史
		// Restores the touch focus that initView turned off, focuses the field and resets its
		// text.
		etSearch.setFocusableInTouchMode(true);
		etSearch.requestFocus();
		etSearch.setText("");
	}

	/**
	 * 保存历史记录
	 */
	private void SaveSearchHistory() {
		// Both lists are serialized to strings and stored under their own keys in the
		// SearchHistory preferences.
		String shopHistory = BaseHelper.object2String(mShopHistory);
		String productHistory = BaseHelper.object2String(mProductHistory);
		preUtils.setString(SearchProductHistory, productHistory);
		preUtils.setString(SearchShopHistory, shopHistory);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving here keeps additions and clears made on this screen, including keywords added
		// from the results screen's reply.
		SaveSearchHistory();
	}

	/**
	 * 进入搜索结果页
	 * 
	 * @param type
	 * @param keyword
	 */
	private void go2SearchRusult(int type, String keyword) {
		Intent intent = new Intent();
		intent.setClass(mContext, SearchResultActivity.class);
		intent.putExtra("TYPE", type);
		intent.putExtra("KeyWord", keyword);
		// Request code 8 is what onActivityResult matches to accept the returned keyword.
		this.startActivityForResult(intent, 8);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 8
				&& resultCode == Activity.RESULT_OK && data != null) {
			// The reply must carry extras; the keyword it returns moves to the front of the
			// history for the returned type.
			int type = data.getExtras().getInt("TYPE");
			String keyword = data.getStringExtra("KeyWord");
			addSearchRecord(type, keyword);// 绑定历史，在存盘中已做处理
		}
	}
	
	@Override
	protected void recycleBitmap() {
		// Recycles the images shown for the shop and product result lists.
		BitmapRecycle.recycleBitmap2SGImageView(mListView, listShop);
		BitmapRecycle.recycleBitmap2SGImageView(mListView, listProduct);
	}}
