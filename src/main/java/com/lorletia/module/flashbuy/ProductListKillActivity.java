/*
 * Shows a list of products or flash-sale items that arrives through the launching Intent. The user
 * can load more pages by scrolling to the bottom, search by keyword, open a product's detail
 * screen or add a product to favorites. Each request is an XML string posted on a background
 * thread: a plain Thread for paging, SearchThread with a ProductSearchHandler callback for search,
 * and AddFavoriten for favorites. Page and favorite results return through the handler field,
 * where what 1 refreshes the list and what 0 closes the dialog and shows addFavoMsg. All paths
 * share productList, nowpage, pageTotal, isSearch, searchKeyword and progressDialog, which both
 * search and favorite replace.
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
 * 商品或秒杀列表显示类
 */
public class ProductListKillActivity extends Activity implements
		View.OnClickListener,AbsListView.OnScrollListener {
	/**
	 * Log tag used for every request, response and error line this class writes.
	 */
	private static final String TAG = "ProdcutListCommentActivity";
	/**
	 * 商品或秒杀列表
	 */
	private ListView listView;
	/**
	 * 商品或秒杀列表显示的适配器
	 */
	ProductAdapter adapter;
	/**
	 * 收藏按钮操作提示信息
	 */
	private String addFavoMsg = "";
	/**
	 * 收藏进度条
	 */
	private ProgressDialog progressDialog;
	/**
	 * Helper for the bottom navigation buttons and for the trolley badge count.
	 */
	private  NavigationBarHelper nHelper;
	private  SharedPreferences userInfo;
	/**
	 * Trolley item count re-read from the UserInfo preferences in onResume and passed on by the
	 * trolley button.
	 */
	private int count;
	
	private Button hot;
	private Button scanner;
	private Button trolley;
	private Button more;
	private RelativeLayout relative_draw;
	/**
	 * Current page-loading thread; onScrollStateChanged starts a new one only when this is null or
	 * finished, so paging never runs two requests at once.
	 */
	private Thread thread;
	/**
	 * Index of the last visible product row, set in onScroll; when it equals adapter.getCount()
	 * the bottom has been reached.
	 */
	private int lastItem=0;
	/**
	 * Last page shown; it becomes 1 on create and after a search that returns items, and it
	 * advances only when a page request returns data.
	 */
	private int nowpage=0;
	private int pageTotal=0;//product列表的总页数
	//上下拉变量！
	private TextView textView;
	private ProgressBar progressBar;
	/**
	 * Footer row with a spinner and "加载中..." text; it stays on the list only while more pages
	 * remain.
	 */
	LinearLayout loadingLayout;
	//在当前search的状态下，是否是搜索状态：
	private boolean isSearch=false;
	/**
	 * Keyword of the search results now on screen, sent with each page request while isSearch is
	 * true.
	 */
	private String searchKeyword="";
	/**
	 * Keyword of the search in flight; it is copied to searchKeyword only when that search returns
	 * items, so an empty or failed search keeps paging on the previous results.
	 */
	private String pendingKeyword="";
	private Button btn_search;
	private EditText edit_search;
	/**
	 * Device id read from preferences, empty when absent; sent in every request.
	 */
	private String imei;
	/**
	 * Scope and killid come from the Intent extras and go into the search and paging requests.
	 */
	private int scope;
	private String killid="";
	Thread searchThread; 
	/**
	 * 当前显示的商品列表
	 */
	private List<Product> productList;
	/**
	 * 收藏的商品ID
	 */
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The launching Intent must carry extras with a non-null "productlist", or getInt or
		// size() below throws a NullPointerException.
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		// Android requires requestWindowFeature before setContentView, and setFeatureInt after it,
		// for the custom title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.product_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title);
		((TextView) this.findViewById(R.id.txt_title)).setText("商品列表");
		nHelper=new NavigationBarHelper(this);
		//初始化视图组件
		initView();
		userInfo=getSharedPreferences("UserInfo",MODE_PRIVATE);
		imei=userInfo.getString("imei", "");
		Bundle bundle = getIntent().getExtras();
		scope=bundle.getInt("scope");
		productList = (List<Product>) bundle.getSerializable("productlist");
		pageTotal=bundle.getInt("pageTotal");
		killid=bundle.getString("killid");
		// The list passed in counts as page 1, so the first scroll load asks for page 2.
		nowpage=1;
		//判断productList
		if (productList.size() > 0) {
			//展示product的列表
			adapter = new ProductAdapter(this, productList);
			// initPage has already added the footer before this setAdapter; on older Android
			// versions addFooterView must come before setAdapter.
			listView.setAdapter(adapter);
			// With one page or fewer, e.g. pageTotal 1, the footer and scroll listener are removed
			// so no further page is ever requested.
			if(this.pageTotal>1)
			{
				listView.setOnScrollListener(this);
			}
			else
			{
				//去掉监听和适配;
				listView.removeFooterView(loadingLayout);
				listView.setOnScrollListener(null);
			}
		} else {
			//答复空的product的列表信息！并且修改界面，去掉搜索等信息！
			textView.setVisibility(View.VISIBLE);
			// Empty-list case: a message replaces the list and search is hidden; no adapter is set
			// here.
			textView.setText(this.getString(R.string.msg_product_empty));
			edit_search.setVisibility(View.GONE);
			btn_search.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Re-reads the count each time the activity returns to the foreground, so the badge reflects
	 * changes made on other screens.
	 */
	protected void onResume() {
		super.onResume();
		//刷新购物车按钮上的商品数目
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
	}

	/**
	 * 获取组件
	 */
	private void initView() {
		textView=(TextView)findViewById(R.id.pl_text);
		listView = (ListView) this.findViewById(R.id.pl_list);
		listView.setOnItemClickListener(itemClickListener);
		hot = (Button) this.findViewById(R.id.btn_hot);
		scanner = (Button) this.findViewById(R.id.btn_scanner);
		trolley = (Button) this.findViewById(R.id.btn_trolley);
		more = (Button) this.findViewById(R.id.btn_more);
		//添加按钮监听器
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);
		relative_draw=(RelativeLayout)this.findViewById(R.id.relative_pl_draw);
		relative_draw.setVisibility(View.GONE);
		this.edit_search=(EditText)findViewById(R.id.edit_search);
		this.btn_search=(Button)findViewById(R.id.btn_search);
		this.btn_search.setOnClickListener(this);
		initPage();
	}
	/**
	 * Builds the footer: a spinner padded 15px on the right beside a vertically centred label,
	 * both centred inside loadingLayout, which is then added to the list.
	 */
	private void initPage(){
				progressBar = new ProgressBar(this);
				progressBar.setPadding(0, 0, 15, 0);
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				TextView tv = new TextView(this);
				tv.setText("加载中...");
				//文字垂直居中
				tv.setGravity(Gravity.CENTER_VERTICAL);
				layout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				layout.setGravity(Gravity.CENTER);
				loadingLayout = new LinearLayout(this);
				loadingLayout.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				loadingLayout.setGravity(Gravity.CENTER);
		        //添加到list
				listView.addFooterView(loadingLayout);
			}

	/**
	 * 底部按钮监听事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
				nHelper.gotoMoreAction();
				break;
			case R.id.btn_search:
				searchInfo();
				break;
			default:
				break;
		}
	}
	/**
	 * Shows a spinner that cannot be cancelled, then starts a searchInfoByKeyword request that
	 * always asks for page 1, size 10. ProductSearchHandler dismisses the spinner in both its
	 * success and error callbacks.
	 */
	private void searchInfo() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示");
		progressDialog.setMessage(this.getString(R.string.dialog_handling));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The keyword is UTF-8-encoded by FormatUtil before it goes into the XML, and this encoded
		// form is what later paging requests reuse.
		String keyword=FormatUtil.encodeUTF8(edit_search.getText().toString());
		pendingKeyword=keyword;
		String para = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app>"
			+ "<method>searchInfoByKeyword</method><para>"
			+"<imei>" + imei+"</imei>" 
			+ "<keyword>"+keyword+"</keyword>"
			+"<scope>" + scope+"</scope>"
			+"<killid>"+killid+"</killid>"
			+"<page>1</page>"
			+"<size>10</size>"
			+ "</para></root>";
		searchThread = new SearchThread(this, new ProductSearchHandler(), para);
		searchThread.start();
	} 

	/**
	 * While pages remain, records the last visible index without the footer. For example, 10
	 * products plus the footer, starting at row 0 with 11 rows visible, gives 0+11-1 = 10, which
	 * equals getCount(). Once nowpage reaches pageTotal, the next scroll callback removes the
	 * footer and the listener.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// nowpage是下一页了：
		if (nowpage < pageTotal) {
		   lastItem = firstVisibleItem + visibleItemCount - 1;//减一是因为底部加了一个loadingLayout
		}
		else
		{
		//去掉监听和适配;
			listView.removeFooterView(loadingLayout);
			listView.setOnScrollListener(null);
		}
	}

	/**
	 * A page load starts only when the last product row is visible and scrolling has stopped.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//到了最底部并且停止滚动
	    if(lastItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
		    if (thread == null ||!thread.isAlive()) {
				// Captures the list in use now. If a search replaces productList before this
				// request returns, the target == productList check below throws away the stale
				// page.
				final List<Product> target = productList;
				// The next page number is fixed before the thread starts, and nowpage moves only
				// once data arrives, so a failed request asks for the same page again next time.
				final int page = nowpage + 1;
				thread=new Thread(){
					public void run()
					{
					    try{
							//更新界面显示的新list及相关信息，通过Handler_执行handleMessage方法：
							String paras="";
							// In search mode the request sends the keyword and scope with the id
							// under <killid>; otherwise it sends the id under <secondkillid>. Both
							// modes use getsecondkillProduct with size 10 and the Android release
							// version.
							if(isSearch){
								paras ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app>"
								 	+"<method>getsecondkillProduct</method><para>" 
									+"<imei>"+imei+"</imei>" 
									+"<page>" + page+"</page>"
									+"<size>10</size>"
									+"<killid>"+killid+"</killid>"
									+"<keyword>"+searchKeyword+"</keyword>"
									+"<scope>" + scope+"</scope>"
									+"<system>android"+Build.VERSION.RELEASE+"</system>"
									+ "</para></root>";
							}else{
								
								paras ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app>"
								    +"<method>getsecondkillProduct</method><para>" 
								    +"<imei>"+imei+"</imei>" 
									+"<page>" + page+"</page>"
									+"<size>10</size>"
									+"<secondkillid>"+killid+"</secondkillid>"
									+"<system>android"+Build.VERSION.RELEASE+"</system>"
									+ "</para></root>";
							}
							//获取请求参数：xml
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("key","123456"));
							params.add(new BasicNameValuePair("para", paras));
                            // Blocking network call; it runs on this worker thread, not the UI
                            // thread.
                            String responseXML = HttpUtils.getHttpClient().doPost(params);
							Log.v(TAG,"request is: "+paras);
                            Log.v(TAG,"response is: "+responseXML);
							PageData pageData=new PageData();
							final List<Product> data = pageData.getProductData(responseXML);
							// The merge runs on the UI thread through the handler, which was
							// created with the activity on the main thread, so the adapter's list
							// changes only there.
							handler.post(new Runnable() {
								public void run() {
									// An empty page adds nothing and leaves nowpage unchanged.
									if (target == productList && !data.isEmpty()) {
										target.addAll(data);
										nowpage = page;
									}
								}
							});
					    } catch (Exception e) {
					    	Log.v(TAG,"error info:" + e.getMessage());
							e.printStackTrace();
					    }
					    // Sent even after an exception, so the list is always refreshed. It is
					    // queued after the posted merge on the same handler, so the merge runs
					    // first.
					    Message message = new Message();
					    message.what = 1;
					    handler.sendMessage(message);
					}
				};
				thread.start();
		    }
	    }
	}

	/**
	 * 刷新适配器
	 */
	Handler handler = new Handler() {

		// what 0 ends a favorite request and what 1 ends a page load.
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case 0:
					//关闭进度条
					progressDialog.dismiss();
					if (null != addFavoMsg && !"".equals(addFavoMsg)) {
						Toast.makeText(ProductListKillActivity.this, addFavoMsg,Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
			      //更新界面显示的新list
					adapter.notifyDataSetChanged();
					// Moves touch focus to the first visible row after the refresh.
					listView.getChildAt(0).requestFocusFromTouch();
			    break;
			}
			super.handleMessage(msg);
		}
	};
	

	
	/**
	 * 收藏商品
	 */
	class AddFavoriten implements java.lang.Runnable {

		/**
		 * Posts an addfavoriten request for the product in id. A non-empty response is parsed by
		 * BaseHandler and its message kept; if parsing fails, the XML-error message is used. A
		 * null or empty response is turned into a message from ExceptionType. Every path sends
		 * what 0, which closes the dialog and toasts addFavoMsg.
		 */
		@Override
		public void run() {
			String paras = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.01</version><app>1</app>"
					+ "<method>addfavoriten</method><para>" 
					+ "<imei>" + imei+"</imei>"
					+ "<productid>" + id+"</productid>"
					+ "</para></root>";
			//获取请求参数：xml
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key","123456"));
			params.add(new BasicNameValuePair("para", paras));
			// Starting from an empty string means an exception in doPost leads to the
			// empty-response branch below.
			String responseXML = "";
			try {
				// 从网络上获取返回数据
                        responseXML = HttpUtils.getHttpClient().doPost(params);
			} catch (Exception e) {
				Log.v(TAG,"error info:" + e.getMessage());
			}
			Log.v(TAG,"request is: "+paras);
			Log.v(TAG,"response is: "+responseXML);
				if (responseXML != null && !"".equals(responseXML)) {
					StringReader reader = new StringReader(responseXML);
					InputSource source = new InputSource(reader);
					BaseHandler xmlHandler = new BaseHandler();
					try {
						SAXParser sax = SAXParserFactory.newInstance().newSAXParser();
						sax.parse(source, xmlHandler);
						addFavoMsg = xmlHandler.getMessage();
					} catch (Exception e) {
						Log.e(TAG,"error info:" + e.getMessage());
						addFavoMsg = getString(R.string.msg_saxxml_exception);
					}
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				} else {
					// An unknown exception type falls back to the same generic message as
					// RESPONSE_EXCEPTION.
					switch (ExceptionType.getExceptionType()) {
						case ExceptionType.REQUEST_TIMEOUT_EXCEPTION:
							addFavoMsg = getString(R.string.msg_request_timeout_exception);
							break;
						case ExceptionType.CONNECT_TIMEOUT_EXCEPTION:
							addFavoMsg = getString(R.string.msg_connect_timeout_exception);
							break;
						case ExceptionType.SAXXML_EXCEPTION:
							addFavoMsg = getString(R.string.msg_saxxml_exception);
							break;
						case ExceptionType.REQUEST_EXCEPTION:
							addFavoMsg = getString(R.string.msg_request_exception);
							break;
						case ExceptionType.RESPONSE_EXCEPTION:
							addFavoMsg = getString(R.string.msg_response_exception);
							break;
						default:
							addFavoMsg = getString(R.string.msg_response_exception);
							break;
					}
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				}
		}

	}

	/**
	 * 商品列表点击跳转事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		// The bounds check skips the footer row, whose position equals productList.size(). A tap
		// opens NetworkWaitActivity with a getProductInfoById request whose scope is fixed at 2.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//秒杀和商品进入商品信息页面
                if (position < productList.size()) {
					//获取请求参数：xml
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root><version>1.02</version>"
							+ "<app>1</app><method>getProductInfoById</method><para>"
							+ "<imei>" + imei + "</imei>" + "<productid>" + productList.get(position).getId() + "</productid>"
							+ "<scope>"+ 2 +"</scope></para></root>";
					//跳转到网络等待界面
					Intent intentId = new Intent();
					intentId.setClass(ProductListKillActivity.this,NetworkWaitActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
					bundle.putInt("scope", 2);
					bundle.putString("xml", xml);
					intentId.putExtras(bundle);
					ProductListKillActivity.this.startActivity(intentId);
				}
		}
	};

	/**
	 * 商品或秒杀列表显示的适配器
	 */
	public class ProductAdapter extends BaseAdapter {
		//存放商品或秒杀的列表
		private List<Product> list;
		//存去View的Map
		private Map<Integer,View> viewMap=new HashMap<Integer,View>(); 
		//列表渲染器
		private LayoutInflater inflater;


		/**
		 * Keeps the same list instance, so addAll on productList shows after notifyDataSetChanged;
		 * a list swapped in by search needs a new adapter.
		 */
		public ProductAdapter(Context context, List<Product> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}
		@Override
		public int getCount() {
			return this.list.size();
		}
		@Override
		public Object getItem(int index) {
			// Positions past the end give null.
			return index < this.list.size() ? this.list.get(index) : null;
		}
		@Override
		public long getItemId(int index) {
			// Every row reports id 0.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Product product = this.list.get(position);
			// 更换为异步从url里取图片的形式！
			View view = viewMap.get(position);
			ProductViewHolder holder;
			if (view == null) {
				holder = new ProductViewHolder();
				view = inflater.inflate(R.layout.product_item, null);
				holder.image = (ImageView) view.findViewById(R.id.product_image);
				holder.action = (Button) view.findViewById(R.id.product_btn);
				holder.name = (TextView)view.findViewById(R.id.product_name);
				holder.marketPrice = (TextView)view.findViewById(R.id.product_market_price);
				holder.iflashbuyPrice = (TextView)view.findViewById(R.id.product_iflashbuy_price);
				holder.layout=(RelativeLayout)view.findViewById(R.id.product_item);
				view.setTag(holder);
			}else{
				holder=(ProductViewHolder)view.getTag(); 
			}
			// Rows alternate backgrounds: even positions use bg_gray, odd positions bg_gray2.
			if (position % 2 == 0) {
				holder.layout.setBackgroundResource(R.xml.bg_gray);
			} else {
				holder.layout.setBackgroundResource(R.xml.bg_gray2);
			}
			holder.name.setText(product.getName());
			// With no market price, the label and value are hidden; because views are per
			// position, they stay hidden for that row.
			if (product.getMarketPrice() == null || "".equals(product.getMarketPrice())){
				//把原价的文案和价目都隐藏了：
				holder.marketPriceStr =(TextView)view.findViewById(R.id.product_market_pricestr);
				holder.marketPriceStr.setVisibility(View.GONE);
				holder.marketPrice.setVisibility(View.GONE);
			}else{
				holder.marketPrice.setText("￥" + product.getMarketPrice());
			}
			// ORing the strike-through flag into the existing paint flags keeps the other flags
			// when a row is bound again.
			holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//原价加删除线！
			holder.iflashbuyPrice.setText("￥" + product.getPrice());
			if (null != product.getLogoImage() && !"".equals(product.getLogoImage())) {
				//用绘图缓存标记图片是否已开始加载
				if(!holder.image.isDrawingCacheEnabled())
				{
					holder.image.setTag(product.getLogoImage());
					AsyncImageLoader asyncLoader=new AsyncImageLoader(holder.image);
					asyncLoader.execute(product.getLogoImage());
					holder.image.setDrawingCacheEnabled(true);
				}
			} else {
				holder.image.setImageResource(R.drawable.nopic);
			}
			viewMap.put(position,view);
			// The listener is set again on each bind and captures this row's product.
			holder.action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a dialog with two choices: product info and add to favorites.
					LayoutInflater inflater = LayoutInflater.from(ProductListKillActivity.this);
					View dialogView = inflater.inflate(R.layout.product_opreate, null);
					final AlertDialog dialog = new AlertDialog.Builder(ProductListKillActivity.this).create();
					dialog.setTitle(R.string.dialog_msg_title);
					dialog.setView(dialogView);
					dialog.show();
					TextView info = (TextView) dialogView.findViewById(R.id.txt_product_operate_info);
					TextView collect = (TextView) dialogView.findViewById(R.id.txt_product_operate_collect);
					// Same detail request and navigation as a tap on the row.
					info.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							//获取请求参数：xml
							String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root><version>1.02</version>"
									+ "<app>1</app><method>getProductInfoById</method><para>"
									+ "<imei>" + imei + "</imei>" + "<productid>" + product.getId() + "</productid>"
									+ "<scope>" + 2 + "</scope></para></root>";
							//跳转到网络等待界面
							Intent intentId = new Intent();
							intentId.setClass(ProductListKillActivity.this,NetworkWaitActivity.class);
							Bundle bundle=new Bundle();
							bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
							bundle.putString("xml", xml);
							bundle.putInt("scope", 2);
							intentId.putExtras(bundle);
							ProductListKillActivity.this.startActivity(intentId);
						}
					});
					collect.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//添加网络判断
							if(!NetworkState.isNetworkAvailable(ProductListKillActivity.this))
							{
								return;
							}
							dialog.dismiss();
							// id must be set before the thread starts, because AddFavoriten reads
							// the field.
							id = product.getId();
							// Replaces the shared progressDialog; handler case 0 dismisses
							// whichever dialog the field holds at that moment.
							progressDialog = new ProgressDialog(ProductListKillActivity.this);
							progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.setTitle("提示");
							progressDialog.setMessage("正在加入收藏，请稍候……");
							progressDialog.setIndeterminate(false);
							progressDialog.setCancelable(false);
							progressDialog.show();
							new Thread(new AddFavoriten()).start();
						}
					});

				}

			});
			return view;
		}
	}

	/**
	 * Parses search results with ProductListHandler. An empty result toasts the server's message
	 * and keeps the current list and mode. A non-empty result switches to search mode at page 1
	 * with the response's page total, rebuilds the adapter and hides the keyboard. A parse
	 * exception shows the generic response message.
	 */
	class ProductSearchHandler extends SearchHandler{
		@Override
		protected void searchSucceed(String result) {
			progressDialog.dismiss();
			StringReader searchReader = new StringReader(result);
			InputSource searchSource = new InputSource(searchReader);
			ProductListHandler searchHandler = new ProductListHandler();
			try {
				SAXParser sax = SAXParserFactory.newInstance().newSAXParser();
				sax.parse(searchSource, searchHandler);
				List<Product> tempList = searchHandler.getProductList();
				if (tempList.size() == 0) {
					String message = searchHandler.getMessage();
					Toast.makeText(ProductListKillActivity.this, message,Toast.LENGTH_SHORT).show();
				} else {
					
				   //在这个时候，设置为搜索状态并且重新显示搜列表的内容：
					listView.removeFooterView(loadingLayout);
					productList=tempList;
					isSearch=true;
					searchKeyword=pendingKeyword;
					pageTotal=searchHandler.getPageTotal();
					nowpage=1;
					if(pageTotal>1)
					{
						listView.addFooterView(loadingLayout);
						// The listener may have been removed by onScroll on the last page, so it
						// is registered again here.
						listView.setOnScrollListener(ProductListKillActivity.this);
					}
					
					// A new adapter is needed because productList now points to a different list
					// than the old adapter holds.
					adapter = new ProductAdapter(ProductListKillActivity.this, productList);
					listView.setAdapter(adapter);
					//向虚拟机提交隐藏升起键盘的请求：
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					View focusView = getCurrentFocus();
					if (focusView != null) {
						imm.hideSoftInputFromWindow(focusView.getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);
					}
                }
			} catch (Exception e) {
				Log.e(TAG,"error info is: " + e.getMessage());
				Toast.makeText(ProductListKillActivity.this, getString(R.string.msg_response_exception), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void searchError(String errorMsg) {
			progressDialog.dismiss();
			if (null != errorMsg && !"".equals(errorMsg)) {
				Toast.makeText(ProductListKillActivity.this, errorMsg,Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Holds one row's views; marketPriceStr is looked up only when the market price is empty.
	 */
	protected class ProductViewHolder
	{
		public TextView name;
		public TextView marketPrice;
		public ImageView image;
		public TextView marketPriceStr;
		public TextView iflashbuyPrice;
		public Button action;
		public RelativeLayout layout;
	}
}
