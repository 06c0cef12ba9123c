/*
 * Shows the checkout screen for one merchant's items and hands the finished order to
 * NetworkWaitActivity. onCreate reads the merchant from the launching intent, loads that
 * merchant's rows from the local product table, sums quantities and prices, and builds one XML
 * fragment per item, while MyAdapter lists the same rows. onResume runs after onCreate and again
 * on every return to the screen; it reloads the delivery address from the UserInfo preferences and
 * works out freight and the grand total from it. Taps on the invoice, send-time, pay-method and
 * address controls update fields. getOrderSubmit then checks the address and invoice title, packs
 * everything into an order request, and saves the chosen send time and pay method for the next
 * visit.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.data.MyHelper;
import com.lorletia.module.flashbuy.pojo.Enterprise;
import com.lorletia.module.flashbuy.pojo.Product;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.utils.NetworkState;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.List;

/**
 * Acts as the click listener for the ten buttons wired in intView. The invoice check boxes and the
 * pay-method radio group get their own anonymous listeners in onCreate.
 */
public class OrderSubmitActivity extends Activity implements View.OnClickListener {

	private final String TAG = "OrderSubmitActivity";

	private NavigationBarHelper 		nHelper;
	private TextView 					txtSubtotal;	//商品总额
	private TextView 					txtSubNumber;	//商品总数
	private TextView 					txtFreight;		//运费
	private TextView 					txtEmessage;	//商家留言
	private TextView 					txtTotal;		//总额
	private TextView 					txtAddress;		//收货地址
	private TextView 					txtEname;		//商家名称
	private EditText 					editRemarks;	//备注信息
	private Button 						btnSubmit;		//提交按钮
	private Button 						btnAddress;		//地址
	private Button 						btnInvoice;		//发票抬头
	private Button 						btnGuangguang;	//去逛逛
	private Button 						btnScanner;		//扫描
	private TextView 					txtSendTime;	//配送时间
	private Button 						btnSendTime;	//选择配送时间按钮
	private EditText 					editEnterprise;	//企业抬头编辑框
	private LinearLayout 				linearInvoice;	//发票栏目布局
	private LinearLayout 				linearEmessage;	//商品留言布局

	private RadioButton 				rbMod;			//货到付款
	private RadioButton 				rbPhone;		//电话支付
	private RadioButton 				rbPc;			//PC支付

	private ListView                    listView;		//商品列表
	private CheckBox                    cbEnt;			//企业发票
	private CheckBox                    cbPer;			//个人发票
	private RadioGroup                  rgPayMethod;	//支付方式

	private Button 						scanner;		//扫描
	private Button 						hot;			//热抢
	private Button 						trolley;		//购物车
	private Button 						more;			//更多

	/**
	 * Cart count, reread on every onResume and passed on when the trolley button opens the cart.
	 */
	private int count;									//购物车数量

	private Enterprise 					enterprise;		//商家对象

	List<Product>						productList=null;//商品列表

	private SharedPreferences 			userInfo;		//SharedPreferences类

	private MyHelper 					helper = null;	//数据库辅助类
	private SQLiteDatabase 				db = null;		//数据库类

	/**
	 * Summed once in onCreate from the product rows. onResume reads it for the free-freight check
	 * and the total, so it must be filled before onResume runs.
	 */
	private double 						subTotal = 0;	//商品总额
	private int    						subNumber = 0;	//商品总数

