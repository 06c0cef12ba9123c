/*
 * Lets the user add a new delivery address or edit an existing one, then hands an XML request to
 * NetworkWaitActivity. onCreate reads the extras (type, title, address), builds the views and
 * fills the province spinner from AddressUtil. Choosing a province reloads the city map and
 * rebuilds the city spinner, whose listener sets cityId. The spinner listeners write provinceId,
 * cityId and cityMap, and onClick reads them when the OK button builds the request. The four
 * navigation buttons are passed on to NavigationBarHelper.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.pojo.Address;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.utils.AddressUtil;
import com.lorletia.utils.NetworkState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressEditActivity extends Activity implements
		View.OnClickListener {
	/**
	 * TAG 调试用
	 */
	private static final String TAG = "AddressEditActivity";
	/**
	 * Created in onCreate before initView, and used by onResume and the navigation cases in
	 * onClick.
	 */
	private NavigationBarHelper nHelper;
    /**参数*/
    private String zipcode, address, linkman ,phone, imei;
    /**
     * The ids are set only by the two spinner listeners and are read by onClick when it builds the
     * request XML.
     */
    private String provinceId, cityId, provinceName, cityName ;
    /**
     * Keys are display names and values are ids, as the listeners' get(name) lookups show.
     */
    private HashMap<String, String> provinceMap, cityMap;
    private Spinner spinner_province, spinner_city;
    /**
     * These lists back the spinner adapters, so their first entry is the item shown first.
     */
    private List<String> provinces, citys;
    private Address addressItem;
    private AddressUtil addressUtil;
    private ArrayAdapter<String> cityAdapter;

    private Button btn_OK;
    private Button hot, scanner, trolley, more;
    /**
     * Read from preferences in onResume and passed to gotoTrolley.
     */
    private int count;
    
    private EditText et_linkman, et_address, et_zipcode, et_phone;
    
    private SharedPreferences userInfo;
    
	/** 地址编辑和添加标志， 1添加 2 编辑*/
	private int type = 1;
	/**地址编辑时需要，地址编辑时必须传入的参数*/
	private String addressid = "";
	
    /**省份选择的监听*/
    private AdapterView.OnItemSelectedListener provinceOnItemSelectedListener =
    	new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 选中某个省份，就根据省份名称来得到该省份下的区域信息
				Spinner spinner = (Spinner) parent;
				provinceName = (String)spinner.getItemAtPosition(position);
				// The id is null when the name is not a key of provinceMap, for example the
				// default 广东省 entry if the map lacks it. In that case the city map from the
				// previous province is kept.
				provinceId = provinceMap.get(provinceName);
				System.out.println("provinceId=="+provinceId);
				if(provinceId != null){
					if(cityMap != null){
					
						cityMap.clear();
					}
				cityMap = addressUtil.getCitysByProvinceId(provinceId);	
				}
				
				if(cityMap != null && !cityMap.isEmpty()){
	                citys = new ArrayList<String>();
	                if(citys != null || citys.size() > 0){
	                   citys.clear(); 
	                }
					/**如果省份名称与编辑地址的省份相同，城市则先添加编辑地址的城市*/
	                if((addressItem != null && !"".equals(addressItem.getProvinceName())) && provinceName.equals(addressItem.getProvinceName())){
	                	if(!"".equals(addressItem.getCityName())){
	                		citys.add(addressItem.getCityName());
	                	}
	                	
	                }else if (provinceName.equals("广东省")) {
	                	citys.add("广州市");
	                	//等于广东省，将广州放第一位
					}
					// Cities are added in the map's iteration order. The contains check skips the
					// city already placed first.
					for (Map.Entry<String, String> entry : cityMap.entrySet()) {
					    String city = entry.getKey();
					    if (!citys.contains(city)) {
							citys.add(city);
						}
					    
					}
	                
	                // Setting a new adapter resets the city spinner to its first entry.
	                spinner_city.setAdapter(null);
					cityAdapter = new ArrayAdapter<String>(AddressEditActivity.this,
							android.R.layout.simple_spinner_item, citys);
					cityAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_city.setAdapter(cityAdapter);
					spinner_city
							.setOnItemSelectedListener(cityOnItemSelectedListener);
	            }

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		};

    /**城市选择的监听*/
    private AdapterView.OnItemSelectedListener cityOnItemSelectedListener =
    	new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 选中某个城市，就根据市名称来得到城市信息
				Spinner spinner = (Spinner) parent;
				cityName = (String)spinner.getItemAtPosition(position);
				// The lookup uses the map of the province selected most recently.
				cityId = cityMap.get(cityName);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		};    
		
    /**邮编和电话输入框的过滤： 只允许输入数字*/
    private NumberKeyListener numListener = new NumberKeyListener() {
		@Override
		protected char[] getAcceptedChars() {
			// Only the ten digits pass, so characters such as + or - cannot be typed into the zip
			// code or phone fields.
			char[] numberChars  =
			{ '1', '2', '3', '4', '5', '6', '7', '8', '9', '0'
			};
			return numberChars;
		}
		@Override
		public int getInputType() {
			// Asks for the phone-style keyboard for both fields that use this listener.
			return InputType.TYPE_CLASS_PHONE;
		}
	};

	//地址处理失败
	protected static final int HANDLE_ADDRESS_FAIL = 0;
	//地址处理成功
	protected static final int HANDLE_ADDRESS_OK = 1;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityList.addList(this);
        
        Bundle bundle = getIntent().getExtras();
        // A type of 2 means edit. Any other value is handled as an add in onClick.
        type = bundle.getInt("type");
        String title = bundle.getString("title");
        /**如果是地址编辑操作需要获取该地址实例*/
        addressItem = (Address) bundle.getSerializable("address");
        
        /**使用自定义标题*/
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
        
        // The content view comes after requestWindowFeature. The custom title layout can only be
        // installed after it, through setFeatureInt.
        setContentView(R.layout.address_edit);
        
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title);
        
        TextView txt_title = (TextView) this.findViewById(R.id.txt_title);

        // A null or empty title falls back to 闪购.
        if(title != null && !title.equals("")){
        	 txt_title.setText(title);        	
        }else{
             txt_title.setText("闪购");        	
        }
        nHelper = new NavigationBarHelper(this);
		// This must run before initProvinceaAndCity and initData, because both use the spinners
		// and edit texts found here.
		initView();
		userInfo = getSharedPreferences("UserInfo",
		Activity.MODE_PRIVATE);
		// Defaults to an empty string when no imei is stored, and is sent as the imei element of
		// both request kinds.
		imei = userInfo.getString("imei", "");
	
	    /**初始化省份下拉框，城市下拉框随着省份的变化而变化*/
	    initProvinceaAndCity();
	    
	    initData();
    }
    
    /**
     * Fills only the text fields. The saved province and city are preselected by placing them
     * first in the spinner lists.
     */
    private void initData() {
		// 初始化数据
    	if (addressItem!=null) {
        	// The address id is needed only by the updateaddress request.
        	addressid = addressItem.getId();
        	et_linkman.setText(addressItem.getLinkman());
        	et_address.setText(addressItem.getAddress());
        	et_zipcode.setText(addressItem.getZipcode());
        	et_phone.setText(addressItem.getPhone());
		}
		
	}
    @Override
	protected void onResume() {
		super.onResume();
		/**设置购物车小球数量*/
		count = userInfo.getInt("count", 0);
		// The count is reread on every resume, so the cart badge reflects changes made on other
		// screens.
		nHelper.refreshTrolleyNum(count);
	}
	private void initView() {
		/**导航条按钮控件初始化*/
    	hot = (Button) findViewById(R.id.btn_hot);
		scanner = (Button) findViewById(R.id.btn_scanner);
    	trolley = (Button) findViewById(R.id.btn_trolley);
		more = (Button) findViewById(R.id.btn_more);
    	
    	hot.setOnClickListener(this);
    	scanner.setOnClickListener(this);
    	trolley.setOnClickListener(this);
		more.setOnClickListener(this);
		
    	/**编辑框初始化*/
		et_linkman = (EditText) findViewById(R.id.edit_linkman_edittext);
		et_address = (EditText) findViewById(R.id.edit_address_edittext);
		et_zipcode = (EditText) findViewById(R.id.edit_zipcode_edittext);
		et_phone = (EditText) findViewById(R.id.edit_phone_edittext);	
		/**设置邮编电话输入框 只能输入数字的过滤*/
		et_zipcode.setKeyListener(numListener);
		et_phone.setKeyListener(numListener);
		
		spinner_province = (Spinner) findViewById(R.id.edit_province_spinner);
		spinner_city = (Spinner) findViewById(R.id.edit_city_spinner);
		
		btn_OK = (Button) findViewById(R.id.edit_btn_OK);
		btn_OK.setOnClickListener(this);

		
	}
	/**初始化省城市下拉菜单数据*/
	private void initProvinceaAndCity() {
		
		addressUtil = new AddressUtil(this);
		provinceMap = addressUtil.getProvinces();
		// If the map is null or empty, no adapter or listener is attached, and provinceId and
		// cityId stay null.
		if(provinceMap != null && !provinceMap.isEmpty()){
            // 将各省份名称添加到列表数据provinces中
            provinces = new ArrayList<String>();
            // The first entry becomes the initial selection: the edited address's province if it
            // has one, otherwise 广东省. Its selection then triggers the province listener, which
            // fills the city spinner.
            if(addressItem != null && !"".equals(addressItem.getProvinceName())){
            	provinces.add(addressItem.getProvinceName());
            	
            }else{
            	provinces.add("广东省");
            }
			for (Map.Entry<String, String> entry : provinceMap.entrySet()) {
			    String province = entry.getKey();
			    if (!provinces.contains(province)) {
					provinces.add(province);
				}
				    
			}
			ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(
					AddressEditActivity.this, android.R.layout.simple_spinner_item,
					provinces);
			provinceAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_province.setAdapter(provinceAdapter);
			spinner_province
					.setOnItemSelectedListener(provinceOnItemSelectedListener);
			
		}
		
	}

	/**对写入请求xml的文本做转义*/
	private static String escapeXml(String value) {
		// String.valueOf turns a null into the text "null". The ampersand is replaced first so the
		// entities added by the later replaces are not escaped again; for example a<b&c becomes
		// a&lt;b&amp;c.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// 进入热点
		case R.id.btn_hot:
			nHelper.gotoFlashbuyMall();
			break;
		// 进入扫描
		case R.id.btn_scanner:
			nHelper.gotoScanner();
			break;
		// 进入购物车
		case R.id.btn_trolley:
			nHelper.gotoTrolley(count);
			break;
		// 更多
		case R.id.btn_more:
			nHelper.gotoMoreAction();
			break;
		case R.id.edit_btn_OK:
			/**获取要保存的数据*/
			linkman = et_linkman.getText().toString();
			address = et_address.getText().toString();
			
			zipcode = et_zipcode.getText().toString();
			
			phone = et_phone.getText().toString();	
			
	        String xml = "";
	        
			// Contact name, address and phone must contain something besides spaces. The zip code
			// may stay empty.
			if(linkman.trim().equals("") || address.trim().equals("") || phone.trim().equals("")){
				Toast.makeText(this, getString(R.string.msg_addressedit_address_null), Toast.LENGTH_LONG).show();
				return;
			}
			/**电话号码至少7位，以0开头的号码可超过11位*/
			if(phone.length() < 7 || (!phone.startsWith("0") && phone.length() > 11)){
				Toast.makeText(this, getString(R.string.msg_addressedit_telnum_erro), Toast.LENGTH_LONG).show();
				return;
			}
			/**邮编要么空，要么6位数*/
			if(zipcode.length() != 0 && zipcode.length() != 6){
				Toast.makeText(this, getString(R.string.msg_addressedit_zipcode_erro), Toast.LENGTH_LONG).show();
				return;
			}
			// When NetworkState reports no connection, the method returns here and the screen
			// stays open.
			if(!NetworkState.isNetworkAvailable(this)){
        		return;
        	}
			/**判断是地址编辑还是添加*/
			if(type == 2){
				// The edit request sends updateaddress and adds addressid. The free-text fields go
				// through escapeXml, while imei and the ids are inserted as they are.
				xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.01</version><app>1</app><method>updateaddress</method><para><imei>"
						+ this.imei + "</imei><addressid>" + this.addressid + "</addressid><province>"
						+ this.provinceId + "</province><city>" + this.cityId + "</city><address>" + escapeXml(this.address)
						+ "</address><linkman>" + escapeXml(this.linkman) + "</linkman><phone>" + escapeXml(this.phone)
						+ "</phone><zipcode>" + escapeXml(this.zipcode) + "</zipcode></para></root>";
				
			}else{
				// The add request has the same layout as the edit request, without addressid.
				xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.01</version><app>1</app><method>addaddress</method><para><imei>"
						+ this.imei + "</imei><province>" + this.provinceId + "</province><city>" + this.cityId
						+ "</city><address>" + escapeXml(this.address) + "</address><linkman>" + escapeXml(this.linkman)
						+ "</linkman><phone>" + escapeXml(this.phone) + "</phone><zipcode>" + escapeXml(this.zipcode)
						+ "</zipcode></para></root>";
			}
			Intent aIntent = new Intent();
			aIntent.setClass(this, NetworkWaitActivity.class);
			Bundle aBundle = new Bundle();
			// The label tells NetworkWaitActivity which kind of request the xml extra carries.
			aBundle.putInt("label", NetworkWaitActivity.NEW_OR_EDIT_ADDRESS);//地址编辑
			aBundle.putString("xml", xml);
			aIntent.putExtras(aBundle);
			startActivity(aIntent);

			// The screen closes after the request is handed off, so going back does not return to
			// this form.
			this.finish();
			break;
		default:
			break;
		}
		
	}

}
