/*
 * Shows a list of products passed in through the launching Intent, with an optional prize-draw
 * banner, a bottom navigation bar and a per-row action dialog. Tapping a row, or choosing info in
 * a row's dialog, builds a getProductInfoById XML request and hands it to NetworkWaitActivity.
 * Choosing collect stores the product id in the shared field id, shows a progress dialog and runs
 * AddFavoriten on a new thread. That thread posts the request, parses the reply and leaves the
 * result text in addFavoMsg, then signals handler, which shows it on the UI thread. The trolley
 * count is reread from the UserInfo preferences on each resume.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.pojo.MediaInfo;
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

public class ProductListActivity extends Activity implements OnClickListener {

	private static final String TAG = "ProdcutListActivity";
	
	private List<Product> productList;
	private ListView listView;
	private TextView textView;
	private Button hot, scanner, trolley, more;
	private ProgressDialog progressDialog;
	private RelativeLayout relative_draw,layout_search;
	private NavigationBarHelper nHelper;
	private SharedPreferences userInfo;
	/**
	 * imei comes from preferences in onCreate, and the draw fields come from the Intent extras; id
	 * is written by the collect action just before AddFavoriten starts, and AddFavoriten reads it.
	 */
	private String imei, isdraw = "", drawid = "", drawTitle = "", message = "", id;
	/**
	 * Trolley item count, refreshed in onResume and passed on when the trolley button is pressed.
	 */
	private int count;
	private TextView txtDraw;
	private Button btnConfirm;
	
	/**
	 * Forwarded only with the row-tap request; it stays null when the product list is empty,
	 * because extras are then not read.
	 */
	private MediaInfo media = null;

	/**
	 * Written by the AddFavoriten thread before it sends ADD_FAVORITES, and read by handler when
	 * that message is handled.
	 */
	private String addFavoMsg = "";

	/**
	 * position indexes productList directly, which matches the rows because the adapter holds the
	 * same list.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
					+ "<root>"
					+ "<version>1.02</version><app>1</app>"
					+ "<method>getProductInfoById</method>"
					+ "<para><imei>" + imei + "</imei><productid>"
					+ productList.get(position).getId() + "</productid></para>"
					+ "</root>";
			
			Intent intentId = new Intent();
			intentId.setClass(ProductListActivity.this, NetworkWaitActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
			bundle.putSerializable("media", media);
			bundle.putString("xml", xml);
			intentId.putExtras(bundle);
			startActivity(intentId);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		// requestWindowFeature must come before setContentView, which Android enforces by
		// throwing; setFeatureInt can only apply the custom title layout after the content view is
		// set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.product_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		((TextView) findViewById(R.id.txt_title)).setText("商品列表");
		nHelper = new NavigationBarHelper(this);
		// Views must be bound before the extras branch below, which uses txtDraw, btnConfirm and
		// relative_draw.
		initView();
		userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		imei = userInfo.getString("imei", "");
		Bundle bundle = this.getIntent().getExtras();
		productList = (List<Product>) bundle.getSerializable("productlist");
		// With an empty list the draw banner is hidden, the empty-list text is shown and the
		// remaining extras are not read.
		if (productList.size() > 0) {
			isdraw = bundle.getString("isdraw");
			drawid = bundle.getString("drawid");
			message = bundle.getString("message");
			drawTitle = bundle.getString("drawTitle");
			media = (MediaInfo) bundle.getSerializable("media");
			// Four outcomes: isdraw "1" with a drawid shows the title with an active confirm
			// button; isdraw "1" without a drawid hides the banner; any other isdraw with a
			// non-empty title shows the title but hides the button; otherwise the banner is
			// hidden.
			if (isdraw != null && !"".equals(isdraw)
					&& isdraw.equals("1")) {
				if (drawid != null && !"".equals(drawid)) {
					txtDraw.setText(drawTitle);
					btnConfirm.setOnClickListener(this);
				} else {
					relative_draw.setVisibility(View.GONE);
				}
			} else {
				if (drawTitle != null && !"".equals(drawTitle)) {
					txtDraw.setText(drawTitle);
					btnConfirm.setVisibility(View.GONE);
				} else {
					relative_draw.setVisibility(View.GONE);
				}
			}
			ProductAdapter adapter = new ProductAdapter(this, productList);
			listView.setAdapter(adapter);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(getString(R.string.msg_product_empty));
			relative_draw.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume, so a count saved to preferences by another screen shows up when
		// the user returns here.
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
		txtDraw = (TextView) findViewById(R.id.txt_pl_isdraw);
		txtDraw.getPaint().setFakeBoldText(true);
		btnConfirm = (Button) findViewById(R.id.btn_draw_submit);
		relative_draw = (RelativeLayout) findViewById(R.id.relative_pl_draw);
		layout_search = (RelativeLayout) findViewById(R.id.layout_search);
		layout_search.setVisibility(View.GONE);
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
		// Request code 0; the result comes back through onActivityResult.
		case R.id.btn_draw_submit:
			Intent isdrawInt = new Intent();
			isdrawInt.setClass(this, WinnerInfoActivity.class);
			Bundle isdrawBun = new Bundle();
			isdrawBun.putString("message", message);
			isdrawBun.putString("drawid", drawid);
			isdrawInt.putExtras(isdrawBun);
			startActivityForResult(isdrawInt, 0);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any RESULT_OK hides the draw banner; other codes leave it
		// as it is.
		switch (resultCode) {
		case RESULT_OK:
			relative_draw.setVisibility(View.GONE);
			break;
		}
	}

	protected static final int ADD_FAVORITES = 0;

	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the UI thread,
	 * which dismissing the dialog and showing a Toast require.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case ADD_FAVORITES:
				// progressDialog was shown by the collect action before the worker thread started.
				progressDialog.dismiss();
				// An empty or null message still dismisses the dialog, but no toast is shown.
				if (addFavoMsg != null && !"".equals(addFavoMsg)) {
					Toast.makeText(ProductListActivity.this, addFavoMsg,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Reads imei and id when run, not when constructed. A parsed reply, a parse failure and an
	 * empty reply each send one ADD_FAVORITES message, so the dialog is dismissed in every
	 * outcome.
	 */
	class AddFavoriten implements Runnable {

		public void run() {

			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<root>"
					+ "<version>1.01</version><app>1</app>"
					+ "<method>addfavoriten</method>"
					+ "<para><imei>"
					+ imei
					+ "</imei><productid>"
					+ id
					+ "</productid></para>" + "</root>";

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The request is sent as two form fields, with the XML carried in para.
			params.add(new BasicNameValuePair("key", "API_KEY_PLACEHOLDER"));
			params.add(new BasicNameValuePair("para", xml));

			String result = "";
			// If doPost throws, result stays "", so the code falls into the else branch, where
			// ExceptionType chooses the message.
			try {
				result = HttpUtils.getHttpClient().doPost(params);
			} catch (Exception e) {
				Log.v(TAG, "error info:" + e.getMessage());
			}

			Log.v(TAG, "request is: " + xml);
			Log.v(TAG, "response is: " + result);

			if (result != null && !"".equals(result)) {

				StringReader reader = new StringReader(result);
				InputSource source = new InputSource(reader);

				BaseHandler xmlHandler = new BaseHandler();

				try {
					// The text from BaseHandler becomes the toast text; any parser exception
					// replaces it with the generic XML error string.
					SAXParser sax = SAXParserFactory.newInstance()
							.newSAXParser();
					sax.parse(source, xmlHandler);
					addFavoMsg = xmlHandler.getMessage();
					Message message = new Message();
					message.what = ADD_FAVORITES;
					handler.sendMessage(message);
				} catch (Exception e) {
					addFavoMsg = getString(R.string.msg_saxxml_exception);
					Message message = new Message();
					message.what = ADD_FAVORITES;
					handler.sendMessage(message);
					Log.e(TAG, "error info:" + e.getMessage());
				}

			} else {
				// Maps the code returned by ExceptionType to a string resource.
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
				// Codes not listed above get the same text as RESPONSE_EXCEPTION.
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
	 * Keeps one row view per position in viewMap and ignores convertView, so each position's view
	 * is inflated once and returned again on later getView calls.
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
			Object object = null;
			// Positions past the end give null instead of throwing.
			if (position < list.size()) {
				object = list.get(position);
			}
			return object;
		}

		public long getItemId(int position) {
			// Every row reports id 0; the row click listener works from position instead.
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final Product product = list.get(position);

			ProductViewHolder pViewHolder = null;

			View view = viewMap.get(position);
			if (view == null) {
				pViewHolder = new ProductViewHolder();
				view = inflater.inflate(R.layout.product_item, null);
				pViewHolder.image = (ImageView) view
						.findViewById(R.id.product_image);
				pViewHolder.action = (Button) view.findViewById(R.id.product_btn);
				pViewHolder.name = (TextView) view
						.findViewById(R.id.product_name);
				pViewHolder.marketPrice = (TextView) view
						.findViewById(R.id.product_market_price);
				pViewHolder.iflashbuyPrice = (TextView) view
						.findViewById(R.id.product_iflashbuy_price);
				pViewHolder.layout = (RelativeLayout) view
						.findViewById(R.id.product_item);
				view.setTag(pViewHolder);
			} else {
				pViewHolder = (ProductViewHolder) view.getTag();
			}
			
			// Alternates row backgrounds, for example position 3 gives 3 % 2 = 1, so bg_gray2.
			pViewHolder.layout.setBackgroundResource(position % 2 == 0 ? R.xml.bg_gray : R.xml.bg_gray2);
			pViewHolder.name.setText(product.getName());
			// When the market price is missing, its label and value are both hidden;
			// marketPriceStr is looked up only in this branch.
			if (product.getMarketPrice() != null
					&& !"".equals(product.getMarketPrice())) {
				pViewHolder.marketPrice.setText("￥" + product.getMarketPrice());
			} else {
				pViewHolder.marketPriceStr = (TextView) view.findViewById(R.id.product_market_pricestr);
				pViewHolder.marketPriceStr.setVisibility(View.GONE);
				pViewHolder.marketPrice.setVisibility(View.GONE);
			}
			// 中划线
			pViewHolder.marketPrice.getPaint().setFlags(
					pViewHolder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			pViewHolder.iflashbuyPrice.setText("￥" + product.getPrice());

			if (product.getLogoImage() != null
					&& !"".equals(product.getLogoImage())) {
				// The drawing-cache flag marks that a load has already started for this ImageView,
				// so returning the cached view again does not start another download.
				if (!pViewHolder.image.isDrawingCacheEnabled()) {
					pViewHolder.image.setTag(product.getLogoImage());
					new AsyncImageLoader(pViewHolder.image).execute(product
							.getLogoImage());
					pViewHolder.image.setDrawingCacheEnabled(true);
				}
			} else {
				pViewHolder.image
						.setImageResource(R.drawable.nopic);
			}

			// Stores the view so later getView calls for this position reuse it.
			viewMap.put(position, view);

			// The listener is replaced on every getView call, so it captures the current product.
			pViewHolder.action.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The dialog offers two actions: product info and add to favorites.
					View dialogView = LayoutInflater.from(ProductListActivity.this).inflate(R.layout.product_opreate, null);
					
					final AlertDialog dialog = new AlertDialog.Builder(ProductListActivity.this).create();
					dialog.setTitle(R.string.dialog_msg_title);
					dialog.setView(dialogView);
					dialog.show();
					
					TextView info = (TextView) dialogView.findViewById(R.id.txt_product_operate_info);
					TextView collect = (TextView) dialogView.findViewById(R.id.txt_product_operate_collect);
					
					info.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							dialog.dismiss();
							
							// Same request as a row tap, but media is not passed.
							String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
									+ "<root>"
									+ "<version>1.02</version><app>1</app>"
									+ "<method>getProductInfoById</method>"
									+ "<para><imei>" + imei + "</imei><productid>"
									+ product.getId() + "</productid></para>"
									+ "</root>";
							
							Intent intentId = new Intent();
							intentId.setClass(ProductListActivity.this, NetworkWaitActivity.class);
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
							// Without a network connection nothing happens and the dialog stays
							// open.
							if (NetworkState.isNetworkAvailable(ProductListActivity.this)) {
								
								dialog.dismiss();
								
								// Set before the thread starts, because AddFavoriten takes the
								// product id from this field.
								id = product.getId();
								progressDialog = new ProgressDialog(ProductListActivity.this);
								progressDialog
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								progressDialog.setTitle("提示");
								progressDialog.setMessage("正在加入收藏，请稍候……");
								progressDialog.setIndeterminate(false);
								// Not cancelable, so it stays up until handler dismisses it on
								// ADD_FAVORITES.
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
	 * Stored as the tag of each row view; marketPriceStr is filled only for rows without a market
	 * price.
	 */
	protected class ProductViewHolder {
		public ImageView image;
		public Button action;
		public TextView name, marketPrice, iflashbuyPrice, marketPriceStr;
		public RelativeLayout layout;
	}

}