	private String 						imei = "";			//手机imei
	private String 						reciver = "";		//收件人姓名
	private String 						address = "";		//地址
	private String 						phone = "";			//收件人电话
	private String 						province = "";		//省
	private String 						city = "";			//市
	private String 						provinceId = "";	//省id
	private String 						cityId = "";		//市id
	private String 						postcode;			//邮政编码
	private String                      eid;				//商家ecode
	private String                      userid = "";		//用户id
	/**
	 * Holds one product element per row, concatenated in cursor order. It is inserted unchanged
	 * into the order XML, so every text value in it is escaped while it is built.
	 */
	private String                      productListXml="";	//商品信息xml
	/**
	 * Rebuilt on every onResume from the saved address fields. getOrderSubmit refuses to submit
	 * while it trims to empty.
	 */
	private String 						addressStr= "";		//收货地址信息
	private String 						emessageStr="";		//商品留言信息
	/**
	 * Flipped only by the invoice button; it decides whether that button hides or shows the
	 * invoice section.
	 */
	private boolean                     invoiceRequested = false;		//是否添加发票true，false未添加
	/**
	 * Freight actually charged; it is zero once the free-shipping threshold in onResume is met.
	 */
	private double                      freight = 0;		//运费
	/**
	 * Keeps the zone rate from before the free-shipping rule, so it still holds that rate when
	 * freight has been set to 0. Both values are passed on at submit.
	 */
	private double                      tempFreight = 0;	//临时运费
	private double 						total = 0;			//总额
	private String 						inEntName = "";		//企业抬头
	/**
	 * Empty while no invoice is requested. It is sent unchanged as the receipt type.
	 */
	private String 						invoiceType = "";		//发票类型
	/**
	 * Always two decimals, e.g. 1234.5 becomes "1234.50" and 0.5 becomes "0.50".
	 */
	private NumberFormat formatter = new DecimalFormat("#0.00");	//价格小数点保留2位

