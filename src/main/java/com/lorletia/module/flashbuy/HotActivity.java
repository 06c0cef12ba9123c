/*
 * Shows a hot-product list received through the starting Intent, together with a numbered list of
 * concessions and a title bar that rotates through flash-sale ("kill") entries every three
 * seconds. onCreate reads the extras and builds the first page, a background TextChange loop
 * drives the rotating titles through handler, and the search button sends a keyword request whose
 * results replace productList and the adapter. Scrolling to the "loading" footer starts one worker
 * thread that fetches the next page and appends it on the UI thread. Row taps and the per-row
 * dialog open product details through NetworkWaitActivity or start an AddFavoriten thread. The
 * shared state is productList, nowpage, pageTotal, isSearch, searchKeyword, index, id and
 * progressDialog, and it is written only from the UI thread except for addFavoMsg.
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
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher.ViewFactory;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.data.PageData;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.pojo.Product;
import com.lorletia.module.flashbuy.pojo.ScareBuying;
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

public class HotActivity extends Activity implements OnClickListener,
		ViewFactory, OnScrollListener {
	/**
	 * ADD_FAVORITES, TEXT_CHANGE and PAGE are the msg.what codes that handler switches on, and the
	 * worker threads below send them.
	 */
	protected static final int ADD_FAVORITES = 0;
	private static final int TEXT_CHANGE = 1;
	protected static final int SEARCH_INFO = 2;
	protected static final int SEARCH_INFO_ERROR = 3;
	protected static final int PAGE = 4;
	private TextView txtConcessions, txtContent;
	private ListView listView;
	private EditText edit_search;
	private Button btn_search;
	private Button hot, scanner, trolley, more;
	private ProgressDialog progressDialog;
	private SharedPreferences userInfo;
	private String imei;
	private List<Product> productList;
	private List<String> itemList;
	HotAdapter adapter;
	LinearLayout loadingLayout;
	/**
	 * Position in killList of the title currently shown by textSwitcher. It is advanced by
	 * TEXT_CHANGE and read when a title is clicked.
	 */
	private int index = 0;
	private List<ScareBuying> killList;
	private LinearLayout hotLinear;
	private TextSwitcher textSwitcher;
	/**
	 * Result text of the last favourite request. It is written on the AddFavoriten thread and then
	 * read by handler after ADD_FAVORITES arrives.
	 */
	private String addFavoMsg = "";
	/**
	 * Product id for AddFavoriten, set by the collect click just before that thread starts.
	 */
	private String id;
	private String content = "";
	private static final String TAG = "HotActivity";
	/**
	 * Adapter index of the last visible row, as computed in onScroll and compared with
	 * adapter.getCount() in onScrollStateChanged.
	 */
	private int lastItem = 0;
	private ProgressBar progressBar;
	/**
	 * nowpage is the number of pages already in productList, and pageTotal is the page count the
	 * server reported. Paging stops once nowpage reaches pageTotal.
	 */
	private int nowpage = 0;
	private int pageTotal = 0;
	/**
	 * Set once a search succeeds. From then on, paging requests carry the search scope and
	 * keyword.
	 */
	private boolean isSearch = false;
	/**
	 * The paging worker. A new one is started only when this is null or no longer alive, so one
	 * page request runs at a time.
	 */
	private Thread thread;
	private NavigationBarHelper nHelper;
	private int count;
	Thread searchThread;
	private Thread textThread;
	/**
	 * pendingKeyword holds the encoded keyword of the search in flight, and searchKeyword holds
	 * the keyword of the results on screen. The pending value is copied over only when a search
	 * returns products.
	 */
	private String pendingKeyword = "";
	private String searchKeyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this screen in ActivityList's shared list.
		ActivityList.addList(this);

		// The custom title feature must be requested before setContentView; the title layout is
		// set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.hot);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText("热销");
		nHelper = new NavigationBarHelper(this);

		initView();

		// The "count" value read in onResume comes from the same preferences.
		userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		imei = userInfo.getString("imei", "");

		Bundle bundle = this.getIntent().getExtras();
		// The extras are expected to carry productlist. productList.size() is called further down,
		// so a missing list would fail there. itemList and killList may be absent.
		productList = (List<Product>) bundle.getSerializable("productlist");
		itemList = bundle.getStringArrayList("itemList");
		killList = (List<ScareBuying>) bundle.getSerializable("killList");
		pageTotal = bundle.getInt("pageTotal");
		// The list passed in counts as page 1, so the first scroll fetch asks for page 2.
		nowpage = 1;

		// Builds a numbered, newline-separated text. For example, items "A" and "B" give "1. A\n2.
		// B". Because the first line is chosen by checking for an empty content, the separator
		// goes only between entries.
		if (itemList != null && itemList.size() > 0) {
			txtConcessions.setVisibility(View.VISIBLE);
			for (int i = 0; i < itemList.size(); i++) {
				if ("".equals(content)) {
					content = (i + 1) + ". " + itemList.get(i);
				} else {
					content = content + "\n" + (i + 1) + ". "
							+ itemList.get(i);
				}
			}
			txtContent.setText(content);
		} else {
			txtContent.setText(R.string.msg_hot_concessions_end);
		}

		// The rotating bar and its thread exist only when there are kill entries. TEXT_CHANGE
		// indexes killList, so it must be non-empty before TextChange starts.
		if (killList != null && killList.size() > 0) {
			hotLinear.setVisibility(View.VISIBLE);
			// setFactory makes the switcher call makeView to create the TextViews it alternates
			// between.
			textSwitcher.setFactory(this);

			Animation in = AnimationUtils.loadAnimation(this,
					android.R.anim.slide_in_left);
			Animation out = AnimationUtils.loadAnimation(this,
					android.R.anim.slide_out_right);
			textSwitcher.setInAnimation(in);
			textSwitcher.setOutAnimation(out);

			textThread = new Thread(new TextChange());
			textThread.start();
		}
		// With no products, the search controls are hidden and no adapter is set.
		if (productList.size() == 0) {
			edit_search.setVisibility(View.GONE);
			btn_search.setVisibility(View.GONE);
		} else {
			adapter = new HotAdapter(this, productList);
			listView.setAdapter(adapter);

			// The footer added by initPage is kept only when more pages exist. Otherwise it is
			// removed and scroll paging is switched off.
			if (pageTotal > 1) {
				listView.setOnScrollListener(this);
			} else {
				listView.removeFooterView(loadingLayout);
				listView.setOnScrollListener(null);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The trolley count is reread on every resume, so a count changed by another screen shows
		// when returning here.
		count = userInfo.getInt("count", 0);

		nHelper.refreshTrolleyNum(count);
	}

	@Override
	protected void onDestroy() {
		// Interrupting ends the TextChange loop, so no more TEXT_CHANGE messages reach handler
		// after the screen is gone.
		if (textThread != null) {
			textThread.interrupt();
		}
		super.onDestroy();
	}

	public void initView() {
		txtConcessions = (TextView) findViewById(R.id.txt_concessions);
		txtContent = (TextView) findViewById(R.id.txt_hot_content);
		listView = (ListView) findViewById(R.id.hot_listview);
		hot = (Button) findViewById(R.id.btn_hot);
		scanner = (Button) findViewById(R.id.btn_scanner);
		trolley = (Button) findViewById(R.id.btn_trolley);
		more = (Button) findViewById(R.id.btn_more);
		listView.setOnItemClickListener(listener);
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);

		hotLinear = (LinearLayout) findViewById(R.id.hot_linear);
		textSwitcher = (TextSwitcher) findViewById(R.id.hot_textswitcher);

		edit_search = (EditText) findViewById(R.id.edit_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		// The footer is added here, before onCreate sets the adapter.
		initPage();
	}

	/**
	 * Builds the list footer programmatically: a spinner and a "加载中..." label, centred in a
	 * horizontal row. It is shown while the next page loads.
	 */
	private void initPage() {
		LinearLayout.LayoutParams layoutParams;
		LinearLayout autoSetLayout = new LinearLayout(this);
		autoSetLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		autoSetLayout.addView(progressBar, layoutParams);
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		autoSetLayout.addView(textView, layoutParams);
		autoSetLayout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		loadingLayout.addView(autoSetLayout, layoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		listView.addFooterView(loadingLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hot:
			// The four navigation buttons delegate to NavigationBarHelper, and the trolley one
			// passes the count read in onResume.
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
	 * Shows a non-cancelable spinner, then starts SearchThread with the keyword request for page 1
	 * with 10 results. The dialog stays up until one of HotSearchHandler's overrides dismisses it.
	 */
	private void searchInfo() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示");
		progressDialog.setMessage(getString(R.string.dialog_handling));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		String keyWord = edit_search.getText().toString();
		// The keyword is encoded before it goes into the XML. The paging request reuses the
		// encoded keyword of the search whose results are shown.
		keyWord = FormatUtil.encodeUTF8(keyWord);
		// This is only remembered here. It becomes the paging keyword in searchSucceed if the
		// search returns products.
		pendingKeyword = keyWord;

		StringBuilder strPara = new StringBuilder();
		strPara.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
		strPara.append("<version>");
		strPara.append("1.02").append("</version>");
		strPara.append("<app>");
		strPara.append("1").append("</app>");
		strPara.append("<method>");
		strPara.append("searchInfoByKeyword").append("</method>");
		strPara.append("<para>");
		strPara.append("<imei>").append(imei).append("</imei>");
		strPara.append("<keyword>").append(keyWord).append("</keyword>");
		strPara.append("<scope>").append("8").append("</scope>");
		strPara.append("<page>").append("1").append("</page>");
		strPara.append("<size>").append("10").append("</size>");
		strPara.append("</para>");
		strPara.append("</root>");

		searchThread = new SearchThread(this, new HotSearchHandler(),
				strPara.toString());
		searchThread.start();
	}

	class HotSearchHandler extends SearchHandler {
		@Override
		protected void searchSucceed(String result) {
			// The dialog is dismissed before parsing, so it closes even if parsing throws and the
			// catch reports the error.
			progressDialog.dismiss();
			StringReader strReader = new StringReader(result);
			InputSource input_Source = new InputSource(strReader);
			ProductListHandler xmlHandler = new ProductListHandler();
			try {
				SAXParserFactory saxFactory = SAXParserFactory.newInstance();
				SAXParser saxParser = saxFactory.newSAXParser();
				saxParser.parse(input_Source, xmlHandler);

				List<Product> tempList = xmlHandler.getProductList();

				// An empty result leaves the current list, page counters and paging mode
				// unchanged, and shows the server's message instead.
				if (tempList.size() == 0) {
					String message = xmlHandler.getMessage();
					Toast.makeText(HotActivity.this, message,
							Toast.LENGTH_SHORT).show();
				} else {
					// The footer is removed first so that re-adding it for a multi-page result
					// never leaves two footers.
					listView.removeFooterView(loadingLayout);
					// 如果搜索成功，则将isSearch标记为true，方便滚动更新数据后再次搜索结果。
					isSearch = true;

					// The search results become page 1 of a new list. A paging worker still
					// running for the old list finds target no longer equal to productList and
					// drops its page.
					nowpage = 1;
					productList = tempList;
					searchKeyword = pendingKeyword;

					pageTotal = xmlHandler.getPageTotal();
					if (pageTotal > 1) {
						// The footer and scroll listener go back on only when the search has
						// further pages. onScroll may have removed them earlier.
						listView.addFooterView(loadingLayout);
						listView.setOnScrollListener(HotActivity.this);
					}

					// A new adapter is built over the new list because the old one holds a
					// reference to the previous productList.
					adapter = new HotAdapter(HotActivity.this, productList);
					listView.setAdapter(adapter);

					// Hides the soft keyboard after a successful search, but only when some view
					// has focus.
					InputMethodManager imm = (InputMethodManager) HotActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					View focusView = getCurrentFocus();
					if (focusView != null) {
						imm.hideSoftInputFromWindow(focusView
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}

			} catch (Exception e) {
				// Parse failures, including a null result reaching StringReader, end here with a
				// generic response error toast.
				Log.e(TAG, "error info is: " + e.getMessage());
				Toast.makeText(HotActivity.this, getString(R.string.msg_response_exception),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void searchError(String errorMsg) {
			progressDialog.dismiss();

			// A null or empty error text dismisses the dialog without any toast.
			if (errorMsg != null && !"".equals(errorMsg)) {
				Toast.makeText(HotActivity.this, errorMsg, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer row sits at position productList.size(), so this check keeps footer taps
			// from building a request.
			if (position < productList.size()) {
				StringBuilder strXML = new StringBuilder();
				strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root>");
				strXML.append("<version>");
				strXML.append("1.02").append("</version>");
				strXML.append("<app>");
				strXML.append("1").append("</app>");
				strXML.append("<method>");
				strXML.append("getProductInfoById").append("</method>");
				strXML.append("<para>");
				strXML.append("<imei>").append(imei).append("</imei>");
				strXML.append("<productid>")
						.append(productList.get(position).getId())
						.append("</productid>");
				strXML.append("</para>");
				strXML.append("</root>");

				Intent intentId = new Intent();
				intentId.setClass(HotActivity.this, NetworkWaitActivity.class);

				Bundle bd = new Bundle();
				// NetworkWaitActivity receives the request XML and a label telling it which kind
				// of request this is.
				bd.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
				bd.putString("xml", strXML.toString());
				intentId.putExtras(bd);
				HotActivity.this.startActivity(intentId);
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Refreshes the list after a paging attempt. The append runnable was posted to this
			// handler before this message was sent, so it has already run. requestFocusFromTouch
			// on the first visible child assumes at least one row is on screen.
			case PAGE:
				adapter.notifyDataSetChanged();
				listView.getChildAt(0).requestFocusFromTouch();
				break;
			case ADD_FAVORITES:
				// Dismisses the dialog shown by the collect action and shows addFavoMsg when it
				// has text.
				progressDialog.dismiss();
				if (addFavoMsg != null && !"".equals(addFavoMsg)) {
					Toast.makeText(HotActivity.this, addFavoMsg,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case TEXT_CHANGE:
				// Cycles through killList. With three entries, index goes 0, 1, 2, 0, and so on.
				// The first message arrives at once and moves from 0 to 1, so with more than one
				// entry the first title shown is the second one.
				if (index < killList.size() - 1) {
					index++;
				} else {
					index = 0;
				}
				textSwitcher.setText(killList.get(index).getTitle());
				break;
			}
			// Passes the message on to the base Handler after the switch.
			super.handleMessage(msg);
		}
	};

	@Override
	public View makeView() {
		TextView textView = new TextView(this);
		textView.setTextColor(getResources().getColor(R.color.black));
		textView.setTextSize(18);
		textView.setSingleLine();
		textView.setEllipsize(TruncateAt.END);
		textView.setClickable(true);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens on click when the network is unavailable.
				if (NetworkState.isNetworkAvailable(HotActivity.this)) {
					StringBuilder strXML = new StringBuilder();
					strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
					strXML.append("<version>");
					strXML.append("1.02").append("</version>");
					strXML.append("<app>");
					strXML.append("1").append("</app>");
					strXML.append("<method>");
					strXML.append("getsecondkillProduct")
							.append("</method>");
					strXML.append("<para>");
					// The entry used is the one at index when the click happens, which is the
					// title currently shown.
					strXML.append("<secondkillid>")
							.append(killList.get(index).getId())
							.append("</secondkillid>");
					strXML.append("<imei>").append(imei)
							.append("</imei>");
					strXML.append("<page>").append("1")
							.append("</page>");
					strXML.append("<size>").append("10")
							.append("</size>");
					strXML.append("</para>");
					strXML.append("</root>");
					Log.d(TAG,
							"secondkillprodcut request is: "
									+ strXML.toString());
					Intent intent = new Intent();
					intent.setClass(HotActivity.this, NetworkWaitActivity.class);

					Bundle bd = new Bundle();
					// GET_PRODUCT_BY_ID is the label used for the product-detail requests in this
					// class. This request uses GET_KILL_PRODUCT along with the method and killid extras.
					bd.putInt("label", NetworkWaitActivity.GET_KILL_PRODUCT);
					bd.putString("expmothod", "getsecondkillProduct");
					bd.putString("killid", killList.get(index).getId());
					bd.putString("xml", strXML.toString());
					bd.putInt("scope", 2);
					intent.putExtras(bd);
					HotActivity.this.startActivity(intent);
				}
			}
		});
		return textView;
	}

	/**
	 * Posts TEXT_CHANGE to handler, then sleeps three seconds, until its thread is interrupted.
	 */
	class TextChange implements Runnable {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				Message message = new Message();
				message.what = TEXT_CHANGE;
				handler.sendMessage(message);
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					// Catching InterruptedException clears the thread's interrupt flag. Setting it
					// again lets the while condition see it and end the loop.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Sends the add-favourite request for the product in id. The result text is always reported
	 * through addFavoMsg and ADD_FAVORITES.
	 */
	class AddFavoriten implements Runnable {
		@Override
		public void run() {
			StringBuilder strPara = new StringBuilder();

			strPara.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
			strPara.append("<version>");
			strPara.append("1.01").append("</version>");
			strPara.append("<app>");
			strPara.append("1").append("</app>");
			strPara.append("<method>");
			strPara.append("addfavoriten").append("</method>");
			strPara.append("<para>");
			strPara.append("<imei>").append(imei).append("</imei>");
			strPara.append("<productid>").append(id).append("</productid>");
			strPara.append("</para>");
			strPara.append("</root>");

			// The request is posted as two form pairs, key and para, with the XML in para.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", "YOUR_REQUEST_KEY"));
			params.add(new BasicNameValuePair("para", strPara
					.toString()));

			String resultXml = "";

			try {
				// A thrown exception leaves resultXml empty, so the failure is reported through
				// the ExceptionType branch below.
				resultXml = HttpUtils.getHttpClient().doPost(params);
			} catch (Exception e) {
				Log.v("HotActivity", "error info:" + e.getMessage());
			}

			if (resultXml != null && !"".equals(resultXml)) {
				StringReader strReader = new StringReader(resultXml);
				InputSource input_Source = new InputSource(strReader);
				BaseHandler xmlHandler = new BaseHandler();
				try {
					SAXParserFactory saxFactory = SAXParserFactory
							.newInstance();
					SAXParser saxParser = saxFactory.newSAXParser();
					saxParser.parse(input_Source, xmlHandler);

					// The server's message text is reported whatever the request's outcome was.
					addFavoMsg = xmlHandler.getMessage();

					Message message = new Message();
					message.what = ADD_FAVORITES;
					handler.sendMessage(message);
				} catch (Exception e) {
					Log.e(TAG, "error info is: " + e.getMessage());
					// A parse failure still reports to the UI, so the progress dialog is always
					// dismissed.
					addFavoMsg = getString(R.string.msg_saxxml_exception);
					handler.sendEmptyMessage(ADD_FAVORITES);
				}
			} else {
				// An empty or null response picks its text from the ExceptionType code. Unknown
				// codes fall back to the same text as RESPONSE_EXCEPTION.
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
				message.what = ADD_FAVORITES;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Adapter over the product list it was built with. It keeps that list's reference, so rows
	 * appended to it show after notifyDataSetChanged.
	 */
	public class HotAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Product> list;
		/**
		 * Row views are cached by position and returned for that position again; convertView is
		 * not used. Every row shown stays in memory for the adapter's lifetime.
		 */
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		public HotAdapter(Context context, List<Product> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end, such as the footer, give null rather than throwing.
			if (position < list.size()) {
				return list.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Product product = list.get(position);

			ProductViewHolder holder;

			// The view holder is looked up from the cached view's tag. A new view is inflated only
			// the first time a position is shown.
			View view = viewMap.get(position);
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

			// Alternates row backgrounds by position parity: even rows, starting with 0, use
			// bg_gray, and odd rows use bg_gray2.
			if (position % 2 == 0) {
				holder.layout.setBackgroundResource(R.xml.bg_gray);
			} else {
				holder.layout.setBackgroundResource(R.xml.bg_gray2);
			}

			holder.name.setText(product.getName());
			// With no market price, both the price and its label are hidden. Otherwise the price
			// is shown with a "￥" prefix and struck through by the flag set below.
			if (product.getMarketPrice() == null
					|| "".equals(product.getMarketPrice())) {
				holder.marketPriceStr = (TextView) view
						.findViewById(R.id.product_market_pricestr);
				holder.marketPriceStr.setVisibility(View.GONE);
				holder.marketPrice.setVisibility(View.GONE);
			} else {
				holder.marketPrice.setText("￥" + product.getMarketPrice());
			}
			holder.marketPrice.getPaint().setFlags(
					holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.iflashbuyPrice.setText("￥" + product.getPrice());
			// Rows without a logo URL show the nopic drawable.
			if (product.getLogoImage() == null
					|| "".equals(product.getLogoImage())) {
				holder.image.setImageResource(R.drawable.nopic);
			} else {
				// The drawing-cache flag marks an ImageView whose loader has already started.
				// Together with the per-position view cache, this means a row's image is fetched
				// once. The URL is stored as the view's tag before the AsyncImageLoader starts.
				if (!holder.image.isDrawingCacheEnabled()) {
					holder.image.setTag(product.getLogoImage());

					AsyncImageLoader imageLoader = new AsyncImageLoader(
							holder.image);
					imageLoader.execute(product.getLogoImage());
					holder.image.setDrawingCacheEnabled(true);
				}
			}
			// Stores the view whether it was new or reused, so the next call for this position
			// finds it.
			viewMap.put(position, view);

			// The listener is reattached on every getView, capturing this row's product. The
			// button opens a dialog with two actions, info and collect.
			holder.action.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LayoutInflater inflater = LayoutInflater
							.from(HotActivity.this);
					View dialogView = inflater.inflate(
							R.layout.product_opreate, null);
					final AlertDialog dialog = new AlertDialog.Builder(
							HotActivity.this).create();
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
							// Info closes the dialog and opens the product's details through
							// NetworkWaitActivity, using the same request as a row tap.
							dialog.dismiss();
							StringBuilder strXML = new StringBuilder();
							strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root>");
							strXML.append("<version>");
							strXML.append("1.02")
									.append("</version>");
							strXML.append("<app>");
							strXML.append("1")
									.append("</app>");
							strXML.append("<method>");
							strXML.append(
									"getProductInfoById")
									.append("</method>");
							strXML.append("<para>");
							strXML.append("<imei>").append(imei)
									.append("</imei>");
							strXML.append("<productid>")
									.append(product.getId())
									.append("</productid>");
							strXML.append("</para>");
							strXML.append("</root>");

							Intent intentId = new Intent();
							intentId.setClass(HotActivity.this,
									NetworkWaitActivity.class);

							Bundle bd = new Bundle();
							bd.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
							bd.putString("xml", strXML.toString());
							intentId.putExtras(bd);
							HotActivity.this.startActivity(intentId);
						}
					});

					collect.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without a network the dialog stays open and nothing is sent.
							if (NetworkState
									.isNetworkAvailable(HotActivity.this)) {
								dialog.dismiss();
								// id must be set before AddFavoriten starts, because that thread
								// reads the field, not a parameter.
								id = product.getId();
								// Replaces progressDialog. The ADD_FAVORITES message later
								// dismisses whichever dialog the field then holds.
								progressDialog = new ProgressDialog(
										HotActivity.this);
								progressDialog
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								progressDialog.setTitle("提示");
								progressDialog
										.setMessage(getString(R.string.dialog_handling));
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
	 * Holds one row's views after the first findViewById calls, stored as the row's tag.
	 * marketPriceStr is filled in only when the market price is hidden.
	 */
	protected class ProductViewHolder {
		public ImageView image;
		public Button action;
		public TextView name, marketPrice, iflashbuyPrice, marketPriceStr;
		public RelativeLayout layout;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// While pages remain, this records the last visible adapter index. Once all pages are
		// loaded, it removes the footer and detaches this listener, so scrolling no longer
		// triggers requests.
		if (nowpage < pageTotal) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		} else {
			listView.removeFooterView(loadingLayout);
			listView.setOnScrollListener(null);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer row sits at index getCount(), one past the last product, so this fires only
		// when the footer is visible and scrolling has stopped. For example,
		// with 10 products, firstVisibleItem 6 and 5 visible rows, lastItem is 10 and page 2 is
		// requested.
		if (lastItem == adapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// This check prevents a second request while one is running. target and page are fixed
			// now, so the worker knows which list and page it was started for.
			if (thread == null || !thread.isAlive()) {
				final List<Product> target = productList;
				final int page = nowpage + 1;
				thread = new Thread() {
					public void run() {
						try {
							String xmlStr = "";
							// The request asks for the next page; nowpage advances on the UI
							// thread once that page has been added.

							// After a successful search, paging adds scope and keyword. The
							// keyword is the one from the search whose results are shown, not
							// reread from the edit box.
							if (isSearch) {
								StringBuilder strPara = new StringBuilder();
								strPara.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
								strPara.append("<version>");
								strPara.append("1.02")
										.append("</version>");
								strPara.append("<app>");
								strPara.append(
										"1")
										.append("</app>");
								strPara.append("<method>");
								strPara.append("hotProductList")
										.append("</method>");
								strPara.append("<para>");
								strPara.append("<imei>").append(imei)
										.append("</imei>");
								strPara.append("<system>")
										.append("android")
										.append(Build.VERSION.RELEASE)
										.append("</system>");
								strPara.append("<scope>")
										.append("8")
										.append("</scope>");
								strPara.append("<keyword>")
										.append(searchKeyword)
										.append("</keyword>");
								strPara.append("<page>")
										.append(page)
										.append("</page>");
								strPara.append("<size>")
										.append("10")
										.append("</size>");
								strPara.append("</para>");
								strPara.append("</root>");

								xmlStr = strPara.toString();
							} else {
								StringBuilder strPara = new StringBuilder();
								strPara.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
								strPara.append("<version>");
								strPara.append("1.02")
										.append("</version>");
								strPara.append("<app>");
								strPara.append(
										"1")
										.append("</app>");
								strPara.append("<method>");
								strPara.append("hotProductList")
										.append("</method>");
								strPara.append("<para>");
								strPara.append("<imei>").append(imei)
										.append("</imei>");
								strPara.append("<system>")
										.append("android")
										.append(Build.VERSION.RELEASE)
										.append("</system>");
								strPara.append("<page>")
										.append(page)
										.append("</page>");
								strPara.append("<size>")
										.append("10")
										.append("</size>");
								strPara.append("</para>");
								strPara.append("</root>");

								xmlStr = strPara.toString();
							}

							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair(
									"key",
									"YOUR_REQUEST_KEY"));
							params.add(new BasicNameValuePair(
									"para", xmlStr));
							// The post result is parsed by PageData. Any exception from the
							// request or the parsing skips the append, but PAGE is still sent
							// below.
							String resultXml = HttpUtils.getHttpClient()
									.doPost(params);
							Log.v(TAG, "request is: " + xmlStr);
							Log.v(TAG, "response is: " + resultXml);
							PageData pg = new PageData();
							// productList is the same list the adapter was built with. Appending
							// on the UI thread and then sending PAGE is what makes the new rows appear.
							final List<Product> pageList = new ArrayList<Product>(
									pg.getProductData(resultXml));
							handler.post(new Runnable() {
								public void run() {
									// The page is appended only if no search has replaced
									// productList since the request began, and only if it has
									// rows. An empty page leaves nowpage unchanged, so the same
									// page is requested on the next scroll to the footer.
									if (target == productList && !pageList.isEmpty()) {
										productList.addAll(pageList);
										nowpage = page;
									}
								}
							});
						} catch (Exception e) {
							Log.v(TAG, "error info:" + e.getMessage());
							e.printStackTrace();
						}

						// Sent after the append runnable was posted, so handler refreshes the
						// adapter with the new rows already in the list.
						Message message = new Message();
						message.what = PAGE;
						handler.sendMessage(message);
					}
				};
				thread.start();
			}
		}
	}
}
