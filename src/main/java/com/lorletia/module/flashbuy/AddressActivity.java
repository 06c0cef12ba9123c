/*
 * Lists the delivery addresses passed in through the intent and lets the user pick one, add one,
 * edit one or delete one. Picking an address, by tapping its row or through the row dialog's set
 * option, writes its fields into the UserInfo preferences as the chosen address and closes the
 * screen. Deleting one shows a blocking progress dialog and starts DeleteAddressThread, which
 * posts an XML request, parses the reply with SAX and sends an OK or FAIL message to the
 * main-thread handler. The handler then shows the server's message and, on success, drops the row.
 * The row position, the address id and the result message are fields shared between the UI thread
 * and that worker.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.pojo.Address;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.saxparser.BaseHandler;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.utils.AddressUtil;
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

public class AddressActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private NavigationBarHelper nHelper;
	/**
	 * Message codes sent from DeleteAddressThread to handler.
	 */
	protected static final int DELETE_ADDRESS_FAIL = 0;
	protected static final int DELETE_ADDRESS_OK = 1;
	private static final String TAG = "AddressActivity";

	private ListView addressListView;// 地址列表

	private Button hot;
	private Button btnAdd;
	private Button scanner;
	private Button trolley;
	private Button more;

	private SharedPreferences userInfo;
	/**
	 * Item count read from the preferences on each resume and shown on the trolley button.
	 */
	private int count;

	/**
	 * Id of the address being deleted. It is set before the worker starts and read by the worker
	 * to build the request.
	 */
	private String addressid = "";
	private List<Address> addressList;
	private ProgressDialog progressDialog;
	/**
	 * Written by the worker thread before it sends a message; handler reads it afterwards to show
	 * a toast.
	 */
	private String deleteAddressMsg = "";
	private AddressUtil addressUtil;
	/**
	 * Index of the row being deleted, set together with addressid; on success handler removes this
	 * index from addressList.
	 */
	private int position;

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and may
	 * touch views and dialogs.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// On failure the list is left unchanged; a toast appears only when a non-empty message
			// is available.
			case DELETE_ADDRESS_FAIL:
				progressDialog.dismiss();
				if (deleteAddressMsg != null && !"".equals(deleteAddressMsg))
					Toast.makeText(AddressActivity.this, deleteAddressMsg,
							Toast.LENGTH_LONG).show();
				break;
			case DELETE_ADDRESS_OK:
				progressDialog.dismiss();

				if (deleteAddressMsg != null && !"".equals(deleteAddressMsg))
					Toast.makeText(AddressActivity.this, deleteAddressMsg,
							Toast.LENGTH_LONG).show();
				// Removes the stored index from the shared list and rebuilds the adapter. For
				// example, deleting row 1 of [A, B, C] leaves [A, C].
				addressList.remove(position);
				AddressAdapter adapter = new AddressAdapter(
						AddressActivity.this, addressList);
				addressListView.setAdapter(adapter);
				break;

			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.address);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		((TextView) findViewById(R.id.txt_title)).setText("选择收货地址");
		nHelper = new NavigationBarHelper(this);
		initView();
		userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		addressUtil = new AddressUtil(this);
		Bundle bundle = getIntent().getExtras();
		// The list must arrive under "addressList". It is the only source of rows and is changed
		// in place when a delete succeeds.
		addressList = (List<Address>) bundle.getSerializable("addressList");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so the trolley badge reflects changes made on other screens.
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
		// With no addresses the user is sent straight to the add screen (type 1), and this screen
		// finishes instead of showing an empty list.
		if (addressList != null && addressList.size() > 0) {
			AddressAdapter adapter = new AddressAdapter(AddressActivity.this,
					addressList);
			addressListView.setAdapter(adapter);
		} else {
			Intent aIntent = new Intent();
			aIntent.setClass(AddressActivity.this, AddressEditActivity.class);
			Bundle aBundle = new Bundle();
			aBundle.putInt("type", 1);
			aBundle.putString("title", "新增收货地址");
			aIntent.putExtras(aBundle);
			startActivity(aIntent);
			AddressActivity.this.finish();
		}

	}

	private void initView() {

		hot = (Button) findViewById(R.id.btn_hot);
		scanner = (Button) findViewById(R.id.btn_scanner);
		trolley = (Button) findViewById(R.id.btn_trolley);

		more = (Button) findViewById(R.id.btn_more);

		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);

		addressListView = (ListView) findViewById(R.id.address_list);
		addressListView.setOnItemClickListener(this);

		btnAdd = (Button) findViewById(R.id.address_btn);
		btnAdd.setOnClickListener(this);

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

		case R.id.address_btn:

			// Caps the list at five addresses. With 5 rows a warning toast is shown; with 4 rows
			// the add screen opens.
			if (addressList != null && addressList.size() > 4) {
				Toast.makeText(AddressActivity.this,
						getString(R.string.msg_wraning_address_num_overflow),
						Toast.LENGTH_LONG).show();
			} else {
				Intent aIntent = new Intent();
				aIntent.setClass(AddressActivity.this,
						AddressEditActivity.class);
				Bundle aBundle = new Bundle();
				// Type 1 opens the edit screen in add mode; the edit path below passes type 2
				// together with the address.
				aBundle.putInt("type", 1);
				aBundle.putString("title", "新增收货地址");
				aIntent.putExtras(aBundle);
				startActivity(aIntent);
			}
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stores the chosen address under the same nine keys that DeleteAddressThread clears.
		// commit() writes before the screen finishes, so the next screen can read them.
		Address address = addressList.get(position);
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putString("addressid", address.getId());
		editor.putString("province", address.getProvinceName());
		editor.putString("city", address.getCityName());
		editor.putString("provinceId", address.getProvinceId());
		editor.putString("cityId", address.getCityId());
		editor.putString("reciver", address.getLinkman());
		editor.putString("address", address.getAddress());
		editor.putString("phone", address.getPhone());
		editor.putString("postcode", address.getZipcode());
		editor.commit();
		AddressActivity.this.finish();

	}

	/**
	 * Builds one row per address. The view-holder pattern lets recycled rows skip the findViewById
	 * lookups.
	 */
	class AddressAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Address> list;

		public AddressAdapter(Context context, List<Address> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null here, but getView indexes the list directly.
			return position < list.size() ? list.get(position) : null;

		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick works from the position alone.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Address address = list.get(position);
			AddressHolder holder;
			// A new row is inflated only when there is no recycled view; otherwise its holder is
			// taken back from the tag.
			if (convertView == null) {
				holder = new AddressHolder();
				convertView = inflater.inflate(R.layout.address_item, null);
				holder.txt_address = (TextView) convertView
						.findViewById(R.id.address_txt);
				holder.action = (Button) convertView
						.findViewById(R.id.address_opreate);
				convertView.setTag(holder);
			} else {
				holder = (AddressHolder) convertView.getTag();
			}

			// Leaves the zipcode blank when it is null or empty, so the literal text "null" is
			// never shown.
			String zipcode = "";
			if (address.getZipcode() != null
					&& !"".equals(address.getZipcode()))
				zipcode = address.getZipcode();
			// Built as linkman, phone, province and city names, street address, then zipcode. The
			// province and city names are looked up from their ids through AddressUtil, not taken
			// from the address's own name fields.
			String text_address = address.getLinkman() + "  "
					+ address.getPhone()
					+ "  "
					+ addressUtil.getProvinceNameById(address.getProvinceId())
					+ addressUtil.getCityNamebyId(address.getProvinceId(),
							address.getCityId()) + address.getAddress() + "  "
					+ zipcode;
			holder.txt_address.setText(text_address);

			// The listener is replaced on every bind, so a recycled row always acts on the address
			// and position it currently shows.
			holder.action.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					View dialogView = LayoutInflater.from(
							AddressActivity.this).inflate(
							R.layout.address_operate, null);
					// A new dialog is built on each tap; its three options are wired after show(),
					// once the view has been inflated into it.
					final AlertDialog dialog = new AlertDialog.Builder(
							AddressActivity.this).create();
					dialog.setTitle(R.string.dialog_msg_title);
					dialog.setView(dialogView);
					dialog.show();

					TextView set = (TextView) dialogView
							.findViewById(R.id.address_operate_set);
					TextView edit = (TextView) dialogView
							.findViewById(R.id.address_operate_edit);
					TextView delete = (TextView) dialogView
							.findViewById(R.id.address_operate_delete);

					// Performs the same selection as tapping the row itself.
					set.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							SharedPreferences.Editor editor = userInfo.edit();
							editor.putString("addressid", address.getId());
							editor.putString("province",
									address.getProvinceName());
							editor.putString("city", address.getCityName());
							editor.putString("provinceId",
									address.getProvinceId());
							editor.putString("cityId", address.getCityId());
							editor.putString("reciver", address.getLinkman());
							editor.putString("address", address.getAddress());
							editor.putString("phone", address.getPhone());
							editor.putString("postcode", address.getZipcode());
							editor.commit();
							AddressActivity.this.finish();

						}
					});

					edit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Intent aIntent = new Intent();
							aIntent.setClass(AddressActivity.this,
									AddressEditActivity.class);
							Bundle aBundle = new Bundle();
							aBundle.putInt("type", 2);
							aBundle.putString("title", "修改收货人信息");
							aBundle.putSerializable("address", address);
							aIntent.putExtras(aBundle);
							startActivity(aIntent);

						}
					});

					// Deleting needs a network connection; without one the dialog just closes and
					// nothing else happens.
					delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							if (NetworkState
									.isNetworkAvailable(AddressActivity.this)) {
								progressDialog = new ProgressDialog(
										AddressActivity.this);
								progressDialog
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								progressDialog.setTitle("提示");
								progressDialog
										.setMessage(getString(R.string.dialog_handling));
								progressDialog.setIndeterminate(false);// 是否为精准进度条
								// Cannot be cancelled, so the user waits until handler dismisses
								// it on either outcome.
								progressDialog.setCancelable(false);
								progressDialog.show();
								// Both fields must be set before the thread starts, because the
								// worker reads addressid and handler later reads position.
								AddressActivity.this.position = position;
								AddressActivity.this.addressid = address.getId();
								new Thread(new DeleteAddressThread()).start();
							}

						}
					});

				}
			});

			return convertView;
		}

	}

	protected class AddressHolder {
		public AddressHolder() {
		}

		public TextView txt_address;
		public Button action;
	}

	/**
	 * Runs off the UI thread and reports back only through handler, with deleteAddressMsg set
	 * beforehand.
	 */
	public class DeleteAddressThread implements Runnable {
		@Override
		public void run() {
			// The address id is inserted directly into the XML request body, which is sent as the
			// "para" parameter.
			String request = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<root><version>1.01</version><app>1</app><method>deleteAddress</method>"
					+ "<para><addressid>"
					+ addressid
					+ "</addressid>" + "</para>" + "</root>";
			String response = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
			params.add(new BasicNameValuePair("para", request));

			try {
				// On an exception the response stays empty and the branch below chooses a message
				// from the recorded ExceptionType.
				response = HttpUtils.getHttpClient().doPost(params);
			} catch (Exception e) {
				Log.v(TAG, "error info:" + e.getMessage());
			}

			Log.v(TAG, "delete address request is: " + request);
			Log.v(TAG, "delete address response is: " + response);

			if (response != null && !"".equals(response)) {// response 不为空
				StringReader read = new StringReader(response);
				InputSource source = new InputSource(read);
				BaseHandler xHandler = new BaseHandler();
				SAXParserFactory spf = null;
				SAXParser sax;

				try {
					spf = SAXParserFactory.newInstance();// 创建SAXParserFactory
					// 不解析外部实体
					try {
						// Both entity features are turned off before the parser is created; if the
						// factory rejects them, parsing goes ahead without them.
						spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
						spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception ignored) {
					}
					sax = spf.newSAXParser();// 创建SAXParser
					sax.parse(source, xHandler);// 启动解析（source 代表，xHandler 事件分发器）
					// The server's message is saved for both outcomes, so handler can show it
					// either way.
					deleteAddressMsg = xHandler.getMessage();
					String state = xHandler.getState();

					// State "0" means the delete succeeded. If the deleted address was the stored
					// chosen address, all nine of its keys are removed so no screen keeps using
					// it.
					if (state != null && state.equals("0")) {
						String defaultAddressId = userInfo.getString(
								"addressid", "");
						if (addressid.equals(defaultAddressId)) {
							SharedPreferences.Editor editor = userInfo.edit();
							editor.remove("addressid");
							editor.remove("province");
							editor.remove("city");
							editor.remove("provinceId");
							editor.remove("cityId");
							editor.remove("reciver");
							editor.remove("address");
							editor.remove("phone");
							editor.remove("postcode");
							editor.commit();
						}
						Message message = new Message();
						message.what = DELETE_ADDRESS_OK;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = DELETE_ADDRESS_FAIL;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					// Any parse failure replaces the server message with the generic XML-error
					// text and reports a failure.
					deleteAddressMsg = getString(R.string.msg_saxxml_exception);
					Message message = new Message();
					message.what = DELETE_ADDRESS_FAIL;
					handler.sendMessage(message);

					Log.e(TAG, e.getMessage());
				}
			} else {

				// The five ExceptionType codes map to specific messages. Any other code falls back to the
				// response-error text.
				switch (ExceptionType.getExceptionType()) {
				case ExceptionType.REQUEST_TIMEOUT_EXCEPTION:
					deleteAddressMsg = getString(R.string.msg_request_timeout_exception);
					break;
				case ExceptionType.CONNECT_TIMEOUT_EXCEPTION:
					deleteAddressMsg = getString(R.string.msg_connect_timeout_exception);
					break;
				case ExceptionType.SAXXML_EXCEPTION:
					deleteAddressMsg = getString(R.string.msg_saxxml_exception);
					break;
				case ExceptionType.REQUEST_EXCEPTION:
					deleteAddressMsg = getString(R.string.msg_request_exception);
					break;
				case ExceptionType.RESPONSE_EXCEPTION:
					deleteAddressMsg = getString(R.string.msg_response_exception);
					break;
				default:
					deleteAddressMsg = getString(R.string.msg_response_exception);
					break;
				}

				// A missing response always ends as a failure, carrying the message chosen above.
				Message message = new Message();
				message.what = DELETE_ADDRESS_FAIL;
				handler.sendMessage(message);
			}

		}
	}

}
