/*
 * Shows a paged list of markets parsed from the XML in the launching intent's "result" extra, and
 * lets the user search markets or load more pages by scrolling to the loading footer. Each XML
 * reply is parsed with a SAX MarketHandler, and getData also stores the total page count in
 * pageTotal, which onScroll and onScrollStateChanged compare with nowpage to decide whether to
 * keep the footer and fetch the next page on a worker thread. Background threads report back
 * through the handler field: message 1 appends a loaded page, and message 2 toasts errormsg. A
 * search with hits swaps in a new list and adapter and sets isSearch, so later pages use the
 * search method with the stored keyword. Row buttons open a market's page, its shop list, or its
 * product categories, which CategoryThread fetches.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.pojo.Category;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.pojo.Market;
import com.lorletia.module.flashbuy.saxparser.BaseHandler;
import com.lorletia.module.flashbuy.saxparser.CategoryHandler;
import com.lorletia.module.flashbuy.saxparser.MarketHandler;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.module.utils.SearchHandler;
import com.lorletia.module.utils.SearchThread;
import com.lorletia.utils.FormatUtil;
import com.lorletia.utils.HttpUtils;
import com.lorletia.utils.NetworkState;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

/**
 * 市场列表页面
 */
public class MarketsActivity extends Activity implements OnClickListener,OnScrollListener {
	private static final String TAG = "MarketActivity";
	private TextView tv_empty;						//独家市场为空提示
	private ListView listView;						//市场列表
	private MarketAdapter adapter;
	private Button hot,scanner,trolley,more;		//导航栏上的按钮
	private NavigationBarHelper nHelper;
	private EditText edit_search;									//搜索框	
	private Button btn_search;										//搜索按钮
	private ProgressBar progressBar;								//加载进度
	LinearLayout loadingLayout;							//加载布局
	private Thread thread;
	/**
	 * Index of the last visible row, set by onScroll and counting the footer row. It equals
	 * adapter.getCount() only when the footer is the last visible row. For example, with 10
	 * markets plus the footer, the rows are 0..10, and a last visible row of 10 matches a count of
	 * 10.
	 */
	private int lastItem = 0;
	private List<Market> marketList;
	/**
	 * Static, so every instance of this activity shares it. onCreate and a search with hits reset
	 * it to 1, and message 1 raises it only after a non-empty page is appended.
	 */
	private static int nowpage = 0;								//当前页码
	/**
	 * Overwritten by every getData call, including the parse in message 1, and by a search with
	 * hits. Paging continues while nowpage is below it.
	 */
	private int pageTotal = 0;									//总页码
	private ProgressDialog progressDialog;							//progress
	/**
	 * Set to true by a search with hits and never cleared here, so every later scroll load sends
	 * the search request with searchKeyword.
	 */
	private boolean isSearch = false;
	private String searchKeyword = "";
	/**
	 * Holds the encoded text of the search in flight. It is copied to searchKeyword only when that
	 * search returns results, so a search with no hits leaves paging on the earlier keyword.
	 */
	private String pendingKeyword = "";
	/** The list the running page load was asked for. */
	private List<Market> loadTarget;
	/**
	 * Written by CategoryThread just before it sends message 2, which toasts it on the UI thread.
	 */
	private String errormsg = "";
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage runs on the UI thread and may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1://刷新数据	
				// New items are appended to the same list the adapter holds. getData also
				// overwrites pageTotal. A page asked for before a search replaced the list is
				// dropped, and a failed or empty page is asked for again.
				if(msg.obj != null && loadTarget == marketList){
					List<Market> more = getData((String)msg.obj);
					if(!more.isEmpty()){
						marketList.addAll(more);
						nowpage = msg.arg1;
					}
				}
				// Runs even when nothing was appended, so the footer stays in place. The next idle
				// scroll that ends on the footer requests the same page again.
				adapter.notifyDataSetChanged();
				listView.getChildAt(0).requestFocusFromTouch();
				break;
			// Dismisses the dialog opened for the category request and shows the message
			// CategoryThread left in errormsg.
			case 2:
				progressDialog.dismiss();
				Toast.makeText(MarketsActivity.this, errormsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	private int count;															//购物车内产品数量
	private SharedPreferences userInfo;											//保存在本地的用户信息
	private String imei;														//手机身份识别号
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, for
		// the custom title layout to apply.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.market_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		
		((TextView)findViewById(R.id.txt_title)).setText("专业市场");
		
		nHelper = new NavigationBarHelper(this);	
		// initView also attaches the loading footer through initPage, before any adapter is set on
		// the list.
		initView();
		userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		imei = userInfo.getString("imei", "");
		// The list passed in the intent counts as page 1, so the first scroll load asks for page
		// 2.
		nowpage = 1;	//页码
		
		//解析返回的数据,生成数据集
		Bundle bundle = getIntent().getExtras();
		// getExtras() is dereferenced directly, so the launcher must pass a bundle. A missing or
		// empty result leaves marketList and adapter null and sets no scroll listener.
		String result = bundle.getString("result");
		if(result!=null&&!"".equals(result)){
			try {
				marketList = getData(result);
				// An empty first page shows the empty-market text and hides the search box and
				// button, with no adapter set.
				if(marketList.size()==0){
					tv_empty.setVisibility(View.VISIBLE);
					tv_empty.setText(R.string.market_null);
					edit_search.setVisibility(View.GONE);
					btn_search.setVisibility(View.GONE);
				}else{
					adapter = new MarketAdapter(this, marketList);												
					listView.setAdapter(adapter);
					// Paging stays on only if more than one page exists. For example, pageTotal 3
					// keeps the footer and listens for scrolls, while pageTotal 1 removes the
					// footer so no load can start.
					if(pageTotal>1){
						listView.setOnScrollListener(this);
					}else{                                                 //如果总页数为一页，不允许上拉加载更多数据
						listView.removeFooterView(loadingLayout);
						listView.setOnScrollListener(null);
					}
				}	
			}catch (Exception e) {
				// A failure here is only logged, and the screen keeps whatever state was reached
				// before the exception.
				Log.v(TAG, "error info:"+e.getMessage());
			}
			
		}
		
		
	}
	
