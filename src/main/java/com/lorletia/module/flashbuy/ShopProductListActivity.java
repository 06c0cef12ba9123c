/*
 * Shows one shop's products, taken from the launching Intent, and lets the user search within the
 * shop, load further pages by scrolling onto a loading footer, open product details through
 * NetworkWaitActivity and add products to favorites. Network requests are XML strings built here
 * and run off the main thread by SearchThread, the AddFavoriten runnable and the paging thread.
 * Their results return to the main thread through ProductSearchHandler, through handler messages 0
 * and 1, and through handler.post. The shared state is productList, nowpage, pageTotal, isSearch,
 * searchKeyword and progressDialog. The adapter holds the same list object as productList, so
 * pages appended to productList show after notifyDataSetChanged.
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
 * The activity handles its own button clicks and list scroll events. The scroll listener is
 * attached only while more pages remain.
 */
public class ShopProductListActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener{

	private static final String TAG = "ProdcutListCommentActivity";
	/**
	 * Cart item count. It is reread from preferences on every resume and passed on when the
	 * trolley button opens the cart.
	 */
	private int count;
	/**
	 * Written by the AddFavoriten worker thread and read on the main thread when message 0
	 * arrives.
	 */
	private String addFavoMsg = "";
	private EditText edit_search;
	// 布局相关
	private NavigationBarHelper nHelper;
	private ListView listView;
	private Button scanner, trolley, more, btn_search, hot;
	private RelativeLayout relative_draw;
	// 滚动条加载
	private int lastItem = 0;
	/**
	 * Number of pages already in productList. It starts at 1 because the Intent or a new search
	 * supplies page 1.
	 */
	private int nowpage = 0;
	private int pageTotal = 0;
	private boolean isSearch = false;
	/**
	 * Keyword of the last search that returned products, already UTF-8 encoded, reused for each
	 * later page request.
	 */
	private String searchKeyword = "";
	/**
	 * Keyword of the search in flight. It becomes searchKeyword only if that search returns
	 * products, so an empty search leaves paging on the old query.
	 */
	private String pendingKeyword = "";
	private String shopid = "";
	private String marketid = "";
	/**
	 * Shared by search and add-to-favorite; whichever dialog was created last is the one later
	 * dismissed.
	 */
	private ProgressDialog progressDialog;
	LinearLayout loadingLayout;
	ProductAdapter adapter;
	private SharedPreferences userInfo;
	private ProgressBar progressBar;
	/**
	 * The paging thread. A new one starts only when this is null or finished, so at most one page
	 * request runs at a time.
	 */
	private Thread thread;
	Thread searchThread;
	private TextView textView;
	private List<Product> productList;
	/**
	 * id is the product chosen for favoriting and is set on the main thread just before
	 * AddFavoriten starts.
	 */
	private String id, imei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		// Custom title features must be requested before setContentView, and setFeatureInt can
		// only follow it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.product_list);
		getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView titleTxt = (TextView) findViewById(R.id.txt_title);
		titleTxt.setText("商品列表");
		nHelper = new NavigationBarHelper(this);
		// initView adds the footer before any adapter is set, which older ListView versions
		// require.
		initView();
		userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		imei = userInfo.getString("imei", "");
		// The extras must carry productlist; without it getSerializable gives null and the size
		// check below throws.
		Bundle bundle = this.getIntent().getExtras();
		productList = (List<Product>) bundle.getSerializable("productlist");
		pageTotal = bundle.getInt("pageTotal");
		shopid = bundle.getString("shopid");
		marketid = bundle.getString("marketid");
		nowpage = 1;
		// With an empty first page, no adapter is set and the search box is hidden, leaving only
		// the empty-list text.
		if (productList.size() > 0) {
			adapter = new ProductAdapter(this, productList);
			listView.setAdapter(adapter);
			// Paging is wired only when a second page exists; with one page the footer is removed
			// so no loading row shows.
			if (pageTotal > 1) {
				listView.setOnScrollListener(this);
			} else {
				listView.removeFooterView(loadingLayout);
				listView.setOnScrollListener(null);
			}
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(getString(R.string.product_null));
			edit_search.setVisibility(View.GONE);
			btn_search.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on each resume so the cart badge reflects changes made in other screens.
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		textView = (TextView) findViewById(R.id.pl_text);
		// 初始化列表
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
		// 绘画菜单
		relative_draw = (RelativeLayout) findViewById(R.id.relative_pl_draw);
		// This menu starts hidden.
		relative_draw.setVisibility(View.GONE);

		edit_search = (EditText) findViewById(R.id.edit_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		initPage();
	}

	/**
	 * 初期化加载界面
	 */
	private void initPage() {
		LinearLayout progressLayout = new LinearLayout(this);
		progressLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);

		progressLayout.addView(progressBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);

		progressLayout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		progressLayout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(progressLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingLayout.setGravity(Gravity.CENTER);
		// The footer row takes position productList.size(), which the click and scroll logic
		// relies on.
		listView.addFooterView(loadingLayout);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		}
	}

