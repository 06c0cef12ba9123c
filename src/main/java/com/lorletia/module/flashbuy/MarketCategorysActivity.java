/*
 * Shows one market's product categories, handed in through the launching intent, and lets the user
 * open a category's products or page in more categories. onCreate reads the list, market id and
 * page total from the extras and sets up the adapter and listeners. A row tap starts
 * ProductThread, which posts a getSMProductList request, parses the reply with SAX and opens the
 * product list screen. Scrolling to the footer starts a worker that fetches the next
 * getProductCategorys page, parses it with getData and hands it to the main-thread handler as
 * message 2. Failures reported through message 1 rely on errormsg and dialog, which the workers
 * and the handler share.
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.lorletia.module.flashbuy.pojo.Product;
import com.lorletia.module.flashbuy.saxparser.BaseHandler;
import com.lorletia.module.flashbuy.saxparser.CategoryHandler;
import com.lorletia.module.flashbuy.saxparser.ProductListHandler;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.module.utils.AsyncImageLoader;
import com.lorletia.utils.HttpUtils;
import com.lorletia.utils.NetworkState;

import java.io.Serializable;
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

public class MarketCategorysActivity extends Activity implements OnClickListener, OnScrollListener {
	private String TAG = "ProductCategorysActivity";
	private ListView listView;
	private CategoryAdapter adapter;
	private List<Category> categoryList = null;
	private SharedPreferences userInfo;
	private Button hot, scanner, trolley, more;
	private NavigationBarHelper nHelper;
	/**
	 * Cart count, re-read from preferences in onResume and passed on when the trolley button is
	 * pressed.
	 */
	private int count;
	/**
	 * Spinner created on each category tap; it is dismissed either by ProductThread or by handler
	 * message 1.
	 */
	ProgressDialog dialog;
	/**
	 * Set by a worker thread just before it sends message 1; the handler shows it as a toast.
	 */
	private String errormsg = "";
	/**
	 * Cleared by the back key; ProductThread opens the product screen only while this is still
	 * true.
	 */
	private boolean isOnScreen = true;
	private String imei;
	private TextView txtEmpty;
	private String marketid = "";
	/**
	 * Page-loading worker; a new one starts only when this is null or no longer alive, so at most
	 * one page load runs at a time.
	 */
	private Thread thread;
	/**
	 * Index of the last visible row, footer included, so it equals adapter.getCount() exactly when
	 * the footer is on screen.
	 */
	private int lastItem = 0;
	/**
	 * Static, so every instance shares it; onCreate sets it back to 1.
	 */
	private static int nowpage = 0;
	/**
	 * Starts from the intent extra and is overwritten by getData each time a page is parsed.
	 */
	private int pageTotal = 0;
	private ProgressBar progressBar;
	LinearLayout loadingLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		// A window feature must be requested before setContentView, and the custom title layout
		// can only be set after it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.category_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setText("商品分类");
		userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		imei = userInfo.getString("imei", "");
		nHelper = new NavigationBarHelper(this);
		initView();
		// The launching intent must carry extras; getExtras() returns null otherwise and these
		// reads throw.
		categoryList = (List<Category>) getIntent().getExtras().getSerializable("categoryList");
		marketid = getIntent().getExtras().getString("marketid");
		pageTotal = getIntent().getExtras().getInt("pageTotal");
		// The list passed in counts as page 1, so the first scroll load asks for page 2.
		nowpage = 1;
		// When the list is empty, no adapter or scroll listener is set, so paging never starts.
		if (categoryList == null || categoryList.equals("") || categoryList.size() <= 0) {
			txtEmpty = (TextView) findViewById(R.id.txt_caregory_empty);
			txtEmpty.setVisibility(View.VISIBLE);
		} else {
			adapter = new CategoryAdapter(MarketCategorysActivity.this, categoryList);
			listView.setAdapter(adapter);
			// With a single page, the footer is removed and paging is switched off at once.
			if (pageTotal > 1) {
				listView.setOnScrollListener(this);
			} else {
				listView.removeFooterView(loadingLayout);
				listView.setOnScrollListener(null);
			}
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions past the list belong to the loading footer, so taps on it are
					// ignored.
					if (position >= categoryList.size()) {
						return;
					}
					// Without a network the tap does nothing and no spinner is shown.
					if (NetworkState.isNetworkAvailable(MarketCategorysActivity.this)) {
						dialog = new ProgressDialog(MarketCategorysActivity.this);
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setTitle(R.string.dialog_title);
						dialog.setMessage(getString(R.string.dialog_facorites_adding));
						dialog.setIndeterminate(false);
						dialog.setCancelable(true);
						dialog.show();
						ProductThread productThread = new ProductThread(categoryList.get(position).getId());
						productThread.start();
					}
				}
			});
		}
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.caregory_listview);
		hot = (Button) findViewById(R.id.btn_hot);
		scanner = (Button) findViewById(R.id.btn_scanner);
		trolley = (Button) findViewById(R.id.btn_trolley);
		more = (Button) findViewById(R.id.btn_more);
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);
		initPage();
	}

	/**
	 * Builds the footer row: a spinner followed by the loading text, centred. On older Android
	 * versions addFooterView must come before setAdapter, which is why initView runs before the
	 * adapter is set.
	 */
	private void initPage() {
		LinearLayout progressLayout = new LinearLayout(this);
		progressLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		progressLayout.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView loadingText = new TextView(this);
		loadingText.setText("加载中...");
		loadingText.setGravity(Gravity.CENTER_VERTICAL);
		progressLayout.addView(loadingText, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		progressLayout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(progressLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		loadingLayout.setGravity(Gravity.CENTER);
		listView.addFooterView(loadingLayout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isOnScreen = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume so the cart badge reflects changes made on other screens.
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
	}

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
			default:
				break;
		}
	}

	/**
	 * Keeps every row view it builds in viewMap, keyed by position, instead of reusing
	 * convertView, so each position is inflated once and then returned from the map.
	 */
	private class CategoryAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();
		private List<Category> list;

		CategoryAdapter(Context context, List<Category> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			// Returns null for positions outside the list, such as the footer.
			return position < list.size() ? list.get(position) : null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View view, ViewGroup parent) {
			final Category category = list.get(position);
			View tempView = viewMap.get(position);
			CategoryHolder holder = null;
			if (tempView == null) {
				holder = new CategoryHolder();
				view = inflater.inflate(R.layout.category_item, null);
				holder.name = (TextView) view.findViewById(R.id.txt_category_name);
				holder.logo = (ImageView) view.findViewById(R.id.img_category_logo);
				holder.relativeItem = (RelativeLayout) view.findViewById(R.id.relative_category_item);
				view.setTag(holder);
			} else {
				view = tempView;
				holder = (CategoryHolder) view.getTag();
			}
			// Even rows get bg_gray and odd rows bg_gray2; for example, position 3 gets bg_gray2.
			holder.relativeItem.setBackgroundResource((position % 2 == 0) ? R.xml.bg_gray : R.xml.bg_gray2);
			holder.name.setText(category.getName());
			// An empty url gets the nopic placeholder without any download.
			if("".equals(category.getUrl())){
				holder.logo.setImageResource(R.drawable.nopic);
			}else{
				// The drawing-cache flag is used as a marker that a load has already started for
				// this ImageView; because views are cached per position, each row starts at most
				// one AsyncImageLoader.
				if(holder.logo.isDrawingCacheEnabled()==false){
					holder.logo.setTag(category.getUrl());
					AsyncImageLoader task = new AsyncImageLoader(holder.logo);
					task.execute(category.getUrl());
					holder.logo.setDrawingCacheEnabled(true);
				}
			}
			viewMap.put(position, view);
			return view;
		}
	}

	/**
	 * Fetches the first page of products for one category, with size 10; the next screen receives
	 * pageTotal so it can page further.
	 */
	public class ProductThread extends Thread {
		private String id;

		ProductThread(String id) {
			this.id = id;
		}

		@Override
		public void run() {
			String requestpara = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<root><version>" + "1.02"
					+ "</version>" + "<app>" + "1"
					+ "</app><method>getSMProductList</method>" +

					"<para><imei>" + imei
					+ "</imei><cateid>" + id + "</cateid>"
					+ "<marketid>" + marketid + "</marketid><page>1</page><size>10</size></para></root>";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", "123456"));
			params.add(new BasicNameValuePair("para", requestpara));
			String result;
			try {
				result = HttpUtils.getHttpClient().doPost(params);
				Log.v(TAG, "request is: " + requestpara);
				Log.v(TAG, "response is: " + result);
				if (result != null && !"".equals(result)) {
					StringReader read1 = new StringReader(result);
					InputSource source1 = new InputSource(read1);
					// The reply is parsed twice: BaseHandler reads only the state, and only state
					// "0" triggers a second parse with ProductListHandler. A new reader is needed
					// because the first one has already been consumed.
					BaseHandler xmlHandler = new BaseHandler();
					SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
					sp.parse(source1, xmlHandler);
					if (xmlHandler.getState().equals("0")) {
						StringReader read = new StringReader(result);
						InputSource source = new InputSource(read);
						sp = SAXParserFactory.newInstance().newSAXParser();
						ProductListHandler handler = new ProductListHandler();
						sp.parse(source, handler);
						List<Product> productList = handler.getProductList();
						int pageTotal = handler.getPageTotal();
						// After the back key has been pressed, the product screen is not opened.
						if (isOnScreen) {
							Intent intent = new Intent();
							intent.setClass(MarketCategorysActivity.this, MarketProductListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("productlist", (Serializable) productList);
							bundle.putInt("pageTotal", pageTotal);
							bundle.putString("categoryid", id);
							bundle.putString("marketid", marketid);
							intent.putExtras(bundle);
							startActivity(intent);
							dialog.dismiss();
						}
					} else {
						// Any other state shows the server's own message through message 1.
						errormsg = xmlHandler.getMessage();
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				} else {
					// A null or empty reply opens ErrorInfoActivity, passing the values held in
					// ExceptionType and naming the method that failed.
					dialog.dismiss();
					String msg = getString(R.string.msg_response_exception);
					Intent intent = new Intent();
					intent.setClass(MarketCategorysActivity.this, ErrorInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("exceptionType", ExceptionType.getExceptionType());
					bundle.putString("exceptionMsg", ExceptionType.getExceptionMsg());
					bundle.putString("expmothod", "getSMProductList");
					bundle.putString("info", msg);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} catch (Exception e) {
				// On failure the spinner is closed and the response error message is shown.
				errormsg = getString(R.string.msg_response_exception);
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
				e.printStackTrace();
			}

		}

	}

	/**
	 * 解析XML方法，返回List<Category>集合
	 */
	public List<Category> getData(String xmlStr) {
		// The list is created before the try, so a failed parse returns an empty list rather than
		// null.
		List<Category> categoryList = new ArrayList<Category>();
		// A null xmlStr makes the StringReader constructor throw before the try is reached; the
		// scroll worker's inner catch handles it.
		StringReader read = new StringReader(xmlStr);
		InputSource source = new InputSource(read);
		SAXParserFactory sf;
		try {
			sf = SAXParserFactory.newInstance();
			SAXParser sp = sf.newSAXParser();
			CategoryHandler handler = new CategoryHandler();
			sp.parse(source, handler);
			categoryList = handler.getCategoryList();
			// pageTotal is updated as a side effect, on the calling worker thread.
			pageTotal = handler.getPageTotal();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoryList;
	}

	protected class CategoryHolder {
		public RelativeLayout relativeItem;
		public TextView name;
		public ImageView logo;
	}

	/**
	 * Created as a field of the activity, so its messages are handled on the main thread, where
	 * list and dialog changes belong.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Message 1 comes from ProductThread, so a dialog exists here.
					dialog.dismiss();
					Toast.makeText(MarketCategorysActivity.this, errormsg, Toast.LENGTH_SHORT).show();
					break;
				// Appends a loaded page and redraws the list, on the main thread.
				case 2:
					if (msg.obj != null) {
						// A null obj means the page failed or came back empty; the adapter is
						// still notified and nothing is added.
						categoryList.addAll((List<Category>) msg.obj);
					}
					adapter.notifyDataSetChanged();
					listView.getChildAt(0).requestFocusFromTouch();
					break;
			}
		}
	};

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Once nowpage reaches pageTotal, the footer is removed and the listener detached, so no
		// further loads start.
		if (nowpage < pageTotal) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		} else {
			listView.removeFooterView(loadingLayout);
			listView.setOnScrollListener(null);
		}

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only when scrolling stops with the footer as the last visible row and no
		// worker is running. Example: 10 categories with the footer at position 10, and rows 4 to
		// 10 visible, gives lastItem 4 + 7 - 1 = 10, which equals getCount() of 10.
		if (lastItem == adapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& (thread == null || !thread.isAlive())) {
			thread = new Thread() {
				@Override
				public void run() {
					List<Category> loaded = null;
					try {
						// The next page is requested; nowpage only advances once it has arrived,
						// so the first load from here asks for page 2.
						int page = nowpage + 1;
						String requestpara = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<root><version>"
								+ "1.02" + "</version>" + "<app>" + "1"
								+ "</app><method>getProductCategorys</method>"
								+ "<para><imei>" + imei + "</imei><marketid>" + marketid
								+ "</marketid><size>" + 10
								+ "</size><page>" + page + "</page></para></root>";

						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("key", "123456"));
						params.add(new BasicNameValuePair("para", requestpara));
						try {
							String result = HttpUtils.getHttpClient().doPost(params);
							Log.v(TAG, "request is: " + requestpara);
							Log.v(TAG, "response is: " + result);
							// The page is handed to the main thread through message 2 below,
							// which appends it and notifies the adapter.
							List<Category> more = getData(result);
							if (!more.isEmpty()) {
								// A failed or empty reply leaves nowpage unchanged, so the next
								// idle scroll at the bottom asks for the same page again.
								nowpage = page;
								loaded = more;
							}
						} catch (Exception e) {
							Log.v(TAG, "error info:" + e.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The message is always sent, even after a failure, so the handler always runs
					// once for each load.
					Message message = new Message();
					message.what = 2;
					message.obj = loaded;
					handler.sendMessage(message);
				}
			};
			thread.start();
		}
	}

}