	/**
	 * Holds 1, 2 or 3, matching the three pay radio buttons. It is restored from the "paythod"
	 * preference and written back under the same key on submit.
	 */
	private int payMethod = 1;							//支付方式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityList.addList(this);
		//设置自定义标题
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// requestWindowFeature above has to come before setContentView, and setFeatureInt for the
		// custom title only takes effect after the content view is set.
		setContentView(R.layout.order_submit);
		//设计导航标题栏
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title);

		TextView txt_title = (TextView) this.findViewById(R.id.txt_title);
		txt_title.setText("结算");

		//初始化导航栏控件Helper
		nHelper = new NavigationBarHelper(this);

		//获取SharedPreferences对象
		userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		imei       = userInfo.getString("imei", "");

		//商家ecode
		enterprise = (Enterprise) this.getIntent().getExtras().getSerializable("enterprise");
		// The launching intent must carry an "enterprise" Serializable extra. A null id becomes ""
		// so that the query argument is never null.
		eid = enterprise.getId();
		if(eid==null){
			eid = "";
		}
		//初始化控件
		intView();

		// Declared outside the try so that the catch can close the cursor when no adapter has
		// taken it over.
		Cursor cursor = null;
		try {
			//database
			helper = new MyHelper(this, "product.db", null, MyHelper.VERSION);
			db = helper.getWritableDatabase();

		
			//筛选条件
			String selection="ecode=?";
			//从数据库查询数据
			cursor = db.query("product", null, selection, new String[]{eid}, null, null, null);

			// Each row adds its line amount to subTotal and its quantity to subNumber, and appends
			// its product element to productListXml.
			while(cursor.moveToNext()) {				
				String price = cursor.getString(cursor.getColumnIndex("price"));//商品价格
				String wholesaleprice = cursor.getString(cursor.getColumnIndex("wholesaleprice"));//批发价格
				int wholesalecount = cursor.getInt(cursor.getColumnIndex("wholesalecount"));//批发量
				String amount = cursor.getString(cursor.getColumnIndex("amount"));;//数量

				String dmcode = "";

				// A null code and an empty one are both sent as "".
				if(cursor.getString(cursor.getColumnIndex("dmcode"))==null||"".equals(cursor.getString(cursor.getColumnIndex("dmcode")))){
					dmcode = "";
				}else{
					dmcode = cursor.getString(cursor.getColumnIndex("dmcode"));
				}

				String productid = cursor.getString(cursor.getColumnIndex("productid"));//条码				
				String selecttype1 = cursor.getString(cursor.getColumnIndex("selecttype1"));
				String selecttype2 = cursor.getString(cursor.getColumnIndex("selecttype2"));
				String selecttype3 = cursor.getString(cursor.getColumnIndex("selecttype3"));
				String select1_item_id = cursor.getString(cursor.getColumnIndex("colorid"));
				String select2_item_id = cursor.getString(cursor.getColumnIndex("sizeid"));
				String select3_item_id = cursor.getString(cursor.getColumnIndex("item3_id"));
				String codeType = cursor.getString(cursor.getColumnIndex("codetype"));
				String killflag = cursor.getString(cursor.getColumnIndex("killflag"));
				String killid = cursor.getString(cursor.getColumnIndex("killid"));
				// killid is forced to "" because escapeXml would otherwise write the text "null"
				// for it.
				if(killid==null){killid = "";}

				int scope = cursor.getInt(cursor.getColumnIndex("scope"));

				// amount is stored as text. A non-numeric value throws NumberFormatException,
				// which the catch logs; the totals then keep only the rows summed so far, and the
				// list gets no adapter.
				int quantity = Integer.parseInt(amount);
				double tempPrice = 0;
				// The wholesale price applies only when it is present and the quantity reaches the
				// wholesale count. With price "10", wholesaleprice "8.5" and wholesalecount 10, a
				// quantity of 12 adds 102 and a quantity of 3 adds 30.
				if(wholesaleprice!=null&&!"".equals(wholesaleprice)&&quantity>=wholesalecount){
					tempPrice = Double.parseDouble(wholesaleprice);
				}else{
					tempPrice = Double.parseDouble(price);
				}

				subTotal +=quantity * tempPrice;
				subNumber +=quantity;

				// The price goes in as Java's double text (8.5 gives "8.5") and is not passed
				// through formatter.
				productListXml +="<product>"
						+ "<codetype>"   + escapeXml(codeType)    + "</codetype>"
						+ "<code>"       + escapeXml(dmcode)  + "</code>"
						+ "<productid>"  + escapeXml(productid)   + "</productid>"
						+ "<price>"      + tempPrice        + "</price>"
						+ "<wholesalecount>"  + wholesalecount  + "</wholesalecount>"
						+ "<killflag>"   + escapeXml(killflag)    + "</killflag>"
						+ "<killid>"     + escapeXml(killid)   + "</killid>"
						+ "<scope>"     + scope   + "</scope>"
						+ "<select type='"+ escapeXml(selecttype1) +"'>" + escapeXml(select1_item_id) + "</select>"
						+ "<select type='"+ escapeXml(selecttype2) +"'>" + escapeXml(select2_item_id) + "</select>"
						+ "<select type='"+ escapeXml(selecttype3) +"'>" + escapeXml(select3_item_id) + "</select>"
						+ "<quantity>"  + escapeXml(amount)  + "</quantity>"
						+ "</product>";
			}

			// The loop leaves the cursor past its last row; CursorAdapter moves it to each
			// position itself when binding. From here on the adapter owns the cursor until
			// onDestroy releases it.
			MyAdapter adap = new MyAdapter(OrderSubmitActivity.this, cursor);

			//设置适配器
			listView.setAdapter(adap);


			//动态设置listView的高度
			setListViewHeight(listView);

		} catch (Exception e) {
			Log.v(TAG, "error info:" + e.getMessage());
			// The cursor is closed here only if no adapter was set, because once one is set
			// onDestroy releases it.
			if (cursor != null && listView.getAdapter() == null) cursor.close();
		}finally{
			if (db!=null) db.close();
			if (helper!=null) helper.close();
		}

		//商品总额
		txtSubtotal.setText("￥"+formatter.format(subTotal));

		//商品总数
		txtSubNumber.setText(String.valueOf(subNumber));

		//商家名称
		txtEname.setText(" "+enterprise.getName());

		//配送时间
		province = userInfo.getString("sendtime", this.getString(R.string.msg_sendtime_allday));		
		// Shows the send time saved by the last submit, or the all-day text on the first visit.
		// province holds this only briefly, since onResume reassigns it.
		txtSendTime.setText(province);


		//买卖留言
		for(int i=0;i< enterprise.getMessageList().size();i++){
			if("".equals(emessageStr)){
				// Messages are numbered from 1 and joined by newlines: ["A","B"] gives "1. A\n2.
				// B".
				emessageStr = (i+1) + ". "+ enterprise.getMessageList().get(i);
			}else{
				emessageStr +="\n"+(i+1)+". "+ enterprise.getMessageList().get(i);
			}
		}

		if("".equals(emessageStr)){
			// With no messages the whole message section is hidden rather than shown empty.
			linearEmessage.setVisibility(View.GONE);
		}else{
			txtEmessage.setText(emessageStr);
		}


		/**
		 * 发票类型-企业
		 */
		cbEnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two boxes act as a pair: checking one unchecks the other. Because
				// setChecked(true) runs after the click has toggled the box, clicking an already
				// checked box leaves it checked.
				editEnterprise.setVisibility(View.VISIBLE);
				cbPer.setChecked(false);
				cbEnt.setChecked(true);
				// invoiceType "2" is an enterprise invoice and "1" is personal. Only the enterprise
				// type shows the title field, and submit rejects it while that field is empty.
				invoiceType="2";
			}
		});

		/**
		 * 发票类型-个人
		 */
		cbPer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the title field leaves any typed text in it, and getOrderSubmit still
				// reads that text.
				editEnterprise.setVisibility(View.GONE);
				cbEnt.setChecked(false);
				cbPer.setChecked(true);
				invoiceType="1";
			}
		});

		// A stored value outside 1 to 3 leaves every pay button unchecked, while payMethod keeps
		// that value.
		payMethod = userInfo.getInt("paythod", 1);

		switch (payMethod) {
			case 1:
				rbMod.setChecked(true);
				break;
			case 2:
				rbPhone.setChecked(true);
				break;
			case 3:
				rbPc.setChecked(true);
				break;
			default:
				break;
		}

		// The listener is attached after the setChecked call above, so restoring the saved choice
		// does not fire it; only later user changes update payMethod.
		rgPayMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_pay_cod:
						payMethod = 1;
						break;
					case R.id.rb_pay_phone:
						payMethod = 2;
						break;
					case R.id.rb_pay_pc:
						payMethod = 3;
						break;
					default:
						break;
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();		

		// Reread on each resume so that the trolley badge reflects cart changes made on other
		// screens.
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);


		//省
		province = userInfo.getString("province", "");
		//市
		city     =	userInfo.getString("city", "");
		//省id
		provinceId = userInfo.getString("provinceId", "");
		//市id
		cityId     =	userInfo.getString("cityId", "");

		userid     =	userInfo.getString("userid", "");
		//收件人姓名
		reciver   =	userInfo.getString("reciver", "");
		//地址
		address    = userInfo.getString("address", "");
		//收件人电话
		phone      = userInfo.getString("phone", "");
		//邮政编码
		postcode   = userInfo.getString("postcode", "");
		//收获地址信息
		addressStr   = reciver+"  "+phone+"  "+province+city+address+"  "+postcode;
		// When every part is empty the string holds only separator spaces, so trim() detects that
		// case and the placeholder text is shown instead.
		txtAddress.setText("".equals(addressStr.trim())?this.getString(R.string.msg_ordersubmit_address_null):addressStr);


		String eProvinceId = "";
		String eCityId = "";
		double intracity = 0;
		double freightin = 0;
		double freightout = 0;
		double fmoney = 0;
		int fnumber = 0;


		// The merchant's own province and city ids are used when present; otherwise fixed fallback
		// ids are used.
		if(enterprise.getFreight().getProvinceId()!=null){
			eProvinceId = enterprise.getFreight().getProvinceId();
		}else{
			eProvinceId = "19";
		}


		if(enterprise.getFreight().getCityId()!=null){
			eCityId = enterprise.getFreight().getCityId();
		}else{
			eCityId = "197";
		}

		// The rates start at 0.0, so these checks change nothing for zero rates and only copy
		// non-zero ones.
		if(enterprise.getFreight().getIntracity()!=0){
			intracity = enterprise.getFreight().getIntracity();
		}

		if(enterprise.getFreight().getFreightin()!=0){
			freightin = enterprise.getFreight().getFreightin();
		}

		if(enterprise.getFreight().getFreightout()!=0){
			freightout = enterprise.getFreight().getFreightout();
		}

		fmoney = enterprise.getFreight().getMoney();
		fnumber = enterprise.getFreight().getNumber();


		//按区域计算外地、同城、同省运费区域
		
		if(!"".equals(provinceId)&&!"".equals(cityId)&&eProvinceId.equals(provinceId)&&eCityId.equals(cityId)){
			//同城运费
			freight = intracity;
			// The same-city rate needs both saved ids to be non-empty and equal to the merchant's.
			// A blank saved province always falls through to the outside rate.
			tempFreight = intracity;
		}else if(!"".equals(provinceId)&&eProvinceId.equals(provinceId)){
			//同省运费
			freight = freightin;
			tempFreight = freightin;
		}else{
			//外地运费
			freight = freightout;
			tempFreight = freightout;
		}

		//如果购买的商品总数Freight>=设置数量 或者 购买金额>=设置金额
		if(subNumber>=fnumber||subTotal>=fmoney){
			freight = 0;
		}
		
		// Freight is shown without formatter, so a rate of 8 displays as "￥8.0".
		txtFreight.setText("￥"+freight);

		//总额
		total = formatter.parse(formatter.format(subTotal), new ParsePosition(0)).doubleValue()+freight;
		// total rounds subTotal to two decimals through formatter before adding freight: 19.999
		// becomes 20.00, and freight 8 then gives 28.00.
		txtTotal.setText("￥"+formatter.format(total));

	}

	@Override
	protected void onDestroy() {
		// changeCursor(null) closes the adapter's cursor. It runs before super.onDestroy while
		// listView is still available.
		if (listView != null && listView.getAdapter() instanceof CursorAdapter) {
			((CursorAdapter) listView.getAdapter()).changeCursor(null);
		}
		super.onDestroy();
	}


	/**
	 * Must run after setContentView and before onCreate loads the database, which needs listView
	 * in place.
	 */
	private void intView(){

		//发票
		linearInvoice = (LinearLayout)findViewById(R.id.linear_ordersubmit_invoice);

		btnInvoice = (Button)findViewById(R.id.btn_ordersubmit_invoice);
		//企业类型
		cbEnt      = (CheckBox)findViewById(R.id.cb_ordersubmit_invoice_ent);
		//个人类型
		cbPer      = (CheckBox)findViewById(R.id.cb_ordersubmit_invoice_per);
		//企业发票抬头
		editEnterprise     = (EditText)findViewById(R.id.edit_ordersubmit_invoice_ent);

		//总额
		txtTotal        = (TextView)findViewById(R.id.txt_ordersubmit_total);
		//运费
		txtFreight      = (TextView)findViewById(R.id.txt_ordersubmit_freight);
		//地址
		txtAddress      = (TextView)findViewById(R.id.txt_ordersubmit_address);

		//配送时间
		txtSendTime     = (TextView)findViewById(R.id.txt_ordersubmit_sendTime);
		//商家名称
		txtEname        = (TextView)findViewById(R.id.txt_ordersubmit_ename);
		//商品总额
		txtSubtotal     = (TextView)findViewById(R.id.txt_ordersubmit_subtotal);
		//商品总数
		txtSubNumber    = (TextView)findViewById(R.id.txt_ordersubmit_subnumber);
		//商家留言
		txtEmessage     = (TextView)findViewById(R.id.txt_ordersubmit_emessage);

		//商家留言布局
		linearEmessage  = (LinearLayout)findViewById(R.id.linear_emessage);

		//地址
		btnAddress      = (Button)findViewById(R.id.btn_ordersubmit_address);
		//配送时间
		btnSendTime     = (Button)findViewById(R.id.btn_ordersubmit_sendTime);
		//结算
		btnSubmit       = (Button)findViewById(R.id.btn_ordersubmit_submit);
		//去逛逛
		btnGuangguang   = (Button)findViewById(R.id.btn_ordersubmit_guangguang);

		//扫描
		btnScanner = (Button)findViewById(R.id.btn_ordersubmit_scannershopping);
		hot = (Button)findViewById(R.id.btn_hot);
		scanner = (Button)findViewById(R.id.btn_scanner);
		trolley = (Button)findViewById(R.id.btn_trolley);
		more = (Button)findViewById(R.id.btn_more);

		//监听事件
		btnInvoice.setOnClickListener(this);
		btnGuangguang.setOnClickListener(this);
		btnScanner.setOnClickListener(this);
		btnAddress.setOnClickListener(this);
		btnSendTime.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);

		//消费留言
		editRemarks = (EditText)findViewById(R.id.edit_ordersubmit_remarks);

		//listView
		listView = (ListView)findViewById(R.id.list_ordersubmit_product);

		// The radio group and its buttons get their listener and initial check in onCreate, not
		// here.
		rgPayMethod= (RadioGroup)findViewById(R.id.rg_pay);
		rbMod = (RadioButton)findViewById(R.id.rb_pay_cod);
		rbPhone = (RadioButton)findViewById(R.id.rb_pay_phone);
		rbPc = (RadioButton)findViewById(R.id.rb_pay_pc);		
	}


	/**
	 * 动态设置ListView的高度
	 * @param listView
	 */
	private void setListViewHeight(ListView listView) { 

		// 获取ListView对应的Adapter 
		ListAdapter listAdapter = listView.getAdapter(); 
		// Without an adapter, the height set by the layout is left unchanged.
		if (listAdapter == null) { 
			// pre-condition 
			return; 
		} 

		int totalHeight = 0; 
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 
			View listItem = listAdapter.getView(i, null, listView); 
			// measure(0, 0) passes an unspecified spec for both dimensions, so each row reports
			// its height with no width limit.
			listItem.measure(0, 0); // 计算子项View 的宽高 
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
		} 
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows, dividers between rows and 10 px extra are added up, e.g. three rows of 60 px with
		// 1 px dividers give 180 + 2 + 10 = 192.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 10; 
		// listView.getDividerHeight()获取子项间分隔符占用的高度 
		// params.height最后得到整个ListView完整显示需要的高度 
		listView.setLayoutParams(params);
	} 	

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
			case R.id.btn_hot:
			case R.id.btn_ordersubmit_guangguang:
				// Two buttons share each of these targets: the bar button and the in-page button.
				nHelper.gotoFlashbuyMall();
				break;
			case R.id.btn_scanner:
			case R.id.btn_ordersubmit_scannershopping:
				nHelper.gotoScanner();
				break;
			case R.id.btn_trolley:
				nHelper.gotoTrolley(count);
				break;
			case R.id.btn_more:
				nHelper.gotoMoreAction();
				break;
			case R.id.btn_ordersubmit_address:
				// Without network neither request is started and nothing is shown.
				if(NetworkState.isNetworkAvailable(OrderSubmitActivity.this)){
					// The imei is the only parameter of the address-list request. onResume rereads
					// the address preferences whenever this screen comes back to the front.
					String aXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.01</version><app>1</app><method>addressList</method><para><imei>"+escapeXml(imei)+"</imei></para></root>";
					//地址
					Intent intAddress = new Intent(); 
					intAddress.setClass(OrderSubmitActivity.this, NetworkWaitActivity.class);

					Bundle b = new Bundle();
					b.putInt("label", NetworkWaitActivity.GET_ADDRESS_LIST) ;
					b.putString("xml", aXml) ;
					intAddress.putExtras(b);
					startActivity(intAddress);//打开
				};
				break;
			case R.id.btn_ordersubmit_sendTime:
				//配送时间
				LayoutInflater inflater = LayoutInflater.from(this);//提示框
				final View sendTimeView = inflater.inflate(R.layout.sendtime, null);//这里必须是final的
				// Picking any option copies its label into txtSendTime and closes the dialog. The
				// choice is saved to preferences only when the order is submitted.
				final AlertDialog sendTimeDialog = new AlertDialog.Builder(this).create();
				sendTimeDialog.setTitle(R.string.msg_sendtime_title);
				sendTimeDialog.setView(sendTimeView);
				sendTimeDialog.show(); 

				RadioGroup rg_sendtime  = (RadioGroup)sendTimeView.findViewById(R.id.rg_sendtime);

				

				final RadioButton rb_allday =(RadioButton)sendTimeView.findViewById(R.id.rb_sendtime_allday);
				final RadioButton rb_workingday =(RadioButton)sendTimeView.findViewById(R.id.rb_sendtime_workingday);
				final RadioButton rb_holiday =(RadioButton)sendTimeView.findViewById(R.id.rb_sendtime_holiday);

				rg_sendtime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						switch(checkedId){
							case R.id.rb_sendtime_allday:
								txtSendTime.setText(rb_allday.getText());
								sendTimeDialog.dismiss();
								break;
							case R.id.rb_sendtime_workingday:
								txtSendTime.setText(rb_workingday.getText());
								sendTimeDialog.dismiss();
								break;
							case R.id.rb_sendtime_holiday:
								txtSendTime.setText(rb_holiday.getText());
								sendTimeDialog.dismiss();
								break;
						}

					}
				});
				break;
			case R.id.btn_ordersubmit_invoice:
				// Toggling the invoice off sets invoiceType to "", which is sent as an empty receipt
				// type. Toggling it on starts as personal ("1").
				if(invoiceRequested){
					invoiceRequested = false;
					invoiceType = "";
					linearInvoice.setVisibility(View.GONE);
					btnInvoice.setText("索取发票");
				}else{
					invoiceRequested = true;
					invoiceType = "1";
					linearInvoice.setVisibility(View.VISIBLE);
					btnInvoice.setText(" 取  消 ");
				}
				break;
			case R.id.btn_ordersubmit_submit:
				//结算
				if(NetworkState.isNetworkAvailable(OrderSubmitActivity.this)){			
					getOrderSubmit();
				}
				break;
		}

	}

	public void getOrderSubmit(){

		// Read here only to be passed on to NetworkWaitActivity with the two freight values.
		double fmoney = enterprise.getFreight().getMoney();
		// The title is taken from the field whatever invoice type is chosen, and it is sent as the
		// receipt name.
		inEntName = editEnterprise.getText().toString()==null||"".equals(editEnterprise.getText().toString())?"":editEnterprise.getText().toString();
		
		// Only an address with every part blank blocks submission; a partial one, such as a phone
		// number alone, passes.
		if(addressStr.trim()==null||"".equals(addressStr.trim())){

			Toast.makeText(OrderSubmitActivity.this, this.getString(R.string.msg_ordersubmit_address_null), Toast.LENGTH_SHORT).show();
		
		}else if(invoiceType.equals("2")&&"".equals(inEntName)){
			
			Toast.makeText(OrderSubmitActivity.this, this.getString(R.string.msg_ordersubmit_receipt_null), Toast.LENGTH_SHORT).show();

		}else{
			// productListXml goes in unescaped because its values were escaped when it was built.
			// amount and freight are formatted to two decimals, from is fixed at 0, and the pay
			// method goes in as its number.
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<root>"
					+ "<version>1.02</version>"
					+ "<app>1</app>"
					+ "<method>order</method>"
					+ "<para>"
					+ "<imei>"      + escapeXml(imei)         + "</imei>"
					+ "<ecode>"     + escapeXml(eid)          + "</ecode>"
					+ productListXml
					+ "<sendTime>"     + escapeXml(txtSendTime.getText())         + "</sendTime>"
					+ "<quickbuyid>"   + escapeXml(userid)       + "</quickbuyid>"
					+ "<linkman>"      + escapeXml(reciver)     + "</linkman>"
					+ "<province>"     + escapeXml(provinceId)       + "</province>"
					+ "<city>"         + escapeXml(cityId)           + "</city>"
					+ "<address>"      + escapeXml(address)      + "</address>"
					+ "<phone>"        + escapeXml(phone)        + "</phone>"
					+ "<zipcode>"      + escapeXml(postcode)         + "</zipcode>"
					+ "<amount>"       + formatter.format(total)         + "</amount>"
					+ "<from>"         + 0         + "</from>"
					+ "<remarks>"      + escapeXml(editRemarks.getText()) + "</remarks>"
					+ "<freight>"      + formatter.format(freight)+ "</freight>"
					+ "<receipt>"+ "<type>"+ escapeXml(invoiceType) +"</type>"+ "<name>" + escapeXml(inEntName) + "</name>"+ "</receipt>"
					+ "<select type=\"paymethod\">"+ payMethod +"</select>"
					+ "<select type=\"sendmethod\">普通快递</select>"
					+ "</para>"
					+ "</root>";
			
			// Repeats the order fields but omits the product list, amount and freight, and ends
			// after the send-method select.
			String xmlOver = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<root>"
					+ "<version>1.02</version>"
					+ "<app>1</app>"
					+ "<method>order</method>"
					+ "<para>"
					+ "<imei>"      + escapeXml(imei)         + "</imei>"
					+ "<ecode>"     + escapeXml(eid)          + "</ecode>"
					+ "<sendTime>"     + escapeXml(txtSendTime.getText())         + "</sendTime>"
					+ "<quickbuyid>"   + escapeXml(userid)      + "</quickbuyid>"
					+ "<linkman>"      + escapeXml(reciver)     + "</linkman>"
					+ "<province>"     + escapeXml(provinceId)       + "</province>"
					+ "<city>"         + escapeXml(cityId)           + "</city>"
					+ "<address>"      + escapeXml(address)      + "</address>"
					+ "<phone>"        + escapeXml(phone)        + "</phone>"
					+ "<zipcode>"      + escapeXml(postcode)         + "</zipcode>"
					
					+ "<from>"         + 0         + "</from>"
					+ "<remarks>"      + escapeXml(editRemarks.getText()) + "</remarks>"
					
					+ "<receipt>"+ "<type>"+ escapeXml(invoiceType) +"</type>"+ "<name>" + escapeXml(inEntName) + "</name>"+ "</receipt>"
					+ "<select type=\"paymethod\">"+ payMethod +"</select>"
					+ "<select type=\"sendmethod\">普通快递</select>";

			// commit() writes synchronously before the next activity starts. These two keys are
			// what onCreate reads to preselect the send time and the pay method.
			SharedPreferences.Editor editor = userInfo.edit();
			editor.putString("sendtime", txtSendTime.getText().toString());
			editor.putInt("paythod", payMethod);
			editor.commit();
			
			Intent intent = new Intent();
			intent.setClass(OrderSubmitActivity.this, NetworkWaitActivity.class);

			Bundle b  = new Bundle();
			b.putInt("label", NetworkWaitActivity.GET_ORDER_SUBMIT);
			b.putString("xml", xml);
			b.putString("xmlOver", xmlOver);
			b.putString("ecode", eid);
			b.putDouble("freight", freight);
			b.putDouble("tempFreight", tempFreight);
			b.putDouble("fmoney", fmoney);
			intent.putExtras(b);
			// finish() right after this removes the checkout from the back stack, so leaving the
			// wait screen does not return here.
			startActivity(intent);

			// 关闭子窗口
			OrderSubmitActivity.this.finish();
		}
	}

	private static String escapeXml(Object value) {
		// String.valueOf turns a null argument into the text "null", and it turns a CharSequence
		// from getText() into its text.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Each of the five XML special characters is replaced by its entity, e.g. A<B & 'C'
			// becomes A&lt;B &amp; &apos;C&apos;.
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	/**
	 * Shows one row per product row of the cursor from onCreate. It rereads the columns and
	 * applies the same wholesale rule.
	 */
	class MyAdapter extends CursorAdapter {
		private LayoutInflater inflater;

		MyAdapter(Context context, Cursor c) { 
			super(context, c);
			inflater = LayoutInflater.from(context);
		}
		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			TextView tvName = (TextView) view.findViewById(R.id.txt_ordersubmit_item_name);
			TextView tvPrice = (TextView) view.findViewById(R.id.txt_ordersubmit_item_price);
			TextView tvNumber = (TextView)view.findViewById(R.id.txt_ordersubmit_item_number);


			String price = cursor.getString(cursor.getColumnIndex("price"));//商品价格
			String wholesaleprice = cursor.getString(cursor.getColumnIndex("wholesaleprice"));//批发价格
			int wholesalecount = cursor.getInt(cursor.getColumnIndex("wholesalecount"));//批发量
			String amount = cursor.getString(cursor.getColumnIndex("amount"));//数量
			
			String name = cursor.getString(cursor.getColumnIndex("name"));
			
			String select1_item_name = cursor.getString(cursor.getColumnIndex("colorname"));
			String select2_item_name = cursor.getString(cursor.getColumnIndex("sizename"));
			String select3_item_name = cursor.getString(cursor.getColumnIndex("item3_name"));


			if(select1_item_name==null||"".equals(select1_item_name)){select1_item_name ="";}
			if(select2_item_name==null||"".equals(select2_item_name)){select2_item_name ="";}
			if(select3_item_name==null||"".equals(select3_item_name)){select3_item_name ="";}

			// Blank option names still leave their separator spaces. Colour "Red", size "L" and no
			// third option give name（Red L ）, and the name appears alone only when all three are
			// blank.
			String value = select1_item_name + " " + select2_item_name + " " + select3_item_name;
			//商品名称
			if("".equals(value.trim())){
				tvName.setText(name);
			}else{

				tvName.setText(name+"（" + value + "）");
			}

			//数量
			tvNumber.setText(amount);


			//价格
			if(wholesaleprice!=null&&!"".equals(wholesaleprice)&&Integer.parseInt(amount)>=wholesalecount){
				// Shows the stored price string as it is, so "8.5" displays as "￥8.5" rather than
				// with two decimals.
				tvPrice.setText("￥" + wholesaleprice);
			}else{
				tvPrice.setText("￥" + price);
			}

		}
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// attachToRoot is false because the ListView attaches the row itself.
			return inflater.inflate(R.layout.order_submit_item, parent, false);
		}
	}
}
