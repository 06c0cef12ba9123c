/*
 * Shows the flash-buy mall home screen, with category buttons and a bottom navigation bar. Each
 * category click first checks the network, then builds an XML request naming one server method
 * along with the stored imei and page 1 of size 10. It starts NetworkWaitActivity with that
 * request in the "xml" extra and a label constant in the "label" extra. Scanner, cart and more
 * buttons are handed to NavigationBarHelper. The cart count is reread from the "UserInfo"
 * preferences on every resume, so onCreate must have set userInfo first.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.utils.NetworkState;

/**
 * 闪购商城(分类入口、扫描、购物车、更多)
 */
public class FlashbuyMallActivity extends Activity implements OnClickListener{
	/**
	 * Category buttons and the scanner button; initView registers each of them with this activity
	 * as the click listener.
	 */
	private Button scanner,brand,noveltyprouduct,specialmarket,magazine,hotproduct;
	/**
	 * Bottom navigation buttons; onResume gives hot its selected background.
	 */
	private Button hot,trolley,more;
	/**
	 * Cart count, loaded from the "count" preference in onResume (0 when absent) and passed to
	 * gotoTrolley.
	 */
	private int count;
	/**
	 * Read once in onCreate and inserted as-is into every request's imei element; it falls back to
	 * the empty default when the key is absent.
	 */
	private String imei;
	private SharedPreferences userInfo;
	private NavigationBarHelper nHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
        // requestWindowFeature must come before setContentView, or Android throws; setFeatureInt
        // after it installs the title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.flashbuymall);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		// txt_title belongs to the custom title layout, so it can be found only after
		// setFeatureInt has installed that layout.
		final TextView txt_title = (TextView) findViewById(R.id.txt_title);	
		txt_title.setText("闪购商城");	
		nHelper = new NavigationBarHelper(this);
		initView();
		// Assigned here so that onResume, which always follows onCreate, can read the count.
		userInfo=getSharedPreferences("UserInfo",Activity.MODE_PRIVATE); 
		imei=userInfo.getString("imei", "");
	}

	
	/**
	 * Looks up all nine buttons and sends every click to onClick; a missing id would make
	 * findViewById return null and fail at setOnClickListener.
	 */
	public void initView() {
		brand=(Button) findViewById(R.id.btn_brand);
		noveltyprouduct=(Button) findViewById(R.id.btn_noveltyproduct);
		specialmarket=(Button) findViewById(R.id.btn_specialmarket);
		magazine=(Button) findViewById(R.id.btn_magazine);
		hotproduct=(Button) findViewById(R.id.btn_hotproduct);
		hot=(Button) findViewById(R.id.btn_hot);
		scanner=(Button) findViewById(R.id.btn_scanner);
		trolley=(Button) findViewById(R.id.btn_trolley);
		more=(Button) findViewById(R.id.btn_more);
		
		brand.setOnClickListener(this);
		noveltyprouduct.setOnClickListener(this);
		specialmarket.setOnClickListener(this);
		magazine.setOnClickListener(this);
		hotproduct.setOnClickListener(this);
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; hot is registered but has no case, so its clicks fall through
		// to default and do nothing here.
		switch (v.getId()) {
		case R.id.btn_scanner:
			nHelper.gotoScanner();
			break;
		case R.id.btn_trolley:
			// Uses the count loaded by the most recent onResume.
			nHelper.gotoTrolley(count);
			break;
		case R.id.btn_more:
			nHelper.gotoMoreAction();
			break;
		case R.id.btn_brand:
			// Without a network nothing is started and the click has no effect here.
			if(NetworkState.isNetworkAvailable(this)){
				// Requests brandList, page 1 with 10 items, with an empty ecode element.
				String bXml ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app>" +
						"<method>brandList</method><para><imei>"+imei+"</imei>" +
						"<ecode></ecode><page>1</page><size>10</size></para></root>";
				
				// The "label" extra tells NetworkWaitActivity which request this is; "xml" carries
				// the request body.
				Intent bIntent=new Intent();
				bIntent.setClass(FlashbuyMallActivity.this, NetworkWaitActivity.class);
			    Bundle bBundle = new Bundle();
			    bBundle.putInt("label", NetworkWaitActivity.GET_BRANDS_LIST);
			    bBundle.putString("xml", bXml);
			    bIntent.putExtras(bBundle);
				startActivity(bIntent);
			}		
			break;
		case R.id.btn_magazine:
			if(NetworkState.isNetworkAvailable(this)){
				// Same paging as the brand request, but for getBookList and without ecode.
				String mXml ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app>" +
						"<method>getBookList</method><para><imei>"+imei+"</imei>" +
						"<page>1</page><size>10</size></para></root>";
				
				Intent mIntent=new Intent();
				mIntent.setClass(FlashbuyMallActivity.this, NetworkWaitActivity.class);
			    Bundle mBundle = new Bundle();
			    mBundle.putInt("label", NetworkWaitActivity.GET_BOOK_LIST);
			    mBundle.putString("xml", mXml);
			    mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}		
			break;
		case R.id.btn_noveltyproduct:
			if(NetworkState.isNetworkAvailable(this)){
				// Requests the novelty product categories with the same paging.
				String nXml ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app>" +
						"<method>getNoveltyProductCategorys</method><para><imei>"+imei+"</imei>" +
						"<page>1</page><size>10</size></para></root>";
				
				Intent nIntent=new Intent();
				nIntent.setClass(FlashbuyMallActivity.this, NetworkWaitActivity.class);
			    Bundle nBundle = new Bundle();
			    nBundle.putInt("label", NetworkWaitActivity.GET_NOVELTYPRODUCT_LIST);
			    nBundle.putString("xml", nXml);
			    nIntent.putExtras(nBundle);
				startActivity(nIntent);
			}		
			break;
		case R.id.btn_hotproduct:
			if(NetworkState.isNetworkAvailable(this)){
				// Unlike the other requests, this one also reports the OS release; a device on
				// release 4.4 sends <system>android4.4</system>.
				String hXml="<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app>" +
						"<method>hotProductList</method><para><imei>"+imei+"</imei>" +
						"<system>android"+Build.VERSION.RELEASE+"</system>" +
						"<page>1</page><size>10</size></para></root>";
				Intent intent=new Intent();
				intent.setClass(FlashbuyMallActivity.this, NetworkWaitActivity.class);
			    Bundle bundle = new Bundle();
			    bundle.putInt("label", NetworkWaitActivity.GET_HOT_PRODUCT_LIST);
			    bundle.putString("xml", hXml);
			    intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.btn_specialmarket:
			if(NetworkState.isNetworkAvailable(this)){
				// Requests the special markets list, page 1 with 10 items.
				String marketXml="<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app>" +
						"<method>getSpecialMarketsList</method><para><imei>"+imei+"</imei>" +
						"<page>1</page><size>10</size></para></root>";
				Intent marketIntent=new Intent();
				marketIntent.setClass(FlashbuyMallActivity.this, NetworkWaitActivity.class);
			    Bundle marketBundle = new Bundle();
			    marketBundle.putInt("label", NetworkWaitActivity.GET_MARKET);
			    marketBundle.putString("xml", marketXml);
			    marketIntent.putExtras(marketBundle);
				startActivity(marketIntent);	
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the hot tab's selected background each time the screen comes back to the
		// front.
		hot.setBackgroundResource(R.drawable.btn_hot_select);
		// Rereads the count so that cart changes made on other screens show when the user returns
		// here.
		count = userInfo.getInt("count",0);
		nHelper.refreshTrolleyNum(count);
	}      
}
