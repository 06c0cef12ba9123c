/*
 * Collects a prize winner's contact details, validates them and posts them to the server,
 * returning RESULT_OK when the server accepts. onCreate reads the winning message, draw id and an
 * optional saved Address from the extras, builds the sex and age choices, binds the views and
 * fills the province spinner, whose selection rebuilds the city spinner from AddressUtil. Confirm
 * checks the fields and, with a network, shows a blocking progress dialog and starts
 * SubmitInfoThread, which builds an XML request, posts it and parses the reply. The worker reports
 * back only through the handler, which closes the dialog, shows submitInfoMsg and finishes on
 * success.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.pojo.Address;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.saxparser.BaseHandler;
import com.lorletia.utils.AddressUtil;
import com.lorletia.utils.HttpUtils;
import com.lorletia.utils.NetworkState;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

public class WinnerInfoActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "WinnerInfoActivity";

	/** 提交填写的中奖人信息成功*/
	protected static final int SUBMIT_DRAW_INFO_OK = 1;
	/** 提交填写的中奖人信息失败*/
	protected static final int SUBMIT_DRAW_INFO_FAIL = 0;
	protected static final int HANDLE_ADDRESS_OK = 1;
	protected static final int HANDLE_ADDRESS_FAIL = 0;

	private TextView tv_winning_info;
	private Button btn_confirm;

	//中奖信息
	private String message;
	private String drawid;
	private String submitInfoMsg = "";
	//个人信息
	private EditText et_name; 
	private EditText et_phone;
	private EditText et_address; 
	private EditText et_zipcode; 
	private EditText et_email; 
	private String name ; 
	private String phone;
	private String address; 
	private String zipcode; 
	private String email; 

	private Spinner spinner_sex,spinner_age;
	private Spinner spinner_province,spinner_city;
	
	
	private ProgressDialog progressDialog; // 进度条

	/**
	 * Current spinner selections, written by the listeners below; sexId and ageId are the numeric
	 * codes sent in the request, and provinceName and cityName are prefixed to the address on
	 * submit.
	 */
	private String sex,age,cityName,cityId,provinceName,provinceId;
	private int sexId,ageId;
	private Map<String, Integer> sexMap,ageMap;
	private List<String> sexList,ageList;
	private List<String> provinces;
	private List<String> citys;
	private AddressUtil addressUtil;
	/**
	 * Province and city names mapped to ids by AddressUtil; cityMap is replaced each time a
	 * province with a known id is chosen.
	 */
	private HashMap<String, String> provinceMap;
	private HashMap<String, String> cityMap;
	private ArrayAdapter<String> cityAdapter;
	
	/**
	 * Saved address passed in the extras and may be null; when present it pre-fills the street
	 * field, puts its province and city first in the spinners and supplies addressid.
	 */
	private Address addressItem;
	private String addressid = "";
	
	private int type = 1;
	
    /**
     * Accepts only the digits 0-9 and reports a phone input type; installed on both the phone and
     * zipcode fields, so letters and symbols cannot be typed there.
     */
    private NumberKeyListener numListener=new NumberKeyListener() {

    	protected char[] getAcceptedChars() {
    		char[] numberChars = {'1','2','3','4','5','6','7','8','9','0'};
    		return numberChars;
    	}

    	public int getInputType() {
    		return InputType.TYPE_CLASS_PHONE;
    	}
    };
    
	/**
	 * Keeps sex and sexId in step with the label shown; labels come only from sexList, whose
	 * entries are all sexMap keys, so the lookup finds a value to unbox.
	 */
	private OnItemSelectedListener sexOnItemSelectedListener = new OnItemSelectedListener() {
		
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			Spinner spinner =(Spinner)parent;
			sex = (String)spinner.getItemAtPosition(position);
			sexId = sexMap.get(sex);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
    };
    
    /**
     * Same scheme as sex: selecting "21-30岁" gives ageId 2.
     */
    private OnItemSelectedListener ageOnItemSelectedListener = new OnItemSelectedListener() {
		
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			Spinner spinner =(Spinner)parent;
			age = (String)spinner.getItemAtPosition(position);
			ageId = ageMap.get(age);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
    };
    
    /**
     * Rebuilds the city spinner for the chosen province, putting a default city first so the
     * spinner starts on it.
     */
    private OnItemSelectedListener provinceOnItemSelectedListener=new OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			Spinner spinner =(Spinner)parent;
			provinceName = (String)spinner.getItemAtPosition(position);
			provinceId = provinceMap.get(provinceName);
			
			System.out.println("provinceId=="+provinceId);
			
			// A province name without an id leaves cityMap as it was, which is null before the
			// first successful lookup.
			if(provinceId != null){				
				if(cityMap != null){					
					cityMap.clear();
				}
				cityMap = addressUtil.getCitysByProvinceId(provinceId);
			}
			// With no cities the city spinner keeps its previous adapter, and cityName and cityId
			// keep their previous values.
			if(cityMap == null || cityMap.isEmpty()){
				return;
			}
			citys = new ArrayList<String>();
			
			if(citys == null || citys.size() > 0){
				citys.clear();
			}
			
			// Default city: the saved address's city when the chosen province matches the saved
			// one, otherwise 广州市 for 广东省, otherwise none and the first map entry leads.
			if(addressItem != null && !"".equals(addressItem.getProvinceName()) && provinceName.equals(addressItem.getProvinceName())){
				if(!"".equals(addressItem.getCityName())){					
					citys.add(addressItem.getCityName());// 默认填写默认地址的城市
				}
			}else if(provinceName.equals("广东省")){
				citys.add("广州市");// 默认广州市
			}
			
			// Remaining cities follow in HashMap iteration order; contains skips the default
			// already added, so it appears once.
			Set<Entry<String, String>> set = cityMap.entrySet();
			for(Entry<String,String> entry : set){
				String city = entry.getKey();
				if(!citys.contains(city)){					
					citys.add(city);
				}
			}
			// A new adapter is built each time so the city spinner lists only this province's
			// cities; the city listener is then attached to record the choice.
			spinner_city.setAdapter(null);
			cityAdapter = new ArrayAdapter<String>(WinnerInfoActivity.this,
					android.R.layout.simple_spinner_item, citys);
			cityAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			spinner_city.setAdapter(cityAdapter);
			spinner_city.setOnItemSelectedListener(cityOnItemSelectedListener);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
    	
    };
    
	/**
	 * Looks the name up in the map of the province that built the current city list; a saved city
	 * name absent from that map gives a null cityId.
	 */
	private OnItemSelectedListener cityOnItemSelectedListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
				Spinner spinner =(Spinner)parent;
				cityName = (String)spinner.getItemAtPosition(position);
				cityId = cityMap.get(cityName);
		}
	
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加到ActivityList
		ActivityList.addList(this);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.winner_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		// 设置标题
		TextView tv = (TextView) findViewById(R.id.txt_title);
		tv.setText("中奖");
		
		// The extras are read before initData and initView because both use addressItem. initData
		// must precede initView, whose adapters take sexList and ageList, and initProvinceAndCity
		// comes last since it fills spinner_province, which initView looks up.
		Bundle bundle = this.getIntent().getExtras();
        //中奖信息
        message = bundle.getString("message");
        drawid = bundle.getString("drawid");
        addressItem = (Address)bundle.getSerializable("address");
		//初始化数据
		initData();
		//初始化控件
		initView();
		//初始化省份与城市选择项
		initProvinceAndCity();
	}

	//初始化界面
	private void initView(){
		
		// Binds the views, pre-fills the street field from the saved address, restricts phone and
		// zipcode to digits and attaches the sex and age adapters.
		tv_winning_info = (TextView) findViewById(R.id.text_winnerinfo_message);
		tv_winning_info.setText(message);
		btn_confirm = (Button) findViewById(R.id.btn_winnerinfo_OK);
		btn_confirm.setOnClickListener(this);
		
		et_name = (EditText)findViewById(R.id.edit_name_edittext);
		et_phone = (EditText)findViewById(R.id.edit_telnum_edittext);
		et_address = (EditText)findViewById(R.id.edit_address_edittext);
		if (addressItem != null) {
			et_address.setText(addressItem.getAddress());
		}
		et_zipcode =(EditText)findViewById(R.id.edit_zipcode_edittext);
		et_email = (EditText)findViewById(R.id.edit_email_edittext);
		et_zipcode.setKeyListener(numListener);
		et_phone.setKeyListener(numListener);
		spinner_sex = (Spinner) findViewById(R.id.edit_sex_spinner);
		spinner_age = (Spinner)findViewById(R.id.edit_age_spinner);
		spinner_province = (Spinner)findViewById(R.id.edit_province_spinner);
		spinner_city = (Spinner)findViewById(R.id.edit_city_spinner);
		
		ArrayAdapter<String> sexAdapter = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item,sexList);
		sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_sex.setAdapter(sexAdapter);
		spinner_sex.setOnItemSelectedListener(sexOnItemSelectedListener);
		
		ArrayAdapter<String> ageAdapter = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item,ageList);
		ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_age.setAdapter(ageAdapter);
		spinner_age.setOnItemSelectedListener(ageOnItemSelectedListener);
		
	}

	/**
	 * sexList and ageList set the spinner order and labels, and sexMap and ageMap give each label
	 * its code, e.g. "41-50岁" maps to 4; every list label needs a map entry, or the listener's
	 * unboxing fails.
	 */
	private void initData(){
		sexMap = new HashMap<String, Integer>();
		sexMap.put("男",0);
		sexMap.put("女",1);

		ageMap = new HashMap<String, Integer>();
		ageMap.put("10岁以下",0);
		ageMap.put("11-20岁",1);
		ageMap.put("21-30岁",2);
		ageMap.put("31-40岁",3);
		ageMap.put("41-50岁",4);
		ageMap.put("51岁以上",5);
		
		sexList = new ArrayList<String>();
		sexList.add("男");
		sexList.add("女");

		ageList = new ArrayList<String>();
		ageList.add("10岁以下");
		ageList.add("11-20岁");
		ageList.add("21-30岁");
		ageList.add("31-40岁");
		ageList.add("41-50岁");
		ageList.add("51岁以上");
		
		if (addressItem != null) {
			addressid = addressItem.getId();
		}
	}
	
	/**
	 * Builds the province list with a default first so the spinner opens on it: the saved
	 * address's province when it has one, else 广东省. If AddressUtil returns no provinces the
	 * spinner gets no adapter, so provinceName and cityName stay null.
	 */
	private void initProvinceAndCity(){
		addressUtil = new AddressUtil(this);
		provinceMap = addressUtil.getProvinces();
		if(provinceMap == null || provinceMap.isEmpty()){
			return ;
		}
		provinces = new ArrayList<String>();
		if(addressItem != null && !"".equals(addressItem.getProvinceName())){
			provinces.add(addressItem.getProvinceName());// 默认填写默认地址的省份
		}else{			
			provinces.add("广东省");// 默认广东省
		}
		// Other provinces follow in HashMap iteration order, skipping the default so it appears
		// once.
		Set<Entry<String, String>> set = provinceMap.entrySet();
		for(Entry<String,String> entry : set){
			String province = entry.getKey();
			if(!provinces.contains(province)){					
				provinces.add(province);
			}
		}
		
		ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, provinces);
		provinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_province.setAdapter(provinceAdapter);
		spinner_province.setOnItemSelectedListener(provinceOnItemSelectedListener);
	}
	
	//事件监听类型
	public void onClick(View v) {
		// Validation order: all five fields non-empty, then phone length, then zipcode length,
		// then an @ in the email; the first failure shows its toast and nothing is sent.
		switch (v.getId()) {
		case R.id.btn_winnerinfo_OK://确定按钮的响应事件
			//信息填写完整时，提交填写的中奖信息以及地址。
			name = et_name.getText().toString();
			phone = et_phone.getText().toString();
			address = et_address.getText().toString();
			zipcode = et_zipcode.getText().toString();
			email = et_email.getText().toString();
			
			if (name.trim().equals("")|| phone.trim().equals("")||address.trim().equals("")||zipcode.trim().equals("") ||email.trim().equals("") ) {
				Toast.makeText(this, getString(R.string.msg_winnerinfo_address_null), Toast.LENGTH_LONG).show();
			} else {
				
				// E.g. a 6-digit phone fails, 7 to 11 digits pass, and a 12-digit phone passes
				// only when it starts with 0.
				if (phone.length() >= 7 && (phone.length() <= 11 || phone.startsWith("0"))) {//号码至少7位，超过11位时须以0开头
					// Since empty fields were rejected above, only a length of exactly 6 passes
					// here.
					if (zipcode.length() != 6 && zipcode.length() != 0) {
						Toast.makeText(this, getString(R.string.msg_addressedit_zipcode_erro), Toast.LENGTH_LONG).show();
					} else if(!email.contains("@")){
						Toast.makeText(this, getString(R.string.msg_email_error), Toast.LENGTH_LONG).show();
					} else {
					// 检查是否能够进行网络访问
						if (NetworkState.isNetworkAvailable(this)) {
							// 提交填写的中奖信息
							submitInfo();
						}
					}
				}else{
					Toast.makeText(this, getString(R.string.msg_winnerinfo_telnum_erro), Toast.LENGTH_LONG).show();
				}
			}	
			break;
		}
	}

	//网络请求，提交中奖人信息
	private void submitInfo() {
		// The dialog cannot be cancelled; only the handler dismisses it, and each branch of
		// SubmitInfoThread.run sends it one message. The request runs on a new thread so the
		// network call stays off the main thread.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示");
		progressDialog.setMessage(getString(R.string.dialog_handling));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		Thread queryThread = new Thread(new SubmitInfoThread());
		queryThread.start();
	}

	//线程，提交地址，整理xml格式，发送提交请求，
	public class SubmitInfoThread implements Runnable {

		/**
		 * Runs on the worker thread: reads the field values captured by onClick and the spinner
		 * selections, builds the request, posts it and sets submitInfoMsg before sending
		 * SUBMIT_DRAW_INFO_OK or SUBMIT_DRAW_INFO_FAIL to the handler.
		 */
		public void run() {
			// Prefixes the chosen province and city to the typed street, e.g. 广东省 + 广州市 + street,
			// and overwrites the address field itself with the result.
			address = provinceName + cityName + address;
			// 用户输入需转义后再拼入xml
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<root>"
						+ "<version>1.01</version>"
						+ "<app>1</app>"
						+ "<method>submitDrawInfo</method>"
						+ "<para>"
						+ "<drawid>"+drawid+"</drawid>"
						+ "<name>"+TextUtils.htmlEncode(name)+"</name>"
						+ "<sex>"+sexId+"</sex>"
						+ "<age>"+ageId+"</age>"
						+ "<number>"+TextUtils.htmlEncode(phone)+"</number>"
						+ "<address>"+TextUtils.htmlEncode(address)+"</address>"
						+ "<zipcode>"+TextUtils.htmlEncode(zipcode)+"</zipcode>"
						+ "<email>"+TextUtils.htmlEncode(email)+"</email>"
						+ "</para>"
					+ "</root>";

			List<NameValuePair> requestParams = new ArrayList<NameValuePair>();

			// The XML travels as the form field "para" beside the "key" field.
			requestParams.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
			requestParams.add(new BasicNameValuePair("para", xml));

			String submitInfoRet = "";

			try {
				// A thrown exception leaves submitInfoRet empty, which leads to the ExceptionType
				// branch below.
				submitInfoRet = HttpUtils.getHttpClient().doPost(requestParams);
			} catch (Exception e) {
				Log.v(TAG, "error info:" + e.getMessage());
			}

			Log.v(TAG, "submit draw info request is: " + xml);
			Log.v(TAG, "submit draw info response is: " + submitInfoRet);

			// A non-empty reply is parsed with BaseHandler; its state decides success and its
			// message becomes the toast text.
			if (submitInfoRet != null && !"".equals(submitInfoRet)) {
				StringReader reader = new StringReader(submitInfoRet);
				InputSource source = new InputSource(reader);
				BaseHandler xHandler = new BaseHandler();
				try {
					SAXParser sax = SAXParserFactory.newInstance().newSAXParser();
					sax.parse(source, xHandler);
					submitInfoMsg = xHandler.getMessage();
					String state = xHandler.getState();
					
					// Only state "0" counts as success; a missing state or any other value is a
					// failure, though submitInfoMsg still carries the server's message.
					if (state != null && state.equals("0")) {
						Message msg = new Message();
						msg.what = SUBMIT_DRAW_INFO_OK;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = SUBMIT_DRAW_INFO_FAIL;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// A parse failure replaces the server message with the XML-error text.
					submitInfoMsg = getString(R.string.msg_saxxml_exception);
					Message msg = new Message();
					msg.what = SUBMIT_DRAW_INFO_FAIL;
					handler.sendMessage(msg);
					Log.e(TAG, e.getMessage());
				}
			} else {
				// An empty response means the request layer recorded a failure code.
				// RESPONSE_EXCEPTION and any unknown code map to the same message.
				switch (ExceptionType.getExceptionType()) {
					case ExceptionType.REQUEST_TIMEOUT_EXCEPTION:
						submitInfoMsg = getString(R.string.msg_request_timeout_exception);
						break;
			
					case ExceptionType.CONNECT_TIMEOUT_EXCEPTION:
						submitInfoMsg = getString(R.string.msg_connect_timeout_exception);
						break;
			
					case ExceptionType.SAXXML_EXCEPTION:
						submitInfoMsg = getString(R.string.msg_saxxml_exception);
						break;
			
					case ExceptionType.REQUEST_EXCEPTION:
						submitInfoMsg = getString(R.string.msg_request_exception);
						break;
			
					case ExceptionType.RESPONSE_EXCEPTION:
						submitInfoMsg = getString(R.string.msg_response_exception);
						break;
			
					default:
						submitInfoMsg = getString(R.string.msg_response_exception);
						break;
				}
				Message msg = new Message();
				msg.what = SUBMIT_DRAW_INFO_FAIL;
				handler.sendMessage(msg);
			}
		}
	}

	//handler处理，根据提交结果提示并关闭进度条
	Handler handler = new Handler() {
		// Created on the main thread as a field, so handleMessage runs there and may touch the
		// dialog, show toasts and finish; the worker writes submitInfoMsg before it sends the
		// message.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// On failure the dialog closes and the activity stays open so the user can edit and
			// confirm again; an empty message shows no toast.
			case SUBMIT_DRAW_INFO_FAIL:
				progressDialog.dismiss();
				if (submitInfoMsg != null && !"".equals(submitInfoMsg)) {
					Toast.makeText(WinnerInfoActivity.this, submitInfoMsg, Toast.LENGTH_LONG).show();
				}
				break;

			case SUBMIT_DRAW_INFO_OK:
				progressDialog.dismiss();
				if (submitInfoMsg != null && !"".equals(submitInfoMsg)) {
					Toast.makeText(WinnerInfoActivity.this, submitInfoMsg, Toast.LENGTH_LONG).show();
				}

				// Hands the launching intent back with RESULT_OK to the caller before closing.
				setResult(Activity.RESULT_OK, getIntent());
				finish();
				break;

			default:

				break;
			}
			super.handleMessage(msg);
		}

	};
}