	@Override
	protected void onResume() {			
		super.onResume();
		// Re-read on each resume, so a cart count changed while this screen was hidden shows on
		// the badge when it returns.
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
	}

	
	public void initView(){
		tv_empty = (TextView) findViewById(R.id.txt_market_empty);
		listView = (ListView) findViewById(R.id.market_listview);
		//初始化导航栏上按钮并添加点击事件
		hot = (Button) findViewById(R.id.btn_hot);
		scanner = (Button) findViewById(R.id.btn_scanner);
		trolley = (Button) findViewById(R.id.btn_trolley);
		more = (Button) findViewById(R.id.btn_more);
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);
		//搜索框及按钮
		edit_search = (EditText) findViewById(R.id.edit_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		initPage();
	}

	/**
	 * 初始化listView下拉加载布局
	 */
	private void initPage() {
		// Builds the footer row: a spinner and a loading text, centred horizontally.
		LinearLayout progressLayout = new LinearLayout(this);
		progressLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		progressLayout.addView(progressBar, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		progressLayout.addView(textView, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		progressLayout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(progressLayout, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		loadingLayout.setGravity(Gravity.CENTER);
		// The same loadingLayout instance is later removed and re-added as the paging state
		// changes.
		listView.addFooterView(loadingLayout);
	}
	
	/**
	 * 解析返回的数据,生成数据集
	 */
	private List<Market> getData(String result){
		// Returns an empty list, not null, when parsing throws, and in that case pageTotal keeps
		// its previous value.
		List<Market> listMarket = new ArrayList<Market>();
		StringReader read = new StringReader(result);//新建一个输入流
		InputSource source = new InputSource(read);//创建源
		// 获取解析工厂
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser sp;
		try {			
			sp = factory.newSAXParser();
			MarketHandler handler = new MarketHandler();
			sp.parse(source, handler);
			listMarket = handler.getMarketList();
			pageTotal = handler.getPageTotal();
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return listMarket;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_hot: 
				nHelper.gotoFlashbuyMall();
				break;
			case R.id.btn_scanner:
				nHelper.gotoScanner();
				break;
			case R.id.btn_trolley:
				// Passes the cart count last read in onResume.
				nHelper.gotoTrolley(count);
				break;
			case R.id.btn_more:
				nHelper.gotoMoreAction();
				break;
			case R.id.btn_search:
				searchInfo();
				break;
		}
		
	}
	/**
	 * 搜索功能
	 */
	private void searchInfo(){
		// The dialog cannot be cancelled by the user; searchSucceed or searchError dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示");
		progressDialog.setMessage(getString(R.string.dialog_handling));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The keyword is encoded before it is placed inside the XML, and this encoded form is what
		// later page requests reuse.
		String keyword = FormatUtil.encodeUTF8(edit_search.getText().toString());
		pendingKeyword = keyword;
		// The search always requests page 1 with 10 results; later pages come from
		// onScrollStateChanged.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app><method>searchInfoByKeyword</method><para><imei>"+imei+"</imei><keyword>"+keyword+"</keyword><scope>1</scope><page>1</page><size>10</size></para></root>";
		searchThread = new SearchThread(this, new MarketSearchHandler(), xml);
		searchThread.start();
	}
	Thread searchThread;
	
	/**
	 * Receives the search outcome from SearchThread. searchSucceed gets the raw XML reply and
	 * parses it with the same MarketHandler used for market pages.
	 */
	class MarketSearchHandler extends SearchHandler{

		@Override
		protected void searchSucceed(String result) {
			progressDialog.dismiss();
			try{
			StringReader read = new StringReader(result);//新建一个输入流
			InputSource source = new InputSource(read);//创建源
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = factory.newSAXParser();
			MarketHandler handler = new MarketHandler();
				sp.parse(source, handler);
				List<Market> tempList = handler.getMarketList();
				// A search with no results keeps the current list, keyword and paging state, and
				// only toasts the server's message.
				if(tempList.size()==0){			//如果没有搜索到结果，获取message,如"暂时没有搜索到商家信息" 
					String message = handler.getMessage();
					Toast.makeText(MarketsActivity.this, message, Toast.LENGTH_SHORT).show();
				}else{
					// The footer is removed first and re-added only when the results span more
					// than one page, so this path never attaches a second copy.
					listView.removeFooterView(loadingLayout);
					marketList = tempList;
					// From here on, paging sends the search method instead of the market list
					// method.
					isSearch = true;
					searchKeyword = pendingKeyword;
					nowpage=1;
					pageTotal = handler.getPageTotal();
					if(pageTotal>1){
						listView.addFooterView(loadingLayout);
						listView.setOnScrollListener(MarketsActivity.this);
					}
					// A new adapter is built over the new list, because the old adapter still
					// holds the previous list.
					adapter = new MarketAdapter(MarketsActivity.this, marketList);												
					listView.setAdapter(adapter);
					// Hides the soft keyboard from whichever view currently has focus.
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					View focusView = getCurrentFocus();
					if (focusView != null) {
						imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				
			}catch(Exception e){
				// A reply that cannot be parsed produces a generic response-error toast.
				Log.e(TAG, "error info is: "+e.getMessage());
				Toast.makeText(MarketsActivity.this, getString(R.string.msg_response_exception), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void searchError(String errorMsg) {
			progressDialog.dismiss();
			// Empty or null error texts close the dialog without a toast.
			if(errorMsg!=null&&!"".equals(errorMsg)){
				Toast.makeText(MarketsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
		
	/**
	 * Keeps the list reference it was given, so rows appended to marketList by message 1 appear
	 * after notifyDataSetChanged. A search instead replaces both the list and the adapter.
	 */
	private class MarketAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<Market> list;
		MarketAdapter(Context context,List<Market> list){
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for positions past the end of the list instead of throwing.
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Row views are recycled, and their child views are cached in a MarketHolder stored as
			// the view's tag.
			final Market market = list.get(position);
			MarketHolder holder;
			if(convertView==null){
				holder = new MarketHolder();
				convertView = inflater.inflate(R.layout.market_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.txt_market_name);
				holder.marketInfo = (TextView) convertView.findViewById(R.id.btn_market_info);
				holder.marketShop = (TextView) convertView.findViewById(R.id.btn_market_shop);
				holder.marketProduct = (TextView) convertView.findViewById(R.id.btn_market_product);
				holder.relativeItem = (RelativeLayout) convertView.findViewById(R.id.relative_market_item); 
				convertView.setTag(holder); 
			}else{
				holder = (MarketHolder)convertView.getTag();
			}
			// Even and odd rows get different background drawables, giving alternating stripes.
			holder.relativeItem.setBackgroundResource(position % 2 == 0 ?R.xml.bg_gray : R.xml.bg_gray2);
			holder.name.setText(market.getName());
			// Listeners are reset on every bind because a recycled view keeps the listener of the
			// market it showed before. Without the null branch, a market with no URL would open
			// another market's page.
			if(market.getUrl()!=null&&!"".equals(market.getUrl())){
				holder.marketInfo.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MarketsActivity.this, HtmlActivity.class);
						intent.putExtra("url", market.getUrl());
						intent.putExtra("title", "市场介绍");
						startActivity(intent);
					}
				});
			}else{
				holder.marketInfo.setOnClickListener(null);
			}
			holder.marketShop.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Builds a page-1, size-10 shop request for this market and hands it to
					// NetworkWaitActivity, with GET_SHOP_LIST as the label and the market id.
					String shopXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root><version>1.02</version><app>1</app><method>getShopList</method><para><imei>"+imei+"</imei><marketid>"+market.getId()+"</marketid><page>1</page><size>10</size></para></root>";
					Intent shopInt = new Intent();
					shopInt.setClass(MarketsActivity.this, NetworkWaitActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("label", NetworkWaitActivity.GET_SHOP_LIST);
					bundle.putString("xml", shopXml);
					bundle.putString("marketid", market.getId());
					shopInt.putExtras(bundle);
					startActivity(shopInt);
				}
			});
			holder.marketProduct.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The position is captured at bind time, and the check stops an index past the
					// list. Without a network, the click does nothing.
					if(position < list.size()){
						if(!NetworkState.isNetworkAvailable(MarketsActivity.this)){
							return;
						}
						progressDialog = new ProgressDialog(MarketsActivity.this);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setTitle(R.string.dialog_title);
						progressDialog.setMessage(MarketsActivity.this.getString(R.string.dialog_facorites_adding));
						progressDialog.setIndeterminate(false);
						progressDialog.setCancelable(true);
						progressDialog.show();
						// The category request runs on its own thread; the dialog shown above
						// stays up until that thread dismisses it.
						new CategoryThread(market.getId()).start();
					}
				}
			});
			return convertView;
		}
	}	
	
	/**
	 * Caches a row's child views so a recycled row skips findViewById.
	 */
	protected class MarketHolder{
		public TextView name;
		public TextView marketInfo;
		public TextView marketShop;
		public TextView marketProduct;
		public RelativeLayout relativeItem;
	}

	//listView 监听
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// While pages remain, this records the last visible row. Once nowpage reaches pageTotal,
		// for example 3 of 3, the footer and this listener are removed until a search with more
		// pages re-adds them.
		if(nowpage<pageTotal){
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}else{
			listView.removeFooterView(loadingLayout);
			listView.setOnScrollListener(null);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only when scrolling comes to rest with the footer as the last visible row,
		// and only if no earlier load thread is still alive.
		if (lastItem == adapter.getCount()
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (thread == null || !thread.isAlive()) {
				// The page number sent is the next unread page; nowpage goes up only once that
				// page has been added.
				final int page = nowpage + 1;
				// Records which list this load belongs to. If a search replaces marketList before
				// the reply arrives, message 1 sees the mismatch and drops the page.
				loadTarget = marketList;
				thread = new Thread() {
					@Override
					public void run() {
						String loaded = null;
						try {
							String xml = "";
							// The isSearch flag chooses between the search method with the saved
							// keyword and the market list method; both request 10 items per page.
							if(isSearch){
								xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app><method>searchInfoByKeyword</method><para><imei>"+imei+"</imei><keyword>"+searchKeyword+"</keyword><scope>1</scope><page>"+page+"</page><size>10</size></para></root>";
							}else{
								xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app><method>getSpecialMarketsList</method><para><imei>"+imei+"</imei><page>"+page+"</page><size>10</size></para></root>";
							}
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("key", "123456"));
							params.add(new BasicNameValuePair("para", xml));
							try {
								String result = HttpUtils.getHttpClient().doPost(params);
								
								Log.v(TAG, "request is: "+xml);
								Log.v(TAG, "response is: "+result);
								// Message 1 parses and appends the page on the UI thread.
								loaded = result;
							} catch (Exception e) {
								Log.v(TAG, "error info:"+e.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}	
						// The message is sent even when the request failed, with obj left null, so
						// the UI thread still refreshes. arg1 carries the requested page number.
						Message message = new Message();
						message.what = 1;
						message.obj = loaded;
						message.arg1 = page;
						handler.sendMessage(message);
					}
				};
				thread.start();
			}
		}		
	}
	/**
	 * Fetches one market's product categories on a background thread. The reply is parsed twice:
	 * first with BaseHandler to read its state, then, if the state is "0", with CategoryHandler to
	 * get the category list and page total.
	 */
	public class CategoryThread extends Thread{
		private String id = "";
		CategoryThread(String id){
			this.id = id;
		}
		@Override
		public void run(){
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app><method>getProductCategorys</method><para><imei>"+imei+"</imei><marketid>"+id+"</marketid><size>10</size><page>1</page></para></root>";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", "123456"));
			params.add(new BasicNameValuePair("para", xml));
			try {				
				String result = HttpUtils.getHttpClient().doPost(params);
				Log.v(TAG, "request is: "+xml);
				Log.v(TAG, "response is: "+result);
				if(result!=null&&!"".equals(result)){
					//先判断state
					StringReader reader = new StringReader(result);
					InputSource source = new InputSource(reader);
					BaseHandler xmlHandler = new BaseHandler();
					SAXParser sax;
					sax = SAXParserFactory.newInstance().newSAXParser();
					sax.parse(source, xmlHandler);
					// A state of "0" opens MarketCategorysActivity. Any other state sends message
					// 2 with the server's message.
					if(xmlHandler.getState().equals("0")){
						StringReader reader2 = new StringReader(result);
						InputSource source2 = new InputSource(reader2);
						SAXParser sax2 = SAXParserFactory.newInstance().newSAXParser();
						CategoryHandler categoryHandler = new CategoryHandler();
						sax2.parse(source2, categoryHandler);
						List<Category> categoryList = categoryHandler.getCategoryList();
						// If back was pressed after the click, the category screen is not opened.
						if(!isOnScreen){    //点了后退按钮
							return;
						}
						Intent intent = new Intent();
						intent.setClass(MarketsActivity.this, MarketCategorysActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("categoryList", (Serializable)categoryList);
						bundle.putSerializable("marketid", id);
						bundle.putInt("pageTotal", categoryHandler.getPageTotal());
						intent.putExtras(bundle);
						startActivity(intent);	
						progressDialog.dismiss();
					}else{
						errormsg = xmlHandler.getMessage();//"暂时没有搜索到商家信息"
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
					}					
				}else{
					// A null or empty reply opens ErrorInfoActivity with the exception type and
					// message from ExceptionType, the method name and a generic info text.
					progressDialog.dismiss();
					String message = MarketsActivity.this.getString(R.string.msg_response_exception);
					Intent intent = new Intent();
					intent.setClass(MarketsActivity.this, ErrorInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("exceptionType", com.lorletia.module.flashbuy.pojo.ExceptionType
							.getExceptionType());
					bundle.putString("exceptionMsg", com.lorletia.module.flashbuy.pojo.ExceptionType
							.getExceptionMsg());
					bundle.putString("expmothod", "getProductCategorys");
					bundle.putString("info", message);
					intent.putExtras(bundle);
					MarketsActivity.this.startActivity(intent);
				}
				
			} catch (Exception e) {
				// Any exception during the request or parsing ends in message 2 with a generic
				// response-error text.
				MarketsActivity.this.progressDialog.dismiss();
				Log.v(TAG, "error info:"+e);
				errormsg = getString(R.string.msg_response_exception);
				handler.sendEmptyMessage(2);
			}
		
		}
	}

	/**
	 * Cleared when back is pressed and never set true again. CategoryThread checks it before
	 * opening the next screen.
	 */
	private boolean isOnScreen = true;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		if(keyCode==KeyEvent.KEYCODE_BACK){
			isOnScreen = false;
		}
		// The key is still passed to the superclass, so back closes the activity as usual.
		return super.onKeyDown(keyCode, event); 
	}
	
}
