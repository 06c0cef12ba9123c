/*
 * Shows a paged list of products handed in through the launching intent, with a keyword search box
 * and a bottom navigation bar. The first page comes from the intent extras. Later pages are
 * fetched on a worker thread when scrolling stops on the loading footer, then appended on the main
 * thread through the shared Handler. A search that returns products replaces the list and switches
 * paging to the keyword request. A row tap, or the info entry of a row's action dialog, opens
 * NetworkWaitActivity with a product-by-id request; the collect entry posts an add-favourite
 * request whose reply reaches the Handler as message 0.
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
import android.view.ViewGroup.LayoutParams;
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
 * Acts as its own click listener for the navigation and search buttons and as the list's scroll
 * listener, which drives paging.
 */
public class ProductListCommendActivity extends Activity implements
		OnClickListener, OnScrollListener {

	private static final String TAG = "ProdcutListCommentActivity";

	/**
	 * Empty-list label, made visible only when the intent delivered no products.
	 */
	private TextView textView;

	private ListView listView;

	private NavigationBarHelper nHelper;

	private Button hot;

	private Button scanner;

	private Button trolley;

	private Button more;

	private Button btn_search;

	private EditText edit_search;

	private RelativeLayout relative_draw;

	/**
	 * Current product list; a successful search replaces it, and each adapter is built over this
	 * same object.
	 */
	private List<Product> productList;

	ProductAdapter adapter;

	/**
	 * Written by AddFavoriten on its worker thread and shown by the handler's message 0.
	 */
	private String addFavoMsg = "";

	/**
	 * Product id of the last collect tap, read by AddFavoriten when its thread runs.
	 */
	private String id;

	/**
	 * Shared by the search and favourite flows; each creates a new dialog, and searchSucceed,
	 * searchError or handler message 0 dismisses it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * ListView index of the last visible row, footer included; updated by onScroll only while more
	 * pages remain.
	 */
	private int lastItem = 0;

	/**
	 * Number of pages shown: 1 after onCreate or a successful search, advanced only after a
	 * non-empty page is appended.
	 */
	private int nowpage = 0;

	private int pageTotal = 0;

	/**
	 * Once set by a successful search it stays true, so paging keeps using the keyword request.
	 */
	private boolean isSearch = false;

	private String searchKeyword = "";

	/**
	 * Encoded keyword of the search in flight, copied to searchKeyword only when that search
	 * returns products, so an empty search leaves paging on the previous keyword.
	 */
	private String pendingKeyword = "";

	private String imei;

	private int scope;

	/**
	 * Taken from the intent and sent in every list and search request.
	 */
	private String brandid = "";

	/**
	 * Footer row built by initPage; removed once the last page is shown.
	 */
	LinearLayout loadingLayout;

	private ProgressBar progressBar;

	/**
	 * Page-loading thread; a new one starts only when none is alive, so one page fetch runs at a
	 * time.
	 */
	private Thread thread;

	Thread searchThread;

	/**
	 * Trolley count read from preferences on each resume and passed to gotoTrolley.
	 */
	private int count;

	private SharedPreferences userInfo;

	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer row sits at position productList.size(), so this check ignores taps on
			// it; with 10 products, position 10 is the footer.
			if (position < productList.size()) {

				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root><version>1.02</version><app>1</app><method>getProductInfoById</method><para><imei>"
						+ imei
						+ "</imei><productid>"
						+ productList.get(position).getId()
						+ "</productid></para></root>";

				Intent intentId = new Intent();
				intentId.setClass(ProductListCommendActivity.this,
						NetworkWaitActivity.class);

				Bundle bundle = new Bundle();
				// The label tells NetworkWaitActivity which request the attached XML carries.
				bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
				bundle.putString("xml", xml);
				intentId.putExtras(bundle);

				startActivity(intentId);
			}

		}

	};

	/**
	 * Builds the views, then fills the list from the extras; initView adds the footer before
	 * setAdapter runs here, which older ListView versions require.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityList.addList(this);

		// A window feature must be requested before setContentView, and the custom title layout
		// can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.product_list);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);

		((TextView) findViewById(R.id.txt_title)).setText("商品列表");

		nHelper = new NavigationBarHelper(this);

		initView();

		userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		imei = userInfo.getString("imei", "");

		// The launcher must supply scope, productlist, pageTotal and brandid; a missing extras
		// bundle would throw here, and productlist is cast unchecked.
		Bundle bundle = getIntent().getExtras();
		scope = bundle.getInt("scope");
		productList = (List<Product>) bundle.getSerializable("productlist");
		pageTotal = bundle.getInt("pageTotal");
		brandid = bundle.getString("brandid");

		// The products in the intent count as page 1.
		nowpage = 1;

		if (productList.size() > 0) {
			adapter = new ProductAdapter(this, productList);
			listView.setAdapter(adapter);

			// With one page there is nothing to fetch, so the footer is dropped and paging is not
			// listened for.
			if (pageTotal > 1) {
				listView.setOnScrollListener(this);
			} else {
				listView.removeFooterView(loadingLayout);
				listView.setOnScrollListener(null);
			}

		} else {
			// No adapter is set in this branch, but no scroll listener is registered either, so
			// onScrollStateChanged never reads the null adapter.
			textView.setVisibility(View.VISIBLE);
			textView.setText(getString(R.string.msg_product_empty));
			edit_search.setVisibility(View.GONE);
			btn_search.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume so a count changed by another screen shows in the navigation
		// bar.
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
		relative_draw.setVisibility(View.GONE);

		edit_search = (EditText) findViewById(R.id.edit_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		initPage();// 初始化需要翻页的页面显示

	}

	/**
	 * Builds the footer: a spinner with 15px of right padding beside a loading label, centred in
	 * an outer layout.
	 */
	private void initPage() {
		// 初始化需要翻页的页面显示
		// 设置进度条与文字为翻页状态的状态内容
		LinearLayout progressLayout = new LinearLayout(this);
		progressLayout.setOrientation(LinearLayout.HORIZONTAL);

		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		progressLayout.addView(progressBar, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		progressLayout.addView(textView, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		progressLayout.setGravity(Gravity.CENTER);

		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(progressLayout, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		loadingLayout.setGravity(Gravity.CENTER);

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

	/**
	 * Shows a dialog that cannot be cancelled, so only the search callbacks close it; the request
	 * always asks for page 1 with 10 items.
	 */
	private void searchInfo() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示");
		progressDialog.setMessage(this.getString(R.string.dialog_handling));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		// The keyword is encoded by FormatUtil before going into the XML and is kept as pending
		// until the search result is known.
		String keyword = FormatUtil.encodeUTF8(edit_search.getText().toString());
		pendingKeyword = keyword;

		final String searchXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<root>"
				+ "<version>1.02</version>"
				+ "<app>1</app>"
				+ "<method>searchInfoByKeyword</method>"
				+ "<para>"
				+ "<imei>"
				+ imei
				+ "</imei>"
				+ "<keyword>"
				+ keyword
				+ "</keyword>"
				+ "<scope>"
				+ scope
				+ "</scope>"
				+ "<brandid>"
				+ brandid
				+ "</brandid>"
				+ "<page>1</page>"
				+ "<size>10</size>"
				+ "</para>" + "</root>";

		// Each search makes a new thread with a fresh callback object; searchThread keeps only the
		// latest.
		searchThread = new SearchThread(ProductListCommendActivity.this,
				new ProductSearchHandler(), searchXml);
		searchThread.start();
	}

	/**
	 * Both callbacks dismiss the progress dialog before anything else.
	 */
	class ProductSearchHandler extends SearchHandler {

		@Override
		protected void searchSucceed(String result) {
			// After a search that returns products, later page loads use the keyword request
			// instead of the brand request.
			progressDialog.dismiss();
			StringReader stringReader = new StringReader(result);
			InputSource inputSource = new InputSource(stringReader);
			ProductListHandler handler = new ProductListHandler();
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				parser.parse(inputSource, handler);
				List<Product> tempList = handler.getProductList();
				// No products: the current list, paging state and keyword stay as they were and
				// only the server message is shown.
				if (tempList.size() == 0) {
					String message = handler.getMessage();
					Toast.makeText(ProductListCommendActivity.this, message,
							Toast.LENGTH_SHORT).show();
				} else {
					// The footer is removed first and added back only when the result has more
					// than one page, so it is never attached twice.
					listView.removeFooterView(loadingLayout);
					productList = tempList;
					isSearch = true;
					searchKeyword = pendingKeyword;

					nowpage = 1;
					pageTotal = handler.getPageTotal();
					if (pageTotal > 1) {
						listView.addFooterView(loadingLayout);
						// Registered again because onScroll clears the listener once the earlier
						// paging has reached its last page.
						listView.setOnScrollListener(ProductListCommendActivity.this);
					}
					adapter = new ProductAdapter(ProductListCommendActivity.this,
							productList);
					// A new adapter over the new list; a page fetch started before the search sees
					// that productList changed and drops its rows.
					listView.setAdapter(adapter);
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus may be null, in which case the keyboard is left as it is.
					View focusView = getCurrentFocus();
					if (focusView != null) {
						imm.hideSoftInputFromWindow(focusView
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}

			} catch (Exception e) {
				// Parsing failures leave the list unchanged and show a generic response error.
				Log.e(TAG, "error info is: " + e.getMessage());
				Toast.makeText(ProductListCommendActivity.this, getString(R.string.msg_response_exception), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void searchError(String errorMsg) {
			progressDialog.dismiss();
			// A null or empty error shows no toast.
			if (errorMsg != null && !"".equals(errorMsg)) {
				Toast.makeText(ProductListCommendActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with pageTotal 3 and nowpage 3 the footer is removed and the listener
		// cleared, which stops further page fetches.
		if (nowpage < pageTotal) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		} else {
			listView.removeFooterView(loadingLayout);
			listView.setOnScrollListener(null);
		}
	}

	// 滑到最底部自动更新
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer row counts in the ListView but not in the adapter, so the last visible index
		// equals adapter.getCount() only when the footer is on screen. For example, with 10
		// products and rows 3 to 10 shown, 3 + 8 - 1 = 10. Loading starts only once scrolling
		// stops.
		if (lastItem == adapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (thread == null || !thread.isAlive()) {
				// The list is captured to detect a search replacing productList while this page
				// loads.
				final List<Product> target = productList;
				// Computed on the main thread before the fetch; with nowpage 2 the request asks
				// for page 3.
				final int page = nowpage + 1;
				thread = new Thread() {
					public void run() {
						try {
							// The XML asks for the page after the ones already shown; nowpage
							// advances on the handler's thread once that page has arrived.
							String xml = "";
							// Paging a search uses the keyword of the last search that returned
							// products.
							if (isSearch == true) {
								xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
										+ "<root>"
										+ "<version>1.02</version>"
										+ "<app>1</app>"
										+ "<method>searchInfoByKeyword</method>"
										+ "<para>"
										+ "<imei>"
										+ imei
										+ "</imei>"
										+ "<page>"
										+ page
										+ "</page>"
										+ "<size>10</size>"
										+ "<brandid>"
										+ brandid
										+ "</brandid>"
										+ "<keyword>"
										+ searchKeyword
										+ "</keyword>"
										+ "<scope>" + scope + "</scope>"
										+ "<system>android" + android.os.Build.VERSION.RELEASE + "</system>" + "</para>" + "</root>";
							} else {
								xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
										+ "<root>"
										+ "<version>1.02</version>"
										+ "<app>1</app>"
										+ "<method>getProductInfoByBrand</method>"
										+ "<para>"
										+ "<imei>"
										+ imei
										+ "</imei>"
										+ "<page>"
										+ page
										+ "</page>"
										+ "<size>10</size>"
										+ "<brandid>"
										+ brandid
										+ "</brandid>"
										+ "<system>android" + android.os.Build.VERSION.RELEASE + "</system>" + "</para>"
										+ "</root>";
							}
							// The request goes as two form fields: a fixed key and the XML under
							// para.
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("key", "123456"));
							params.add(new BasicNameValuePair("para", xml));
							HttpUtils httpUtils = HttpUtils.getHttpClient();

							String result = httpUtils.doPost(params);
							Log.v(TAG, "request is: " + xml);
							Log.v(TAG, "response is: " + result);

							PageData data = new PageData();
							// productList is the same list object the adapter holds. Both onCreate
							// and searchSucceed build the adapter from it, so rows appended on the
							// handler's thread appear once notifyDataSetChanged runs.
							final List<Product> pageList = new ArrayList<Product>(
									data.getProductData(result));
							// Posted to the main thread so the list is only changed there. A page
							// that is empty, or that belongs to a list a search has replaced, is
							// dropped and nowpage stays put, so the next scroll retries the same
							// page.
							handler.post(new Runnable() {
								public void run() {
									if (target == productList && !pageList.isEmpty()) {
										target.addAll(pageList);
										nowpage = page;
									}
								}
							});

						} catch (Exception e) {
							Log.v(TAG, "error info:" + e.getMessage());
							e.printStackTrace();
						}
						// Sent whether or not the fetch worked. It is queued after the post above,
						// so the append runs before notifyDataSetChanged.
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
	 * Caches a row's child views in its tag; marketPriceStr is looked up only when a product has
	 * no market price.
	 */
	protected class ProductViewHolder {
		public ImageView image;
		public RelativeLayout layout;
		public Button action;
		public TextView name;
		public TextView marketPrice;
		public TextView marketPriceStr;
		public TextView iflashbuyPrice;
	}

	/**
	 * Keeps one row view per position in viewMap and reuses it for that position, ignoring
	 * convertView, so each row's state stays with its product.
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
			// Positions past the list, such as the footer's, give null.
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// The ListView asks the adapter only for its own rows, so position is below
			// list.size().
			final Product product = list.get(position);

			// Only a position's first bind inflates and wires its views; later binds reuse them
			// from the map.
			View view = viewMap.get(position);
			ProductViewHolder holder;
			if (view == null) {
				holder = new ProductViewHolder();

				view = inflater.inflate(R.layout.product_item, null);
				holder.image = (ImageView) view.findViewById(R.id.product_image);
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

			// Even positions get bg_gray and odd ones bg_gray2; row 3, for example, gets bg_gray2.
			holder.layout.setBackgroundResource((position % 2 == 0) ? R.xml.bg_gray
					: R.xml.bg_gray2);

			holder.name.setText(product.getName());

			// A null or empty market price hides both the label and the value; views are per
			// position, so the hidden state stays with this product.
			if (product.getMarketPrice() != null
					&& !"".equals(product.getMarketPrice())) {
				holder.marketPrice.setText("￥" + product.getMarketPrice());
			} else {
				holder.marketPriceStr = (TextView) view
						.findViewById(R.id.product_market_pricestr);
				holder.marketPriceStr.setVisibility(View.GONE);
				holder.marketPrice.setVisibility(View.GONE);
			}
			// setFlags:增加样式
			// Paint.STRIKE_THRU_TEXT_FLAG:中划线
			holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.iflashbuyPrice.setText("￥" + product.getPrice());
			if (product.getLogoImage() != null
					&& !"".equals(product.getLogoImage())) {
				// 判断缓存是否存在
				if (!holder.image.isDrawingCacheEnabled()) {
					holder.image.setTag(product.getLogoImage());
					new AsyncImageLoader(holder.image).execute(product
							.getLogoImage());
					holder.image.setDrawingCacheEnabled(true);

				}
			} else {
				holder.image.setImageResource(R.drawable.nopic);
			}

			viewMap.put(position, view);
			// A new listener on each bind, bound to this position's product.
			holder.action.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// 弹出对话框，两个选项：1.浏览详情 2.加入收藏
					LayoutInflater flater = LayoutInflater
							.from(ProductListCommendActivity.this);
					View dialogView = flater.inflate(R.layout.product_opreate,
							null);
					final AlertDialog dialog = new AlertDialog.Builder(
							ProductListCommendActivity.this).create();
					dialog.setTitle(R.string.dialog_msg_title);
					dialog.setView(dialogView);
					dialog.show();

					// 浏览详情
					TextView info = (TextView) dialogView
							.findViewById(R.id.txt_product_operate_info);
					// 加入收藏
					TextView collect = (TextView) dialogView
							.findViewById(R.id.txt_product_operate_collect);

					info.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

							String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root><version>1.02</version><app>1</app><method>getProductInfoById</method><para><imei>"
									+ imei
									+ "</imei><productid>"
									+ product.getId()
									+ "</productid></para></root>";

							Intent intentId = new Intent();
							intentId.setClass(ProductListCommendActivity.this,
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
									.isNetworkAvailable(ProductListCommendActivity.this)) {
								dialog.dismiss();
								// Stored in the field because AddFavoriten reads the id from the
								// activity when it runs.
								id = product.getId();
								progressDialog = new ProgressDialog(
										ProductListCommendActivity.this);
								progressDialog
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								progressDialog.setTitle("提示");
								progressDialog
										.setMessage("正在加入收藏，请稍候……");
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
	 * Runs on a worker thread; each of its three outcomes sends message 0, so the handler closes
	 * the progress dialog and shows addFavoriteMsg.
	 */
	class AddFavoriten implements Runnable {

		@Override
		public void run() {
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<root>" + "<version>1.01</version>" + "<app>1</app>"
					+ "<method>addfavoriten</method>" + "<para>" + "<imei>"
					+ imei + "</imei>" + "<productid>" + id + "</productid>"
					+ "</para>" + "</root>";

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("key", "123456"));
			params.add(new BasicNameValuePair("para", xml));

			String result = "";
			try {
				HttpUtils httpUtils = HttpUtils.getHttpClient();
				result = httpUtils.doPost(params);
			} catch (Exception e) {
				Log.v(TAG, "error info:" + e.getMessage());
			}
			Log.v(TAG, "request is: " + xml);
			Log.v(TAG, "response is: " + result);

			// An empty reply is explained by the code ExceptionType reports; codes not listed fall
			// back to the generic response message.
			if (result == null || "".equals(result)) {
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
				return;
			}

			StringReader stringReader = new StringReader(result);
			InputSource inputSource = new InputSource(stringReader);
			BaseHandler base = new BaseHandler();
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				parser.parse(inputSource, base);
				// The message parsed from the reply is shown as the result.
				addFavoMsg = base.getMessage();

				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);

			} catch (Exception e) {
				addFavoMsg = getString(R.string.msg_saxxml_exception);
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
				Log.e(TAG, "error info:" + e.getMessage());
			}
		}
	};

	/**
	 * Created on the main thread with the activity, so its messages and posted runnables run
	 * there. Message 0 ends a favourite request; message 1 ends a page fetch.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				if (addFavoMsg != null && !"".equals(addFavoMsg)) {
					Toast.makeText(ProductListCommendActivity.this,
							addFavoMsg, Toast.LENGTH_SHORT).show();
				}
				break;

			case 1:
				// Redraws the rows, including any page just appended by the posted runnable.
				adapter.notifyDataSetChanged();// 更新当前界面
				// getChildAt:获取其中一项在页面中的信息
				// requestFocusFromTouch:设置其焦点
				listView.getChildAt(0).requestFocusFromTouch();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