	/**
	 * 搜索商品
	 */
	private void searchInfo() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示");
		progressDialog.setMessage(getString(R.string.dialog_handling));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		// The encoded keyword goes into the XML unchanged and is kept so later page requests reuse
		// the same encoded form.
		String keyword = FormatUtil.encodeUTF8(edit_search.getText().toString());
		pendingKeyword = keyword;
		// xml格式
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<root><version>1.02</version><app>1</app>"
				+ "<method>searchInfoByKeyword</method><para>"
				+ "<imei>"
				+ imei
				+ "</imei><keyword>"
				+ keyword
				+ "</keyword>"
				+ "<marketid>" + marketid + "</marketid><shopid>" + shopid
				+ "</shopid>" + "<scope>14</scope>"
				+ "<page>1</page><size>10</size></para></root>";

		// ProductSearchHandler receives the outcome; both of its callbacks dismiss the dialog
		// shown above.
		searchThread = new SearchThread(this, new ProductSearchHandler(), xml);
		searchThread.start();
	}

	/**
	 * Parses a search response into products. An empty result shows the server message and leaves
	 * the current list, mode and paging untouched; a non-empty result replaces them.
	 */
	class ProductSearchHandler extends SearchHandler {

		@Override
		protected void searchSucceed(String result) {
			// Dismissed before parsing so the dialog closes even when the response cannot be
			// parsed.
			progressDialog.dismiss();
			StringReader reader = new StringReader(result);
			InputSource source = new InputSource(reader);
			ProductListHandler xmlHandler = new ProductListHandler();
			SAXParser sax;
			try {
				sax = SAXParserFactory.newInstance().newSAXParser();
				sax.parse(source, xmlHandler);
				List<Product> tempList = xmlHandler.getProductList();
				if (tempList.size() == 0) {
					String message = xmlHandler.getMessage();
					Toast.makeText(ShopProductListActivity.this, message,
							Toast.LENGTH_SHORT).show();
				} else {
					// The footer is removed before the new adapter is set and re-added only if the
					// new result has more pages. When pageTotal is 1 and a scroll listener
					// remains, the next onScroll clears it because nowpage equals pageTotal.
					listView.removeFooterView(loadingLayout);
					// Search mode is set only once a non-empty result replaces the list. From then
					// on, paging uses the keyword query, with the keyword of this search.
					isSearch = true;
					searchKeyword = pendingKeyword;
					// A new list object. A paging thread still running compares this against the
					// list it captured and drops its page.
					productList = tempList;
					nowpage = 1;
					pageTotal = xmlHandler.getPageTotal();
					if (pageTotal > 1) {
						listView.addFooterView(loadingLayout);
						listView.setOnScrollListener(ShopProductListActivity.this);
					}
					adapter = new ProductAdapter(ShopProductListActivity.this, productList);
					listView.setAdapter(adapter);
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					View focusView = getCurrentFocus();
					if (focusView != null) {
						imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}

			} catch (Exception e) {
				Log.e(TAG, "error info is: " + e.getMessage());
				Toast.makeText(ShopProductListActivity.this, getString(R.string.msg_response_exception), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void searchError(String errorMsg) {
			progressDialog.dismiss();
			if (errorMsg != null && !"".equals(errorMsg)) {
				Toast.makeText(ShopProductListActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends the add-to-favorite request for the product in id, then reports through message 0 with
	 * addFavoriten text. Every branch below, whether success, parse failure or request failure,
	 * ends by sending message 0, so the progress dialog is always dismissed.
	 */
	class AddFavoriten implements Runnable {
		@Override
		public void run() {
			// 创建xml格式
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<root><version>1.01</version><app>1</app>"
					+ "<method>addfavoriten</method><para>" + "<imei>" + imei
					+ "</imei><productid>" + id + "</productid></para></root>";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
			params.add(new BasicNameValuePair("para", xml));

			String result = "";
			try {
				result = HttpUtils.getHttpClient().doPost(params);
			} catch (Exception e) {
				Log.v(TAG, "error info:" + e.getMessage());
			}
			// A null or empty result means the request failed; the failure reason is read from
			// ExceptionType instead.
			if (result != null && !"".equals(result)) {
				StringReader reader = new StringReader(result);
				InputSource source = new InputSource(reader);
				BaseHandler xmlHandler = new BaseHandler();
				SAXParser sax;
				// A parse failure is logged and reported through message 0.
				try {
					sax = SAXParserFactory.newInstance().newSAXParser();
					sax.parse(source, xmlHandler);
					addFavoMsg = xmlHandler.getMessage();
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);

				} catch (Exception e) {
					Log.e(TAG, "error info:" + e.getMessage());
					addFavoMsg = getString(R.string.msg_saxxml_exception);
					handler.sendEmptyMessage(0);
				}
			} else {
				// 得到异常类型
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

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			
			// Skips the footer row, whose position equals productList.size().
			if (position < productList.size()) {
				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" 
						+ "<root><version>1.02</version><app>1</app>"
						+ "<method>getProductInfoById</method><para><imei>" 
						+ imei 
						+ "</imei><productid>" 
						+ productList.get(position).getId()
						+ "</productid>" 
						+ "<scope>1</scope>" 
						+ "<system>android" + Build.VERSION.RELEASE + "</system></para></root>";
	
				// NetworkWaitActivity receives the request XML with label GET_PRODUCT_BY_ID and
				// performs the lookup itself.
				Intent intentId = new Intent();
				intentId.setClass(ShopProductListActivity.this, NetworkWaitActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
				bundle.putString("xml", xml);
				bundle.putInt("scope", 1);
				intentId.putExtras(bundle);
				ShopProductListActivity.this.startActivity(intentId);
			}
		}
	};

	/**
	 * Keeps one inflated row per position in viewMap and ignores convertView. Each position
	 * therefore keeps its own row, and its image download starts once. A new adapter is made
	 * whenever productList is replaced, which clears the cache.
	 */
	public class ProductAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Product> list;
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		public ProductAdapter(Context context, List<Product> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return position < list.size() ? list.get(position) : null;
		}

		public long getItemId(int position) {
			// Every row reports id 0, so row ids cannot tell products apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Product product = list.get(position);
			ProductViewHolder holder;
			// Rows come only from this position cache; since pages are appended, a cached position
			// always shows the same product.
			View rowView = viewMap.get(position);
			if (rowView == null) {
				holder = new ProductViewHolder();
				rowView = inflater.inflate(R.layout.product_item, null);
				holder.image = (ImageView) rowView.findViewById(R.id.product_image);
				holder.action = (Button) rowView.findViewById(R.id.product_btn);
				holder.name = (TextView) rowView.findViewById(R.id.product_name);
				holder.marketPrice = (TextView) rowView.findViewById(R.id.product_market_price);
				holder.iflashbuyPrice = (TextView) rowView.findViewById(R.id.product_iflashbuy_price);
				holder.linearWholesale = (LinearLayout) rowView.findViewById(R.id.linear_wholesale);
				holder.wholesalePrice = (TextView) rowView.findViewById(R.id.product_iflashbuy_wholesale);
				holder.layout = (RelativeLayout) rowView.findViewById(R.id.product_item);
				rowView.setTag(holder);
			} else {
				holder = (ProductViewHolder) rowView.getTag();
			}
			// Alternates row backgrounds: for example, position 4 gets bg_gray and position 5 gets
			// bg_gray2.
			holder.layout.setBackgroundResource((position % 2 == 0) ? R.xml.bg_gray : R.xml.bg_gray2);
			
			holder.name.setText(product.getName());
			// With no market price, both the label and the price are hidden rather than left
			// blank.
			if(product.getMarketPrice()!=null&&!"".equals(product.getMarketPrice())){
				holder.marketPrice.setText("￥" + product.getMarketPrice());
			}else{
				holder.marketPriceStr = (TextView) rowView.findViewById(R.id.product_market_pricestr);
				holder.marketPriceStr.setVisibility(View.GONE);
				holder.marketPrice.setVisibility(View.GONE);
			}
			// OR-ing the flag keeps the strike-through set without clearing other paint flags, so
			// repeated binds are harmless.
			holder.marketPrice.getPaint().setFlags(
					holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.iflashbuyPrice.setText("￥" + product.getPrice());
			// The wholesale row is switched to visible here only when a wholesale price is
			// present.
			if (product.getWholesalePrice() != null && !"".equals(product.getWholesalePrice())) {
				holder.linearWholesale.setVisibility(View.VISIBLE);
				holder.wholesalePrice.setText("￥" + product.getWholesalePrice());
			}
			if (product.getLogoImage() == null || "".equals(product.getLogoImage())) {
				holder.image.setImageResource(R.drawable.nopic);
			} else {
				// The drawing cache flag marks that a load was already started for this ImageView,
				// so rebinding the cached row starts no second download.
				if (!holder.image.isDrawingCacheEnabled()) {
					holder.image.setTag(product.getLogoImage());
					new AsyncImageLoader(holder.image).execute(product.getLogoImage());
					holder.image.setDrawingCacheEnabled(true);
				}
			}
			viewMap.put(position, rowView);
			// The action button opens a dialog with two choices: product details or add to
			// favorites.
			holder.action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LayoutInflater operateFactory = LayoutInflater.from(ShopProductListActivity.this);
					View operateView = operateFactory.inflate(R.layout.product_opreate,null);
					final AlertDialog dialog = new AlertDialog.Builder(ShopProductListActivity.this).create();
					dialog.setTitle(R.string.dialog_msg_title);
					dialog.setView(operateView);
					dialog.show();
					TextView info = (TextView) operateView.findViewById(R.id.txt_product_operate_info);
					TextView collect = (TextView) operateView.findViewById(R.id.txt_product_operate_collect);
					info.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Same request as a list-item click, but without the system element.
							String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" 
									+ "<root><version>1.02</version><app>1</app>"
									+ "<method>getProductInfoById</method><para><imei>" 
									+ imei 
									+ "</imei><productid>" 
									+ product.getId()
									+ "</productid>" 
									+ "<scope>1</scope></para></root>";

							Intent intentId = new Intent();
							intentId.setClass(ShopProductListActivity.this, NetworkWaitActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
							bundle.putString("xml", xml);
							bundle.putInt("scope", 1);
							intentId.putExtras(bundle);
							ShopProductListActivity.this.startActivity(intentId);
						}
					});
					collect.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 判断是否有网络
							if (NetworkState.isNetworkAvailable(ShopProductListActivity.this)) {
								dialog.dismiss();
								// Set before the thread starts so AddFavoriten reads this row's
								// product.
								id = product.getId();
								progressDialog = new ProgressDialog(ShopProductListActivity.this);
								progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								progressDialog.setTitle("提示");
								progressDialog.setMessage("正在加入收藏，请稍候……");
								progressDialog.setIndeterminate(false);
								progressDialog.setCancelable(false);
								progressDialog.show();
								new Thread(new AddFavoriten()).start();
							}
						}
					});

				}
			});
			return rowView;
		}

	}

	protected class ProductViewHolder {

		public ImageView image;

		public Button action;

		public TextView name;

		public TextView marketPrice;
		
		public TextView marketPriceStr;

		public TextView iflashbuyPrice;

		public LinearLayout linearWholesale;

		public TextView wholesalePrice;

		public RelativeLayout layout;

	}

	/**
	 * Created while the activity is built on the main thread, so these messages run there. Message
	 * 0 closes the favorite dialog and shows its text; message 1 refreshes the list after a page
	 * request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					progressDialog.dismiss();
					if (addFavoMsg != null && !"".equals(addFavoMsg)) {
						Toast.makeText(ShopProductListActivity.this, addFavoMsg, Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					// The paging thread posts its append runnable before sending message 1, so
					// both run in queue order and the refresh sees the new rows.
					adapter.notifyDataSetChanged();
					listView.getChildAt(0).requestFocusFromTouch();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * While pages remain, lastItem becomes the last visible index; for example, first 8 with 3
	 * visible gives 10. Once nowpage reaches pageTotal, the footer and the listener are removed
	 * and paging stops.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		if (nowpage < pageTotal) {
			lastItem = (firstVisibleItem + visibleItemCount) - 1;
		} else {
			listView.removeFooterView(loadingLayout);
			listView.setOnScrollListener(null);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer row sits at index getCount(), one past the last product, so lastItem equals
		// the product count only when the loading footer is visible. Together with
		// SCROLL_STATE_IDLE, this means the next page is fetched once the list stops on the
		// footer.
		if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// A stop on the footer while a page is still loading starts nothing.
			if (thread == null || !thread.isAlive()) {
				// The list object and the target page are captured now. For example, with nowpage
				// 2 this requests page 3, and nowpage becomes 3 only if that page returns
				// products; an empty page leaves nowpage at 2, so the next stop on the footer asks
				// for page 3 again.
				final List<Product> target = productList;
				final int page = nowpage + 1;
				thread = new Thread() {
					public void run() {
						try {
							// The request asks for the page after the ones already shown. nowpage
							// advances on the main thread only once that page has been added.
							String xml = "";
							// Search mode pages the keyword query with the stored keyword;
							// otherwise the shop listing is paged.
							if (isSearch) {
								xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
										+ "<root><version>1.02</version><app>1</app>"
										+ "<method>searchInfoByKeyword</method><para>"
										+ "<imei>"
										+ imei
										+ "</imei>"
										+ "<shopid>"
										+ shopid
										+ "</shopid>"
										+ "<marketid>"
										+ marketid
										+ "</marketid>"
										+ "<keyword>"
										+ searchKeyword
										+ "</keyword>"
										+ "<scope>14</scope>"
										+ "<page>"
										+ page
										+ "</page><size>10</size></para></root>";
							} else {
								xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
										+ "<root><version>1.02</version><app>1</app>"
										+ "<method>getProductShop</method><para>"
										+ "<imei>"
										+ imei
										+ "</imei>"
										+ "<shopid>"
										+ shopid
										+ "</shopid>"
										+ "<marketid>"
										+ marketid
										+ "</marketid>"
										+ "<page>"
										+ page
										+ "</page><size>10</size></para></root>";
							}
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
							params.add(new BasicNameValuePair("para", xml));
							final String result = HttpUtils.getHttpClient().doPost(params);
							PageData pageData = new PageData();
							final List<Product> loaded = pageData.getProductData(result);
							// The list and nowpage change only on the main thread. The append is
							// skipped if a search replaced the list during the request.
							handler.post(new Runnable() {
								public void run() {
									if (target == productList && !loaded.isEmpty()) {
										productList.addAll(loaded);
										nowpage = page;
									}
								}
							});
							Log.v(TAG, "request is: " + xml);
							Log.v(TAG, "response is: " + result);
						} catch (Exception e) {
							Log.v(TAG, "error info:" + e.getMessage());
							e.printStackTrace();
						}
						// Sent after every attempt, including failed ones, so the adapter is
						// refreshed either way.
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				};
				thread.start();
			}
		}
	}
}
