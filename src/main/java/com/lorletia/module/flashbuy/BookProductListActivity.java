/*
 * Shows a list of a book's products, pages in more products as the user scrolls, searches within
 * the book by keyword, and offers per-item actions. onCreate takes the first page, the page total
 * and the book id from the launching intent's extras. The scroll callbacks fetch further pages on
 * a worker thread, append them on the UI thread, and then send message 1 to refresh the adapter. A
 * successful search replaces productList and the adapter with a new first page and switches later
 * paging to the keyword request. The row action dialog opens product details through
 * NetworkWaitActivity, or adds the product to favorites on a worker thread that reports back
 * through message 0.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.lorletia.module.flashbuy.data.PageData;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.pojo.Product;
import com.lorletia.module.flashbuy.saxparser.BaseHandler;
import com.lorletia.module.flashbuy.saxparser.ProductListHandler;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.module.utils.AsyncImageLoader;
import com.lorletia.module.utils.SearchHandler;
import com.lorletia.module.utils.SearchThread;
import com.lorletia.utils.FormatUtil;
import com.lorletia.utils.HttpUtils;
import com.lorletia.utils.NetworkState;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

/**
 * 图书商品列表界面
 */
public class BookProductListActivity extends Activity implements OnClickListener, OnScrollListener {
	/** 调试用TAG */
	private static final String TAG = "ProdcutListCommentActivity";

	/* 导航栏 */
	private NavigationBarHelper nHelper;

	/**
	 * Made visible only when the initial product list is empty, to show the empty-book text.
	 */
	private TextView textView;
	private RelativeLayout relative_draw;
	/**
	 * The four navigation buttons are routed to nHelper in onClick.
	 */
	private Button hot;
	private Button scanner;
	private Button trolley;
	private Button more;
	/** 查询布局 */
	private EditText edit_search;
	/**
	 * Hidden together with edit_search when the book has no products.
	 */
	private Button btn_search;
	/** 切换账户imei用 */
	private SharedPreferences userInfo;
	/** 购物车商品数量 */
	private int count;
	private ListView listView;
	/**
	 * The adapter holds this same list object until a search replaces both the list and the
	 * adapter. The paging worker appends only while this reference is unchanged.
	 */
	private List<Product> productList;
	ProductAdapter adapter;

	/** 分页用变量 */
	LinearLayout loadingLayout;

	/**
	 * Read from the UserInfo preferences in onCreate, or an empty string if it is not stored, and
	 * inserted into every request XML.
	 */
	private String imei;
	/**
	 * Position of the last visible row, set by onScroll. The footer counts as a row, so this
	 * equals adapter.getCount() when the footer is the last row on screen.
	 */
	private int lastItem = 0;
	/**
	 * Count of pages already loaded. It is set to 1 in onCreate and after each successful search,
	 * and it advances only when a fetched page is actually appended.
	 */
	private int nowpage = 0;
	/**
	 * Comes from the extras or from a search response. Once nowpage reaches it, onScroll removes
	 * the footer and the scroll listener.
	 */
	private int pageTotal = 0;

	/** 弹出加载框 */
	private ProgressDialog progressDialog;

	/** 商品搜索线程 */
	Thread searchThread;
	/** 是否查询过 */
	private boolean isSearch = false;
	/** 已查询的关键字 */
	private String searchKey = "";
	/** 正在查询的关键字 */
	private String pendingKey = "";

	/** 加载 */
	private ProgressBar progressBar;

	/**
	 * Taken from the extras and sent with every paging and search request.
	 */
	private String bookid = "";

