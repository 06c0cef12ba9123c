/*
 * Shows one order's details and lets the user pay for it or return its products. onCreate parses
 * the XML passed in the starting Intent's "result" extra with OrderInfoHandler into an Order and a
 * Product list, then fills the header views and a product ListView. For orders with paymethod 2,
 * every onResume starts a GetOrderStatus thread that asks the server for the order again. The pay
 * button opens a payment URL, and each product row's return button posts a return request on its
 * own thread. Background threads report to the main-thread handler by message code, filling
 * returnmsg first when a toast is wanted.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.pojo.Order;
import com.lorletia.module.flashbuy.pojo.Product;
import com.lorletia.module.flashbuy.saxparser.BaseHandler;
import com.lorletia.module.flashbuy.saxparser.OrderInfoHandler;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.utils.HttpUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

/**
 * Handles clicks for the four navigation buttons and for btn_pay, and btn_pay gets this listener
 * only in the unpaid, paymethod 2 case set up in onCreate.
 */
public class OrderInfoActivity extends Activity implements OnClickListener {
	private TextView tv_orderid; // 订单号
	private TextView tv_status; // 订单状态
	private TextView tv_time; // 下单时间
	private TextView tv_consigneeInfo; // 收货人信息（姓名、电话、地址）
	private TextView tv_paymethod; // 支付方式
	private TextView tv_sendmethod; // 配送方式
	private TextView tv_totalamount; // 总金额
	private TextView tv_subtotal; // 产品总计
	private TextView tv_freight; // 配送费用
	private TextView tv_remark; // 订单备注
	private TextView tv_invoice; // 发票抬头
	private TextView tv_swiftnum; // 交易流水号
	private TextView tv_dealamount; // 实付货款
	private TextView tv_dealtime; // 交易时间

	private EditText editName; // 银联收货人姓名
	private EditText editPhone; // 银联收货人电话

	private LinearLayout remarkStr; // 订单备注信息
	private LinearLayout invoiceStr; // 发票抬头信息
	private LinearLayout linearTitle; // 收货人title

	private LinearLayout linear_dealamount; // 实付货款和交易流水号信息

	private String result; // 服务器返回结果
	private ListView listView;
	private String imei;
	private String userid;
	private Order order;
	private List<Product> productList;
	/**
	 * Inner adapter that reads the outer order, so it must be built after order is parsed.
	 */
	OrderProductAdapter adapter;
	private Button btn_pay;

	private SharedPreferences userInfo;

	private Button hot;
	private Button scanner;
	private Button trolley;
	private Button more;
	/**
	 * Trolley count from the "count" preference, reloaded in onResume and passed on when the
	 * trolley button is pressed.
	 */
	private int count;
	/**
	 * Text slot written by background threads just before they send code 1; handler shows it only
	 * when it is not empty.
	 */
	private String returnmsg = "";
	/**
	 * Message codes for handler, and the adapter also sends the literal codes 0 (disable a return
	 * button) and 1 (toast returnmsg), so new codes must not reuse 0, 1, 4, 5 or 6.
	 */
	protected static final int HANDLE_FAIL = 4;
	protected static final int STATUS_PAY = 5;
	protected static final int STATUS_NOTPAY = 6;
	/**
	 * Set once in onCreate from the parsed order; 2 turns on the payer fields and the status query
	 * in onResume, and 1 keeps return buttons hidden.
	 */
	int paymethod; // 支付方式
	String paymethodStr; // 支付方式的字符串

	private NavigationBarHelper nHelper;
	private ProgressDialog progressDialog;
	private static final String TAG = "OrderInfoActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		// requestWindowFeature must run before setContentView, or the platform throws, so the
		// custom title layout can be applied just after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.order_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText("订单详情");

		nHelper = new NavigationBarHelper(this);

		// Views are looked up before parsing because the parse block writes straight into them.
		initView();

		userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		imei = userInfo.getString("imei", "");
		userid = userInfo.getString("userid", "");

