/*
 * Shows a market's shops handed over by the launching intent, loads further pages from the server
 * as the user scrolls to the end, and lets the user search shops by keyword or open one shop's
 * products. Each request is an XML string posted from a worker thread; replies are parsed with SAX
 * handlers. Page loads return to the UI thread as message 2, product errors as message 1, and
 * searches through ShopSearchHandler. shopList, nowpage, pageTotal, isSearch and searchKeyword are
 * shared: a successful search replaces the list and restarts paging at page 1, and later page
 * requests then carry its keyword.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.pojo.Product;
import com.lorletia.module.flashbuy.pojo.Shop;
import com.lorletia.module.flashbuy.saxparser.BaseHandler;
import com.lorletia.module.flashbuy.saxparser.ProductListHandler;
import com.lorletia.module.flashbuy.saxparser.ShopHandler;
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

public class ShopListActivity extends Activity implements View.OnClickListener,AbsListView.OnScrollListener {
	private static final String TAG = "ShopListActivity";
	private ListView listView;
	private TextView txtEmpty;
	private Button hot, more, scanner, trolley , btn_search;
	private EditText edit_search;
	/**
	 * Trolley count, re-read from preferences on each resume and passed on when the trolley button
	 * is pressed.
	 */
	private int count;
	/**
	 * ProductThread opens the product screen only while this is true; the shown code assigns it
	 * only here.
	 */
	private boolean isOnScreen = true;
	private SharedPreferences userInfo;
	private String imei;
	private String marketid;
	/**
	 * Rows shown by the adapter. Page loads append to this same list, while a successful search
	 * replaces it with a new one.
	 */
	private List<Shop> shopList;
	private Thread thread;
	private NavigationBarHelper nHelper;
	LinearLayout loadingLayout;
	ShopAdapter adapter;
	/**
	 * Total pages as last reported by the server; onScroll stops paging once nowpage reaches it.
	 */
	private int pageTotal = 0;
	private ProgressBar progressBar;
	/**
	 * Index of the last visible row, footer included. With 10 shops the footer sits at index 10,
	 * so reaching the footer makes lastItem equal adapter.getCount().
	 */
	private int lastItem=0;
	/**
	 * Number of the last page added to shopList.
	 */
	private int nowpage=0;
	/**
	 * Set by ProductThread just before message 1, which shows it as a toast.
	 */
	private String errormsg = "";
	ProgressDialog dialog;
	private boolean isSearch = false;
	/**
	 * Keyword of the last successful search; page requests include it only while isSearch is true.
	 */
	private String searchKeyword = "";
	/**
	 * Keyword of the search in flight. It becomes searchKeyword only on success, so a failed
	 * search leaves paging on the earlier keyword.
	 */
	private String pendingKeyword = "";
	/** The list the running page load was asked for. */
	private List<Shop> loadTarget;
	private ProgressDialog progressDialog;
	Thread searchThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		// A window feature must be requested before setContentView adds content, or the platform
		// throws.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.shop_list);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		((TextView)findViewById(R.id.txt_title)).setText("商铺列表");
		
		userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		imei = userInfo.getString("imei", "");
		nHelper = new NavigationBarHelper(this);
		
		// initView attaches the loading footer here, before any adapter is set, as older platform
		// versions require for footers.
		initView();
		// The launching intent must carry extras; getExtras returning null would throw here.
		shopList = (List)getIntent().getExtras().getSerializable("shopList");
		pageTotal = getIntent().getExtras().getInt("pageTotal");
		nowpage = 1;
		marketid = getIntent().getExtras().getString("marketid");
		// With no shops, the empty text shows and search is hidden. No adapter or scroll listener
		// is set, so adapter stays null.
		if (shopList == null || shopList.equals("") || shopList.size() <= 0) {
			txtEmpty.setVisibility(View.VISIBLE);
			txtEmpty.setText(getString(R.string.shop_null));
			edit_search.setVisibility(View.GONE);
			btn_search.setVisibility(View.GONE);
		} else {
			adapter = new ShopAdapter(this, shopList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A position at or past the list size is the loading footer, which opens
					// nothing.
					if (position >= shopList.size()) {
						return;
					}
					// Without a network nothing happens and no dialog is shown.
					if(!NetworkState.isNetworkAvailable(ShopListActivity.this)){
					}
					else {
						dialog = new ProgressDialog(ShopListActivity.this);
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setTitle(R.string.dialog_title);
						dialog.setMessage(getString(R.string.dialog_facorites_adding));
						dialog.setIndeterminate(false);
						dialog.setCancelable(true);
						dialog.show();
						// The shop's id goes to ProductThread, which dismisses this dialog on each
						// of its paths except a non-zero server state, where message 1 dismisses
						// it.
						ProductThread productThread = new ProductThread(shopList.get(position).getId());
						productThread.start();
					}
				}
			});	
			// With one page or fewer there is nothing more to load, so the footer is removed and
			// scroll paging stays off.
			if (pageTotal > 1) {
				listView.setOnScrollListener(this);
			} else {
				listView.removeFooterView(loadingLayout);
				listView.setOnScrollListener(null);
			}
		}
	
	}
	
	protected void onResume() {
		super.onResume();
		// Read on every resume so the trolley badge reflects changes made on other screens.
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
	}
	
	/**
	 * 初始化控件
	 * 包括热点、扫描、购物车、更多四个功能的按钮以及搜索按钮
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.shop_listview);
		txtEmpty = (TextView) findViewById(R.id.txt_shop_empty);
		hot = (Button) findViewById(R.id.btn_hot);
		scanner = (Button) findViewById(R.id.btn_scanner);
		trolley = (Button)findViewById(R.id.btn_trolley);
		more = (Button) findViewById(R.id.btn_more);
								
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);
		
		edit_search = (EditText) findViewById(R.id.edit_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		initPage();
	}
	
	/**
	 * Builds the footer row, a spinner beside a loading text, and appends it below the shop rows.
	 */
	private void initPage() {
		LinearLayout progressLayout = new LinearLayout(this);
		progressLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		progressLayout.addView(progressBar,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		progressLayout.addView(textView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		progressLayout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(progressLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingLayout.setGravity(Gravity.CENTER);
		listView.addFooterView(loadingLayout);
	}
	
	/**
	 * Adapts a fixed list reference; because a search reassigns shopList, it builds a new adapter
	 * rather than reusing this one.
	 */
	private class ShopAdapter extends BaseAdapter 
	{
		
		private LayoutInflater inflater;
		private List<Shop> list;
		
		ShopAdapter(Context context,List<Shop> list)
		{
			inflater = LayoutInflater.from(context);
			this.list = list;
		}
		public int getCount() 
		{
			return list.size();
		}

		public Object getItem(int position) 
		{
			Object object=null;
			
			// Past the end, for example the footer position, this returns null.
			if(position<list.size())
			{
				object = list.get(position);
			}
			
			return object;
		}

		public long getItemId(int position) 
		{
			// Every id is 0; item clicks go by position instead.
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			
			Shop item = list.get(position);
			ShopHolder holder;
			// A recycled row already holds its views in the tag, so inflation and lookups happen
			// only for new rows.
			if (convertView == null) 
			{
				holder = new ShopHolder();
				convertView = inflater.inflate(R.layout.shop_item, null);
				
				holder.name = (TextView) convertView.findViewById(R.id.shop_item_name);
				
				holder.num = (TextView) convertView.findViewById(R.id.shop_item_num);
				
				holder.img = (ImageView) convertView.findViewById(R.id.shop_item_img);
				
				holder.relativeItem = (RelativeLayout) convertView.findViewById(R.id.relative_shop_item);
				
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ShopHolder) convertView.getTag();
			}
			// Set on every call because a recycled row keeps the old background; even positions
			// get bg_gray, odd ones bg_gray2.
			holder.relativeItem.setBackgroundResource(position % 2 == 0 ? R.xml.bg_gray : R.xml.bg_gray2);
			holder.name.setText(item.getName());
			holder.num.setText("编号："+item.getNum());
			
			return convertView;
		}

	}

	protected class ShopHolder 
	{

		public RelativeLayout relativeItem;
		TextView name;
		TextView num;
		ImageView img;
		
	}
	
	public void onClick(View v) 
	{
		// Each of the four navigation buttons is passed to the helper; the search button starts a
		// keyword search.
		switch (v.getId()) 
		{
			case R.id.btn_hot:
				nHelper.gotoFlashbuyMall();
				break;
			case R.id.btn_scanner:
				nHelper.gotoScanner();
				break;
			case R.id.btn_trolley:
				nHelper.gotoTrolley(count);
				break;
			case R.id.btn_more:
				// 跳转至更多按钮界面
				nHelper.gotoMoreAction();
				break;	
			case R.id.btn_search:
				searchInfo();
				break;
		}

	}

	
	
	
	/**
	 * 响应查找服务器
	 */
	private void searchInfo() {
		// The dialog cannot be cancelled; both searchSucceed and searchError in ShopSearchHandler
		// dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示");
		progressDialog.setMessage(getString(R.string.dialog_handling));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		// The encoded keyword goes into the request and is kept as pendingKeyword until the search
		// succeeds.
		String keyword = FormatUtil.encodeUTF8(edit_search.getText().toString());
		pendingKeyword = keyword;
		// A search always asks for page 1 with 10 items; later pages come from
		// onScrollStateChanged.
		String shopListPara = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<root>" +
				"<version>1.02</version>" +
				"<app>1</app>" +
				"<method>searchInfoByKeyword</method>" +
				"<para>" +
				"<imei>" + imei + "</imei>" +
				"<keyword>" + keyword + "</keyword>"+
				"<marketid>" + marketid + "</marketid>"+
				"<scope>13</scope>"+
				"+<page>1</page>" +
				"<size>10</size>" +
				"</para>" +
				"</root>";
		
		// searchThread is kept in a field, but only the search handler reacts to its outcome.
		searchThread = new SearchThread(ShopListActivity.this, new ShopSearchHandler(), shopListPara);
		searchThread.start();
	}
	
	
	/**
	 * Parses a shop list reply. As a side effect pageTotal takes the server's value; if parsing
	 * throws first, an empty list returns and pageTotal stays unchanged.
	 */
	private List<Shop> getData(String result) {
		List<Shop> shopList = new ArrayList<Shop>();

		StringReader read = new StringReader(result);

		InputSource source = new InputSource(read);

		SAXParser sp;
		try {
			sp = SAXParserFactory.newInstance().newSAXParser();

			ShopHandler handler = new ShopHandler();

			sp.parse(source, handler);

			shopList = handler.getList();
			pageTotal = handler.getPageTotal();
		} catch (Exception e) {
			e.printStackTrace();
		} 

		return shopList;
	}


	/**
	 * While pages remain, records the last visible index: firstVisibleItem 3 with 8 visible rows
	 * gives lastItem 10.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(nowpage<pageTotal)
		{
			lastItem = firstVisibleItem + visibleItemCount -1;
		}
		else
		{
			// Once every page is loaded, the footer and this listener are removed; only a later
			// multi-page search attaches them again.
			listView.removeFooterView(loadingLayout);
			listView.setOnScrollListener(null);
		}
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only when scrolling stops with the footer as the last visible row.
		if(lastItem==adapter.getCount()&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			// At most one page load runs at a time; a stop while one is running is ignored.
			if(thread==null||!thread.isAlive()){
			// The next page is requested; nowpage moves forward only once that page
			// has been added.
			final int page = nowpage +1;
			// Remembers which list this load serves, so message 2 can drop the result if a search
			// has replaced shopList meanwhile.
			loadTarget = shopList;
			thread = new Thread(){
				@Override
				public void run() {
					String loaded = null;
					try {
						String shopListPara = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
								"<root>" +
								"<version>1.02</version>" +
								"<app>1</app>" +
								"<method>getShopList</method>" +
								"<para>" +
								"<imei>" + imei + "</imei>"+
								"<marketid>" + marketid + "</marketid>" +
								"<page>" + page + "</page>" +
								"<size>10</size>";
						String shopListPara2 = "<keyword>"+searchKeyword+"</keyword><scope>13</scope>";
						String shopListPara3 = "</para></root>";
						// During a search the keyword and scope go between the size element and
						// the closing tags; otherwise the plain shop list is asked for.
						String shopListPara_all = !isSearch?shopListPara+shopListPara3:shopListPara+shopListPara2+shopListPara3;
						
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("key", "API_KEY_PLACEHOLDER"));
						params.add(new BasicNameValuePair("para", shopListPara_all));
						String result = HttpUtils.getHttpClient().doPost(params);
						Log.v(TAG, "request is: " + shopListPara_all);
						Log.v(TAG, "response is: " + result);
						
						// Parsed by message 2 on the UI thread.
						loaded = result;
					} catch (Exception e) {
						Log.v(TAG, "error info:" + e.getMessage());
						e.printStackTrace();
					}
					// Sent even after a failure, with obj still null, so the UI thread refreshes
					// and a later stop at the footer retries the same page.
					Message message = new Message();
					message.what = 2;
					message.obj = loaded;
					// The requested page number travels in arg1 and becomes nowpage only if that
					// page brought rows.
					message.arg1 = page;
					handler.sendMessage(message);
				}
			};
			thread.start();
		}
		}
	}
	
	/**
	 * Fetches the first page of a shop's products and opens the product screen with them and that
	 * shop's id.
	 */
	public class ProductThread extends Thread {	
		private String id;
		
		ProductThread (String id){
			this.id = id;
		}
		
		public void run() {

			String productListPara = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<root>" + "<version>1.02</version>" + "<app>1</app>"
				+ "<method>getProductShop</method>"
				+ "<para>"
				+ "<imei>" + imei + "</imei>"
				+ "<shopid>" + id + "</shopid>" + "<page>" + "1" + "</page>"
				+ "<size>10</size>"
				+ "</para>" + "</root>";
		
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", "API_KEY_PLACEHOLDER"));
			params.add(new BasicNameValuePair("para", productListPara));

			try {
				String result = HttpUtils.getHttpClient().doPost(params);

				Log.v(TAG, "request is: " + productListPara);
				Log.v(TAG, "response is: " + result);

				// A null or empty reply opens the error screen instead of being parsed.
				if (result != null && !"".equals(result)) 
				{
					StringReader exRead = new StringReader(result);
					InputSource exSource = new InputSource(exRead);
					BaseHandler exHandler = new BaseHandler();
					SAXParser exSp = SAXParserFactory.newInstance().newSAXParser();
					exSp.parse(exSource, exHandler);
					// BaseHandler reads only the state; "0" means success, so the same text is
					// then parsed again for its products.
					String state = exHandler.getState();
					// 不等于0说明已经发生异常
					if (!state.equals("0")) {
						errormsg = exHandler.getMessage();
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					} else {
						StringReader read = new StringReader(result);

						InputSource source = new InputSource(read);

						SAXParser sp = SAXParserFactory.newInstance()
								.newSAXParser();

						ProductListHandler productListHandler = new ProductListHandler();

						sp.parse(source, productListHandler);

						List<Product> productList = productListHandler
								.getProductList();
						// This local pageTotal belongs to the product list and leaves the shop
						// list's paging untouched.
						int pageTotal = productListHandler.getPageTotal();

						// The product screen opens, and the dialog closes, only while isOnScreen is
						// true.
						if(isOnScreen)
						{
							Intent intent = new Intent();
							intent.setClass(ShopListActivity.this,ShopProductListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("productlist",(Serializable)productList);
							bundle.putInt("pageTotal", pageTotal);
							bundle.putString("shopid",id);
							bundle.putString("marketid",marketid);
							intent.putExtras(bundle);
							startActivity(intent);
							dialog.dismiss();
						}
					}

				} else {
					dialog.dismiss();
					String msg_exception = getString(R.string.msg_response_exception);
					Intent intent = new Intent();
					intent.setClass(ShopListActivity.this, ErrorInfoActivity.class);
					Bundle bd = new Bundle();
					bd.putInt("exceptionType", ExceptionType.getExceptionType());
					bd.putString("exceptionMsg", ExceptionType.getExceptionMsg());
					bd.putString("expmothod", "getSMProductList");
					bd.putString("info", msg_exception);
					intent.putExtras(bd);
					startActivity(intent);
				}

			} catch (Exception e) {
				// Any failure in the request or parsing dismisses the dialog and reports a generic
				// response error through message 1.
				dialog.dismiss();
				e.printStackTrace();
				errormsg = getString(R.string.msg_response_exception);
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * Created with the activity, so its messages run on the UI thread, where the list and dialogs
	 * can be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 comes from ProductThread and closes the dialog opened by an item
				// click.
				dialog.dismiss();
				Toast.makeText(ShopListActivity.this, errormsg, Toast.LENGTH_SHORT).show();
				break;	
			case 2:
				// getData also overwrites pageTotal from the response. A page asked for before a
				// search replaced the list is dropped, and a failed or empty page is asked for again.
				if (msg.obj != null && loadTarget == shopList) {
					List<Shop> more = getData((String) msg.obj);
					if (!more.isEmpty()) {
						shopList.addAll(more);
						nowpage = msg.arg1;
					}
				}
				// Runs on every message 2, so the footer and rows redraw even when nothing was
				// added.
				adapter.notifyDataSetChanged();
				listView.getChildAt(0).requestFocusFromTouch();
				break;
				
			}
		};
	};
	
	/**
	 * Search results arrive here; an empty result keeps the current list and paging as they are.
	 */
	class ShopSearchHandler extends SearchHandler{

		@Override
		protected void searchSucceed(String result) {
			progressDialog.dismiss();
			StringReader read = new StringReader(result);

			InputSource source = new InputSource(read);

			SAXParser sp;
			try {
				sp = SAXParserFactory.newInstance().newSAXParser();

				ShopHandler shopHandler = new ShopHandler();

				sp.parse(source, shopHandler);

				List<Shop> tempList = shopHandler.getList();
				
				// For no matches the server's message is shown as a toast.
				if(tempList.size()==0){
					String message = shopHandler.getMessage();
					Toast.makeText(ShopListActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				else{
					// A match restarts paging: page 1 of the new total, with the committed keyword
					// used by later page requests.
					shopList = tempList;
					pageTotal = shopHandler.getPageTotal();
					nowpage = 1;
					isSearch = true;
					searchKeyword = pendingKeyword;
					if(pageTotal>1)
					{
						// Removing before adding leaves exactly one footer even if the old one was
						// still attached.
						listView.removeFooterView(loadingLayout);
						listView.addFooterView(loadingLayout);
						listView.setOnScrollListener(ShopListActivity.this);
					}
					// A new adapter is needed because shopList now points to a different list.
					adapter = new ShopAdapter(ShopListActivity.this, shopList);
					listView.setAdapter(adapter);
					
					// Hides the keyboard that stayed open after typing the keyword.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					View focusView = getCurrentFocus();
					if (focusView != null) {
						imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			} catch (Exception e) {
				// A parse failure leaves the list unchanged and shows a generic response error.
				Log.e(TAG, "error info is: " + e.getMessage());
				Toast.makeText(ShopListActivity.this, getString(R.string.msg_response_exception), Toast.LENGTH_SHORT).show();
			}
			
		}

		@Override
		protected void searchError(String errorMsg) {
			progressDialog.dismiss();
			// An empty or null error message only closes the dialog, with no toast.
			if(errorMsg!=null && !"".equals(errorMsg)) {
				Toast.makeText(ShopListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