	/**
	 * The first page arrives through the intent, so no request is made here. Only later pages are
	 * fetched.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		// requestWindowFeature must be called before setContentView. The custom title layout can
		// only be applied with setFeatureInt after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.product_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText("商品列表");

		// 导航栏初始化
		nHelper = new NavigationBarHelper(this);
		// 组件初始化
		initView();
		// 切换账户imei用
		userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		imei = userInfo.getString("imei", "");

		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras holding "productlist", "pageTotal" and "bookid". They are
		// read here without a null check.
		productList = (List<Product>) bundle.getSerializable("productlist");
		pageTotal = bundle.getInt("pageTotal");
		bookid = bundle.getString("bookid");
		// The delivered list is page 1, so the next fetch asks for page 2.
		nowpage = 1;
		// 设置数据
		if (productList.size() > 0) {
			adapter = new ProductAdapter(this, productList);
			listView.setAdapter(adapter);

			// With a single page there is nothing more to fetch, so the footer is dropped and
			// onScroll is never called.
			if (pageTotal > 1) {
				// 添加滚动侦听器
				listView.setOnScrollListener(this);
			} else {
				listView.removeFooterView(loadingLayout);
				listView.setOnScrollListener(null);
			}
			
		} else {
			// An empty book shows the empty-book text and hides the search controls, since there
			// is nothing to search within.
			textView.setVisibility(View.VISIBLE);
			textView.setText(R.string.book_product_null);
			edit_search.setVisibility(View.GONE);
			btn_search.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-read on every return to the foreground, so the trolley number follows the stored
		// value.
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
	}
	
	/**
	 * Binds the views and their listeners, then calls initPage. The footer is therefore already
	 * added before onCreate sets the adapter, which ListView on older Android versions requires.
	 */
	private void initView() {
		textView = (TextView) findViewById(R.id.pl_text);
		listView = (ListView) findViewById(R.id.pl_list);
		listView.setOnItemClickListener(itemClickListener);
		hot = (Button) findViewById(R.id.btn_hot);
		scanner = (Button) findViewById(R.id.btn_scanner);
		trolley = (Button) findViewById(R.id.btn_trolley);
		more = (Button) findViewById(R.id.btn_more);
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);
		// search
		relative_draw = (RelativeLayout) findViewById(R.id.relative_pl_draw);
		// The search drawer starts hidden.
		relative_draw.setVisibility(View.GONE);
		edit_search = (EditText) findViewById(R.id.edit_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		initPage();
	}