		Bundle bundle = getIntent().getExtras();
		// The starting Intent must carry extras holding a "result" string, since getExtras() and
		// StringReader need non-null values.
		result = bundle.getString("result");
		// Any exception below stops filling at that point and is only logged, so views already set
		// keep their values and the rest keep their layout defaults.
		try {
			StringReader read = new StringReader(result);
			InputSource source = new InputSource(read);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			OrderInfoHandler handler = new OrderInfoHandler();
			sp.parse(source, handler);

			productList = handler.getList();
			order = handler.getOrder();
			// 初始化字段
			paymethod = order.getPaymethod();
			// Maps the numeric pay method to a label, with every value other than 2 or 3 shown as
			// cash on delivery.
			if (paymethod == 2) {
				paymethodStr = "手机银联支付";
			} else if (paymethod == 3) {
				paymethodStr = "PC银联支付";
			} else {
				paymethodStr = "货到付款";
			}

			String sendmethod = order.getSendmethod();
			// A null or empty send method falls back to the default label.
			if (sendmethod == null || sendmethod.equals("")) {
				sendmethod = "普通快递";
			}

			String invoice = order.getReceiptname();
			// 设置发票抬头
			if (invoice != null && !"".equals(invoice)) {
				invoiceStr.setVisibility(View.VISIBLE);
				tv_invoice.setVisibility(View.VISIBLE);
				invoice = "发票抬头：" + invoice;
				tv_invoice.setText(invoice);
			} else {
				invoiceStr.setVisibility(View.GONE);
				tv_invoice.setVisibility(View.GONE);
			}

			String address;
			String postcode = "";
			// A missing postcode becomes an empty string, so the consignee line ends in spaces
			// rather than the text "null".
			if (order.getPostcode() != null
					&& !"".equals(order.getPostcode())) {
				postcode = order.getPostcode();
			}
			address = order.getDestname() + "  " + order.getTelphone()
					+ "  " + order.getAdderess() + "  " + postcode;

			// Each money field falls back to "0.00" when the server left it null or empty, and
			// every later "￥" label uses these checked values.
			String amount = "0.00";
			String subtotal = "0.00";
			String freight = "0.00";

			// 设置总金额
			if (order.getAmount() != null
					&& !"".equals(order.getAmount())) {
				amount = order.getAmount();
			}
			// 设置产品总计
			if (order.getSubtotal() != null
					&& !"".equals(order.getSubtotal())) {
				subtotal = order.getSubtotal();
			}
			// 设置配送费用
			if (order.getFreight() != null
					&& !"".equals(order.getFreight())) {
				freight = order.getFreight();
			}

			String status = order.getStatus();
			String remark = order.getRemarks(); // 订单备注

			// 设置交易流水号信息以及实付货款信息
			String sendtime = order.getSendTime();
			String qid = order.getQid();
			String paytime = order.getPaytiem();

			// A non-empty transaction id shows both the id and the paid amount, and the paid
			// amount is simply the order total, so amount "25.50" shows "￥25.50" in both places.
			if (qid != null && !"".equals(qid)) {
				tv_swiftnum.setVisibility(View.VISIBLE);
				tv_swiftnum.setText("交易流水号：" + qid);
				linear_dealamount.setVisibility(View.VISIBLE);
				tv_dealamount.setText("￥" + amount);
			}

			// 交易时间
			if (paytime != null && !"".equals(paytime)) {
				tv_dealtime.setVisibility(View.VISIBLE);
				tv_dealtime.setText("交易时间：" + paytime);
			} 

			// 设置订单备注
			if (remark != null && !"".equals(remark)) {
				remarkStr.setVisibility(View.VISIBLE);
				tv_remark.setVisibility(View.VISIBLE);
				tv_remark.setText(remark);
			} else {
				remarkStr.setVisibility(View.GONE);
				tv_remark.setVisibility(View.GONE);
			}

			tv_orderid.setText("订单号：" + order.getOrderid() + "(");
			tv_time.setText("下单时间：" + order.getDatatime());
			tv_paymethod.setText(paymethodStr);
			// When a send time exists it is appended to the method, for example "普通快递, " followed
			// by the time.
			if (sendtime != null && !sendtime.equals("")) {
				tv_sendmethod.setText(sendmethod + ", "
						+ sendtime);
			} else {
				tv_sendmethod.setText(sendmethod);
			}

			tv_totalamount.setText("￥" + amount);
			tv_subtotal.setText("￥" + subtotal);
			tv_consigneeInfo.setText(address);
			tv_freight.setText("￥" + freight);
			tv_remark.setText(remark);

			// parseInt throws on a null or non-numeric status, which jumps to the catch and leaves
			// the product list empty. Codes without a case, such as 4, leave the status view as
			// laid out.
			switch (Integer.parseInt(status)) {
			case 0:
				tv_status.setText(R.string.status_dispposaled);
				break;
			case 1:
				tv_status.setText(R.string.status_dispposaling);
				break;
			case 2:
				tv_status.setText(R.string.status_nodispposal);
				break;
			case 3:
				tv_status.setText(R.string.status_canceled);
				break;
			case 5:
				tv_status.setText(R.string.status_confirmed);
				break;
			case 6:
				tv_status.setText(R.string.status_disable);
				break;
			case 7:
				tv_status.setText(R.string.status_distributing);
				break;
			case 8:
				tv_status.setText(R.string.status_distributed);
				break;
			case 9:
				tv_status.setText(R.string.status_cleared);
				break;
			case 10:
				tv_status.setText(R.string.status_overdue);
				break;
			case 11:
				tv_status.setText(R.string.status_payed);
				break;
			case 12:
				tv_status.setText(R.string.status_notpay);
				// 银联支付
				if (paymethod == 2) {
					linearTitle.setVisibility(View.VISIBLE);
					editName.setText(order.getDestname());
					editPhone.setText(order.getTelphone());
					btn_pay.setOnClickListener(this);
					// 设置电话号码只能输入数字
					editPhone.setKeyListener(numListener);
				}
				break;
			case 13:
				tv_status.setText(R.string.status_return);
				break;
			case 16:
				tv_status.setText(R.string.status_saved);
				break;
			default:
				break;
			}

			adapter = new OrderProductAdapter(OrderInfoActivity.this,
					productList);
			listView.setAdapter(adapter);
			// Must follow setAdapter, because setListViewHeight reads the adapter back from the
			// list.
			setListViewHeight(listView);
		} catch (Exception e) {
			Log.e(TAG, "error:" + e.getMessage());
		}

	}

	/**
	 * Restricts editPhone to the digits 0 to 9 while asking for the phone keyboard.
	 */
	private NumberKeyListener numListener = new NumberKeyListener() {
		@Override
		protected char[] getAcceptedChars() {
			char[] keyNumber = { '1', '2', '3', '4', '5', '6', '7', '8', '9',
					'0' };
			return keyNumber;
		}

		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_PHONE;
		}
	};

	/**
	 * Sizes the list to show every row at once, using a fixed 60 px per row instead of measuring.
	 * With 3 items, a 1 px divider and density 2.0, the height is 180 + 2 + 100 = 282 px. With no
	 * rows, the divider term is negative, so the height is 50 dp minus one divider.
	 */
	private void setListViewHeight(ListView listView) {

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				totalHeight += 60;
			}

			DisplayMetrics dm = getApplicationContext().getResources()
					.getDisplayMetrics();
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = (totalHeight)
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
					+ (int) (50 * dm.density);
			listView.setLayoutParams(params);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume so the trolley badge follows the stored preference.
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);

		// 如果是银联手机支付，取得订单状态，确定是否支付成功
		if (paymethod == 2) {
			// Any earlier dialog is dismissed before the field is replaced, so it is not left on
			// screen with no reference.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// 创建progressDialog
			progressDialog = new ProgressDialog(OrderInfoActivity.this);
			// 设置进度条的形式为圆形转动的进度条
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 设置标题
			progressDialog.setTitle("提示");
			// 设置显示内容
			progressDialog.setMessage(getString(R.string.dialog_handling));
			// 设置是否不确定模式
			progressDialog.setIndeterminate(false);
			// 设置进度条是否可以按退回键取消
			progressDialog.setCancelable(false);
			// 显示进度条
			progressDialog.show();

			// The result comes back to handler as STATUS_PAY, STATUS_NOTPAY or HANDLE_FAIL, and
			// each of these dismisses this dialog.
			GetOrderStatus g = new GetOrderStatus();
			g.start();
		}
	}

	/**
	 * Binds every view field and wires the navigation buttons, but btn_pay is wired later, only
	 * when the order qualifies.
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.order_listview);
		tv_orderid = (TextView) findViewById(R.id.order_id);
		tv_status = (TextView) findViewById(R.id.order_status);
		tv_time = (TextView) findViewById(R.id.order_time);
		tv_consigneeInfo = (TextView) findViewById(R.id.order_consignee_info);
		tv_sendmethod = (TextView) findViewById(R.id.order_sendmethod);
		tv_paymethod = (TextView) findViewById(R.id.order_paymethod);
		tv_totalamount = (TextView) findViewById(R.id.order_totalamount);
		tv_subtotal = (TextView) findViewById(R.id.order_subtotal);
		tv_freight = (TextView) findViewById(R.id.txt_orderinfo_freight);
		tv_remark = (TextView) findViewById(R.id.order_remark);
		tv_invoice = (TextView) findViewById(R.id.order_invoice);
		remarkStr = (LinearLayout) findViewById(R.id.order_remark_str);
		invoiceStr = (LinearLayout) findViewById(R.id.order_invoice_str);

		tv_dealtime = (TextView) findViewById(R.id.order_dealtime);
		tv_swiftnum = (TextView) findViewById(R.id.order_swiftnum);
		linear_dealamount = (LinearLayout) findViewById(R.id.linear_dealamount);
		tv_dealamount = (TextView) findViewById(R.id.order_dealamount);

		hot = (Button) findViewById(R.id.btn_hot);
		scanner = (Button) findViewById(R.id.btn_scanner);
		trolley = (Button) findViewById(R.id.btn_trolley);
		more = (Button) findViewById(R.id.btn_more);

		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);

		btn_pay = (Button) findViewById(R.id.btn_pay);
		editName = (EditText) findViewById(R.id.edit_orderinfo_payername);
		editPhone = (EditText) findViewById(R.id.edit_orderinfo_payerphone);
		linearTitle = (LinearLayout) findViewById(R.id.linear_orderinfo_title);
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

		case R.id.btn_pay:
			String phone = editPhone.getText().toString();
			String name = editName.getText().toString();
			// Whitespace-only input counts as empty for both fields.
			if (phone.trim().equals("") || name.trim().equals("")) {
				Toast.makeText(OrderInfoActivity.this,
						getString(R.string.msg_payinfo_null), Toast.LENGTH_LONG)
						.show();
			} else {
				// Phone length must be at least 7, and more than 11 digits are allowed only with a
				// leading 0. For example, "1234567" passes, "012345678901" (12 digits) passes, and
				// "123456789012" is rejected.
				if (phone.length() < 7 || (phone.length() > 11 && !phone.startsWith("0"))) {
					Toast.makeText(OrderInfoActivity.this,
							getString(R.string.msg_addressedit_telnum_erro),
							Toast.LENGTH_LONG).show();
				} else {
					double moneyDouble = Double
							.parseDouble(order.getAmount());
					// The amount is converted to whole cents with rounding rather than truncation,
					// because binary doubles can fall just short. For example, "0.29" gives
					// 28.999999999999996, which rounds to 29.
					int moneyInt = (int) Math.round(moneyDouble * 100);
					// Name and phone are percent-encoded with Uri.encode, while the order id and
					// the integer cents go in as they are.
					String url = "http://pay.shop.example:8080/flashpay?orderno="
							+ order.getOrderid()
							+ "&money="
							+ moneyInt
							+ "&payer="
							+ Uri.encode(name)
							+ "&payertel="
							+ Uri.encode(phone);
					Log.v(TAG, "pay url is: " + url);
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// Hands the URL to whatever app handles ACTION_VIEW. When the user comes back,
					// onResume queries the order status again.
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts a getorderinfo request for the current order and turns the reply into one message for
	 * handler, reading userid, imei and order from the activity.
	 */
	class GetOrderStatus extends Thread {
		public void run() {
			String key = "123456";
			// userid, imei and the order id are placed between the tags as they are, without
			// escaping.
			String para = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<root>" + "<version>1.02</version>" + "<app>1</app>"
					+ "<method>getorderinfo</method>" + "<para>"
					+ "<quickbuyid>" + userid + "</quickbuyid>" + "<imei>"
					+ imei + "</imei>" + "<orderid>" + order.getOrderid()
					+ "</orderid>" + "</para>" + "</root>";

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", key));
			params.add(new BasicNameValuePair("para", para));

			String result = "";
			try {
				// If doPost throws, result stays empty and the branch below sends HANDLE_FAIL.
				result = HttpUtils.getHttpClient().doPost(params);
			} catch (Exception e) {
				Log.v(TAG, "error info:" + e.getMessage());
			}

			Log.v(TAG, "request is: " + para);
			Log.v(TAG, "response is: " + result);

			if (result != null && !"".equals(result)) {
				StringReader reader2 = new StringReader(result);
				InputSource source2 = new InputSource(reader2);
				OrderInfoHandler xmlHandler = new OrderInfoHandler();
				SAXParser sax;
				try {
					sax = SAXParserFactory.newInstance().newSAXParser();
					sax.parse(source2, xmlHandler);
					// State "0" means the server handled the request, and order status "11" is the
					// same code onCreate shows as paid. A null state or order throws inside the
					// try and also ends as HANDLE_FAIL.
					if (xmlHandler.getState().equals("0")) {
						// 如果订单已经支付
						if (xmlHandler.getOrder().getStatus()
								.equals("11")) {
							Message message = new Message();
							message.what = STATUS_PAY;
							handler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = STATUS_NOTPAY;
							handler.sendMessage(message);
						}
					} else {
						Message message = new Message();
						message.what = HANDLE_FAIL;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					Message message = new Message();
					message.what = HANDLE_FAIL;
					handler.sendMessage(message);
				}
			} else {
				Message message = new Message();
				message.what = HANDLE_FAIL;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views sent from worker threads.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Button btn;
			switch (msg.what) {
			// msg.obj must be the row's Button; it is disabled and restyled after a successful
			// return.
			case 0:
				btn = (Button) msg.obj;
				btn.setEnabled(false);
				btn.setBackgroundResource(R.xml.btn_skyblue);
				break;
			case 1:
				if (returnmsg != null && !"".equals(returnmsg)) {
					Toast.makeText(OrderInfoActivity.this, returnmsg,
							Toast.LENGTH_SHORT).show();
				}
				break;

			case STATUS_PAY:
				// Safe to dismiss because these codes are sent only by GetOrderStatus, which
				// onResume starts after creating progressDialog.
				progressDialog.dismiss();
				// Once paid, the payer input section is hidden and the status shows as paid.
				linearTitle.setVisibility(View.GONE);
				tv_status.setText(R.string.status_payed);
				break;

				case STATUS_NOTPAY:
					progressDialog.dismiss();
					break;

			// On any query failure the payer section is hidden as well, so the user cannot pay
			// from this screen until a later resume succeeds.
			case HANDLE_FAIL:
				progressDialog.dismiss();
				linearTitle.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Binds one row per product, with a return button shown only when both the order and the
	 * product allow it.
	 */
	public class OrderProductAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Product> list;

		public OrderProductAdapter(Context context, List<Product> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			// Returns null instead of throwing for a position past the end.
			return position < list.size() ? list.get(position) : null;
		}

		/**
		 * Every row reports id 0, so item ids cannot tell rows apart.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Product product = list.get(position);
			View view = convertView;
			final OrderProductHolder viewHolder;
			// Rows are recycled: a new view is inflated and its children cached in a holder only
			// when no convertView is given.
			if (view == null) {
				view = inflater.inflate(R.layout.order_product_item, null);
				viewHolder = new OrderProductHolder();
				viewHolder.name = (TextView) view
						.findViewById(R.id.product_name);
				viewHolder.num = (TextView) view.findViewById(R.id.product_num);
				viewHolder.price = (TextView) view
						.findViewById(R.id.product_pirce);
				viewHolder.btn = (Button) view
						.findViewById(R.id.order_product_item_btn);
				view.setTag(viewHolder);
			} else {
				viewHolder = (OrderProductHolder) view.getTag();
			}

			final String name = product.getName();
			final int num = product.getNumber();
			String price = product.getPrice();
			viewHolder.name.setText(name);
			viewHolder.num.setText("数量：" + num);
			viewHolder.price.setText("价格：￥" + price);

			// 判断该订单和该产品是否显示退货按钮
			if (order.getStatus().equals("9")
					&& order.getPaymethod() != 1
					&& order.getTotalShowret() == 1
					&& product.getShowret() == 1) {
				viewHolder.btn.setVisibility(View.VISIBLE);
				viewHolder.btn.setBackgroundResource(R.xml.btn_blue);
				viewHolder.btn.setTextColor(OrderInfoActivity.this
						.getResources().getColor(R.color.white));
				viewHolder.btn.setEnabled(true);
			} else {
				// Hiding here is needed because a recycled row may still show the button from an
				// earlier product. The early return also leaves that row's previous click listener
				// attached.
				viewHolder.btn.setVisibility(View.GONE);
				return view;
			}

			// A new listener is attached on each bind, capturing this product and its quantity num
			// for the dialog.
			viewHolder.btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					LayoutInflater inflate = LayoutInflater
							.from(OrderInfoActivity.this);
					View dialogView = inflate.inflate(
							R.layout.order_info_operate, null);
					final AlertDialog dialog = new AlertDialog.Builder(
							OrderInfoActivity.this).create();
					dialog.setTitle(R.string.dialog_msg_title);
					dialog.setView(dialogView);
					dialog.show();

					final EditText editNumber = (EditText) dialogView
							.findViewById(R.id.operate_num);
					final EditText editCause = (EditText) dialogView
							.findViewById(R.id.operate_reason);
					Button btn = (Button) dialogView
							.findViewById(R.id.operate_btn);
					// The quantity starts at the full ordered amount and accepts digits only.
					editNumber.setText(String.valueOf(num));
					editNumber.setKeyListener(new NumberKeyListener() {
						@Override
						protected char[] getAcceptedChars() {
							char[] keyNumber = { '1', '2', '3', '4', '5', '6',
									'7', '8', '9', '0' };
							return keyNumber;
						}

						@Override
						public int getInputType() {
							return InputType.TYPE_CLASS_PHONE;
						}
					});

					btn.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// A return needs a non-empty reason and a quantity from 1 to num. With
							// num 3, entering 0 or 4 shows msg_return_num, while 1 to 3 sends the
							// request.
							if (!"".equals(editCause.getText().toString())) {
								if (editNumber.getText().length() > 0
										&& Integer.parseInt(editNumber.getText()
										.toString()) <= num
										&& Integer.parseInt(editNumber
												.getText().toString()) > 0) {
									// Only the reason text is HTML-encoded; the imei, ids and
									// quantity are inserted as they are. The current order status
									// is sent in the state tag.
									final String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
											+ "<root>"
											+ "<version>1.02</version>"
											+ "<app>1</app>"
											+ "<method>returnorder</method>"
											+ "<para>"
											+ "<imei>"
											+ imei
											+ "</imei>"
											+ "<orderid>"
											+ order.getOrderid()
											+ "</orderid>"
											+ "<product>"
											+ "<productid>"
											+ product.getId()
											+ "</productid>"
											+ "<productname></productname>"
											+ "<quantity>"
											+ editNumber.getText()
											+ "</quantity>"
											+ "<retprodreason>"
											+ TextUtils.htmlEncode(editCause.getText().toString())
											+ "</retprodreason>"
											+ "</product>"
											+ "<state>"
											+ order.getStatus()
											+ "</state>"
											+ "</para>" + "</root>";
									new Thread() {
										public void run() {
											String key = "123456";

											List<NameValuePair> params = new ArrayList<NameValuePair>();
											params.add(new BasicNameValuePair(
													"key", key));
											params.add(new BasicNameValuePair(
													"para", xml));

											String result = "";
											try {
												result = HttpUtils
														.getHttpClient().doPost(
																params);
											} catch (Exception e) {
												Log.v(TAG, "error info:"
														+ e.getMessage());
											}

											Log.v(TAG, "request is: " + xml);
											Log.v(TAG, "response is: " + result);

											if (result != null
													&& !"".equals(result)) {
												StringReader reader1 = new StringReader(
														result);
												InputSource source1 = new InputSource(
														reader1);
												BaseHandler xmlHandler = new BaseHandler();
												SAXParser sax;
												try {
													sax = SAXParserFactory
															.newInstance()
															.newSAXParser();
													sax.parse(source1,
															xmlHandler);

													String state = xmlHandler
															.getState();
													// State "0" disables this row's button through code
													// 0. Whatever the state, the server's message is
													// then shown through code 1.
													if (state.equals("0")) {
														Message message = new Message();
														message.obj = viewHolder.btn;
														message.what = 0;
														handler.sendMessage(message);
													}

													dialog.dismiss();
													returnmsg = xmlHandler
															.getMessage();
													Message message = new Message();
													message.what = 1;
													handler.sendMessage(message);

												} catch (Exception e) {
													dialog.dismiss();
													returnmsg = getString(R.string.msg_saxxml_exception);
													Message message = new Message();
													message.what = 1;
													handler.sendMessage(message);

													Log.e(TAG,
															"error info is: "
																	+ e.getMessage());
												}
											} else {
												// With no response body, the error kind recorded by
												// ExceptionType chooses the toast, and unknown kinds
												// fall back to the response-error text.
												switch (ExceptionType
														.getExceptionType()) {
												case ExceptionType.REQUEST_TIMEOUT_EXCEPTION:
													returnmsg = getString(R.string.msg_request_timeout_exception);
													break;

												case ExceptionType.CONNECT_TIMEOUT_EXCEPTION:
													returnmsg = getString(R.string.msg_connect_timeout_exception);
													break;

												case ExceptionType.SAXXML_EXCEPTION:
													returnmsg = getString(R.string.msg_saxxml_exception);
													break;

												case ExceptionType.REQUEST_EXCEPTION:
													returnmsg = getString(R.string.msg_request_exception);
													break;

												case ExceptionType.RESPONSE_EXCEPTION:
													returnmsg = getString(R.string.msg_response_exception);
													break;

												default:
													returnmsg = getString(R.string.msg_response_exception);
													break;
												}

												dialog.dismiss();
												Message message = new Message();
												message.what = 1;
												handler.sendMessage(message);
											}
										};
									}.start();
								} else {
									// A quantity out of range or empty goes through handler like
									// the network results, although this runs on the main thread.
									returnmsg = getString(R.string.msg_return_num);
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								}
							} else {
								// An empty reason is rejected before the quantity is checked.
								returnmsg = getString(R.string.msg_return_cause_null);
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						}
					});
				}
			});

			return view;
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
	 */
	protected class OrderProductHolder {
		public TextView name;
		public TextView num;
		public TextView price;
		public Button btn;
	}
}
