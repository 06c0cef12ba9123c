/*
 * Shows the shopping cart stored in the local SQLite table "product" and keeps its totals, item
 * count and quantities in step with that table. onResume queries every row, binds the rows to the
 * list through MyAdapter, and sums price times amount, using the wholesale price once an amount
 * reaches its wholesale count. It saves the summed quantity under "count" in the "UserInfo"
 * preferences, or hands off to NetworkWaitActivity and finishes when the table is empty. Each
 * row's quantity controls write every change straight back to the table and recompute the totals,
 * and deleting a row re-runs onResume. Product details and order submission are sent as XML to
 * NetworkWaitActivity, while favorites are posted by the AddFavoriten thread, which reports back
 * through handler.
 */
package com.lorletia.module.flashbuy;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.data.MyHelper;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.saxparser.BaseHandler;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.module.utils.AsyncImageLoader;
import com.lorletia.utils.HttpUtils;
import com.lorletia.utils.NetworkState;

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

public class TrolleyActivity extends ListActivity implements OnClickListener {

	private final String TAG = "TrolleyActivity";
	private Button balance;
	private Button hot;
	private Button scanner;
	private Button trolley;
	private Button more;
	private TextView txtNumber;
	private TextView money;
	private NavigationBarHelper nHelper;
	private SharedPreferences userInfo;
	private ProgressDialog pdialog;
	/**
	 * Message code that AddFavoriten sends after a request and that handler matches to close the
	 * progress dialog and show the reply.
	 */
	private final static int ADD_FAVORITES = 1;
	/**
	 * Device id put into every request XML; it is read from preferences in onCreate, and
	 * AddFavoriten fills and saves it when it is still empty.
	 */
	private String imei = "";
	/**
	 * Shared by onResume, the delete confirmation and the quantity watcher, each of which
	 * reassigns helper and db, opens the database and closes both in its own finally block.
	 */
	private MyHelper helper = null;
	private SQLiteDatabase db = null;
	/**
	 * Kept after onResume because the adapter and the row click listener read it by list position;
	 * onResume closes the previous one before querying again.
	 */
	private Cursor cartCursor = null;
	/**
	 * Written on the AddFavoriten thread before it sends ADD_FAVORITES and read by handler on the
	 * main thread.
	 */
	private String addFavoMsg = "";// 添加收藏时返回的提示消息。
	/**
	 * Set by the favorites option right before AddFavoriten starts, because the thread has no
	 * other way to learn which product to send.
	 */
	private String tempFavoProductId = "";
	// 最近获得焦点的数量输入框
	EditText focusedAmount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		// Android needs the custom title feature requested before setContentView, and
		// setFeatureInt only after it, so these three calls must stay in this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.trolley);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		((TextView) findViewById(R.id.txt_title)).setText("购物车");
		nHelper = new NavigationBarHelper(this);
		this.userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		// An empty default means no device id has been saved yet; AddFavoriten checks for exactly
		// this case.
		imei = userInfo.getString("imei", "");
		// 初始化
		initView();

	}

	/**
	 * 初始化
	 */
	private void initView() {
		this.txtNumber = (TextView) this.findViewById(R.id.txt_number);
		this.money = (TextView) this.findViewById(R.id.txt_trolley_money);
		this.balance = (Button) this.findViewById(R.id.btn_trolley_submit);
		this.balance.setOnClickListener(this);
		this.hot = (Button) this.findViewById(R.id.btn_hot);
		this.scanner = (Button) this.findViewById(R.id.btn_scanner);
		this.trolley = (Button) this.findViewById(R.id.btn_trolley);
		this.more = (Button) this.findViewById(R.id.btn_more);
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		// The cart tab is the current screen, so it gets no click handler and pressing it does
		// nothing.
		trolley.setOnClickListener(null);
		more.setOnClickListener(this);
		more.setFocusable(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Highlights the cart tab each time the screen returns; choosing the hot tab in onClick
		// switches it back to the normal background.
		trolley.setBackgroundResource(R.drawable.btn_trolley_select);
		int trolleyNumber = 0;// 购物车中商品的数量
		try {
			double totalAmount = 0;// 用来保存购物车的所有商品的总价
			helper = new MyHelper(TrolleyActivity.this, "product.db", null, MyHelper.VERSION);
			db = helper.getWritableDatabase();
			// onResume runs again after a delete and on every return, so the old cursor is closed
			// before a new one replaces it.
			if (cartCursor != null) {
				cartCursor.close();
			}
			cartCursor = db.query("product", null, null, null, null, null, null);
			// typeNum counts rows (distinct products), while trolleyNumber below sums their
			// amounts; only typeNum decides whether the cart is empty.
			int typeNum = cartCursor.getCount();// 购物车中商品的总类数
			// 从Cursor c中返回数据
			MyAdapter adapter = new MyAdapter(TrolleyActivity.this, cartCursor);
			setListAdapter(adapter);
			getListView().setOnItemClickListener(listener);

			// A fresh query starts before the first row, so moveToNext visits each row once.
			// Example: price "10", wholesale price "8", wholesale count 5 and amount "6" give 6 ×
			// 8 = 48, while amount "3" gives 3 × 10 = 30. A non-numeric amount or price throws and
			// ends the whole pass in the catch below.
			while (cartCursor.moveToNext()) {
				double price;
				String priceStr = cartCursor.getString(cartCursor.getColumnIndex("price"));
				String wholesalePriceStr = cartCursor.getString(cartCursor.getColumnIndex("wholesaleprice"));
				int wholesaleCount = cartCursor.getInt(cartCursor.getColumnIndex("wholesalecount"));
				int num = Integer.parseInt(cartCursor.getString(cartCursor.getColumnIndex("amount")));

				// 判断批发价格和数量
				if (wholesalePriceStr != null && !"".equals(wholesalePriceStr) && num >= wholesaleCount) {
					price = Double.parseDouble(wholesalePriceStr);
				} else {
					price = Double.parseDouble(priceStr);
				}
				totalAmount = totalAmount + num * price;
				trolleyNumber = trolleyNumber + num;
			}
			// "#0.00" always prints two decimals and at least one integer digit, so 48 becomes
			// "48.00" and 0.5 becomes "0.50".
			NumberFormat formatter = new DecimalFormat("#0.00");
			String totalAmountStr = formatter.format(totalAmount);
			money.setText("￥" + totalAmountStr);
			Log.v(TAG, "count:" + trolleyNumber);
			if (typeNum > 0) {
				txtNumber.setVisibility(View.VISIBLE);
				txtNumber.setText(String.valueOf(trolleyNumber));
			} else {
				txtNumber.setVisibility(View.GONE);
				Intent intTrolley = new Intent();
				intTrolley.setClass(TrolleyActivity.this, NetworkWaitActivity.class);
				Bundle intbundle = new Bundle();
				intbundle.putInt("label", NetworkWaitActivity.TROLLEY_NULL);
				intTrolley.putExtras(intbundle);
				startActivity(intTrolley);
				TrolleyActivity.this.finish();
			}
			// Saves the summed quantity so that other screens reading "count" from UserInfo see
			// the current cart size.
			Editor editor = userInfo.edit();
			editor.putInt("count", trolleyNumber);
			editor.commit();

		} catch (Exception e) {
			// Any failure while querying or parsing is only logged, so the list and totals may
			// stay partly filled.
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
	 * A row click reads productid and scope from cartCursor at the clicked position and opens
	 * product details through NetworkWaitActivity. Unlike the name, logo and menu handlers, it
	 * does not check the network first and adds a system element with the Android release.
	 */
	private OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			cartCursor.moveToPosition(position);
			int scope = cartCursor.getInt(cartCursor.getColumnIndex("scope"));
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<root>" + "<version>1.02</version>"
					+ "<app>1</app>" + "<method>getProductInfoById</method>" + "<para>" + "<imei>" + imei + "</imei>" // 移动设备标识
					+ "<productid>" + cartCursor.getString(cartCursor.getColumnIndex("productid")) + "</productid>" + "<scope>" + scope
					+ "</scope>" + "<system>android" + Build.VERSION.RELEASE + "</system>" + "</para>"
					+ "</root>";
			Intent intentId = new Intent();
			intentId.setClass(TrolleyActivity.this, NetworkWaitActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
			bundle.putString("xml", xml);
			intentId.putExtras(bundle);
			startActivity(intentId);
		}

	};

	// 适配器 从Cursor c中返回数据
	class MyAdapter extends CursorAdapter {
		/**
		 * A separate reference to the cursor, because getView moves it to each position itself
		 * before building the row.
		 */
		private final Cursor mCursor;
		private final Context mContext;
		private LayoutInflater mInflater;

		MyAdapter(Context context, Cursor cursor) {
			super(context, cursor);
			mContext = context;
			mCursor = cursor;
			mInflater = LayoutInflater.from(mContext);
		}

		public MyAdapter(Context context, Cursor cursor, boolean autoRequery) {
			super(context, cursor, autoRequery);
			mContext = context;
			mCursor = cursor;
			mInflater = LayoutInflater.from(mContext);
		}

		/**
		 * Every call moves the cursor to the requested position and inflates a new row through
		 * newView; convertView is never reused, so all binding happens in newView.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mCursor.moveToPosition(position);
			return newView(mContext, mCursor, parent);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
		}

		@Override
		public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
			final View view = mInflater.inflate(R.layout.trolley_item, parent, false);
			final TextView tvName = (TextView) view.findViewById(R.id.txt_trolley_product_name);
			final TextView tvPrice = (TextView) view.findViewById(R.id.txt_trolley_product_price);
			final TextView tvSubtotal = (TextView) view.findViewById(R.id.txt_trolley_subtotal);
			final ImageView logo = (ImageView) view.findViewById(R.id.img_trolley_image);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.trolley_item);
			// Rows alternate backgrounds by cursor position: even positions get bg_gray and odd
			// positions get bg_gray2.
			layout.setBackgroundResource(cursor.getPosition() % 2 == 0 ? R.xml.bg_gray : R.xml.bg_gray2);
			final EditText etAmount = (EditText) view.findViewById(R.id.edit_trolley_number);
			final Button add = (Button) view.findViewById(R.id.btn_trolley_number_add);
			final Button sub = (Button) view.findViewById(R.id.btn_trolley_number_sub);
			final Button menuInfo = (Button) view.findViewById(R.id.btn_trolley_handle);

			// 从Cursor中读出数据
			final int id = cursor.getInt(cursor.getColumnIndex("_id"));
			// Every column is copied into a final local so that the listeners below keep this
			// row's values after the cursor has moved on.
			final String name = cursor.getString(cursor.getColumnIndex("name"));
			final String price = cursor.getString(cursor.getColumnIndex("price"));
			final String wholesalePrice = cursor.getString(cursor.getColumnIndex("wholesaleprice"));// 批发价
			final int wholesaleCount = cursor.getInt(cursor.getColumnIndex("wholesalecount"));// 批发数量
			final String select1_item_name = cursor.getString(cursor.getColumnIndex("colorname"));
			final String select2_item_name = cursor.getString(cursor.getColumnIndex("sizename"));
			final String select3_item_name = cursor.getString(cursor.getColumnIndex("item3_name"));
			final String amount = cursor.getString(cursor.getColumnIndex("amount"));
			String logoUrl = cursor.getString(cursor.getColumnIndex("logoImage"));
			final String productid = cursor.getString(cursor.getColumnIndex("productid"));
			final int productScope = cursor.getInt(cursor.getColumnIndex("scope"));

			// 商品显示名称
			String options;
			// When both colour and size names are non-empty, the three option names are joined
			// with spaces (e.g. "Red", "XL", "" gives "Red XL "); otherwise they are joined
			// directly.
			if (select2_item_name != null && !"".equals(select2_item_name) && select1_item_name != null
					&& !"".equals(select1_item_name)) {
				options = select1_item_name + " " + select2_item_name + " " + select3_item_name;
			} else {
				options = select1_item_name + select2_item_name + select3_item_name;
			}

			// If the option text is blank after trimming, only the product name is shown.
			if ("".equals(options.trim())) {
				tvName.setText(name);
			} else {
				tvName.setText(name + " " + options + " ");
			}

			double unitPrice;// 单价
			double subtotal;// 总价

			int number = Integer.parseInt(amount);

			// 判断批发价格和数量
			if (wholesalePrice != null && !"".equals(wholesalePrice) && number >= wholesaleCount) {
				tvPrice.setText("价格：" + "￥" + wholesalePrice);
				unitPrice = Double.parseDouble(wholesalePrice);
			} else {
				tvPrice.setText("价格：" + "￥" + price);
				unitPrice = Double.parseDouble(price);
			}
			subtotal = unitPrice * number;

			etAmount.setText(amount);
			NumberFormat formatter = new DecimalFormat("#0.00");
			tvSubtotal.setText("￥" + formatter.format(subtotal));
			cursor.moveToFirst();

			// 判断是否有商品图片
			if (logoUrl != null && !"".equals(logoUrl)) {
				AsyncImageLoader loader = new AsyncImageLoader(logo);
				loader.execute(logoUrl);
				logo.setDrawingCacheEnabled(true);// 开启绘图缓存
			} else {
				logo.setImageResource(R.drawable.nopic);
			}

			// 监听进入商品详情view
			tvName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Details open only when a network is available; otherwise the tap is ignored
					// without any message.
					if (NetworkState.isNetworkAvailable(TrolleyActivity.this)) {
						int scope = productScope;
						String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<root>" + "<version>1.02</version>"
								+ "<app>1</app>" + "<method>getProductInfoById</method>" + "<para>" + "<imei>" + imei
								+ "</imei>" // 移动设备标识
								+ "<productid>" + productid + "</productid >" + "<scope>" + scope + "</scope>"
								+ "</para>" + "</root>";

						Intent intentId = new Intent();
						intentId.setClass(TrolleyActivity.this, NetworkWaitActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
						bundle.putString("xml", xml);
						intentId.putExtras(bundle);
						startActivity(intentId);
					}
				}
			});

			// 监听进入商品详情view
			logo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkState.isNetworkAvailable(TrolleyActivity.this)) {
						int scope = productScope;
						String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<root>" + "<version>1.02</version>"
								+ "<app>1</app>" + "<method>getProductInfoById</method>" + "<para>" + "<imei>" + imei
								+ "</imei>" // 移动设备标识
								+ "<productid>" + productid + "</productid >" + "<scope>" + scope + "</scope>"
								+ "</para>" + "</root>";

						Intent intentId = new Intent();
						intentId.setClass(TrolleyActivity.this, NetworkWaitActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
						bundle.putString("xml", xml);
						intentId.putExtras(bundle);
						startActivity(intentId);
					}
				}
			});

			// 选择操作
			menuInfo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rewrites the focused quantity as a parsed integer, which removes leading
					// zeros (e.g. "007" becomes "7"); the setText also fires that field's text
					// watcher, which stores the value.
					if (focusedAmount != null && focusedAmount.getText().toString() != null && !focusedAmount.getText().toString().equals("")) {
						String tempStr = focusedAmount.getText().toString();
						int count = Integer.parseInt(tempStr);
						focusedAmount.setText(String.valueOf(count));
					}
					// The operation menu is inflated into a plain AlertDialog and shown, then its
					// three text options are looked up in the inflated view.
					final View dialogView = LayoutInflater.from(TrolleyActivity.this).inflate(
							R.layout.trolley_operate, null);
					final AlertDialog dialog = new AlertDialog.Builder(TrolleyActivity.this).create();
					dialog.setTitle(R.string.dialog_msg_title);
					dialog.setView(dialogView);
					dialog.show();

					TextView info = (TextView) dialogView.findViewById(R.id.txt_trolley_operate_info);
					TextView delete = (TextView) dialogView.findViewById(R.id.txt_trolley_operate_delete);
					TextView favorites = (TextView) dialogView.findViewById(R.id.txt_trolley_operate_favorites);

					// 监听查看商品详情view
					info.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Closes the menu and opens this row's product details, but only when
							// a network is available.
							if (NetworkState.isNetworkAvailable(TrolleyActivity.this)) {
								dialog.dismiss();

								int scope = productScope;
								String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<root>"
										+ "<version>1.02</version>" + "<app>1</app>"
										+ "<method>getProductInfoById</method>" + "<para>" + "<imei>" + imei
										+ "</imei>" // 移动设备标识
										+ "<productid>" + productid + "</productid >" + "<scope>" + scope + "</scope>"
										+ "</para>" + "</root>";

								Intent intentId = new Intent();
								intentId.setClass(TrolleyActivity.this, NetworkWaitActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
								bundle.putString("xml", xml);
								intentId.putExtras(bundle);
								startActivity(intentId);
							}
						}
					});

					// 点击删除
					delete.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Before asking for confirmation, the field is normalised so that a
							// value of 0 or less becomes 1; the number left in the field is what
							// the confirmed delete subtracts from the stored count.
							dialog.dismiss();
							String tempNumber = etAmount.getText().toString();
							if (!(tempNumber.trim() == null || "".equals(tempNumber.trim()))) {
								int count = Integer.parseInt(tempNumber);
								if (count <= 0) {
									count = 1;
								}
								etAmount.setText(String.valueOf(count));
							}
							new AlertDialog.Builder(TrolleyActivity.this).setTitle(R.string.alert_msg_title)
									.setMessage(R.string.alert_trolley_delete_msg)
									.setPositiveButton(R.string.alert_btn_confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											try {
												// The database is reopened here because onResume
												// closed it after loading the list.
												helper = new MyHelper(context,
														"product.db", null, MyHelper.VERSION);
												db = helper.getWritableDatabase();
												// Removes only this row, matched by its _id column.
												String sql = "delete from product WHERE _id=" + id;
												db.execSQL(sql);
												// Lowers the saved count by the amount shown in this
												// row, e.g. a stored 10 minus a field value of 3
												// gives 7; the onResume call below then recomputes
												// and saves the count from the table.
												int count = userInfo.getInt("count", 0);
												int count_temp = Integer.parseInt(etAmount
														.getText().toString());
												int count_new = count - count_temp;
												Editor editor = userInfo.edit();
												editor.putInt("count", count_new);
												editor.commit();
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
											// 重新加载本页面
											TrolleyActivity.this.onResume();

										}

									})
									.setNegativeButton(R.string.alert_btn_cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).show();
						}
					});

					// 添加收藏
					favorites.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Records the product id for the thread, closes the menu and shows a
							// cancelable spinner that handler or the error branch later dismisses;
							// nothing happens without a network.
							if (NetworkState.isNetworkAvailable(TrolleyActivity.this)) {
								tempFavoProductId = productid;
								dialog.dismiss();
								pdialog = new ProgressDialog(TrolleyActivity.this);
								pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								pdialog.setTitle(R.string.dialog_title);
								pdialog.setMessage(getString(R.string.dialog_facorites_adding));
								pdialog.setIndeterminate(false);
								pdialog.setCancelable(true);
								pdialog.show();
								new AddFavoriten().start();
							}

						}
					});
				}
			});

			// 点击数量+
			add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty field starts from 0, so one press gives 1; a value of 0 or less is
					// first raised to 1, so "0" becomes 2; 999 stays at the 999 cap. Each setText
					// fires the text watcher, which saves the value and the totals.
					String tempNumber = etAmount.getText().toString();
					int count = 0;
					if (tempNumber.trim() == null || "".equals(tempNumber.trim())) {
					} else {
						count = Integer.parseInt(tempNumber);
						if (count <= 0) {
							count = 1;
						}
						etAmount.setText(String.valueOf(count));
					}
					count++;
					if (count > 999) {
						count = 999;
					}
					etAmount.setText(String.valueOf(count));
				}
			});

			// 点击数量-
			sub.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty field becomes 1; otherwise the value drops by one but never below
					// 1, so "5" becomes 4 and "1" stays 1.
					String tempNumber = etAmount.getText().toString();
					int count = 1;
					if (!(tempNumber.trim() == null || "".equals(tempNumber.trim()))) {
						count = Integer.parseInt(tempNumber);
						if (count > 1) {
							count--;
						}
						etAmount.setText(String.valueOf(count));
					}
					etAmount.setText(String.valueOf(count));
				}
			});

			// 限制EditText输入的类型为数字
			etAmount.setKeyListener(new NumberKeyListener() {

				@Override
				protected char[] getAcceptedChars() {
					// Only digits are accepted, so no sign or decimal point can be typed; the
					// phone input type asks for a numeric keypad.
					char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
					return numberChars;
				}

				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_PHONE;
				}
			});

			// 增加焦点监听
			etAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// On losing focus a non-empty value of 0 or less is rewritten as 1; on gaining
					// focus the field is recorded in focusedAmount so that onClick and the menu
					// button can normalise it later.
					if (!hasFocus) {
						if (v.getId() == etAmount.getId()
								&& !(etAmount.getText().toString() == null || "".equals(etAmount.getText().toString()))) {
							String amountStr = etAmount.getText().toString();
							int count = Integer.parseInt(amountStr);
							if (count <= 0) {
								count = 1;
							}
							etAmount.setText(String.valueOf(count));
						}
					} else {
						focusedAmount = etAmount;
					}
				}
			});

			// EditText增加监听器，如果输入为空或不大于0，则按1计算，如果数量大于999，则按999计算
			etAmount.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String tempAmount;
					int tempAmountInt;
					double unitPrice, subtotal;
					// The stored value is clamped while the field text is left alone: above 999
					// becomes "999", 0 or less becomes "1", and empty becomes "1". Typing "1500"
					// therefore saves 999 and prices 999 units while the field still shows 1500.
					if (s.toString() != null && !s.toString().equals("")) {
						tempAmount = s.toString();
						if (Integer.parseInt(s.toString()) > 999) {
							tempAmount = "999";
						} else if (Integer.parseInt(s.toString()) <= 0) {
							tempAmount = "1";
						}
					} else {
						tempAmount = "1";
					}

					tempAmountInt = Integer.parseInt(tempAmount);
					int trolleyCount = 0;// 购物车商品数量。
					double totalAmount = 0;// 用来保存购物车的所有商品的总价

					// EditText中输入数值，动态改变item的小计
					// 判断批发价格和数量
					if (wholesalePrice != null && !"".equals(wholesalePrice) && tempAmountInt >= wholesaleCount) {
						tvPrice.setText("价格：" + "￥" + wholesalePrice);
						unitPrice = Double.parseDouble(wholesalePrice);
					} else {
						tvPrice.setText("价格：" + "￥" + price);
						unitPrice = Double.parseDouble(price);
					}
					subtotal = unitPrice * tempAmountInt;

					// 改变item的小计， 保存输入的数量至数据库中
					try {
						helper = new MyHelper(context, "product.db", null, MyHelper.VERSION);
						db = helper.getWritableDatabase();
						ContentValues values = new ContentValues();
						// The clamped string is written to this row by _id on every keystroke, so
						// the table always holds the latest quantity.
						values.put("amount", tempAmount);
						db.update("product", values, "_id=" + id, null);

						// 计算购物车所有商品的总价和商品的总数量，并修改全局变量count的值
						Cursor allRows = db.query("product", null, null, null, null, null, null);
						allRows.moveToFirst();
						while (!allRows.isAfterLast()) {
							double price;
							String priceStr = allRows.getString(allRows.getColumnIndex("price"));
							String wholesalePriceStr = allRows.getString(allRows.getColumnIndex("wholesaleprice"));
							int wholesaleCount = allRows.getInt(allRows.getColumnIndex("wholesalecount"));
							int num = Integer.parseInt(allRows.getString(allRows.getColumnIndex("amount")));
							// 判断批发价格和数量
							if (wholesalePriceStr != null && !"".equals(wholesalePriceStr)
									&& num >= wholesaleCount) {
								price = Double.parseDouble(wholesalePriceStr);
							} else {
								price = Double.parseDouble(priceStr);
							}
							trolleyCount = trolleyCount + num;
							totalAmount = totalAmount + num * price;
							allRows.moveToNext();
						}
						allRows.close();
						NumberFormat formatter = new DecimalFormat("#0.00");
						tvSubtotal.setText("￥" + formatter.format(subtotal));
						String totalAmountStr = formatter.format(totalAmount);
						money.setText("￥" + totalAmountStr);
						// The new quantity sum is saved under "count" and also shown in the cart
						// badge.
						Editor editor = userInfo.edit();
						editor.putInt("count", trolleyCount);
						editor.commit();
						txtNumber.setText(String.valueOf(trolleyCount));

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

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// 光标移到末尾
					etAmount.setSelection(etAmount.length());
				}
			});

			return view;
		}

	}

	// 监听点击事件的方法
	@Override
	public void onClick(View v) {
		// 规范化当前数量输入框中的数值
		if (focusedAmount != null && focusedAmount.getText().toString() != null && !focusedAmount.getText().toString().equals("")) {
			// Parsing and rewriting the focused quantity removes leading zeros (e.g. "05" becomes
			// "5") and, through its text watcher, saves it before the screen can change.
			String tempStr = focusedAmount.getText().toString();
			int count = Integer.parseInt(tempStr);
			focusedAmount.setText(String.valueOf(count));
		}
		switch (v.getId()) {

		case R.id.btn_hot:

			// Resets the cart tab background before leaving for the hot page.
			trolley.setBackgroundResource(R.drawable.btn_trolley);
			nHelper.gotoFlashbuyMall();

			break;

		case R.id.btn_scanner:
			nHelper.gotoScanner();
			break;
		case R.id.btn_more:
			nHelper.gotoMoreAction();
			break;

		case R.id.btn_trolley_submit:
			// Submission runs only when a network is available; otherwise the click does nothing.
			if (NetworkState.isNetworkAvailable(this)) {
				getOrderSubmit();
			}
			break;

		}

	}

	/**
	 * 订单提交 第一步：先判断商品的数量，不能为0. 第二步：提交数据至服务器。
	 */
	private void getOrderSubmit() {
		// Gets one ecode element per row, in query order, and is inserted into the order XML.
		String ecodeXml = "";
		MyHelper helper = null;
		SQLiteDatabase db = null;
		boolean flag = false;

		try {
			helper = new MyHelper(this, "product.db", null, MyHelper.VERSION);
			db = helper.getWritableDatabase();
			Cursor cursor = db.query("product", null, null, null, null, null, null);
			// Stops at the first row whose amount is empty or all zeros, from "0" up to five
			// zeros; such a row sets flag, so "000" blocks the order.
			while (cursor.moveToNext()) {
				String numStr = cursor.getString(cursor.getColumnIndex("amount"));
				String ecode = cursor.getString(cursor.getColumnIndex("ecode"));
				ecodeXml = ecodeXml + "<ecode>" + ecode + "</ecode>";
				if (numStr.equals("0") || numStr.equals("00") || numStr.equals("000") || numStr.equals("0000")
						|| numStr.equals("00000") || numStr.equals(null) || numStr.equals("")) {
					flag = true;
					break;
				}
			}
			cursor.close();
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

		// A zero quantity shows a warning toast instead of sending; otherwise the
		// separateOrderbyEnterprise request goes to NetworkWaitActivity with the GET_SPLIT_ORDER
		// label.
		if (flag) {
			Toast.makeText(this, getString(R.string.msg_wraning_trolley_num_null), Toast.LENGTH_LONG)
					.show();
		} else {

			// 保存提交订单的xml
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<root>" + "<version>1.01</version>"
					+ "<app>1</app>" + "<method>separateOrderbyEnterprise</method>" + "<para>" + "<imei>" + imei
					+ "</imei>" + ecodeXml + "</para>" + "</root>";

			Intent intent = new Intent();
			intent.setClass(this, NetworkWaitActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("label", NetworkWaitActivity.GET_SPLIT_ORDER);
			bundle.putString("xml", xml);
			intent.putExtras(bundle);

			startActivity(intent);
		}

	}

	// 将商品加入收藏的线程
	class AddFavoriten extends Thread {
		@Override
		public void run() {

			// With no saved device id, it is read from TelephonyManager and saved in UserInfo for
			// later requests.
			if (imei == null || imei.equals("")) {
				TelephonyManager tm = (TelephonyManager) TrolleyActivity.this
						.getSystemService(Context.TELEPHONY_SERVICE);
				imei = tm.getDeviceId();
				Editor editor = userInfo.edit();
				editor.putString("imei", imei);
				editor.commit();
			}
			//保存提交的xml
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"   
					+ "<root>"   
					+ "<version>1.01</version>"   
					+ "<app>1</app>"   
					+ "<method>addfavoriten</method>"   
					+ "<para>"   
					+ "<imei>"+imei+"</imei>"   
					+ "<productid>"+tempFavoProductId+"</productid>"   
					+ "</para>"   
					+ "</root>";
			
			// The request is sent as two form fields: "key" and "para", which holds the XML.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
			params.add(new BasicNameValuePair("para", xml));
			String result = "";
			try {
				// A failed post is only logged, and result stays empty, which leads to the error
				// branch below.
				result = HttpUtils.getHttpClient().doPost(params);
			} catch (Exception e) {
				Log.v(TAG, "error info:" + e.getMessage());
			}

			Log.v("AddFavoriten request:", xml);
			Log.v("AddFavoriten response:", result);

			// A non-empty reply is parsed with BaseHandler, and its message is kept in addFavoMsg
			// for handler to show.
			if (result != null && !"".equals(result)) {

				// 解析返回的xml
				StringReader reader = new StringReader(result);
				InputSource source = new InputSource(reader);
				BaseHandler xmlHandler = new BaseHandler();

				SAXParser sax;
				try {
					sax = SAXParserFactory.newInstance().newSAXParser();
					sax.parse(source, xmlHandler);
					addFavoMsg = xmlHandler.getMessage();
					Message message = new Message();
					message.what = ADD_FAVORITES;
					handler.sendMessage(message);// 发消息
				} catch (Exception e) {
					// A parse failure still sends ADD_FAVORITES, with a generic response message,
					// so the progress dialog is always closed.
					addFavoMsg = getString(R.string.msg_response_exception);
					handler.sendEmptyMessage(ADD_FAVORITES);
					Log.e(TAG, e.getMessage());
				}
			} else {
				// An empty reply closes the progress dialog and opens ErrorInfoActivity with the
				// values from ExceptionType, the method name "addfavoriten" and a generic message.
				pdialog.dismiss();
				String message = getString(R.string.msg_response_exception);
				Intent intent = new Intent();
				intent.setClass(TrolleyActivity.this, ErrorInfoActivity.class);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("exceptionType", ExceptionType.getExceptionType()); // 异常类型
				errorBundle.putString("exceptionMsg", ExceptionType.getExceptionMsg()); // 异常信息
				errorBundle.putString("expmothod", "addfavoriten"); // 方法名称
				errorBundle.putString("info", message);
				intent.putExtras(errorBundle);
				startActivity(intent);
			}

		}
	}

	// 将添加收藏商品的返回消息提示给用户
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case ADD_FAVORITES:
				// A Handler created without a Looper is bound to the thread that builds it, here
				// the main thread during construction, so this code can touch the dialog and show
				// the toast; an empty reply message shows no toast.
				pdialog.dismiss();
				if (addFavoMsg != null && !"".equals(addFavoMsg)) {
					Toast.makeText(TrolleyActivity.this, addFavoMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

}
