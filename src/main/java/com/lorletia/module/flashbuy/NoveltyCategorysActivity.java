/*
 * Shows a paged list of product categories handed over by the launching screen, loads further
 * pages as the user scrolls to the end, and opens a category's product list when a row is tapped.
 * onCreate takes page 1 and the page total from the intent extras. onScroll tracks the last
 * visible row, and onScrollStateChanged starts a background thread that posts an XML request and
 * passes the parsed page to handler as message 2. Tapping a row shows a spinner dialog and runs
 * ProductThread. ProductThread either opens the product list or reports a failure through handler
 * as message 1, or through an error screen. nowpage is static, so all instances share one page
 * counter, which onCreate resets to 1.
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

public class NoveltyCategorysActivity extends Activity implements
		OnClickListener, OnScrollListener {

	private String TAG = "NoveltyCategorysActivity";
	private ListView listView;
	private Button hot;
	private Button scanner;
	private Button trolley;
	private Button more;
	private List<Category> categoryList = null;
	private NoveltyProductCategoryAdapter adapter;
	/**
	 * Written by ProductThread on its worker thread just before it sends message 1, so handler can
	 * read it on the main thread for the toast.
	 */
	private String errormsg = "";
	private String imei;
	/**
	 * Cleared when Back is pressed, so a ProductThread that finishes later does not open the
	 * product list screen.
	 */
	private boolean isOnScreen = true;
	/**
	 * Index of the last visible row, footer included. With 10 categories and the footer fully
	 * visible this is 10, which equals adapter.getCount() and so triggers a load.
	 */
	private int lastItem = 0;// 最后一个条目的编号
	/**
	 * Starts from the intent extra; getData overwrites it with the total from each page reply.
	 */
	private int pageTotal = 0;
	/**
	 * Static, so it is shared by every instance of this screen and by the load thread that changes
	 * it.
	 */
	private static int nowpage = 0;
	private NavigationBarHelper nHelper;
	private TextView txtEmpty;
	private int count;
	private SharedPreferences userInfo;
	LinearLayout loadingLayout;
	ProgressDialog dialog;
	private ProgressBar progressBar;
	/**
	 * Page-load thread; the isAlive check in onScrollStateChanged lets only one load run at a
	 * time.
	 */
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	     ActivityList.addList(this);
	        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.novelty_category_list);
	        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
	        		R.layout.title);
	        TextView txtTitle=(TextView)findViewById(R.id.txt_title);
	        txtTitle.setText("商品分类");

		userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		// Falls back to an empty string when nothing is stored; it is sent in every request built
		// here.
		this.imei = userInfo.getString("imei", "");

		nHelper = new NavigationBarHelper(NoveltyCategorysActivity.this);
		initView();

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The adapter is given this same list object, so the handler's addAll shows new rows after
		// notifyDataSetChanged.
		categoryList = (List<Category>) bundle.getSerializable("categoryList");
		pageTotal = bundle.getInt("pageTotal");
		// The extras already hold page 1, so the first scroll load asks for page 2.
		nowpage = 1;
		if (categoryList == null || categoryList.equals("")
				|| categoryList.size() <= 0) {// 没有查询到新品分类
			txtEmpty = (TextView) findViewById(R.id.txt_noveltyproduct_empty);
			txtEmpty.setVisibility(View.VISIBLE);
			txtEmpty.setText(R.string.product_null);
		} else {
			adapter = new NoveltyProductCategoryAdapter(
					NoveltyCategorysActivity.this, categoryList);
			listView.setAdapter(adapter);
			if (pageTotal > 1) {// 页数大于1时监听滚动事件实现分页显示
				listView.setOnScrollListener(this);
			} else {
				// With a single page no more loads can happen, so the spinner footer is dropped.
				listView.removeFooterView(loadingLayout);
				listView.setOnScrollListener(null);
			}
			listView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// Positions at or past the list size are the footer row, which sits after the
					// last category.
					if (position >= categoryList.size()) {
						return;
					}
					// Without a network the tap does nothing.
					if (NetworkState
							.isNetworkAvailable(NoveltyCategorysActivity.this)) {
						dialog = new ProgressDialog(
								NoveltyCategorysActivity.this);
						// 不明确进度
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setTitle(R.string.dialog_title);
						dialog.setMessage(getString(R.string.dialog_facorites_adding));
						dialog.setIndeterminate(false);
						dialog.setCancelable(true);
						dialog.show();
						// The dialog stays up until ProductThread or the handler dismisses it.
						new ProductThread(categoryList.get(position).getId())
								.start();
					}
				}
			});
		}
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.noveltyproduct_listview);
		hot = (Button) findViewById(R.id.btn_hot);
		scanner = (Button) findViewById(R.id.btn_scanner);
		trolley = (Button) findViewById(R.id.btn_trolley);
		more = (Button) findViewById(R.id.btn_more);
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);
		// Adds the footer here, before onCreate calls setAdapter; older Android versions require
		// footers to be added before the adapter is set.
		initPage();
	}

	private void initPage() {
		LinearLayout progressLayout = new LinearLayout(this);// 加载
		// Spinner on the left, text on the right.
		progressLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		progressLayout.addView(progressBar, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		progressLayout.addView(textView, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		progressLayout.setGravity(Gravity.CENTER);

		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(progressLayout, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		loadingLayout.setGravity(Gravity.CENTER);

		// The footer counts toward the ListView's rows but not toward adapter.getCount(), which is
		// why lastItem can equal the adapter count.
		listView.addFooterView(loadingLayout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Read by ProductThread to decide whether to open the next screen.
			isOnScreen = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		// Re-read on every resume so the trolley badge shows changes made on other screens; the
		// same value is passed to gotoTrolley.
		this.count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(this.count);
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hot:
			nHelper.gotoFlashbuyMall();
			break;
		case R.id.btn_scanner:
			nHelper.gotoScanner();
			break;
		case R.id.btn_trolley:
			nHelper.gotoTrolley(this.count);
			break;
		case R.id.btn_more:
			nHelper.gotoMoreAction();
			break;
		}
	}

	public void onScroll(AbsListView v, int firstItem, int visibleItemCount,
			int totalItemCount) {
		// For example, with pageTotal 3, after pages 2 and 3 load nowpage is 3. The next scroll
		// event removes the footer and stops listening, so no further loads start.
		if (nowpage < pageTotal) {
			// For example, firstItem 5 and 6 visible rows give lastItem 10.
			lastItem = firstItem + visibleItemCount - 1;
		} else {
			listView.removeFooterView(loadingLayout);
			listView.setOnScrollListener(null);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only when scrolling stops with the footer row as the last visible item.
		if (lastItem == adapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (thread == null || !thread.isAlive()) {
				thread = new Thread() {

					public void run() {
						List<Category> page = null;
						try {
							// Incremented before the request so it asks for the next page. The
							// failure paths below undo it, so the same page is asked for again on
							// the next scroll.
							nowpage++;
							StringBuffer parasBuffer = new StringBuffer();// 参数
							parasBuffer
									.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
							parasBuffer.append("<root>");
							parasBuffer
									.append("<version>1.02</version><app>1</app>");
							parasBuffer
									.append("<method>getNoveltyProductCategorys</method>");
							parasBuffer.append("<para>");
							parasBuffer.append("<imei>").append(imei)
									.append("</imei>");
							parasBuffer.append("<page>").append(nowpage)
									.append("</page>");
							// Each page holds 10 categories.
							parasBuffer.append("<size>10</size>");
							parasBuffer.append("</para>");
							parasBuffer.append("</root>");

							List<NameValuePair> params = new ArrayList<NameValuePair>(); // 存放请求参数
							params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
							params.add(new BasicNameValuePair("para",
									parasBuffer.toString()));
							try {
								String data = HttpUtils.getHttpClient()
										.doPost(params);
								Log.v(TAG,
										"request is: " + parasBuffer.toString());
								Log.v(TAG, "response is: " + data);
								// 解析xml文档
								page = getData(data);
								// getData answers an empty page when the reply can't be parsed.
								if (page.isEmpty()) {
									nowpage--;
								}
							} catch (Exception e) {
								// A failed request undoes the increment and leaves page null, so
								// the handler only refreshes the list.
								nowpage--;
								Log.v(TAG, "error info:" + e.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 发出通知信息，更新UI
						Message message = new Message();
						// Sent whether or not the load worked, so the list and adapter are only
						// touched from handler on the main thread.
						message.what = 2;
						message.obj = page;
						handler.sendMessage(message);
					}
				};
				thread.start();
			}
		}
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there. Message 1 dismisses the dialog and shows errormsg; message 2 appends a loaded page.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.dismiss();
				Toast.makeText(NoveltyCategorysActivity.this, errormsg,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// UI更新操作
				if (msg.obj != null) {
					// Appends to categoryList, the list the adapter reads.
					categoryList.addAll((List<Category>) msg.obj);
				}
				adapter.notifyDataSetChanged();
				listView.getChildAt(0).requestFocusFromTouch();
				break;
			}
		}
	};

	/**
	 * Ignores convertView and caches one inflated view per position in viewMap. Each row is
	 * inflated once and reused only for its own position, so the map grows with every row shown.
	 */
	private class NoveltyProductCategoryAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();
		private List<Category> list;

		NoveltyProductCategoryAdapter(Context context, List<Category> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			// Returns null past the end, for example for the footer position.
			return position < list.size() ? list.get(position) : null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Category category = list.get(position);
			View view = viewMap.get(position);
			if (view == null) {
				CategoryHolder holder = new CategoryHolder();
				view = inflater.inflate(R.layout.category_item, null);
				holder.name = (TextView) view
						.findViewById(R.id.txt_category_name);
				holder.logo = (ImageView) view
						.findViewById(R.id.img_category_logo);
				holder.relativeItem = (RelativeLayout) view
						.findViewById(R.id.relative_category_item);
				view.setTag(holder);
			}
			CategoryHolder holder = (CategoryHolder) view.getTag();
			// Even positions get bg_gray and odd positions get bg_gray2, giving striped rows.
			holder.relativeItem
					.setBackgroundResource((position % 2 == 0) ? R.xml.bg_gray
							: R.xml.bg_gray2);
			holder.name.setText(category.getName());
			// An empty URL shows the nopic image instead of starting a download.
			if ("".equals(category.getUrl())) {
				holder.logo.setImageResource(R.drawable.nopic);
			} else if (!holder.logo.isDrawingCacheEnabled()) {
				holder.logo.setTag(category.getUrl());
				new AsyncImageLoader(holder.logo).execute(category.getUrl());
				holder.logo.setDrawingCacheEnabled(true);
			}
			viewMap.put(position, view);
			return view;
		}
	}

	/**
	 * Builds a getNoveltyProductList request for page 1 of one category. It parses the reply
	 * twice: first with BaseHandler for the status, then with ProductListHandler for the products
	 * and page total.
	 */
	public class ProductThread extends Thread {
		private String id;

		ProductThread(String id) {
			this.id = id;
		}

		public void run() {
			StringBuffer parasBuffer = new StringBuffer();// 参数
			parasBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			parasBuffer.append("<root>");
			parasBuffer.append("<version>1.02</version><app>1</app>");
			parasBuffer.append("<method>getNoveltyProductList</method>");
			parasBuffer.append("<para>");
			parasBuffer.append("<imei>").append(imei).append("</imei>");
			parasBuffer.append("<cateid>").append(id).append("</cateid>");
			parasBuffer.append("<page>1</page>");
			parasBuffer.append("<size>10</size>");
			parasBuffer.append("</para>");
			parasBuffer.append("</root>");

			List<NameValuePair> params = new ArrayList<NameValuePair>(); // 存放请求参数
			params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
			params.add(new BasicNameValuePair("para", parasBuffer.toString()));
			try {
				String data = HttpUtils.getHttpClient().doPost(params);
				Log.v(TAG, "request is: " + parasBuffer.toString());
				Log.v(TAG, "response is: " + data);
				// A null or empty reply goes to the error screen below instead of being parsed.
				if (data != null && !"".equals(data)) {
					// 先解析返回状态
					StringReader strread = new StringReader(data);
					InputSource input2 = new InputSource(strread);
					BaseHandler xmlHandler = new BaseHandler();
					SAXParserFactory factory2 = SAXParserFactory.newInstance();
					SAXParser parser2 = factory2.newSAXParser();
					parser2.parse(input2, xmlHandler);

					// Only state "0" leads to the product list; any other state shows the server's
					// message through message 1.
					if (xmlHandler.getState().equals("0")) {
						StringReader sread = new StringReader(data);
						InputSource input = new InputSource(sread);
						SAXParserFactory factory = SAXParserFactory
								.newInstance();
						SAXParser parser = factory.newSAXParser();
						ProductListHandler pHandler = new ProductListHandler();
						parser.parse(input, pHandler);
						List<Product> productList = pHandler.getProductList();
						int pagetotal = pHandler.getPageTotal();

						// Skipped after Back was pressed; the product list is then dropped.
						if (isOnScreen) {
							Intent intent = new Intent();
							intent.setClass(NoveltyCategorysActivity.this,
									NoveltyProductListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("productlist",
									(Serializable) productList);
							bundle.putInt("pageTotal", pagetotal);
							bundle.putString("method", "getNoveltyProductList");
							bundle.putString("categoryid", id);
							intent.putExtras(bundle);
							NoveltyCategorysActivity.this.startActivity(intent);
							NoveltyCategorysActivity.this.dialog.dismiss();
						}
					} else {
						// Set before the message is sent, so the handler reads the server's text.
						errormsg = xmlHandler.getMessage();
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				} else {
					NoveltyCategorysActivity.this.dialog.dismiss();
					String info = getString(R.string.msg_response_exception);
					Intent intent = new Intent();
					intent.setClass(NoveltyCategorysActivity.this,
							ErrorInfoActivity.class);
					Bundle bundle = new Bundle();
					// The error screen gets the type and message held by ExceptionType, the
					// failing method name and a generic response-error text.
					bundle.putInt("exceptionType",
							ExceptionType.getExceptionType());
					bundle.putString("exceptionMsg",
							ExceptionType.getExceptionMsg());
					bundle.putString("expmothod", "getNoveltyProductList");
					bundle.putString("info", info);
					intent.putExtras(bundle);
					NoveltyCategorysActivity.this.startActivity(intent);
				}
			} catch (Exception e) {
				NoveltyCategorysActivity.this.dialog.dismiss();
				e.printStackTrace();
				// Any failure while requesting or parsing ends in a toast with the generic
				// response-error text through message 1.
				errormsg = getString(R.string.msg_response_exception);
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Parses one category page on the load thread and, as a side effect, replaces pageTotal with
	 * the reply's total. For example, a reply declaring 5 pages lets onScroll keep loading until
	 * nowpage reaches 5.
	 */
	public List<Category> getData(String strXml) {

		// Returned as is, empty, if the parser throws before the handler's list is taken.
		List<Category> categoryList = new ArrayList<Category>();
		StringReader sr = new StringReader(strXml);
		InputSource is = new InputSource(sr);
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			CategoryHandler cateHandler = new CategoryHandler();

			sp.parse(is, cateHandler);
			categoryList = cateHandler.getCategoryList();
			pageTotal = cateHandler.getPageTotal();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoryList;
	}

	/**
	 * Stored with setTag on each row view so getView finds the row's widgets without calling
	 * findViewById again.
	 */
	protected class CategoryHolder {
		public TextView name;
		public ImageView logo;
		public RelativeLayout relativeItem;
	}

}
