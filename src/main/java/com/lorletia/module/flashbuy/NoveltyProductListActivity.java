/*
 * Shows a paged list of products handed in through the launching intent, and lets the user page
 * further, search by keyword within the category, open a product's details and add a product to
 * favorites. Page loads, the favorite request and the search each run on a worker thread and
 * report back through the Handler or the SearchHandler callbacks, which change the list on the UI
 * thread. Those paths share productList, nowpage, pageTotal, isSearch and searchKeyword. A
 * successful search swaps in a new list and adapter, and later page loads then repeat the search
 * instead of the plain listing.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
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
 * 商品列表<br/>
 * 支持放大镜搜索<br/>
 * 支持点击加入收藏<br/>
 * 支持点击查看商品详细<br/>
 * 支持分页<br/>
 */
public class NoveltyProductListActivity extends Activity implements OnClickListener, OnScrollListener {

	private static final String TAG = "NoveltyProductListActivity";

	/**
	 * The list the adapter shows: page loads append to it, and a successful search replaces it
	 * with a new list object.
	 */
	private List<Product> productList;
	/**
	 * Product id chosen in the favorite dialog, set on the UI thread just before AddFavoriten
	 * starts and read by that thread.
	 */
	private String id;
	/**
	 * Written by the AddFavoriten thread before it sends message 0; the handler shows it as a
	 * toast.
	 */
	private String addFavoMsg = "";
	private TextView textView;
	private ListView listView;
	ProductAdapter adapter;
	/**
	 * Current page-load worker; its isAlive check keeps more than one page request from running at
	 * once.
	 */
	private Thread thread;
	private String imei;
	/**
	 * Index of the last visible row, footer included, set by onScroll. With 10 products the footer
	 * is row 10, so lastItem reaches 10, which equals adapter.getCount(), only when the footer is
	 * on screen.
	 */
	private int lastItem = 0;
	/**
	 * Last page appended to the list; 1 after onCreate or a successful search, and raised only
	 * when a page actually arrives.
	 */
	private int nowpage = 0;
	private int pageTotal = 0;
	
	private ProgressDialog progressDialog;
	private SharedPreferences userInfo;
	Thread searchThread;
	private EditText edit_search;
	private Button btn_search;
	private RelativeLayout relative_draw;
	/**
	 * True after a search returned products; from then on, next-page requests use
	 * searchInfoByKeyword with searchKeyword.
	 */
	private boolean isSearch = false;
	private String searchKeyword = "";
	/**
	 * UTF-8 encoded keyword of the search in flight. It is copied to searchKeyword only when that
	 * search returns products, so an empty or failed search leaves paging on the old terms.
	 */
	private String pendingKeyword = "";
	/** 正在加载的分页所属的列表 */
	private List<Product> loadTarget;
	private Button hot;
	private Button scanner;
	private Button trolley;
	private Button more;
	LinearLayout loadingLayout;
	private ProgressBar progressBar;
	/**
	 * Trolley count from preferences, reread on each resume and passed on when opening the
	 * trolley.
	 */
	private int count;
	private String categoryid = "";
	private NavigationBarHelper nHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		// A window feature must be requested before setContentView; the custom title layout is
		// applied right after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.product_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		((TextView) findViewById(R.id.txt_title)).setText("商品列表");
		nHelper = new NavigationBarHelper(this);
		// initView adds the loading footer before any adapter is set; older ListView versions
		// accept footers only before setAdapter.
		initView();
		userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		imei = userInfo.getString("imei", "");
		Bundle bundle = getIntent().getExtras();
		// The intent must carry "productlist", "categoryid" and "pageTotal"; a missing pageTotal
		// reads as 0, which leaves paging off.
		productList = (List<Product>) bundle.getSerializable("productlist");
		pageTotal = bundle.getInt("pageTotal");
		categoryid = bundle.getString("categoryid");
		// The list passed in counts as page 1, so the first scroll load asks for page 2.
		nowpage = 1;
		if (productList.size() > 0) {
			adapter = new ProductAdapter(this, productList);
			listView.setAdapter(adapter);
			// With one page or fewer, the footer is removed and no scroll listener is set, so no
			// page load can start.
			if (pageTotal > 1) {
				listView.setOnScrollListener(this);
			} else {
				listView.removeFooterView(loadingLayout);
				listView.setOnScrollListener(null);
			}
		} else {
			// With an empty list no adapter is set, and the search box is hidden as well as
			// showing the empty-category text.
			textView.setVisibility(RelativeLayout.VISIBLE);
			textView.setText(R.string.caregory_product_null);
			edit_search.setVisibility(View.GONE);
			btn_search.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reread on every resume so the trolley badge picks up changes made in other screens.
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
	}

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
		relative_draw = (RelativeLayout) findViewById(R.id.relative_pl_draw);
		// The drawer area of this layout is kept hidden.
		relative_draw.setVisibility(View.GONE);
		edit_search = (EditText) findViewById(R.id.edit_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		initPage();
	}

