/*
 * Shows the user's favorites as a paged list and lets the user open or delete entries. onCreate
 * takes the first page of products and the page total from the launching Intent, and the scroll
 * callbacks fetch each further page on a background thread once the loading footer comes into
 * view. The background threads do not touch views; they post PAGE, DELETE_SINGLE, DELETE_ALL or
 * DELETE_FAVORITES_FAIL to handler, which changes productList and refreshes the list on the UI
 * thread. A delete click stores its request XML, favorite id and row position in fields, and
 * DeleteFavoriten reads them when it runs.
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
import com.lorletia.module.flashbuy.data.PageData;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.pojo.Product;
import com.lorletia.module.flashbuy.saxparser.BaseHandler;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.module.utils.AsyncImageLoader;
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
 * 收藏夹
 */
public class FavoritesActivity extends Activity implements OnClickListener,
		OnScrollListener {

	private final String TAG = "FavoritesActivity";

	// 导航工具条
	private NavigationBarHelper nHelper;
	// 导航栏按钮
	private Button hot, scanner, trolley, more;

	private TextView textView;
	private ListView listView;
	FavoritesAdapter adapter;

	private ProgressBar progressBar;
	LinearLayout loadingLayout;

	/**
	 * Holds the "UserInfo" preferences; imei is read from it once in onCreate (empty string if
	 * absent) and goes into every request XML built here.
	 */
	private SharedPreferences userInfo;
	private String imei;

	/**
	 * productList is the same list object handed to FavoritesAdapter, so the handler's addAll,
	 * remove and clear act on the adapter's data directly.
	 */
	private List<Product> productList;
	private int count, delPosition;

	/**
	 * Empty means "delete all"; DeleteFavoriten checks this after a successful reply to choose
	 * DELETE_ALL over DELETE_SINGLE.
	 */
	private String id = "";
	private ProgressDialog progressDialog;

	/**
	 * deleteFavoMsg is written on the delete thread and shown as a Toast by the handler; xml is
	 * the request body DeleteFavoriten posts.
	 */
	private String deleteFavoMsg = "", xml = "";

	// ListView中最后可见项的索引
	private int lastItem = 0;
	// 用于ListView的FooterView中的加载下一页
	private int nowpage = 0, pageTotal = 0;
	// 加载收藏夹数据线程
	private Thread thread;

	/**
	 * Values of Message.what that handler switches on.
	 */
	protected static final int PAGE = 3, DELETE_SINGLE = 1, DELETE_ALL = 2,
			DELETE_FAVORITES_FAIL = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this); // 加入activity集合

		// 自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.favorites);
		// The custom title is requested before setContentView and its layout is set after it;
		// Android requires this order for FEATURE_CUSTOM_TITLE.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);

		TextView title = (TextView) findViewById(R.id.txt_title); // 设置标题名称
		title.setText("收藏夹");

		nHelper = new NavigationBarHelper(this);

		// Must run before setAdapter, which uses listView and loadingLayout created here.
		intView();

		userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		imei = userInfo.getString("imei", "");

		// 从上一个activity接受传来的商品信息和总页数
		productList = (List<Product>) this.getIntent().getExtras()
				.getSerializable("productlist");
		// The Intent must carry extras; a missing page total reads as 0, which setAdapter treats
		// like a single page, and nowpage starts at 1 because the passed list is the first page.
		pageTotal = this.getIntent().getExtras().getInt("pageTotal");
		nowpage = 1;

		setAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-read on every resume, so the cart badge and gotoTrolley see the count saved by other
		// screens.
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
	}

	// 初始化组件
	public void intView() {
		listView = (ListView) findViewById(R.id.list_favorites);

		hot = (Button) findViewById(R.id.btn_hot);
		scanner = (Button) findViewById(R.id.btn_scanner);
		trolley = (Button) findViewById(R.id.btn_trolley);
		more = (Button) findViewById(R.id.btn_more);

		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);

		// 初始化列表底部的加载视图
		initPage();
	}

	// 初始化列表底部的加载视图
	private void initPage() {
		LinearLayout searchLayout = new LinearLayout(this);
		searchLayout.setOrientation(LinearLayout.HORIZONTAL);

		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);

		searchLayout.addView(progressBar, new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);

		searchLayout.addView(textView, new LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		searchLayout.setGravity(Gravity.CENTER);

		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(searchLayout, new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingLayout.setGravity(Gravity.CENTER);
		// The footer is added here, before setAdapter sets the adapter, because older Android
		// versions reject a footer added after the adapter.
		listView.addFooterView(loadingLayout);
	}

	@SuppressWarnings("deprecation")
	public void setAdapter() {
		// Called from onCreate and again after each delete; each call builds a new adapter over
		// productList, so its per-position view cache starts empty. A null or empty list hides the
		// ListView and shows the empty-favorites text instead.
		if (productList != null && productList.size() != 0) {
			// 初始化listview列表
			adapter = new FavoritesAdapter(this, productList);
			listView.setAdapter(adapter);

			// 只有一页时，从listview上删除“加载中”视图
			if (pageTotal > 1) { // 监听滚动状态，加载下一页
				listView.setOnScrollListener(this);
			} else {
				// With pageTotal of 0 or 1 there is nothing more to load, so the footer goes and
				// paging stops.
				listView.removeFooterView(loadingLayout);
				listView.setOnScrollListener(null); // 取消翻页监听
			}

			// 点击事件响应，进入商品详情界面
			listView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The footer row has position equal to productList.size(), so this skips
					// clicks on it: with 10 products, position 10 is the "loading" row.
					if (position < productList.size()) {
						// Opens the product through NetworkWaitActivity, passing the request XML
						// and the GET_PRODUCT_BY_ID label in the extras; the menu's detail item
						// builds the same request.
						String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
								+ "<root><version>1.02</version><app>1</app><method>getProductInfoById</method>"
								+ "<para><imei>"
								+ imei
								+ "</imei>"
								+ "<productid>"
								+ productList.get(position).getId()
								+ "</productid>"
								+ "</para></root>";

						Intent intentId = new Intent();
						intentId.setClass(FavoritesActivity.this,
								NetworkWaitActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
						bundle.putString("xml", xml);
						intentId.putExtras(bundle);
						startActivity(intentId);
					}
				}
			});
		} else {
			listView.setVisibility(View.GONE);
			textView = (TextView) FavoritesActivity.this
					.findViewById(R.id.txt_favorites_null);
			textView.setVisibility(View.VISIBLE);
		}
	}

	// 导航栏按钮点击
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hot:
			nHelper.gotoFlashbuyMall();
			break;
		case R.id.btn_scanner:
			nHelper.gotoScanner();
			break;
		case R.id.btn_trolley:
			// Passes the cart count read in onResume.
			nHelper.gotoTrolley(count);
			break;
		case R.id.btn_more:
			nHelper.gotoMoreAction();
			break;
		default:
			break;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Once nowpage reaches pageTotal the footer is removed, so lastItem can no longer match it
		// and loading stops. With pageTotal 3, after the second extra page nowpage is 3 and the
		// next scroll event removes the footer.
		if (nowpage < pageTotal) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		} else {
			listView.removeFooterView(loadingLayout);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastItem is the index of the last visible row, and the footer sits at index
		// adapter.getCount(), so this is true only when the loading footer is on screen and
		// scrolling has stopped. With 10 products, first visible 4 and 7
		// visible, lastItem = 4 + 7 - 1 = 10, which triggers the next page.
		if (lastItem == adapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Only one page load runs at a time; a scroll stop while a load is still running
			// starts nothing.
			if (thread == null || !thread.isAlive()) {
				thread = new Thread() {
					public void run() {
						// Stays null if anything below fails, so the handler adds nothing but
						// still refreshes.
						List<Product> result_page = null;
						try {
							// nowpage goes up before the request is built, so the request asks for
							// the following page. It goes back down when the request fails.
							nowpage++;

							// 翻页
							String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
									+ "<root>"
									+ "<version>1.02</version>"
									+ "<app>1</app>"
									+ "<method>favoritenList</method>"
									+ "<para><imei>"
									+ imei
									+ "</imei>"
									+ "<system>android"
									+ Build.VERSION.RELEASE
									+ "</system>"
									+ "<page>"
									+ nowpage
									+ "</page>"
									+ "<size>10</size></para></root>";

							List<NameValuePair> params = new ArrayList<NameValuePair>();
							// The request is sent as two form fields, key and para, with the XML
							// in para; DeleteFavoriten posts the same shape.
							params.add(new BasicNameValuePair("key", "123456"));
							params.add(new BasicNameValuePair("para", xml));
							String result = HttpUtils.getHttpClient().doPost(
									params);

							Log.v(TAG, "request is: " + xml);
							Log.v(TAG, "response is: " + result);
							// An empty reply is turned into an exception so the catch block rolls
							// nowpage back and the same page is asked for again next time.
							if (result == null || "".equals(result)) {
								throw new Exception("empty response");
							}
							// 获取product列表
							PageData pageData = new PageData();
							result_page = pageData
									.getProductData(result);

						} catch (Exception e) {
							Log.v(TAG, "error info:" + e.getMessage());
							e.printStackTrace();
							nowpage--;
						}
						// 获取数据完成通知刷新UI
						Message message = new Message();
						// Sent on success and on failure alike, so the UI is refreshed in both
						// cases.
						message.what = PAGE;
						message.obj = result_page;
						handler.sendMessage(message);
					};
				};
				thread.start();
			}
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAGE:
				// 将本页面元素加载到productList
				if (msg.obj != null) {
					// Appending to the shared list followed by notifyDataSetChanged adds the new
					// rows without rebuilding the adapter.
					productList.addAll((List<Product>) msg.obj);
				}
				adapter.notifyDataSetChanged();
				listView.getChildAt(0).requestFocusFromTouch();
				break;
			case DELETE_SINGLE:
				progressDialog.dismiss();
				// delPosition was captured when the delete was chosen; setAdapter then rebuilds
				// the list so the cached row views and their alternating backgrounds match the
				// shifted positions.
				productList.remove(delPosition);
				setAdapter();
				if (deleteFavoMsg != null && !"".equals(deleteFavoMsg)) {
					Toast.makeText(FavoritesActivity.this,
							deleteFavoMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case DELETE_ALL:
				progressDialog.dismiss();
				// After clearing, setAdapter takes its empty branch and shows the empty-favorites
				// text.
				productList.clear();
				setAdapter();
				if (deleteFavoMsg != null && !"".equals(deleteFavoMsg)) {
					Toast.makeText(FavoritesActivity.this,
							deleteFavoMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case DELETE_FAVORITES_FAIL:
				progressDialog.dismiss();
				// The Toast appears only when the server or the error switch supplied a non-empty
				// message.
				if (deleteFavoMsg != null && !"".equals(deleteFavoMsg)) {
					Toast.makeText(FavoritesActivity.this,
							deleteFavoMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Caches one inflated row per position in viewMap and ignores convertView, so each position
	 * keeps its own view for the life of this adapter; rows with even positions get bg_gray, odd
	 * ones bg_gray2.
	 */
	public class FavoritesAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Product> list;
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		FavoritesAdapter(Context context, List<Product> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			// Returns null for the footer position and beyond.
			if (position < list.size()) {
				return list.get(position);
			} else
				return null;
		}

		public long getItemId(int position) {
			// Every row reports id 0; row identity comes from the position.
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Product product = list.get(position);

			// Looked up by position, not by convertView, so a returning row gets back the exact
			// view built for it earlier.
			View view = viewMap.get(position);
			FavoritesHolder holder;
			if (view == null) {
				holder = new FavoritesHolder();
				view = inflater.inflate(R.layout.product_item, null);

				// 对控件初始化
				holder.image = (ImageView) view.findViewById(R.id.product_image);
				holder.name = (TextView) view.findViewById(R.id.product_name);
				holder.marketPrice = (TextView) view
						.findViewById(R.id.product_market_price);
				holder.price = (TextView) view
						.findViewById(R.id.product_iflashbuy_price);
				holder.menuInfo = (Button) view.findViewById(R.id.product_btn);
				holder.layout = (RelativeLayout) view
						.findViewById(R.id.product_item);

				view.setTag(holder);
			} else {
				holder = (FavoritesHolder) view.getTag();
			}

			// 背景色
			holder.layout
					.setBackgroundResource((position % 2 == 0) ? R.xml.bg_gray
							: R.xml.bg_gray2);

			holder.name.setText(product.getName());
			if (product.getMarketPrice() != null
					&& !"".equals(product.getMarketPrice())) {
				holder.marketPrice.setText("￥" + product.getMarketPrice());
			}else{
				// With no market price both the label and the price view are hidden.
				holder.marketPriceStr = (TextView) view
						.findViewById(R.id.product_market_pricestr);
				holder.marketPriceStr.setVisibility(View.GONE);
				holder.marketPrice.setVisibility(View.GONE);
			}
			// ORs in the strike-through flag so the paint's other flags are kept.
			holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.price.setText("￥" + product.getPrice());
			// 先判断图片路径是否有值，再判断DrawingCache
			if (product.getLogoImage() != null
					&& !"".equals(product.getLogoImage())) {
				// The drawing-cache flag marks that an image load was already started for this
				// view; since views are cached per position, each row's image is requested once
				// per adapter.
				if (!holder.image.isDrawingCacheEnabled()) {
					// The image URL is set as the view's tag before the AsyncImageLoader task
					// runs.
					holder.image.setTag(product.getLogoImage());
					AsyncImageLoader imageLoader = new AsyncImageLoader(
							holder.image);
					imageLoader.execute(product.getLogoImage());
					holder.image.setDrawingCacheEnabled(true);
				}
			} else {
				holder.image.setImageResource(R.drawable.nopic);
			}

			viewMap.put(position, view);

			// 收藏操作菜单（详情、删除、全部删除）
			holder.menuInfo.setOnClickListener(new OnClickListener() {
				// Each tap builds a new dialog with three actions for this row's product.
				public void onClick(View v) {
					LayoutInflater factory = LayoutInflater
							.from(FavoritesActivity.this);
					View popupView = factory.inflate(
							R.layout.favoristes_operate, null);
					final AlertDialog dialog = new AlertDialog.Builder(
							FavoritesActivity.this).create();
					dialog.setTitle(R.string.dialog_msg_title);
					dialog.setView(popupView);
					dialog.show();

					TextView info = (TextView) popupView
							.findViewById(R.id.txt_favorites_operate_info);
					TextView delete = (TextView) popupView
							.findViewById(R.id.txt_favorites_operate_delete);
					TextView deleteAll = (TextView) popupView
							.findViewById(R.id.txt_favorites_operate_deleteAll);

					info.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
									+ "<root><version>1.02</version><app>1</app><method>getProductInfoById</method>"
									+ "<para><imei>"
									+ imei
									+ "</imei>"
									+ "<productid>"
									+ product.getId()
									+ "</productid>"
									+ "</para></root>";

							Intent intentId = new Intent();
							intentId.setClass(FavoritesActivity.this,
									NetworkWaitActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
							bundle.putString("xml", xml);
							intentId.putExtras(bundle);
							startActivity(intentId);
						}
					});

					deleteAll.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							// Without a network the dialog just closes and nothing is sent.
							if (NetworkState
									.isNetworkAvailable(FavoritesActivity.this)) {
								progressDialog = new ProgressDialog(
										FavoritesActivity.this);
								progressDialog
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								progressDialog.setTitle("提示");
								progressDialog
										.setMessage(getString(R.string.dialog_handling));
								progressDialog.setIndeterminate(false);
								progressDialog.setCancelable(false);
								progressDialog.show();

								// An empty id tells DeleteFavoriten this was a delete-all request.
								id = "";
								xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
										+ "<root><version>1.01</version><app>1</app><method>deleteallfavoriten</method>"
										+ "<para><imei>"
										+ imei
										+ "</imei>"
										+ "</para></root>";
								new Thread(new DeleteFavoriten()).start();
							}
						}
					});

					delete.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							if (NetworkState
									.isNetworkAvailable(FavoritesActivity.this)) {
								// The position and favorite id are stored in fields before the
								// thread starts; the handler uses delPosition to remove the row
								// once the server confirms.
								delPosition = position;
								id = product.getFavoritenid();
								xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
										+ "<root><version>1.01</version><app>1</app><method>deletefavoriten</method>"
										+ "<para><imei>"
										+ imei
										+ "</imei>"
										+ "<favoritenid>"
										+ id
										+ "</favoritenid></para></root>";

								progressDialog = new ProgressDialog(
										FavoritesActivity.this);
								progressDialog
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								progressDialog.setTitle("提示");
								progressDialog
										.setMessage(getString(R.string.dialog_handling));
								progressDialog.setIndeterminate(false);
								progressDialog.setCancelable(false);
								progressDialog.show();

								new Thread(new DeleteFavoriten()).start();
							}
						}
					});
				}
			});

			return view;
		}
	}

	protected class FavoritesHolder {
		public ImageView image;
		public TextView name;
		public TextView marketPriceStr;
		public TextView marketPrice;
		public TextView price;
		public Button menuInfo;
		public RelativeLayout layout;
	}

	/**
	 * Posts the xml field, parses the reply for state and message, and reports the outcome to
	 * handler; a failed post leaves result empty and takes the error branch.
	 */
	public class DeleteFavoriten implements Runnable {
		public void run() {
			// 向服务器端发送删除收藏请求
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", "123456"));
			params.add(new BasicNameValuePair("para", xml));
			// Starts as an empty string, so an exception from doPost makes it fail the check
			// below.
			String result = "";
			try {
				result = HttpUtils.getHttpClient().doPost(params);
			} catch (Exception e) {
				Log.v(TAG, "error info:" + e.getMessage());
			}
			Log.v(TAG, "delete favoriten request is: " + xml);
			Log.v(TAG, "delete favoriten response is: " + result);

			if (result != null && !"".equals(result)) { // 收到服务器响应
				StringReader reader = new StringReader(result);
				InputSource source = new InputSource(reader);

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				BaseHandler xHandler = new BaseHandler();
				try {
					sp = spf.newSAXParser();
					sp.parse(source, xHandler);

					deleteFavoMsg = xHandler.getMessage();
					String state = xHandler.getState();
					// A state of "0" means the server accepted the delete; any other state, or
					// none, counts as failure.
					if (state != null && state.equals("0")) {
						if (id.equals("")) {
							Message message = new Message();
							message.what = DELETE_ALL;
							handler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = DELETE_SINGLE;
							handler.sendMessage(message);
						}
					} else {
						Message message = new Message();
						message.what = DELETE_FAVORITES_FAIL;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					Log.e(TAG, "error info:" + e.getMessage());
					// A reply that cannot be parsed is shown to the user as an XML parsing error.
					deleteFavoMsg = getString(R.string.msg_saxxml_exception);
					Message message = new Message();
					message.what = DELETE_FAVORITES_FAIL;
					handler.sendMessage(message);
				}
			} else { // 请求失败，按异常类型提示
				// The message comes from the last recorded exception type; unlisted types fall
				// back to the response-error message.
				switch (ExceptionType.getExceptionType()) {
				case ExceptionType.REQUEST_TIMEOUT_EXCEPTION:
					deleteFavoMsg = getString(R.string.msg_request_timeout_exception);
					break;
				case ExceptionType.CONNECT_TIMEOUT_EXCEPTION:
					deleteFavoMsg = getString(R.string.msg_connect_timeout_exception);
					break;
				case ExceptionType.SAXXML_EXCEPTION:
					deleteFavoMsg = getString(R.string.msg_saxxml_exception);
					break;
				case ExceptionType.REQUEST_EXCEPTION:
					deleteFavoMsg = getString(R.string.msg_request_exception);
					break;
				case ExceptionType.RESPONSE_EXCEPTION:
					deleteFavoMsg = getString(R.string.msg_response_exception);
					break;
				default:
					deleteFavoMsg = getString(R.string.msg_response_exception);
					break;
				}
				Message message = new Message();
				message.what = DELETE_FAVORITES_FAIL;
				handler.sendMessage(message);
			}
		}
	}
}
