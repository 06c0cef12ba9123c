/*
 * Shows the confirmation screen after an order is placed, filled from the launching intent's
 * extras: order id, amount, note, item count, order summary and payment method. On create it sums
 * the "amount" column of the local product table into the cart count, saves it to the "UserInfo"
 * preferences, and onResume reads it back for the navigation bar badge. With payment method 2,
 * onResume shows a blocking spinner and starts a worker thread that asks the server for the
 * order's status; the thread reports back only through the handler, which updates the views on the
 * UI thread. Clicks either navigate, open the payment page in a browser, start NetworkWaitActivity
 * with a prepared XML request, or open the SMS composer.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.data.MyHelper;
import com.lorletia.module.flashbuy.saxparser.OrderInfoHandler;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.utils.HttpUtils;
import com.lorletia.utils.NetworkState;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

public class OrderSucceedActivity extends Activity implements OnClickListener {
	private final String TAG = "OrderSucceedActivity";
	private RelativeLayout relativeQuery, relativeTransmit, relativeNoplay;
	private Button btnQuery, btnTransmit, btnPay, btnNoplay;
	private EditText editName, editPhone;
	private LinearLayout linearTitle3, linearQuery;
	private Button hot, scanner, trolley, more;
	private String orderid = "", other = "", orderSummary = "";
	private String money, userid, imei, telephone, linkman;
	private TextView txtOrderid, txtOther, txtNumber, txtMsg, txtMoney, txtCount;
	private NavigationBarHelper nHelper;
	private SharedPreferences userInfo;
	private int paymethod, count = 0, number = 0;
	/**
	 * Message codes sent from GetOrderStatus to the handler.
	 */
	protected static final int HANDLE_FAIL = 1;
	protected static final int STATUS_PAY = 2;
	protected static final int STATUS_NOTPAY = 3;
	private ProgressDialog progressDialog = null;
	/**
	 * Runs on the main thread, so the worker thread never touches views directly. Each of the
	 * three codes dismisses the progress dialog, which exists only when onResume started a status
	 * check.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATUS_PAY:
				progressDialog.dismiss();
				linearTitle3.setVisibility(View.GONE);
				txtMsg.setText("您的订单已支付成功！");
				break;
			case HANDLE_FAIL:
				progressDialog.dismiss();
				linearTitle3.setVisibility(View.GONE);
				txtMsg.setVisibility(View.GONE);
				break;
			// linkman and telephone are written by the worker before it sends this message, so
			// they are already set here; either may still be null if the server response lacked
			// them.
			case STATUS_NOTPAY:
				progressDialog.dismiss();
				if (null != linkman) {
					editName.setText(linkman);
				}
				if (null != telephone) {
					editPhone.setText(telephone);
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		ActivityList.addList(OrderSucceedActivity.this);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.order_success);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("下单成功");
		nHelper = new NavigationBarHelper(OrderSucceedActivity.this);
		userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		imei = userInfo.getString("imei", "");
		userid = userInfo.getString("userid", "");
		Bundle bundle = this.getIntent().getExtras();
		// All of these extras are read without defaults for strings, so a missing key leaves that
		// field null.
		orderid = bundle.getString("orderid");
		other = bundle.getString("other");
		number = bundle.getInt("number");
		money = bundle.getString("money");
		orderSummary = bundle.getString("sb");
		paymethod = bundle.getInt("paymethod");

		// initView must run before the branches below and before the text assignments after the
		// database block, since they use the views it looks up.
		initView();
		// A positive "number" extra shows the block whose click handler sends every stored product
		// code in a single request; otherwise that block and the query row are hidden.
		if (number > 0) {

			relativeNoplay = (RelativeLayout) findViewById(R.id.relative_ordersuccess_noplay);
			linearQuery = (LinearLayout) findViewById(R.id.linear_ordersuccess_query);
			btnNoplay = (Button) findViewById(R.id.btn_ordersuccess_noplay);
			txtCount = (TextView) findViewById(R.id.txt_ordersuccess_count);
			txtCount.setText(String.valueOf(number));
			linearQuery.setVisibility(View.VISIBLE);
			relativeNoplay.setOnClickListener(this);
			btnNoplay.setOnClickListener(this);
		} else {
			relativeNoplay = (RelativeLayout) findViewById(R.id.relative_ordersuccess_noplay);
			linearQuery = (LinearLayout) findViewById(R.id.linear_ordersuccess_query);
			relativeNoplay.setVisibility(View.GONE);
			linearQuery.setVisibility(View.GONE);
		}

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			MyHelper dbHelper = new MyHelper(this, "product.db", null, MyHelper.VERSION);

			db = dbHelper.getWritableDatabase();
			// Reads every row; each "amount" is parsed as an int and added to count, e.g. rows "2"
			// and "3" give 5.
			cursor = db.query("product", null, null, null, null, null, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				String str = cursor.getString(cursor.getColumnIndex("amount"));
				// A non-numeric or null amount throws here, jumping to the catch, so the badge
				// view is not updated and the count is not saved for this pass.
				count += Integer.parseInt(str);

				cursor.moveToNext();
			}

			Log.v(TAG, "count:" + count);
			if (count > 0) {
				txtNumber = (TextView) findViewById(R.id.txt_number);
				txtNumber.setVisibility(View.VISIBLE);
				txtNumber.setText(String.valueOf(count));

			} else {
				txtNumber = (TextView) findViewById(R.id.txt_number);
				txtNumber.setVisibility(View.GONE);
			}
			// Saved so that onResume, which runs after onCreate, can read the same total and
			// refresh the trolley badge.
			Editor editor = userInfo.edit();
			editor.putInt("count", count);
			editor.commit();
		} catch (Exception e) {
			Log.v(TAG, "error info:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		txtOrderid.setText(orderid);
		txtMoney.setText(new StringBuilder().append("￥").append(money)
				.toString());
		txtOther.setText(other);

		// Method 1 hides the payment message; 2 also reveals the payer block and then takes the
		// shared text branch; 3 only sets its own text; any other value leaves the layout as
		// inflated.
		switch (paymethod) {
		case 1:
			txtMsg.setVisibility(View.GONE);
			break;
		case 2:
			linearTitle3.setVisibility(View.VISIBLE);
			// falls through to set the payment message
		case 3:
			txtMsg.setText(paymethod == 2 ? R.string.msg_pay_phone_txt
					: R.string.msg_pay_pc_txt);
			break;

		}

	}

	/**
	 * Looks up the views shared by both branches of onCreate and routes their clicks to onClick.
	 */
	public void initView() {
		relativeQuery = (RelativeLayout) findViewById(R.id.relative_ordersuccess_query);
		relativeTransmit = (RelativeLayout) findViewById(R.id.relative_ordersuccess_transmit);
		btnQuery = (Button) findViewById(R.id.btn_ordersuccess_query);
		btnTransmit = (Button) findViewById(R.id.btn_ordersuccess_transmit);
		txtOther = (TextView) findViewById(R.id.txt_ordersuccess_other);
		relativeQuery.setOnClickListener(this);
		relativeTransmit.setOnClickListener(this);
		btnQuery.setOnClickListener(this);
		btnTransmit.setOnClickListener(this);
		hot = (Button) findViewById(R.id.btn_hot);
		scanner = (Button) findViewById(R.id.btn_scanner);
		trolley = (Button) findViewById(R.id.btn_trolley);
		more = (Button) findViewById(R.id.btn_more);
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);
		linearTitle3 = (LinearLayout) findViewById(R.id.linear_ordersuceess_title3);
		txtOrderid = (TextView) findViewById(R.id.txt_ordersuccess_orderid2);
		txtMoney = (TextView) findViewById(R.id.txt_ordersuccess_money);
		txtMsg = (TextView) findViewById(R.id.txt_ordersuccess_msg);
		editName = (EditText) findViewById(R.id.edit_ordersuccess_payername);
		editPhone = (EditText) findViewById(R.id.edit_ordersuccess_payerphone);
		btnPay = (Button) findViewById(R.id.btn_success_pay);
		btnPay.setOnClickListener(this);
		// Restricts the payer phone field to the digits accepted below.
		editPhone.setKeyListener(numListener);
	}

	/**
	 * Allows only the ten digits, while reporting the phone input class so the soft keyboard shows
	 * a phone pad.
	 */
	private NumberKeyListener numListener = new NumberKeyListener() {

		@Override
		protected char[] getAcceptedChars() {
			char[] c = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
			return c;
		}

		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_PHONE;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Re-reads the count each time the screen returns, so the badge matches the value last
		// written to the preferences.
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
		// Only method 2 checks the payment state; the dialog cannot be cancelled, so it stays
		// until the handler receives one of its three messages.
		if (paymethod == 2) {

			progressDialog = new ProgressDialog(OrderSucceedActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
			progressDialog.setTitle("提示");
			progressDialog.setMessage(getString(R.string.dialog_handling));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			new GetOrderStatus().start();
		}

	}

	/**
	 * Posts a getorderinfo request for this user, device and order, parses the XML reply with
	 * OrderInfoHandler and sends exactly one message to the handler.
	 */
	class GetOrderStatus extends Thread {
		public void run() {
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app><method>getorderinfo</method><para><quickbuyid>"
					+ userid
					+ "</quickbuyid><imei>"
					+ imei
					+ "</imei><orderid>"
					+ orderid
					+ "</orderid></para></root>";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
			params.add(new BasicNameValuePair("para", xml));

			// Stays empty if the post throws, which then takes the failure branch below.
			String response = "";
			try {
				response = HttpUtils.getHttpClient().doPost(params);

			} catch (Exception e) {
				Log.v(TAG, "error info:" + e.getMessage());
			}
			Log.v(TAG, "request is: " + xml);
			Log.v(TAG, "response is: " + response);
			if (null != response && !"".equals(response)) {
				StringReader read = new StringReader(response);

				InputSource source = new InputSource(read);
				OrderInfoHandler xmlHandler = new OrderInfoHandler();

				SAXParserFactory spf = null;
				SAXParser sp = null;
				try {
					spf = SAXParserFactory.newInstance();
					sp = spf.newSAXParser();
					sp.parse(source, xmlHandler);

					// A state of "0" means the order fields are read; status "11" maps to
					// STATUS_PAY, "12" to STATUS_NOTPAY, and any other status to HANDLE_FAIL.
					if (xmlHandler.getState().equals("0")) {
						String status = xmlHandler.getOrder().getStatus();
						// Contact details are kept in fields so the handler can prefill the payer
						// form.
						linkman = xmlHandler.getOrder().getDestname();
						telephone = xmlHandler.getOrder().getTelphone();
						if (status.equals("11")) {
							Message msg = new Message();
							msg.what = OrderSucceedActivity.STATUS_PAY;
							handler.sendMessage(msg);

						} else if (status.equals("12")) {
							Message msg = new Message();
							msg.what = OrderSucceedActivity.STATUS_NOTPAY;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = OrderSucceedActivity.HANDLE_FAIL;
							handler.sendMessage(msg);
						}

					} else {

						Message msg = new Message();
						msg.what = OrderSucceedActivity.HANDLE_FAIL;
						handler.sendMessage(msg);

					}

				} catch (Exception e) {
					Message msg = new Message();
					msg.what = OrderSucceedActivity.HANDLE_FAIL;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = OrderSucceedActivity.HANDLE_FAIL;
				handler.sendMessage(msg);

			}
		}
	}

	/**
	 * Dispatches on the clicked view's id; the row layouts and their buttons share cases so either
	 * target triggers the same action.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hot:
			nHelper.gotoFlashbuyMall();
			break;
		case R.id.btn_scanner:
			nHelper.gotoScanner();
			break;
		case R.id.btn_trolley:
			// Passes the count last read in onResume.
			nHelper.gotoTrolley(count);
			break;
		case R.id.btn_more:
			nHelper.gotoMoreAction();
			break;
		case R.id.btn_success_pay:
			String phone = editPhone.getText().toString();
			String name = editName.getText().toString();
			// Both payer fields must be non-blank; otherwise a toast asks for the missing details.
			if (!phone.trim().equals("") && !name.trim().equals("")) {
				// Rejects numbers shorter than 7 digits, and longer than 11 unless they start with
				// 0; e.g. "1234567" and "012345678901" pass, "123456789012" fails.
				if (phone.length() < 7
						|| (phone.length() > 11 && !phone.startsWith("0"))) {

					Toast.makeText(OrderSucceedActivity.this,
							getString(R.string.msg_addressedit_telnum_erro),
							Toast.LENGTH_LONG).show();

				} else {
					double moneyDouble = Double.parseDouble(money);
					// Converts the amount to hundredths and rounds to remove floating-point error,
					// e.g. "19.99" gives 1999.
					int moneyInt = (int) Math.round(moneyDouble * 100);
					Uri uri = Uri
							.parse(new StringBuilder()
									.append("http://pay.shop.example:8080/flashpay?orderno=")
									.append(orderid).append("&money=")
									.append(moneyInt).append("&payer=")
									.append(Uri.encode(name)).append("&payertel=")
									.append(Uri.encode(phone)).toString());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			} else {

				Toast.makeText(OrderSucceedActivity.this,
						getString(R.string.msg_payinfo_null), Toast.LENGTH_LONG)
						.show();

			}

			break;
		case R.id.btn_ordersuccess_noplay:
		case R.id.relative_ordersuccess_noplay:
			// Without a network connection the click does nothing.
			if (NetworkState.isNetworkAvailable(OrderSucceedActivity.this)) {
				MyHelper dbHelper = null;
				SQLiteDatabase db = null;
				Cursor cursor = null;
				String ecodeXml = "";
				try {
					dbHelper = new MyHelper(this, "product.db", null, MyHelper.VERSION);
					db = dbHelper.getWritableDatabase();
					cursor = db.query("product", null, null, null, null, null, null);

					// Builds one ecode element per product row, e.g. rows "A" and "B" give two
					// elements in that order; an empty table gives none.
					while (cursor.moveToNext()) {
						String str = cursor.getString(cursor.getColumnIndex("ecode"));
						ecodeXml += "<ecode>" + str + "</ecode>";
					}

				} catch (Exception e) {
					Log.v(TAG, "error info:" + e.getMessage());
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					if (db != null) {
						db.close();
					}
					// The helper is closed as well, after its database.
					if (dbHelper != null) {
						dbHelper.close();
					}
				}
				// The request is not sent here; NetworkWaitActivity receives it together with the
				// label that picks the operation.
				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root><version>1.01</version><app>1</app><method>separateOrderbyEnterprise</method><para><imei>"
						+ imei + "</imei>" + ecodeXml + "</para></root>";

				Intent intNoplay = new Intent();
				intNoplay.setClass(OrderSucceedActivity.this,
						NetworkWaitActivity.class);
				Bundle bundleNoplay = new Bundle();
				bundleNoplay.putInt("label", NetworkWaitActivity.GET_SPLIT_ORDER);
				bundleNoplay.putString("xml", xml);
				intNoplay.putExtras(bundleNoplay);
				startActivity(intNoplay);

			}
			break;
		case R.id.relative_ordersuccess_query:
		case R.id.btn_ordersuccess_query:

			if (NetworkState.isNetworkAvailable(OrderSucceedActivity.this)) {
				// Asks for the first page of this user's orders, ten per page.
				String xmlOrderlist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app><method>orderlist</method><para><quickbuyid>"
						+ userid
						+ "</quickbuyid><imei>"
						+ imei
						+ "</imei><page>1</page><size>10</size></para></root>";

				Intent intOrderlist = new Intent();
				intOrderlist.setClass(OrderSucceedActivity.this,
						NetworkWaitActivity.class);
				Bundle bundleOrderlist = new Bundle();
				bundleOrderlist.putInt("label", NetworkWaitActivity.ORDER_LIST);
				bundleOrderlist.putString("xml", xmlOrderlist);
				intOrderlist.putExtras(bundleOrderlist);
				startActivity(intOrderlist);

			}
			break;
		case R.id.relative_ordersuccess_transmit:
		case R.id.btn_ordersuccess_transmit:

			Intent intentSms = new Intent(Intent.ACTION_VIEW);
			// Opens the SMS composer prefilled with the summary text passed in as the "sb" extra.
			intentSms.putExtra("sms_body", orderSummary);
			intentSms.setType("vnd.android-dir/mms-sms");
			startActivity(intentSms);

			break;

		}

	}

}