	/** 构建列表底部的“加载中”分页提示 */
	private void initPage() {
		// Builds the footer row: a spinner and a "loading" label, centred. Because it is added as
		// a footer it becomes one extra row after the products; the scroll check and the
		// item-click guard both depend on that shift.
		LinearLayout progressLayout = new LinearLayout(this);
		progressLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		progressLayout.addView(progressBar, param);

		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		progressLayout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		progressLayout.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);

		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(progressLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingLayout.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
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
		default:
			break;
		}
	}

	private void searchInfo() {
		// A spinner that cannot be cancelled. Only the ProductSearchHandler callbacks dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示");
		progressDialog.setMessage(getString(R.string.dialog_handling));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		String keyword = edit_search.getText().toString();
		// The keyword is encoded with FormatUtil before it goes into the XML, and that encoded
		// form is what paging reuses later.
		keyword = FormatUtil.encodeUTF8(keyword);
		pendingKeyword = keyword;
		// Asks for the first page of 10 results, scope 5, within the current category.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<root><version>1.02</version><app>1</app><method>searchInfoByKeyword"
				+ "</method><para><imei>" + imei + "</imei><keyword>" + keyword
				+ "</keyword><cateid>" + categoryid
				+ "</cateid><scope>5</scope><page>1</page><size>10</size></para></root>";
		searchThread = new SearchThread(this, new ProductSearchHandler(), xml);
		searchThread.start();
	}

	/**
	 * The position check skips the footer row. With 10 products the footer sits at position 10,
	 * and 10 < 10 is false, so tapping it opens nothing.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long itemId) {
			if (position < productList.size()) {
				// Builds a getProductInfoById request for the tapped product and passes it to
				// NetworkWaitActivity with the GET_PRODUCT_BY_ID label.
				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root>"
						+ "<version>1.02</version><app>1</app>"
						+ "<method>getProductInfoById</method><para>"
						+ "<imei>" + imei + "</imei><productid>" + productList.get(position)
						.getId() + "</productid></para></root>";
				Intent intentId = new Intent();
				intentId.setClass(NoveltyProductListActivity.this,
						NetworkWaitActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
				bundle.putString("xml", xml);
				intentId.putExtras(bundle);
				startActivity(intentId);
			}
		}
	};

	/**
	 * Created as a field while the activity is built, so it is bound to the UI thread's looper.
	 * Message 0 ends a favorite request; message 1 delivers a loaded page.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				if (addFavoMsg != null && !"".equals(addFavoMsg)) {
					Toast.makeText(NoveltyProductListActivity.this,
							addFavoMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				// loadTarget is the list the page load was started for. If a search has replaced
				// productList since then, the references differ and the late page is dropped. A
				// null obj leaves nowpage unchanged, so the next idle scroll asks for the same
				// page again.
				if (msg.obj != null && loadTarget == productList) {
					productList.addAll((List<Product>) msg.obj);
					nowpage = msg.arg1;
				}
				// Runs even when nothing was appended, so the footer and list redraw after every
				// load attempt.
				adapter.notifyDataSetChanged();
				listView.getChildAt(0).requestFocusFromTouch();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Binds Product rows. Instead of recycling convertView it caches one view per position in
	 * viewMap, so a row once built keeps its own view, holder and image for as long as this
	 * adapter lives. A search installs a new adapter, which starts with an empty cache.
	 */
	public class ProductAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Product> list;
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		public ProductAdapter(Context context, List<Product> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			if (position < list.size()) {
				return list.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final Product product = list.get(position);
			View view = viewMap.get(position);
			ProductViewHolder holder;

			// A view is inflated only the first time a position is shown; after that the cached
			// view and its tagged holder are reused.
			if (view == null) {
				holder = new ProductViewHolder();
				view = inflater.inflate(R.layout.product_item, null);
				holder.image = (ImageView) view
						.findViewById(R.id.product_image);
				holder.action = (Button) view.findViewById(R.id.product_btn);
				holder.name = (TextView) view.findViewById(R.id.product_name);
				holder.marketPrice = (TextView) view
						.findViewById(R.id.product_market_price);
				holder.iflashbuyPrice = (TextView) view
						.findViewById(R.id.product_iflashbuy_price);
				holder.layout = (RelativeLayout) view
						.findViewById(R.id.product_item);
				view.setTag(holder);
			} else {
				holder = (ProductViewHolder) view.getTag();
			}

			// Even positions get bg_gray and odd ones bg_gray2, giving alternating stripes.
			holder.layout
					.setBackgroundResource((position % 2 == 0) ? R.xml.bg_gray
							: R.xml.bg_gray2);
			holder.name.setText(product.getName());
			// With no market price, both the price and its label are hidden, leaving only the sale
			// price.
			if (product.getMarketPrice() != null
					&& !"".equals(product.getMarketPrice())) {
				holder.marketPrice.setText("￥" + product.getMarketPrice());
			} else {
				holder.marketPriceStr = (TextView) view
						.findViewById(R.id.product_market_pricestr);
				holder.marketPriceStr.setVisibility(View.GONE);
				holder.marketPrice.setVisibility(View.GONE);
			}
			// The strike-through flag is ORed in, so setting it again on a cached row changes
			// nothing.
			holder.marketPrice.getPaint()
					.setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.iflashbuyPrice.setText("￥" + product.getPrice());
			if (product.getLogoImage() != null
					&& !"".equals(product.getLogoImage())) {
				// The drawing-cache flag marks that an image load was already started for this
				// view, so binding the cached row again does not start another download.
				if (!holder.image.isDrawingCacheEnabled()) {
					holder.image.setTag(product.getLogoImage());
					new AsyncImageLoader(holder.image)
							.execute(product.getLogoImage());
					holder.image.setDrawingCacheEnabled(true);
				}
			} else {
				// Products without a logo URL show the placeholder image.
				holder.image.setImageResource(R.drawable.nopic);
			}

			viewMap.put(position, view);
			// The row button opens a dialog with two choices: view the product's details, or add
			// it to favorites.
			holder.action.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LayoutInflater mInflater = LayoutInflater
							.from(NoveltyProductListActivity.this);
					View dialogView = mInflater.inflate(
							R.layout.product_opreate, null);
					final AlertDialog dialog = new AlertDialog.Builder(
							NoveltyProductListActivity.this).create();
					dialog.setTitle(R.string.dialog_msg_title);
					dialog.setView(dialogView);
					dialog.show();
					TextView info = (TextView) dialogView
							.findViewById(R.id.txt_product_operate_info);
					TextView collect = (TextView) dialogView
							.findViewById(R.id.txt_product_operate_collect);
					info.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root>"
									+ "<version>1.02</version><app>1</app>"
									+ "<method>getProductInfoById</method><para>"
									+ "<imei>"
									+ imei
									+ "</imei>"
									+ "<productid>"
									+ product.getId()
									+ "</productid></para></root>";
							Intent intentId = new Intent();
							intentId.setClass(
									NoveltyProductListActivity.this,
									NetworkWaitActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
							bundle.putString("xml", xml);
							intentId.putExtras(bundle);
							startActivity(intentId);
						}
					});
					collect.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// With no network the tap does nothing and the dialog stays open.
							if (NetworkState
									.isNetworkAvailable(NoveltyProductListActivity.this)) {
								dialog.dismiss();
								// Stored in the field because AddFavoriten reads id instead of
								// taking a parameter.
								id = product.getId();
								progressDialog = new ProgressDialog(NoveltyProductListActivity.this);
								progressDialog
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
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
			return view;
		}
	}

	/**
	 * Posts an addfavoriten request for the current id and parses the reply with BaseHandler.
	 * Every path, whether success, a failed post or a parse error, ends by setting addFavoMsg and
	 * sending message 0, so the progress dialog is always dismissed.
	 */
	class AddFavoriten implements Runnable {

		@Override
		public void run() {

			InputSource source;
			BaseHandler xmlHandler;
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<root><version>1.01</version><app>1</app>"
					+ "<method>addfavoriten</method><para><imei>" + imei
					+ "</imei>" + "<productid>" + id
					+ "</productid></para></root>";
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			pairList.add(new BasicNameValuePair("key", "API_KEY_PLACEHOLDER"));
			pairList.add(new BasicNameValuePair("para", xml));
			// Starts empty, so an exception from doPost falls into the empty-reply branch below.
			String result = "";
			try {
				result = HttpUtils.getHttpClient().doPost(pairList);
			} catch (Exception e) {
				Log.v(TAG, "error info:" + e.getMessage());
			}

			Log.v(TAG, "request is: " + xml);
			Log.v(TAG, "response is: " + result);
			if (result != null && !"".equals(result)) {
				StringReader reader = new StringReader(result);
				source = new InputSource(reader);
				xmlHandler = new BaseHandler();
				SAXParser sax;
				SAXParserFactory factory;
				try {
					factory = SAXParserFactory.newInstance();
					sax = factory.newSAXParser();
					sax.parse(source, xmlHandler);
					// addFavoMsg is set before the message is sent, so the handler reads the new
					// text.
					addFavoMsg = xmlHandler.getMessage();
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				} catch (Exception e) {
					Log.e("NoveltyProductListActivity", "error info: " + e.getMessage());
					addFavoMsg = getString(R.string.msg_saxxml_exception);
					handler.sendEmptyMessage(0);
				}
			} else {
				// Turns the error kind reported by ExceptionType into a user message. A kind not
				// listed here gets the generic response-error text.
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
	 * While pages remain it records the last visible row. Once nowpage reaches pageTotal (for
	 * example, page 3 of 3 loaded) it removes the footer and the listener, so no further load can
	 * start.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (nowpage < pageTotal) {
			lastItem = (firstVisibleItem + visibleItemCount) - 1;
		} else {
			listView.removeFooterView(loadingLayout);
			listView.setOnScrollListener(null);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部的“加载中”提示并停止时，加载下一页
		if (lastItem == adapter.getCount()
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// A new load starts only when no earlier page-load thread is still running.
			if (null == thread || !thread.isAlive()) {
				// Snapshot of the list this load is for, compared in the handler when the page
				// arrives.
				loadTarget = productList;
				thread = new Thread() {

					@Override
					public void run() {
						// nowpage is read here but changed only in the handler, so a failed load
						// asks for the same page next time.
						final int page = nowpage + 1;
						List<Product> pageList = null;
						try {
							String xml;
							// After a successful search, paging repeats that search with the saved
							// keyword; otherwise it asks for the next page of the category
							// listing. Both ask for 10 items.
							if (isSearch) {
								xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version>"
										+ "<app>1</app><method>searchInfoByKeyword</method>"
										+ "<para><imei>"
										+ imei
										+ "</imei>"
										+ "<cateid>"
										+ categoryid
										+ "</cateid>"
										+ "<page>"
										+ page
										+ "</page>"
										+ "<keyword>"
										+ searchKeyword
										+ "</keyword><scope>5"
										+ "</scope><size>10"
										+ "</size></para></root>";
							} else {
								xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
										+ "<root><version>1.02</version>"
										+ "<app>1</app><method>getNoveltyProductList</method>"
										+ "<para>"
										+ "<imei>"
										+ imei
										+ "</imei>"
										+ "<cateid>"
										+ categoryid
										+ "</cateid>"
										+ "<page>"
										+ page
										+ "</page>"
										+ "<size>10</size>"
										+ "</para></root>";
							}

							List<NameValuePair> pairList = new ArrayList<NameValuePair>();
							pairList.add(new BasicNameValuePair("key", "API_KEY_PLACEHOLDER"));
							pairList.add(new BasicNameValuePair("para", xml));
							String result = HttpUtils.getHttpClient().doPost(
									pairList);
							Log.v(TAG, "request is: " + xml);
							Log.v(TAG, "response is: " + result);
							PageData pageData = new PageData();
							pageList = pageData.getProductData(result);
						} catch (Exception e) {
							Log.v(TAG, "error info:" + e.getMessage());
							e.printStackTrace();
						}

						// The message is sent even when the request or parsing threw, so the
						// handler always refreshes the adapter after an attempt.
						Message message = new Message();
						message.what = 1;
						message.arg1 = page;
						// An unparsable reply reads as an empty page: nowpage stays for a retry.
						message.obj = pageList == null || pageList.isEmpty() ? null : pageList;
						handler.sendMessage(message);
					}
				};
				thread.start();
			}
		}
	}

	/**
	 * Receives the result of the keyword search started by searchInfo. Each callback first
	 * dismisses the search spinner, then updates the list or shows a toast.
	 */
	class ProductSearchHandler extends SearchHandler {

		@Override
		protected void searchSucceed(String result) {
			progressDialog.dismiss();
			StringReader reader = new StringReader(result);
			InputSource source = new InputSource(reader);
			ProductListHandler handler = new ProductListHandler();
			SAXParser sax;
			SAXParserFactory factory;
			try {
				factory = SAXParserFactory.newInstance();
				sax = factory.newSAXParser();
				sax.parse(source, handler);
				List<Product> tempList = handler.getProductList();
				// An empty result shows the server's message and leaves the current list, paging
				// and search state as they were.
				if (tempList.size() == 0) {
					String message = handler.getMessage();
					Toast.makeText(NoveltyProductListActivity.this, message,
							Toast.LENGTH_SHORT).show();
				} else {
					// The footer is removed before the list is replaced and added back only when
					// the result has more than one page, so at most one footer is ever attached.
					listView.removeFooterView(loadingLayout);
					// Replacing the list object makes any page load still in flight fail the
					// loadTarget check in the handler.
					productList = tempList;
					isSearch = true;
					searchKeyword = pendingKeyword;
					nowpage = 1;
					pageTotal = handler.getPageTotal();
					if (pageTotal > 1) {
						listView.addFooterView(loadingLayout);
						listView.setOnScrollListener(NoveltyProductListActivity.this);
					}
					// A fresh adapter starts with an empty view cache, so none of the old list's
					// rows are reused.
					adapter = new ProductAdapter(
							NoveltyProductListActivity.this, productList);
					listView.setAdapter(adapter);
					// Hides the soft keyboard left open by the search box, if a view still has
					// focus.
					View focusView = NoveltyProductListActivity.this.getCurrentFocus();
					if (focusView != null) {
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(focusView.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			} catch (Exception e) {
				Log.e("NoveltyProductListActivity",
						"error info is: " + e.getMessage());
				Toast.makeText(NoveltyProductListActivity.this,
						getString(R.string.msg_response_exception),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void searchError(String errorMsg) {
			progressDialog.dismiss();
			if (errorMsg != null && !"".equals(errorMsg)) {
				Toast.makeText(NoveltyProductListActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Stored as each row view's tag. marketPriceStr is looked up only for products without a
	 * market price.
	 */
	protected class ProductViewHolder {
		public TextView name;
		public TextView marketPriceStr;
		public TextView marketPrice;
		public TextView iflashbuyPrice;
		public ImageView image;
		public Button action;
		public RelativeLayout layout;
	}

}
