/*
 * Shows a spinner that the user cannot dismiss while a background thread posts one XML request,
 * reads the XML reply with SAX handlers, and hands the parsed data to the next screen before this
 * activity finishes. onCreate reads the request label and other extras, then starts
 * TrolleyNullThread for the empty-cart case or NetworkThread otherwise. Worker code does not touch
 * the dialog itself; it posts DIALOG_CLOSE or DIALOG_OVER to closeHandler on the main thread. When
 * an order submit gets state "4", overUpdate re-prices the cart rows in product.db and rebuilds
 * the request, and overSubmit resends it after the user confirms. The fields xml, message, pList,
 * sb and number carry state between these steps.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.lorletia.module.flashbuy.data.MyHelper;
import com.lorletia.module.flashbuy.pojo.Address;
import com.lorletia.module.flashbuy.pojo.Book;
import com.lorletia.module.flashbuy.pojo.Category;
import com.lorletia.module.flashbuy.pojo.Enterprise;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.pojo.MediaInfo;
import com.lorletia.module.flashbuy.pojo.Product;
import com.lorletia.module.flashbuy.pojo.ScanHistory;
import com.lorletia.module.flashbuy.pojo.ScareBuying;
import com.lorletia.module.flashbuy.pojo.Shop;
import com.lorletia.module.flashbuy.saxparser.AddressHandler;
import com.lorletia.module.flashbuy.saxparser.BaseHandler;
import com.lorletia.module.flashbuy.saxparser.BookHandler;
import com.lorletia.module.flashbuy.saxparser.CategoryHandler;
import com.lorletia.module.flashbuy.saxparser.CurrentConcessionsHandler;
import com.lorletia.module.flashbuy.saxparser.MediaHandler;
import com.lorletia.module.flashbuy.saxparser.PriceChangeHandler;
import com.lorletia.module.flashbuy.saxparser.ProductHandler;
import com.lorletia.module.flashbuy.saxparser.ProductListHandler;
import com.lorletia.module.flashbuy.saxparser.ScanHistoryHandler;
import com.lorletia.module.flashbuy.saxparser.SecKillHandler;
import com.lorletia.module.flashbuy.saxparser.ShopHandler;
import com.lorletia.module.flashbuy.saxparser.SplitOrderHandler;
import com.lorletia.utils.AddressUtil;
import com.lorletia.utils.HttpUtils;

import java.io.Serializable;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

public class NetworkWaitActivity extends Activity {
	private String TAG = "NetworkWaitActivity";
	/**
	 * Values 1 to 23 except TROLLEY_NULL are request labels: the launching Intent's "label" extra
	 * picks which case of NetworkThread's switch handles a state "0" reply. TROLLEY_NULL picks
	 * TrolleyNullThread instead. DIALOG_CLOSE and DIALOG_OVER are not labels; they are message
	 * codes for closeHandler.
	 */
	public static final int GET_PRODUCT = 1;// 获取商品
	public static final int GET_ORDER_SUBMIT = 2;// 提交订单
	public static final int ORDER_LIST = 3;// 获取订单列表
	public static final int GET_ORDER_INFO = 4;// 获取某个订单的详情
	public static final int GET_USER_INFO = 5; // 用户商区信息查询
	public static final int GET_MARKET = 6;// 本地商区详情查询
	public static final int GET_BRANDS_LIST = 7; // 品牌列表
	public static final int GET_FAVORITES = 8; // 获取商品收藏列表
	public static final int GET_BRANDS_PRODUCT_COMMEND = 9; // 获取品牌商品推荐数据
	public static final int GET_PRODUCT_COMMEND = 10; // 获取商区商品推荐数据
	public static final int GET_HOT_PRODUCT_LIST = 11; // 获取热销商品
	public static final int GET_SPLIT_ORDER = 12; // 获取一单多企订单
	public static final int GET_PRODUCT_BY_ID = 13; // 根据商品ID获取商品
	public static final int GET_KILL_PRODUCT = 14; // 获取秒杀商品列表
	public static final int TROLLEY_NULL = 15; // 空购物车
	public static final int DIALOG_CLOSE = 16; // 关闭进度条
	public static final int GET_ADDRESS_LIST = 17; // 获取地址列表
	public static final int NEW_OR_EDIT_ADDRESS = 18; // 新建或修改地址
	public static final int GET_SCAN_HISTORY = 19; // 获取浏览记录
	public static final int GET_NOVELTYPRODUCT_LIST = 20; // 获取新品分类商品列表
	public static final int GET_SHOP_LIST = 21; // 获取商区商家列表
	public static final int GET_BOOK_LIST = 22; // 获取列表
	public static final int GET_BOOL_PRODUCT_LIST = 23; // 获取商品列表
	public static final int DIALOG_OVER = 99; // 价格变动提示

	/**
	 * Read once in onCreate. Bundle.getInt gives 0 when the extra is absent, and no switch case
	 * matches 0.
	 */
	private int label;// 标识值
	/**
	 * Starts as the "scope" extra. The GET_PRODUCT_BY_ID branch replaces it with the scope parsed
	 * from the reply, and getProductInfo forwards it.
	 */
	private int mScope;

	private ProgressDialog dialog;
	private SharedPreferences userInfo;
	private String imei = "";
	/**
	 * Request body posted by NetworkThread and overSubmit. After a price change, overUpdate
	 * replaces it with a rebuilt order request.
	 */
	private String xml = "";
	/**
	 * Head of the order request. overUpdate appends the product elements, freight and amount, then
	 * the closing "</para></root>", so this text must stop inside an open para element.
	 */
	private String xmlOver;
	private String dmcode;
	/**
	 * Selects this order's rows in the product table. deleteProduct and overUpdate both filter on
	 * this value.
	 */
	private String ecode = "";
	private String expmothod = "";
	/**
	 * Latest server message. overUpdate may append a freight line to it, and both price-change
	 * dialogs show it.
	 */
	private String message;
	private List<Product> productList = new ArrayList<Product>();
	/**
	 * Changed prices parsed from a state "4" reply. overUpdate reads it, so it must be set before
	 * overUpdate runs.
	 */
	private List<Product> pList;
	private List<Enterprise> enterpriseList = new ArrayList<Enterprise>();
	private String reciver = "";
	private String address = "";
	private String phone = "";
	/**
	 * Set by deleteProduct to the count of distinct ecode values still in the product table, and
	 * forwarded to OrderSucceedActivity.
	 */
	private int number = 0;
	/**
	 * Order summary text built by deleteProduct and forwarded as "sb". deleteProduct appends to it
	 * and nothing clears it.
	 */
	StringBuffer sb = new StringBuffer();
	/**
	 * Freight sent in the rebuilt request. overUpdate sets it to tempFreight when the subtotal is
	 * below fmoney, and to 0 otherwise.
	 */
	private double freight = 0;
	private double fmoney = 0;
	private double tempFreight = 0;
	private String isdraw = "";
	private String drawid = "";
	private String drawTitle = "";
	/**
	 * Page count from the most recent list handler, forwarded to the list screens.
	 */
	private int pageTotal = 0;
	private String brandid = "";
	private String killid = "";
	private String marketid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView. The title layout itself can only
		// be set afterwards, with setFeatureInt.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sg_wait);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("提示");
		dialog.setMessage("数据加载中, 请稍候...");
		dialog.setIndeterminate(false);
		// The dialog cannot be cancelled by the user, so it closes only when a worker sends a
		// message that closeHandler handles.
		dialog.setCancelable(false);
		dialog.show();
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView title = (TextView) this.findViewById(R.id.txt_title);
		title.setText("闪购");
		Bundle bundle = getIntent().getExtras();
		// Missing extras come back as null strings and 0 numbers. For example, freight, fmoney and
		// tempFreight are 0.0 when the caller does not pass them.
		label = bundle.getInt("label");
		xml = bundle.getString("xml");
		xmlOver = bundle.getString("xmlOver");
		dmcode = bundle.getString("dmcode");
		ecode = bundle.getString("ecode");
		expmothod = bundle.getString("expmothod");
		freight = bundle.getDouble("freight");
		fmoney = bundle.getDouble("fmoney");
		tempFreight = bundle.getDouble("tempFreight");
		marketid = bundle.getString("marketid");

		// imei goes into request XML built here. reciver, address and phone only feed the order
		// summary that deleteProduct writes into sb.
		userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		imei = userInfo.getString("imei", "");
		reciver = userInfo.getString("reciver", "");
		address = userInfo.getString("address", "");
		phone = userInfo.getString("phone", "");
		brandid = bundle.getString("brandid");
		killid = bundle.getString("killid");
		mScope = bundle.getInt("scope");
		// HTTP calls and parsing run off the main thread, because Android does not allow network
		// access on the main thread.
		if (label == TROLLEY_NULL) {
			new Thread(new TrolleyNullThread()).start();
		} else {
			new Thread(new NetworkThread()).start();
		}
	}

	/**
	 * 获取常用品牌列表
	 * 
	 * @return 品牌集合
	 */
	private List<String> getCurrentConcessionary() {
		// Request envelope with version, app, method and para; the system element is "android"
		// plus the release string, e.g. "android4.4".
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<root><version>1.01</version><app>1</app><method>getCurrentConcessionary</method>"
				+ "<para><imei>" + imei + "</imei>" + "<system>" + "android"
				+ Build.VERSION.RELEASE + "</system>" + "</para></root>";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Requests in this class send the same two form fields: a fixed "key" and the XML document
		// as "para".
		params.add(new BasicNameValuePair("key", "123456"));
		params.add(new BasicNameValuePair("para", xml));
		List<String> itemList = null;
		try {
			String result = HttpUtils.getHttpClient().doPost(params);
			Log.v(TAG, "concessionary request is: " + xml);
			Log.v(TAG, "concessionary response is: " + result);
			// Trims the reply and removes every run of CR and LF characters, so the parser
			// receives the document on one line.
			result = result.trim().replaceAll("[\r\n]+", "");
			if (result != null && !"".equals(result)) {
				StringReader read = new StringReader(result);
				InputSource source = new InputSource(read);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				CurrentConcessionsHandler handler = new CurrentConcessionsHandler();
				sp.parse(source, handler);
				// Stays null when the post throws, the reply is empty, or parsing fails. Callers
				// put that null straight into bundles.
				itemList = handler.getList();
			}
		} catch (Exception e) {
			Log.v(TAG, "error info: " + e.getMessage());
		}
		return itemList;
	}

	/**
	 * 获取秒杀信息列表
	 * 
	 * @return 秒杀集合
	 */
	private List<ScareBuying> getKillMessage() {
		// Same envelope as the concessionary request, but with version 1.02 and method
		// secondkillMessageList. Unlike that request, line breaks in the reply are not removed
		// before parsing.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<root><version>1.02</version><app>1</app><method>secondkillMessageList</method>"
				+ "<para><imei>" + imei + "</imei>" + "<system>" + "android"
				+ Build.VERSION.RELEASE + "</system>"
				+ "</para></root>";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", "123456"));
		params.add(new BasicNameValuePair("para", xml));
		List<ScareBuying> killList = null;
		try {
			String result = HttpUtils.getHttpClient().doPost(params);
			Log.v(TAG, "scarebuying request is: " + xml);
			Log.v(TAG, "scarebuying response is: " + result);
			if (result != null && !result.equals("")) {
				StringReader read = new StringReader(result);
				InputSource source = new InputSource(read);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				SecKillHandler handler = new SecKillHandler();
				sp.parse(source, handler);
				killList = handler.getKillList();
			}
		} catch (Exception e) {
			Log.v(TAG, "error info: " + e.getMessage());
		}
		// Null on any failure, like getCurrentConcessionary.
		return killList;
	}

	/**
	 * 地址查询
	 */
	private List<Address> getAddressList() {
		// The para element carries only the imei here; there is no system element.
		String aXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<root><version>1.01</version><app>1</app><method>addressList</method>"
				+ "<para><imei>" + imei + "</imei></para></root>";
		List<NameValuePair> aParams = new ArrayList<NameValuePair>();
		aParams.add(new BasicNameValuePair("key", "123456"));
		aParams.add(new BasicNameValuePair("para", aXml));
		List<Address> aList = null;
		try {
			String aResult = HttpUtils.getHttpClient().doPost(aParams);
			// The reply goes to the parser unchecked. If the post or the parse throws, the catch
			// logs it and the method returns null.
			StringReader addressReader = new StringReader(aResult);
			InputSource addressSource = new InputSource(addressReader);
			SAXParserFactory addressFactory = SAXParserFactory.newInstance();
			SAXParser addressSAX = addressFactory.newSAXParser();
			// The handler receives an AddressUtil built on this activity.
			AddressHandler addressHandler = new AddressHandler(new AddressUtil(
					this));
			addressSAX.parse(addressSource, addressHandler);
			aList = addressHandler.getAddressList();
		} catch (Exception e) {
			Log.v(TAG, "error info: " + e.getMessage());
		}
		return aList;
	}

	/**
	 * Writes the order summary into sb from the cart rows for ecode, deletes those rows, and then
	 * counts the remaining distinct ecodes into number. The summary is read before the delete
	 * because the rows are gone afterwards. Both order-success paths call this method before they
	 * bundle sb and number.
	 */
	private void deleteProduct() {
		MyHelper helper = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			helper = new MyHelper(this, "product.db", null, MyHelper.VERSION);
			db = helper.getWritableDatabase();
			String selection = "ecode=?";
			String[] selectionArgs = new String[] { String.valueOf(ecode) };
			cursor = db.query("product", null, selection, selectionArgs, null, null,
					null);
			// The managed cursor is tied to the activity's lifecycle and is not closed in finally;
			// only db and helper are.
			startManagingCursor(cursor);
			int count = cursor.getCount();
			// count is the number of cart rows for this ecode, not the total quantity. Two rows
			// with amount 3 each give "2".
			sb.append("您好，我已购买了" + count + "件商品，请留意查收");
			sb.append("\n");
			sb.append("收货人：" + reciver + "\n");
			sb.append("收货地址: " + address + "\n");
			sb.append("收货电话: " + phone + "\n");
			sb.append("商品信息：\n");
			while (cursor.moveToNext()) {
				String productName = cursor.getString(cursor
						.getColumnIndex("name"));
				String numStr = cursor.getString(cursor
						.getColumnIndex("amount"));
				String flashbuyPrice = cursor.getString(cursor
						.getColumnIndex("price"));
				String marketPrice = cursor.getString(cursor
						.getColumnIndex("wholesaleprice"));
				String wholesale_num = cursor.getString(cursor
						.getColumnIndex("wholesalecount"));
				String price = "";
				// The wholesale price applies only when that column is set and amount reaches
				// wholesalecount. For example, amount 5 with wholesalecount 3 uses wholesaleprice,
				// while amount 2 uses price.
				if (marketPrice != null) {
					if (Integer.parseInt(numStr) >= Integer
							.parseInt(wholesale_num)) {
						price = marketPrice;
					} else {
						price = flashbuyPrice;
					}
				} else {
					price = flashbuyPrice;
				}
				String select1_item_name = cursor.getString(cursor
						.getColumnIndex("colorname"));
				String select2_item_name = cursor.getString(cursor
						.getColumnIndex("sizename"));
				String select3_item_name = cursor.getString(cursor
						.getColumnIndex("item3_name"));
				// Null or empty option names become "", so concatenating them never produces the
				// text "null".
				select1_item_name = select1_item_name == null
						|| "".equals(select1_item_name) ? "" : select1_item_name;
				select2_item_name = select2_item_name == null
						|| "".equals(select2_item_name) ? "" : select2_item_name;
				select3_item_name = select3_item_name == null
						|| "".equals(select3_item_name) ? "" : select3_item_name;
				String allItem = select1_item_name + select2_item_name
						+ select3_item_name;
				// Without any option names a line reads "（数量：2, 价格：9.9）". With colour Red, size L
				// and no third option it reads "（Red L  数量：2, 价格：9.9）", with a double space left
				// by the empty name.
				if ("".equals(allItem)) {
					allItem = "（数量：" + numStr + ", 价格：" + price + "）";
				} else {
					allItem = "（" + select1_item_name + " " + select2_item_name
							+ " " + select3_item_name + " 数量：" + numStr
							+ ", 价格：" + price + "）";
				}
				sb.append(productName + allItem + "\n");
			}
			// The delete runs only after the loop has read every row for this ecode into sb.
			String sql = "delete from product where ecode=?";
			db.execSQL(sql, new Object[] { String.valueOf(ecode) });
			// Counts carts from other enterprises that are still stored. With rows for ecodes A, A
			// and B, deleting A leaves number = 1.
			cursor = db
					.rawQuery("select DISTINCT ecode from product", null);
			startManagingCursor(cursor);
			if (cursor != null) {
				number = cursor.getCount();
			}
		} catch (Exception e) {
			Log.v(TAG, "error info:" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
			if (helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * 订单提交
	 * It posts xml over the network, so the confirm buttons call it on a worker thread.
	 */
	private void overSubmit() {
		// Posts the current xml. After a price change this is the request that overUpdate rebuilt.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", "123456"));
		params.add(new BasicNameValuePair("para", xml));
		try {
			String result = HttpUtils.getHttpClient().doPost(params);
			Log.v("request xml:", xml);
			Log.v("response xml:", result);
			StringReader submitReader = new StringReader(result);
			InputSource submitSource = new InputSource(submitReader);
			SAXParserFactory submitfactory = SAXParserFactory.newInstance();
			SAXParser submitsp = submitfactory.newSAXParser();
			ProductHandler submitHandler = new ProductHandler();
			submitsp.parse(submitSource, submitHandler);
			// Kept in the field so the dialog below can show the server message.
			message = submitHandler.getMessage();
			// State "0" means the order was accepted. This follows the same path as the
			// GET_ORDER_SUBMIT case: clear the cart rows, then open OrderSucceedActivity with the
			// order fields, the summary and the remaining cart count.
			if ("0".equals(submitHandler.getState())) {
				String orderid = submitHandler.getOrderid();
				String other = submitHandler.getOther();
				String amount = submitHandler.getAmount();
				String datatime = submitHandler.getDatatime();
				int paymethod = submitHandler.getPaymethod();
				deleteProduct();
				Intent intent4 = new Intent();
				intent4.setClass(this, OrderSucceedActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("orderid", orderid);
				bundle1.putString("other", other);
				bundle1.putString("money", amount);
				bundle1.putString("time", datatime);
				bundle1.putInt("number", number);
				bundle1.putString("sb", sb.toString());
				bundle1.putInt("paymethod", paymethod);
				intent4.putExtras(bundle1);
				startActivity(intent4);
				finish();
			} else if ("4".equals(submitHandler.getState())) {
				StringReader sr = new StringReader(result);
				InputSource is = new InputSource(sr);
				SAXParser saxp = SAXParserFactory.newInstance().newSAXParser();
				PriceChangeHandler priceChangeHandler = new PriceChangeHandler();
				saxp.parse(is, priceChangeHandler);
				pList = priceChangeHandler.getList();
				// overSubmit runs on a worker thread, so the rebuild and the dialog are run on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						overUpdate();
						new AlertDialog.Builder(NetworkWaitActivity.this)
								.setTitle(getString(R.string.app_name))
								.setMessage(
										message)
								.setPositiveButton(R.string.alert_btn_confirm,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
												new Thread() {
													public void run() {
														overSubmit();
													}
												}.start();
											}
										})
								.setNegativeButton(R.string.alert_btn_cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
												Intent intTrolley = new Intent();
												intTrolley
														.setClass(
																NetworkWaitActivity.this,
																TrolleyActivity.class);
												startActivity(intTrolley);
												finish();
											}
										}).show();
					}
				});
			} else {
				Intent intent1 = new Intent();
				intent1.setClass(this, ErrorInfoActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("info", message);
				intent1.putExtras(bundle1);
				startActivity(intent1);
				finish();
			}
		} catch (Exception e) {
			Log.v(TAG, "error info:" + e.getMessage());
			e.printStackTrace();
			// A failed post, no answer or an unreadable one shows the error screen, as NetworkThread does.
			Intent intent = new Intent();
			intent.setClass(this, ErrorInfoActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("info", getString(R.string.msg_response_exception));
			intent.putExtras(bundle1);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Makes two passes over this order's cart rows. The first writes pList's new prices into
	 * product.db; the second rereads the rows to rebuild the product XML, subtotal, freight and
	 * total into xml. It needs pList set and runs on the main thread from closeHandler or
	 * runOnUiThread. The caller shows message after it returns, and this method may append a
	 * freight line to message first.
	 */
	private void overUpdate() {
		MyHelper helper = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			helper = new MyHelper(this, "product.db", null, MyHelper.VERSION);
			db = helper.getWritableDatabase();
			double subTotal = 0;
			String productListXML = "";
			String selection = "ecode=?";
			String[] selectionArgs = new String[] { String.valueOf(ecode) };
			cursor = db.query("product", null, selection, selectionArgs, null, null,
					null);
			while (cursor.moveToNext()) {
				String pid = cursor.getString(cursor
						.getColumnIndex("productid"));
				int num = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("amount")));
				// Each cart row is compared with every pList entry, and entries match on product
				// id.
				for (int i = 0; i < pList.size(); i++) {
					String tempId = pList.get(i).getId();
					String tempPrice = pList.get(i).getPrice();
					// A null id becomes "", which matches only an empty productid. A null price
					// becomes "0".
					tempId = tempId == null ? "" : tempId;
					tempPrice = tempPrice == null ? "0" : tempPrice;
					int tempCount = pList.get(i).getWholesalecount();
					String killflag = pList.get(i).getKillflag();
					if (tempId.equals(pid)) {
						// 以下修改产品的价格
						ContentValues values = new ContentValues();
						// A quantity below the entry's wholesale count updates price; otherwise
						// the new price goes into wholesaleprice. For example, amount 2 with count
						// 3 and price 8.5 sets price to 8.5. When the entry's count is 0, the
						// amount is never below it, so wholesaleprice is updated and the stored
						// wholesalecount is left as it was.
						if (num < tempCount) {
							values.put("price", tempPrice);
						} else {
							values.put("wholesaleprice", tempPrice);
						}
						if (tempCount > 0) {
							values.put("wholesalecount", tempCount);
						}
						if (killflag != null && !"".equals(killflag)) {
							values.put("killflag", killflag);
						}
						// The update is keyed by productid alone, so every row in the table with
						// that product id receives these values.
						db.update("product", values, "productid=?",
								new String[] { tempId });
					}
				}
			}

			// The rows are queried again so the second pass reads the prices that the first pass
			// just wrote.
			cursor = db.query("product", null, selection, selectionArgs, null, null,
					null);
			while (cursor.moveToNext()) {
				String numStr = cursor.getString(cursor
						.getColumnIndex("amount"));
				int num = Integer.parseInt(numStr);
				String priceStr = cursor.getString(cursor
						.getColumnIndex("price"));
				String wholesalePriceStr = cursor.getString(cursor
						.getColumnIndex("wholesaleprice"));
				int wholesaleCount = cursor.getInt(cursor
						.getColumnIndex("wholesalecount"));
				double price;
				// Same rule as in deleteProduct, but the wholesale string must also be non-empty.
				// For example, amount 4, wholesalecount 3, wholesaleprice "7" and price "9" give
				// price 7.0 and add 28.0 to subTotal.
				if (wholesalePriceStr != null
						&& !("".equals(wholesalePriceStr))
						&& (num >= wholesaleCount)) {
					price = Double.parseDouble(wholesalePriceStr);
				} else {
					price = Double.parseDouble(priceStr);
				}
				// A null or empty dmcode column becomes "" in the code element.
				String dmcode_str = cursor.getString(cursor
						.getColumnIndex("dmcode")) == null ? "" : ((cursor
						.getString(cursor.getColumnIndex("dmcode"))
						.equals("")) ? ""
						: (cursor.getString(cursor
								.getColumnIndex("dmcode"))));
				String productid = cursor.getString(cursor
						.getColumnIndex("productid"));
				String selecttype1 = cursor.getString(cursor
						.getColumnIndex("selecttype1"));
				String selecttype2 = cursor.getString(cursor
						.getColumnIndex("selecttype2"));
				String colorId = cursor.getString(cursor
						.getColumnIndex("colorid"));
				String sizeId = cursor.getString(cursor
						.getColumnIndex("sizeid"));
				String codeType = cursor.getString(cursor
						.getColumnIndex("codetype"));
				String killFlag = cursor.getString(cursor
						.getColumnIndex("killflag"));
				String scope = cursor.getString(cursor
						.getColumnIndex("scope"));

				subTotal = subTotal + (num) * price;
				// Each row becomes one product element holding code type, code, id, the chosen
				// price, wholesale count, kill flag, scope, two select elements with their type
				// attributes, and the quantity. Column values are concatenated as they are.
				productListXML = productListXML
						+ "<product><codetype>"
						+ codeType
						+ "</codetype><code>"
						+ dmcode_str
						+ "</code>"
						+ "<productid>"
						+ productid
						+ "</productid><price>"
						+ price
						+ "</price>"
						+ "<wholesalecount>"
						+ wholesaleCount
						+ "</wholesalecount>"
						+ "<killflag>"
						+ killFlag
						+ "</killflag>"
						+ "<scope>"
						+ scope
						+ "</scope>"
						+ "<select type='"
						+ selecttype1
						+ "'>"
						+ colorId
						+ "</select>"
						+ "<select type='"
						+ selecttype2
						+ "'>"
						+ sizeId
						+ "</select>"
						+ "<quantity>" + numStr + "</quantity></product>";
			}
			// For example, with fmoney 50 and tempFreight 5, a subtotal of 45 charges freight 5.0,
			// adds "运费为：5.0元" to message and totals 50.00. A subtotal of 60 sets freight to 0 and
			// totals 60.00.
			if (subTotal < fmoney) {
				freight = tempFreight;
				message = message + "\n运费为：" + freight + "元";
			} else {
				freight = 0;
			}
			double total = subTotal + freight;
			// Formats with exactly two decimals and at least one integer digit, so 0.5 becomes
			// "0.50". DecimalFormat rounds half-even by default.
			NumberFormat formatter = new DecimalFormat("#0.00");
			String totalStr = formatter.format(total);
			// freight is concatenated as a raw double, so 5 appears as "5.0" while amount uses the
			// two-decimal string. xml is assigned only here, so if an earlier step throws, the
			// previous request stays in place.
			xml = xmlOver + productListXML + "<freight>" + freight
					+ "</freight>" + "<amount>" + totalStr
					+ "</amount></para></root>";
		} catch (Exception e) {
			Log.v(TAG, "error info:" + e.getMessage());
		} finally {
			// Closes only the second cursor. The first one is replaced by the reassignment at the
			// re-query.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			if (helper != null) {
				helper.close();
			}
		}

	}

	/**
	 * Posts xml, reads the common state, name and message with BaseHandler, then branches on state
	 * and, for state "0", on label. Most branches start the next screen, dismiss the spinner
	 * through closeHandler and finish. State "4" instead hands control to closeHandler and keeps
	 * this activity for the confirm dialog.
	 */
	class NetworkThread implements Runnable {

		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", "123456"));
			params.add(new BasicNameValuePair("para", xml));
			// Starts as "", so a post that throws is caught here and takes the empty-reply branch
			// below.
			String result = "";
			try {
				result = HttpUtils.getHttpClient().doPost(params);
			} catch (Exception e) {
				Log.v(TAG, "error info:" + e.getMessage());
			}
			Log.v(TAG, "request is: " + xml);
			Log.v(TAG, "response is: " + result);
			// Each path sends this Message at most once; the state "4" path changes its code
			// before sending.
			Message closeMessage = new Message();
			closeMessage.what = DIALOG_CLOSE;
			// A null or empty reply opens the error screen with the current static ExceptionType
			// values, the expmothod extra and a generic response message.
			if (result == null || result.equals("")) {
				String message = getString(R.string.msg_response_exception);
				Intent intent = new Intent();
				intent.setClass(NetworkWaitActivity.this,
						ErrorInfoActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putInt("exceptionType", ExceptionType.getExceptionType());
				bundle1.putString("exceptionMsg", ExceptionType.getExceptionMsg());
				bundle1.putString("expmothod", expmothod);
				bundle1.putString("info", message);
				intent.putExtras(bundle1);
				startActivity(intent);
				closeHandler.sendMessage(closeMessage);
				finish();
			} else {
				try {
					// A StringReader can be read only once. BaseHandler takes the common fields
					// first, and each branch below re-parses the same string with its own handler.
					StringReader baseRead = new StringReader(result);
					InputSource baseSource = new InputSource(baseRead);
					SAXParserFactory baseFactory = SAXParserFactory
							.newInstance();
					SAXParser baseParser = baseFactory.newSAXParser();
					BaseHandler baseHandler = new BaseHandler();
					baseParser.parse(baseSource, baseHandler);
					String state = baseHandler.getState();
					String name = baseHandler.getName();
					message = baseHandler.getMessage();
					message = baseHandler.getMessage();
					// A reply without a state makes state null. equals then throws, and the catch
					// below shows the parse-error screen.
					if (state.equals("0")) {
						switch (label) {
						case GET_PRODUCT: {
							StringReader productReader = new StringReader(result);
							InputSource productSource = new InputSource(
									productReader);
							SAXParserFactory factory1 = SAXParserFactory
									.newInstance();
							SAXParser productSAX = factory1.newSAXParser();
							ProductHandler productHandler = new ProductHandler();
							productSAX.parse(productSource, productHandler);
							isdraw = productHandler.getIsdraw();
							drawid = productHandler.getDrawid();
							drawTitle = productHandler.getDrawTitle();
							productList = productHandler.getList();
							pageTotal = productHandler.getPageTotal();
							MediaInfo media = productHandler.getMedia();
							// Exactly one product opens the detail screen. Zero or several open
							// the list screen with scope 12.
							if (productList != null && productList.size() == 1) {
								getProductInfo(media);
							} else {
								int scope = 12;
								getProductList(media, scope);
							}
							break;
						}
						case GET_ORDER_SUBMIT: {
							StringReader submitReader = new StringReader(result);
							InputSource submitSource = new InputSource(
									submitReader);
							SAXParserFactory submitfactory = SAXParserFactory
									.newInstance();
							SAXParser submitsp = submitfactory.newSAXParser();
							ProductHandler submitHandler = new ProductHandler();
							submitsp.parse(submitSource, submitHandler);
							String orderid = submitHandler.getOrderid();
							String other = submitHandler.getOther();
							message = submitHandler.getMessage();
							String amount = submitHandler.getAmount();
							String datatime = submitHandler.getDatatime();
							int paymethod = submitHandler.getPaymethod();
							// deleteProduct must run before the bundle is filled, because it is
							// what writes sb and number.
							deleteProduct();
							Intent intent4 = new Intent();
							intent4.setClass(NetworkWaitActivity.this,
									OrderSucceedActivity.class);
							Bundle bundle1 = new Bundle();
							bundle1.putString("orderid", orderid);
							bundle1.putString("other", other);
							bundle1.putString("money", amount);
							bundle1.putString("time", datatime);
							bundle1.putInt("number", number);
							bundle1.putString("sb", sb.toString());
							bundle1.putInt("paymethod", paymethod);
							intent4.putExtras(bundle1);
							startActivity(intent4);
							closeHandler.sendMessage(closeMessage);
							finish();
							break;
						}
						case ORDER_LIST: {
							// These screens receive the raw reply string as "result" and parse it
							// themselves; nothing is parsed here.
							Intent intent2 = new Intent();
							intent2.setClass(NetworkWaitActivity.this,
									OrderListActivity.class);
							Bundle bundle2 = new Bundle();
							bundle2.putString("result", result);
							intent2.putExtras(bundle2);
							startActivity(intent2);
							closeHandler.sendMessage(closeMessage);
							finish();
							break;
						}
						case GET_ORDER_INFO: {
							Intent intent3 = new Intent();
							intent3.setClass(NetworkWaitActivity.this,
									OrderInfoActivity.class);
							Bundle bundle3 = new Bundle();
							bundle3.putString("result", result);
							intent3.putExtras(bundle3);
							startActivity(intent3);
							closeHandler.sendMessage(closeMessage);
							finish();
							break;
						}
						case GET_MARKET: {
							Intent intent6 = new Intent();
							intent6.setClass(NetworkWaitActivity.this,
									MarketsActivity.class);
							Bundle bundle6 = new Bundle();
							bundle6.putString("result", result);
							intent6.putExtras(bundle6);
							startActivity(intent6);
							closeHandler.sendMessage(closeMessage);
							finish();
							break;
						}
						case GET_BRANDS_LIST: {
							Intent intent7 = new Intent();
							intent7.setClass(NetworkWaitActivity.this,
									BrandListActivity.class);
							Bundle bundle7 = new Bundle();
							bundle7.putString("result", result);
							intent7.putExtras(bundle7);
							startActivity(intent7);
							closeHandler.sendMessage(closeMessage);
							finish();
							break;
						}
						case GET_FAVORITES: {
							StringReader favoReader = new StringReader(result);
							InputSource favoSource = new InputSource(
									favoReader);
							SAXParserFactory favoFactory = SAXParserFactory
									.newInstance();
							SAXParser favoSAX = favoFactory.newSAXParser();
							ProductListHandler favoHandler = new ProductListHandler();
							favoSAX.parse(favoSource, favoHandler);
							// Favourites travel as a serialized list with their page count.
							productList = favoHandler.getProductList();
							Intent intent = new Intent();
							Bundle bundleFav = new Bundle();
							bundleFav.putSerializable("productlist",
									(Serializable) productList);
							bundleFav.putInt("pageTotal",
									favoHandler.getPageTotal());
							intent.putExtras(bundleFav);
							intent.setClass(NetworkWaitActivity.this,
									FavoritesActivity.class);
							startActivity(intent);
							closeHandler.sendMessage(closeMessage);
							finish();
							break;
						}
						// Brand and market recommendations share one handler and one screen, with
						// a fixed scope of 7 and the brandid extra.
						case GET_BRANDS_PRODUCT_COMMEND:
						case GET_PRODUCT_COMMEND: {
							StringReader productListReader = new StringReader(
									result);
							InputSource productListSource = new InputSource(
									productListReader);
							SAXParserFactory productFactory = SAXParserFactory
									.newInstance();
							SAXParser productListSAX = productFactory
									.newSAXParser();
							ProductListHandler productListHandler = new ProductListHandler();
							productListSAX.parse(productListSource,
									productListHandler);
							pageTotal = productListHandler.getPageTotal();
							productList = productListHandler.getProductList();
							int scope = 7;
							getCommendProductList(scope);
							break;
						}
						case GET_HOT_PRODUCT_LIST: {
							StringReader read3 = new StringReader(result);
							InputSource source3 = new InputSource(read3);
							SAXParserFactory factory3 = SAXParserFactory
									.newInstance();
							SAXParser sp3 = factory3.newSAXParser();
							ProductListHandler handler3 = new ProductListHandler();
							sp3.parse(source3, handler3);
							productList = handler3.getProductList();
							// Two more blocking requests run on this thread before HotActivity
							// opens. Either list may be null if its request failed.
							List<String> itemList = getCurrentConcessionary();
							List<ScareBuying> killList = getKillMessage();
							Intent hIntent = new Intent();
							hIntent.setClass(NetworkWaitActivity.this,
									HotActivity.class);
							Bundle hBundle = new Bundle();
							hBundle.putSerializable("productlist",
									(Serializable) productList);
							hBundle.putStringArrayList("itemList",
									(ArrayList<String>) itemList);
							hBundle.putSerializable("killList",
									(Serializable) killList);
							hBundle.putInt("pageTotal",
									handler3.getPageTotal());
							hIntent.putExtras(hBundle);
							startActivity(hIntent);
							closeHandler.sendMessage(closeMessage);
							finish();
							break;
						}
						case GET_SPLIT_ORDER: {
							// Removes each CR and LF character before the split-order handler
							// parses the reply.
							result = result.trim().replaceAll("[\n\r]", "");
							StringReader orderReader = new StringReader(result);
							InputSource orderSource = new InputSource(
									orderReader);
							SAXParserFactory orderFactory = SAXParserFactory
									.newInstance();
							SAXParser orderSAX = orderFactory.newSAXParser();
							SplitOrderHandler orderHandler = new SplitOrderHandler();
							orderSAX.parse(orderSource, orderHandler);
							enterpriseList = orderHandler.getEnterpriseList();
							if (enterpriseList != null) {
								// A single enterprise goes straight to OrderSubmitActivity. Zero
								// or several go to OrderSplitActivity with the whole list.
								if (enterpriseList.size() == 1) {
									getEnterprise();
								} else {
									getEnterpriseList();
								}
							}
							break;
						}
						case GET_PRODUCT_BY_ID: {
							StringReader pReader = new StringReader(result);
							InputSource pSource = new InputSource(pReader);
							SAXParserFactory pFactory = SAXParserFactory
									.newInstance();
							SAXParser pSAX = pFactory.newSAXParser();
							ProductHandler pHandler = new ProductHandler();
							pSAX.parse(pSource, pHandler);
							productList = pHandler.getList();
							// The scope parsed from the reply replaces the "scope" extra read in
							// onCreate.
							mScope = pHandler.getScope();
							// The media object comes from the launching Intent's "media" extra,
							// not from this reply.
							MediaInfo mediaInfo = (MediaInfo) getIntent()
									.getExtras().getSerializable("media");
							getProductInfo(mediaInfo);
							break;
						}
						case GET_KILL_PRODUCT: {
							StringReader killReader = new StringReader(result);
							InputSource killSource = new InputSource(
									killReader);
							SAXParserFactory killFactory = SAXParserFactory
									.newInstance();
							SAXParser killSAX = killFactory.newSAXParser();
							ProductHandler killHandler = new ProductHandler();
							killSAX.parse(killSource, killHandler);
							pageTotal = killHandler.getPageTotal();
							productList = killHandler.getList();
							// Kill-product lists use a fixed scope of 11 and forward the killid
							// extra.
							int killScope = 11;
							getKillProductList(killScope);
							break;
						}
						case GET_ADDRESS_LIST: {
							StringReader addressReader = new StringReader(
									result);
							InputSource addressSource = new InputSource(
									addressReader);
							SAXParserFactory addressFactory = SAXParserFactory
									.newInstance();
							SAXParser addressSAX = addressFactory
									.newSAXParser();
							AddressHandler addressHandler = new AddressHandler(
									new AddressUtil(NetworkWaitActivity.this));
							addressSAX.parse(addressSource, addressHandler);
							List<Address> addressList = addressHandler
									.getAddressList();
							Intent aInt = new Intent();
							aInt.setClass(NetworkWaitActivity.this,
									AddressActivity.class);
							// The parsed addresses open AddressActivity with
							// FLAG_ACTIVITY_BROUGHT_TO_FRONT.
							aInt.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							Bundle aBundle = new Bundle();
							aBundle.putSerializable("addressList",
									(Serializable) addressList);
							aInt.putExtras(aBundle);
							startActivity(aInt);
							closeHandler.sendMessage(closeMessage);
							finish();
							break;
						}
						case NEW_OR_EDIT_ADDRESS: {
							// The save reply itself is not parsed further. A second blocking
							// request fetches the current address list.
							List<Address> aList = getAddressList();
							// An empty list shows the error screen with the first reply's message.
							// Otherwise AddressActivity opens with FLAG_ACTIVITY_CLEAR_TOP, which
							// finishes any activities above an existing AddressActivity in the
							// task.
							if (aList.size() == 0) {
								Intent aIntent = new Intent();
								aIntent.setClass(NetworkWaitActivity.this,
										ErrorInfoActivity.class);
								Bundle alBundle = new Bundle();
								alBundle.putString("info", message);
								aIntent.putExtras(alBundle);
								startActivity(aIntent);
								closeHandler.sendMessage(closeMessage);
								finish();
								break;
							} else {
								Intent addInt = new Intent();
								addInt.setClass(NetworkWaitActivity.this,
										AddressActivity.class);
								addInt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								Bundle addBundle = new Bundle();
								addBundle.putSerializable("addressList",
										(Serializable) aList);
								addInt.putExtras(addBundle);
								startActivity(addInt);
								closeHandler.sendMessage(closeMessage);
								finish();
								break;
							}
						}
						case GET_SCAN_HISTORY: {
							StringReader shReader = new StringReader(result);
							InputSource shSource = new InputSource(shReader);
							SAXParserFactory shFactory = SAXParserFactory
									.newInstance();
							SAXParser shSAX = shFactory.newSAXParser();
							ScanHistoryHandler shHandler = new ScanHistoryHandler();
							// Scan history entries travel with their page count.
							shSAX.parse(shSource, shHandler);
							List<ScanHistory> shList = shHandler
									.getScanHistoryList();
							Intent shInt = new Intent();
							shInt.setClass(NetworkWaitActivity.this,
									ScanHistoryActivity.class);
							Bundle shBundle = new Bundle();
							shBundle.putSerializable("shList",
									(Serializable) shList);
							shBundle.putInt("pageTotal",
									shHandler.getPageTotal());
							shInt.putExtras(shBundle);
							startActivity(shInt);
							closeHandler.sendMessage(closeMessage);
							finish();
							break;
						}
						case GET_NOVELTYPRODUCT_LIST: {
							StringReader reader2 = new StringReader(result);
							InputSource source2 = new InputSource(
									reader2);
							SAXParserFactory factory2 = SAXParserFactory
									.newInstance();
							SAXParser sax2 = factory2.newSAXParser();
							CategoryHandler categoryHandler = new CategoryHandler();
							// Category entries travel with their page count.
							sax2.parse(source2, categoryHandler);
							List<Category> categoryList = categoryHandler
									.getCategoryList();
							Intent intent8 = new Intent();
							intent8.setClass(NetworkWaitActivity.this,
									NoveltyCategorysActivity.class);
							Bundle bundle8 = new Bundle();
							bundle8.putSerializable("categoryList",
									(Serializable) categoryList);
							bundle8.putInt("pageTotal",
									categoryHandler.getPageTotal());
							intent8.putExtras(bundle8);
							startActivity(intent8);
							closeHandler.sendMessage(closeMessage);
							finish();
							break;
						}
						case GET_SHOP_LIST: {
							StringReader slReader = new StringReader(result);
							InputSource slSource = new InputSource(slReader);
							SAXParserFactory slFactory = SAXParserFactory
									.newInstance();
							SAXParser slSAX = slFactory.newSAXParser();
							ShopHandler slHandler = new ShopHandler();
							slSAX.parse(slSource, slHandler);
							List<Shop> shopList = slHandler.getList();
							Intent slInt = new Intent();
							slInt.setClass(NetworkWaitActivity.this,
									ShopListActivity.class);
							Bundle slBundle = new Bundle();
							slBundle.putSerializable("shopList",
									(Serializable) shopList);
							slBundle.putInt("pageTotal",
									slHandler.getPageTotal());
							// The shop list also carries the marketid extra back to its screen.
							slBundle.putString("marketid", marketid);
							slInt.putExtras(slBundle);
							startActivity(slInt);
							closeHandler.sendMessage(closeMessage);
							finish();
							break;
						}
						case GET_BOOK_LIST: {
							StringReader blReader = new StringReader(result);
							InputSource blSource = new InputSource(blReader);
							SAXParserFactory blFactory = SAXParserFactory
									.newInstance();
							SAXParser blSAX = blFactory.newSAXParser();
							BookHandler blHandler = new BookHandler();
							// Book entries travel with their page count.
							blSAX.parse(blSource, blHandler);
							List<Book> bookList = blHandler.getList();
							Intent blInt = new Intent();
							blInt.setClass(NetworkWaitActivity.this,
									BookListActivity.class);
							Bundle blBundle = new Bundle();
							blBundle.putSerializable("bookList",
									(Serializable) bookList);
							blBundle.putInt("pageTotal", blHandler.getPageTotal());
							blInt.putExtras(blBundle);
							startActivity(blInt);
							closeHandler.sendMessage(closeMessage);
							finish();
							break;
						}
						}
					} else if (state.equals("2")) {
						// State "2" opens NoFlashbuyActivity. It receives the server message,
						// media fields, image URLs, dmcode and name from BaseHandler, plus two
						// lists fetched here with extra blocking requests.
						List<String> itemList = getCurrentConcessionary();
						List<ScareBuying> killList = getKillMessage();
						String multiMedia = baseHandler.getMultiMedia();
						String mediaSize = baseHandler.getMediaSize();
						List<String> imaList = baseHandler.getImageUrlList();
						Intent intent = new Intent();
						intent.setClass(NetworkWaitActivity.this,
								NoFlashbuyActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("info", message);
						bundle1.putString("media", multiMedia);
						bundle1.putString("size", mediaSize);
						bundle1.putString("dmcode", dmcode);
						bundle1.putString("name", name);
						bundle1.putStringArrayList("imaList",
								(ArrayList<String>) imaList);
						bundle1.putStringArrayList("itemList",
								(ArrayList<String>) itemList);
						bundle1.putSerializable("killList",
								(Serializable) killList);
						intent.putExtras(bundle1);
						startActivity(intent);
						closeHandler.sendMessage(closeMessage);
						finish();
					} else if (state.equals("4")) {
						StringReader sr = new StringReader(result);
						InputSource is = new InputSource(sr);
						SAXParser saxp = SAXParserFactory.newInstance()
								.newSAXParser();
						PriceChangeHandler priceChangeHandler = new PriceChangeHandler();
						saxp.parse(is, priceChangeHandler);
						// pList must hold the new prices before DIALOG_OVER is handled, because
						// overUpdate reads it on the main thread.
						pList = priceChangeHandler.getList();
						// The activity is not finished here. closeHandler dismisses the spinner,
						// re-prices the cart and asks the user whether to resend.
						closeMessage.what = DIALOG_OVER;
						closeHandler.sendMessage(closeMessage);
					} else if (state.equals("5")) {
						// State "5" parses a media description and opens MediaInfoActivity with
						// it.
						StringReader mediaReader = new StringReader(result);
						InputSource mediaSource = new InputSource(mediaReader);
						SAXParserFactory mediaFactory = SAXParserFactory
								.newInstance();
						SAXParser mediaParser = mediaFactory.newSAXParser();
						MediaHandler mediaHandler = new MediaHandler();
						mediaParser.parse(mediaSource, mediaHandler);
						MediaInfo media = mediaHandler.getMedia();
						Intent intent = new Intent();
						intent.setClass(NetworkWaitActivity.this,
								MediaInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("media", media);
						intent.putExtras(bundle);
						startActivity(intent);
						closeHandler.sendMessage(closeMessage);
						finish();
					} else {
						// Any other state opens the error screen with the server's message.
						Intent intent = new Intent();
						intent.setClass(NetworkWaitActivity.this,
								ErrorInfoActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("info", message);
						intent.putExtras(bundle1);
						startActivity(intent);
						closeHandler.sendMessage(closeMessage);
						finish();
					}
				} catch (Exception e) {
					Log.v(TAG, "error info:" + e.toString());
					// SAXXML_EXCEPTION is stored in the static ExceptionType and passed on, so the error
					// screen can tell a parse or dispatch failure apart from a network failure.
					ExceptionType.setExceptionType(ExceptionType.SAXXML_EXCEPTION);
					ExceptionType.setExceptionMsg(e.toString());
					Intent intent = new Intent();
					intent.setClass(NetworkWaitActivity.this,
							ErrorInfoActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("expmothod", expmothod);
					bundle1.putString("exceptionMsg", ExceptionType.getExceptionMsg());
					bundle1.putInt("exceptionType", ExceptionType.getExceptionType());
					intent.putExtras(bundle1);
					startActivity(intent);
					closeHandler.sendMessage(closeMessage);
					finish();
				}
			}
		}

		/**
		 * This helper and the other helpers below send their own DIALOG_CLOSE and finish, because
		 * the switch cases that call them do not.
		 */
		private void getEnterprise() {
			Intent intent = new Intent();
			intent.setClass(NetworkWaitActivity.this, OrderSubmitActivity.class);
			Bundle bundle = new Bundle();
			// Precondition: the list holds exactly one enterprise, which the caller checks.
			bundle.putSerializable("enterprise",
					enterpriseList.get(0));
			intent.putExtras(bundle);
			startActivity(intent);
			Message closeMessage = new Message();
			closeMessage.what = DIALOG_CLOSE;
			closeHandler.sendMessage(closeMessage);
			finish();
		}

		private void getEnterpriseList() {
			Intent intent = new Intent();
			intent.setClass(NetworkWaitActivity.this, OrderSplitActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("enterpriseList",
					(Serializable) enterpriseList);
			intent.putExtras(bundle);
			startActivity(intent);
			Message closeMessage = new Message();
			closeMessage.what = DIALOG_CLOSE;
			closeHandler.sendMessage(closeMessage);
			finish();
		}

		/**
		 * Needs at least one product in productList; GET_PRODUCT calls it only when there is
		 * exactly one.
		 */
		private void getProductInfo(MediaInfo media) {
			Intent intent = new Intent();
			intent.setClass(NetworkWaitActivity.this,
					ProductInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("dmcode", dmcode);
			bundle.putSerializable("product", productList.get(0));
			bundle.putString("isdraw", isdraw);
			bundle.putString("drawid", drawid);
			bundle.putString("drawTitle", drawTitle);
			bundle.putString("message", message);
			bundle.putSerializable("media", media);
			bundle.putInt("scope", mScope);
			intent.putExtras(bundle);
			startActivity(intent);
			Message closeMessage = new Message();
			closeMessage.what = DIALOG_CLOSE;
			closeHandler.sendMessage(closeMessage);
			finish();
		}

		private void getProductList(MediaInfo media, int scope) {
			// 获取商品列表
			Intent intent = new Intent();
			intent.setClass(NetworkWaitActivity.this,
					ProductListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("dmcode", dmcode);
			// For example, three products give the cue "提示:共有3个商品".
			bundle.putString("cue", "提示:共有" + productList.size() + "个商品");
			bundle.putSerializable("productlist", (Serializable) productList);
			bundle.putString("isdraw", isdraw);
			bundle.putString("drawid", drawid);
			bundle.putString("drawTitle", drawTitle);
			bundle.putString("message", message);
			bundle.putSerializable("media", media);
			bundle.putInt("scope", scope);
			bundle.putInt("pageTotal", pageTotal);
			intent.putExtras(bundle);
			startActivity(intent);
			Message closeMessage = new Message();
			closeMessage.what = DIALOG_CLOSE;
			closeHandler.sendMessage(closeMessage);
			finish();
		}

		/**
		 * The scope comes from the caller, and brandid is forwarded from the launching Intent.
		 */
		private void getCommendProductList(int scope) {
			Intent intent = new Intent();
			intent.setClass(NetworkWaitActivity.this,
					ProductListCommendActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("productlist", (Serializable) productList);
			bundle.putInt("scope", scope);
			bundle.putInt("pageTotal", pageTotal);
			bundle.putString("brandid", brandid);
			intent.putExtras(bundle);
			startActivity(intent);
			Message closeMessage = new Message();
			closeMessage.what = DIALOG_CLOSE;
			closeHandler.sendMessage(closeMessage);
			finish();
		}

		/**
		 * The scope comes from the caller, and killid is forwarded from the launching Intent.
		 */
		private void getKillProductList(int scope) {
			Intent intent = new Intent();
			intent.setClass(NetworkWaitActivity.this,
					ProductListKillActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("productlist", (Serializable) productList);
			bundle.putInt("scope", scope);
			bundle.putInt("pageTotal", pageTotal);
			bundle.putString("killid", killid);
			intent.putExtras(bundle);
			startActivity(intent);
			Message closeMessage = new Message();
			closeMessage.what = DIALOG_CLOSE;
			closeHandler.sendMessage(closeMessage);
			finish();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there,
	 * where the dialog and other views may be touched.
	 */
	Handler closeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DIALOG_CLOSE: {
				dialog.dismiss();
				break;
			}
			case DIALOG_OVER: {
				dialog.dismiss();
				// Runs before the dialog is built, so message already contains any freight line
				// that overUpdate appended.
				overUpdate();
				new AlertDialog.Builder(NetworkWaitActivity.this)
						.setTitle(getString(R.string.app_name))
						.setMessage(
								message)
						.setPositiveButton(R.string.alert_btn_confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										new Thread() {
											public void run() {
												// Confirming resends the rebuilt request from a new
												// thread. Cancelling opens TrolleyActivity and
												// finishes.
												overSubmit();
											}
										}.start();
									}
								})
						.setNegativeButton(R.string.alert_btn_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intTrolley = new Intent();
										intTrolley
												.setClass(
														NetworkWaitActivity.this,
														TrolleyActivity.class);
										startActivity(intTrolley);
										finish();
									}
								}).show();
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts no request from xml. It only fetches the concessionary and kill lists, which may be
	 * null on failure, then opens TrolleyNullActivity and closes the spinner.
	 */
	class TrolleyNullThread implements Runnable {

		public void run() {
			List<String> itemList = getCurrentConcessionary();
			List<ScareBuying> killList = getKillMessage();
			Intent hIntent = new Intent();
			hIntent.setClass(NetworkWaitActivity.this,
					TrolleyNullActivity.class);
			Bundle hBundle = new Bundle();
			hBundle.putStringArrayList("itemList", (ArrayList<String>) itemList);
			hBundle.putSerializable("killList", (Serializable) killList);
			hIntent.putExtras(hBundle);
			startActivity(hIntent);
			Message closeMessage = new Message();
			closeMessage.what = DIALOG_CLOSE;
			closeHandler.sendMessage(closeMessage);
			finish();
		}
	}

}