	/**
	 * 初始化分页组件
	 */
	private void initPage() {
		// 创建加载页面所需布局
		LinearLayout searLinearLayout = new LinearLayout(this);
		// Builds the paging footer: a centred horizontal row holding a spinner and a loading
		// label.
		searLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		searLinearLayout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// This local TextView shadows the textView field, which is left untouched here.
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		searLinearLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		searLinearLayout.setGravity(Gravity.CENTER);

		// The one footer instance used for the list's whole life. It is removed when all pages are
		// loaded or before a search's results are shown, and re-added when a search has more than
		// one page.
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(searLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingLayout.setGravity(Gravity.CENTER);

		// 将上述布局设置到页底
		listView.addFooterView(loadingLayout);
	}

	/**
	 * The footer row's position equals productList.size(), so the size check ignores taps on it.
	 * For example, with 10 products a tap on the footer gives position 10 and is skipped.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position < productList.size()) {
				// 生成getProductInfoById的xml数据
				String xmlData = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root><version>1.02</version><app>1</app>"
						+ "<method>getProductInfoById</method><para><imei>" + imei + "</imei><productid>"
						+ productList.get(position).getId() + "</productid><scope>" + 1 +"</scope><system>android" + Build.VERSION.RELEASE + "</system></para></root>";
				
        		// 由NetworkWaitActivity发出请求并等待
        		Intent intentId = new Intent();
        	    // 指定intent要启动的类
        		intentId.setClass(BookProductListActivity.this, NetworkWaitActivity.class);
        		// NetworkWaitActivity receives the request type as "label", the scope, and the
        		// request XML, and it sends the request itself.
        		Bundle b = new Bundle();
        		// 标记
        		b.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
        		// 场景:全局
        		b.putInt("scope", 1);
        		// 参数
        		b.putString("xml", xmlData);
        		intentId.putExtras(b);// 传递xml数据
        		BookProductListActivity.this.startActivity(intentId);
			}
		}
	};

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// The trolley button passes count so the next screen receives the current cart number.
		switch (v.getId()) {
		case R.id.btn_hot:
			nHelper.gotoFlashbuyMall();
			break;
		case R.id.btn_scanner:
			nHelper.gotoScanner();
			break;
		case R.id.btn_trolley:
			// count is the value last read in onResume.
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
	 * keyword 搜索图书商品
	 */
	private void searchInfo() {
		// A modal, non-cancelable spinner. It is dismissed only by ProductSearchHandler, in either
		// searchSucceed or searchError.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示");
		progressDialog.setMessage(getString(R.string.dialog_handling));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The keyword is UTF-8 encoded by FormatUtil before it goes into the XML.
		String keyStr = FormatUtil.encodeUTF8(edit_search.getText().toString());
		// Kept as pending until a search returns products. A search that finds nothing therefore
		// leaves paging on the previous keyword.
		pendingKey = keyStr;
		String xmlStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app>"
			+ "<method>searchInfoByKeyword</method><para><imei>"
			+ imei
			+ "</imei><keyword>"
			+ keyStr
			+ "</keyword><bookid>" + bookid + "</bookid><scope>16</scope><page>1</page><size>10</size></para></root>";
		// The request asks for page 1 with 10 items and scope 16. Its outcome comes back through
		// ProductSearchHandler.
		searchThread = new SearchThread(this, new ProductSearchHandler(), xmlStr);
		searchThread.start();
	}

	/***************************** 分页 ***********************************/
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView,
	 * int, int, int)
	 */
	public void onScroll(AbsListView listview, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// While pages remain, only lastItem is recorded. For example, with firstVisibleItem 3 and
		// visibleItemCount 8, lastItem is 10. After the last page, the footer and the listener are
		// removed, so no further requests start.
		if (nowpage < pageTotal) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		} else {
			listView.removeFooterView(loadingLayout);
			listView.setOnScrollListener(null);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
	 * .widget.AbsListView, int)
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fetch starts only when scrolling stops with the footer as the last visible row. With
		// 10 products, the footer's position 10 equals getCount() 10.
		if (lastItem == adapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Only one paging request runs at a time. A scroll stop during a running fetch does
			// nothing.
			if (thread == null || !thread.isAlive()) {
				// The target list and the page number are fixed when the request starts. If a
				// search replaces productList before the response arrives, the target check drops
				// the stale page.
				final List<Product> target = productList;
				final int page = nowpage + 1;
				thread = new Thread() {
					public void run() {
						try {
							// The request asks for the next page; nowpage advances on the UI
							// thread once that page has been added.
							String xmlString = "";
							// After a successful search, paging continues the keyword query with
							// searchKey. Otherwise it uses getBookProductList.
							if (isSearch)
								xmlString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app>"
									+ "<method>searchInfoByKeyword</method><para><imei>"
									+ imei
									+ "</imei><bookid>" + bookid + "</bookid><keyword>"
									+ searchKey
									+ "</keyword><scope>16</scope><page>"
									+ page
									+ "</page><size>10</size></para></root>";
							else {
								xmlString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app><method>getBookProductList</method><para><imei>"
										+ imei
										+ "</imei><bookid>"+ bookid + "</bookid><page>"
										+ page
										+ "</page><size>10</size></para></root>";
							}
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							// The request is POSTed as two form fields: "key" and "para", the
							// latter holding the XML.
							params.add(new BasicNameValuePair("key", "123456"));
							params.add(new BasicNameValuePair("para", xmlString));
							// 转换成文本
							String response = HttpUtils.getHttpClient().doPost(params);
							PageData data = new PageData();
							// The parsed products are copied into a new list that belongs to this
							// worker alone.
							final List<Product> tempList = new ArrayList<Product>(data.getProductData(response));
							// productList is the same object the adapter holds. The page is appended
							// on the UI thread just before message 1 triggers notifyDataSetChanged.
							handler.post(new Runnable() {
								public void run() {
									// An empty page leaves nowpage as it was, so the same page is
									// requested again on the next scroll stop.
									if (target == productList && !tempList.isEmpty()) {
										productList.addAll(tempList);
										nowpage = page;
									}
								}
							});
							Log.v("ProdcutListCommentActivity", "request is: " + xmlString);
							Log.v("ProdcutListCommentActivity", "response is: " + response);
						} catch (Exception e) {
							Log.v("ProdcutListCommentActivity", "error info:" + e.getMessage());
							e.printStackTrace();
						}
						// Message 1 is sent even when the request failed. It is queued on the same
						// handler after the append Runnable, so the append runs before the
						// refresh.
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				};
				thread.start();
			}
		}
	}

	/**
	 * The paging worker thread, checked in onScrollStateChanged so that at most one runs.
	 */
	private Thread thread;
	/**
	 * Created while the activity is being constructed on the main thread, so both messages and
	 * posted Runnables run on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Finishes a favorite request: the spinner is dismissed, and addFavoMsg is shown if it
			// is not empty.
			case 0:
				progressDialog.dismiss();
				if (addFavoMsg != null && !"".equals(addFavoMsg)) {
					Toast.makeText(BookProductListActivity.this, addFavoMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				// Redraws the rows after the worker's Runnable has appended the new page to the
				// adapter's list.
				adapter.notifyDataSetChanged();
				listView.getChildAt(0).requestFocusFromTouch();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 图书商品检索结果处理
	 */
	class ProductSearchHandler extends SearchHandler {
		/**
		 * When the result is empty, the server's message is shown and the current list, keyword
		 * and paging stay as they were.
		 */
		protected void searchSucceed(String response) {
			progressDialog.dismiss();
			// 集合数据返回
			StringReader xmlReader = new StringReader(response);
			InputSource inputSource = new InputSource(xmlReader);
			// 创建一个ProductListHandler对象
			ProductListHandler msgHandler = new ProductListHandler();
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				// 解析xml
				parser.parse(inputSource, msgHandler);
				List<Product> tempList = msgHandler.getProductList();
				if (tempList.size() == 0) {
					// 提示错误信息
					String msg = msgHandler.getMessage();
					Toast.makeText(BookProductListActivity.this, msg, Toast.LENGTH_SHORT).show();
				} else {
					// 移除分页组件
					listView.removeFooterView(loadingLayout);
					// The new result list becomes page 1 of a keyword search, and later paging
					// uses the confirmed keyword.
					productList = tempList;
					isSearch = true;
					searchKey = pendingKey;
					nowpage = 1;
					pageTotal = msgHandler.getPageTotal();
					if (pageTotal > 1) {
						// 添加滚动侦听器
						listView.addFooterView(loadingLayout);
						listView.setOnScrollListener(BookProductListActivity.this);
					}
					// A new adapter is required because productList is now a different object from
					// the one the old adapter holds. Its row cache also starts empty.
					adapter = new ProductAdapter(BookProductListActivity.this, productList);
					// 把适配器赋值给列表
					listView.setAdapter(adapter);

					// 收起键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					View focusView = getCurrentFocus();
					if (focusView != null) {
						imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			} catch (Exception e) {
				// 记录错误信息
				Log.e(TAG, "error info is: " + e.getMessage());
				// Any parse failure shows the generic response-error text.
				Toast.makeText(BookProductListActivity.this, getString(R.string.msg_response_exception), Toast.LENGTH_SHORT).show();
			}
		}
		/**
		 * Dismisses the spinner. An error message is shown only when it is not empty.
		 */
		protected void searchError(String errorMsg) {
			progressDialog.dismiss();
			if (errorMsg != null && !"".equals(errorMsg)) {
				Toast.makeText(BookProductListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 自定义Adapter
	 */
	public class ProductAdapter extends BaseAdapter {
		/**
		 * One inflated row per position, kept for the adapter's life. getView reuses this row
		 * instead of convertView.
		 */
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();
		private LayoutInflater inflater;
		private List<Product> list;
		
		/**
		 * 构造函数
		 * @param context
		 * @param pfoList
		 */
		public ProductAdapter(Context context, List<Product> pfoList){
			this.inflater = LayoutInflater.from(context);
			list = pfoList;
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		public int getCount() {
			return list.size();
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		public Object getItem(int position) {
			Object obj = null;
			if(position < list.size()){
				obj = list.get(position);
			}
			return obj;
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Looks up the cached row for this position, or inflates a new one and its holder on
			// the first visit.
			final Product product = list.get(position);
			View view = viewMap.get(position);
			ProductViewHolder holder;
			if(view == null) {
				holder = new ProductViewHolder();
				view = inflater.inflate(R.layout.product_item, null);
				holder.image = (ImageView)view.findViewById(R.id.product_image);
				holder.action = (Button) view.findViewById(R.id.product_btn);
				holder.name = (TextView)view.findViewById(R.id.product_name);
				holder.marketPrice = (TextView)view.findViewById(R.id.product_market_price);
				holder.iflashbuyPrice = (TextView)view.findViewById(R.id.product_iflashbuy_price);
				holder.layout = (RelativeLayout) view.findViewById(R.id.product_item);
				view.setTag(holder);
			} else {
				holder = (ProductViewHolder) view.getTag();
			}
			// 设置背景颜色
			holder.layout.setBackgroundResource((position%2 == 0) ? (R.xml.bg_gray) : (R.xml.bg_gray2));
			// 将值写入Holder
			holder.name.setText(product.getName());
			// Without a market price, both the price and its label are hidden.
			if (product.getMarketPrice() != null && !"".equals(product.getMarketPrice())){
				holder.marketPrice.setText("￥" + product.getMarketPrice());
			}else{
				holder.marketPriceStr = (TextView)view.findViewById(R.id.product_market_pricestr);
				//如果没有销售价，隐藏销售相关字样
				holder.marketPriceStr.setVisibility(View.GONE);
				holder.marketPrice.setVisibility(View.GONE);
			}
			//销售文字加删除线
			holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			holder.iflashbuyPrice.setText("￥" + product.getPrice());
			if(product.getLogoImage()==null || "".equals(product.getLogoImage())){
				holder.image.setImageResource(R.drawable.nopic);
			}else{
				// The drawing-cache flag marks that a load has already started for this cached
				// ImageView. Later binds of the same row therefore do not start another
				// AsyncImageLoader.
				if(!holder.image.isDrawingCacheEnabled()){
					holder.image.setTag(product.getLogoImage());
					AsyncImageLoader task = new AsyncImageLoader(holder.image);
					task.execute(product.getLogoImage());
					holder.image.setDrawingCacheEnabled(true);
				}
			}
			
			viewMap.put(position, view);
			// 操作提示
			holder.action.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					LayoutInflater factory = LayoutInflater.from(BookProductListActivity.this);
					final View textEntryView = factory.inflate(R.layout.product_opreate,	null);
					final AlertDialog dialog = new AlertDialog.Builder(BookProductListActivity.this).create();
					dialog.setTitle(R.string.dialog_msg_title);
					dialog.setView(textEntryView);
					dialog.show();
					// 查看详情
					TextView info = (TextView) textEntryView.findViewById(R.id.txt_product_operate_info);
					// 收藏按钮
					TextView collect = (TextView) textEntryView.findViewById(R.id.txt_product_operate_collect);
					// This details request carries no scope element inside the XML, unlike the
					// list item click.
					info.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							// 生成获取全局商品信息的xml数据
							String xmlData = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root><version>1.02</version><app>1</app>"
									+ "<method>getProductInfoById</method><para><imei>" + imei + "</imei><productid>"
									+ product.getId() + "</productid></para></root>";
							
			        		// 由NetworkWaitActivity发出请求并等待
			        		Intent intentId = new Intent();
                    	    // 指定intent要启动的类
			        		intentId.setClass(BookProductListActivity.this, NetworkWaitActivity.class);
			        		Bundle b = new Bundle();
			        		// 标记
			        		b.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
			        		// 场景:全局
			        		b.putInt("scope", 1);
			        		// 参数
			        		b.putString("xml", xmlData);
			        		intentId.putExtras(b);// 传递xml数据
			        		BookProductListActivity.this.startActivity(intentId);		        		
						}
					});
					
					collect.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
                            // Without a network connection, nothing happens and the dialog stays
                            // open.
                            if (NetworkState.isNetworkAvailable(BookProductListActivity.this)) {
							    // 添加到我的收藏
							    dialog.dismiss();
							    // The product id is passed to AddFavoriten through the shared id
							    // field. The progressDialog field is replaced with this request's
							    // spinner.
							    id = product.getId();
							    progressDialog = new ProgressDialog(BookProductListActivity.this);
							    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							    progressDialog.setTitle("提示");
							    progressDialog.setMessage("正在加入收藏，请稍候……");
							    progressDialog.setIndeterminate(false);
							    progressDialog.setCancelable(false);
							    progressDialog.show();
						
							    Thread ct = new Thread(new AddFavoriten());
							    ct.start();
                            }
						}
					});
				}
			});
			return view;
		}
	}
	
	/**
	 * marketPriceStr is looked up only when a product has no market price.
	 */
	protected class ProductViewHolder {
		public ImageView image;
		public TextView name;
		public TextView marketPrice;
		public TextView iflashbuyPrice;
		public TextView marketPriceStr;
		public RelativeLayout layout;
		public Button action;
	}
	
	/*******************************************************************************
	 * 添加商品到收藏
	 ******************************************************************************/
	private String id;
	/**
	 * Written by the AddFavoriten thread before it sends message 0, and read by the handler on the
	 * UI thread.
	 */
	private String addFavoMsg = "";
	/**
	 * Posts an addfavoriten request and parses the reply's message with BaseHandler. All three
	 * outcomes (a parsed reply, a parse failure, or an empty response) set addFavoMsg and send
	 * message 0, so the spinner is always dismissed.
	 */
	class AddFavoriten implements Runnable {
		public void run() {
            String xmlString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.01</version><app>1</app><method>addfavoriten</method><para><imei>"
                    + imei + "</imei><productid>" + id + "</productid></para></root>";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "123456"));
            params.add(new BasicNameValuePair("para", xmlString));
			// 请求服务器
			String xmlStr = "";
			try {
				// On an exception, xmlStr stays empty and control falls to the branch that picks a
				// message from the exception type.
				xmlStr = HttpUtils.getHttpClient().doPost(params);
			} catch (Exception e) {
				Log.v(TAG, "error info:" + e.getMessage());
			}
			
        	if (xmlStr != null && !"".equals(xmlStr)) {
    			// 解析XML
    			StringReader xmlReader = new StringReader(xmlStr);
    			InputSource inputSource = new InputSource(xmlReader);
    			String message = "";
    			BaseHandler msgHandler = new BaseHandler();
    			try {
	        		SAXParserFactory factory = SAXParserFactory.newInstance();  
	                SAXParser parser = factory.newSAXParser();  
	                // 解析xml
	                parser.parse(inputSource, msgHandler);  
	    			message = msgHandler.getMessage();
	    			
	    			// 放入
	    			addFavoMsg = message;
	    			Message msg = new Message();
	    			msg.what = 0;
	    			handler.sendMessage(msg);
    			} catch (Exception ex) {
	    			// A parse failure still sends message 0, so the dialog is dismissed.
	    			// addFavoMsg is set to the parse error text.
	    			addFavoMsg = getString(R.string.msg_saxxml_exception);
	    			Message msg = new Message();
	    			msg.what = 0;
	    			handler.sendMessage(msg);
    			}
        	} else {
        		// An empty or null response is turned into a message based on the recorded
        		// exception type. Unknown codes show the same text as RESPONSE_EXCEPTION.
        		switch (ExceptionType.getExceptionType()) {
				// 请求超时
				case ExceptionType.REQUEST_TIMEOUT_EXCEPTION:
					addFavoMsg = getString(R.string.msg_request_timeout_exception);
					break;
						
				// 连接超时
				case ExceptionType.CONNECT_TIMEOUT_EXCEPTION:
					addFavoMsg = getString(R.string.msg_connect_timeout_exception);
					break;
					
				// 解析xml出错异常
				case ExceptionType.SAXXML_EXCEPTION:
					addFavoMsg = getString(R.string.msg_saxxml_exception);
					break;
						
				// 请求网络出错
				case ExceptionType.REQUEST_EXCEPTION:
					addFavoMsg = getString(R.string.msg_request_exception);
					break;
					
				// 返回xml出错
				case ExceptionType.RESPONSE_EXCEPTION:
					addFavoMsg = getString(R.string.msg_response_exception);
					break;
					
				default:
					addFavoMsg = getString(R.string.msg_response_exception);
					break;
        		}
	   			// Sent after the switch, so every exception type reaches the handler.
	   			Message msg = new Message();
	   			msg.what = 0;
	   			handler.sendMessage(msg);
        	} 
		}
	}
	
}
