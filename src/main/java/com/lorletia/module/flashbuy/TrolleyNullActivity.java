/*
 * Shows the empty-trolley screen with the shared bottom navigation bar. It fills a numbered list
 * from the string extras and rotates titles from a list of ScareBuying items. onCreate reads
 * "itemList" and "killList" from the launching intent. A non-empty list makes its section visible
 * and, for killList, starts a TextChange thread. That thread posts TEXT_CHANGE every three
 * seconds. The handler advances the shared index and sets the TextSwitcher text. Tapping the shown
 * title sends that item's id to NetworkWaitActivity. onDestroy stops the thread and drops pending
 * messages.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.pojo.ScareBuying;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.utils.NetworkState;

import java.util.List;

public class TrolleyNullActivity extends Activity implements View.OnClickListener,ViewSwitcher.ViewFactory {
	
	protected String TAG;

	// 底部导航栏
	private Button hot;
	private Button scanner;
	private Button trolley;
	private Button more;
	private Button btn_quguangguang;
	private Button btn_scannershopping;
	private SharedPreferences userInfo;

	private NavigationBarHelper nHelper;
	/**
	 * Rotating items; the handler and the click listener both index into it with index.
	 */
	private List<ScareBuying> killList;
	private List<String> itemList;
	private TextView txtConcessions;
	private TextView txtContent;
	
	private String imei;
	
	private LinearLayout trolleyNullLinear;
	private TextSwitcher textSwitcher;
	private static final int TEXT_CHANGE = 1;
	/**
	 * Position of the title shown now; advanced by the handler on the UI thread and read on click.
	 */
	private int index = 0;
	private Thread textChangeThread;
	
	/**
	 * Built once in onCreate from itemList and shown in txtContent.
	 */
	private String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.trolley_null);
		// Set Title
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		TextView title = (TextView) this.findViewById(R.id.txt_title);
		title.setText("购物车");
		
		nHelper = new NavigationBarHelper(this);
		//调用各个btn 的方法
		initView();
		
		
		
		userInfo = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);		
		imei = userInfo.getString("imei", "");
		
		// The launching intent must carry extras; itemList and killList may each be absent, and an
		// absent list leaves its section hidden.
		Bundle bundle = this.getIntent().getExtras();
		itemList = bundle.getStringArrayList("itemList");
		killList = (List<ScareBuying>) bundle.getSerializable("killList");
		
		
		//热门商品不为空
		if ((itemList != null) && (itemList.size() > 0)) {
			txtConcessions.setVisibility(View.VISIBLE);
			
			// Numbers the items from 1 and puts each after the first on a new line, e.g. ["A",
			// "B"] becomes "1. A\n2. B".
			for (int i=0; i<itemList.size(); ++i) {
				if ("".equals(content)) {
					content = (i+1) + ". " + itemList.get(i);
				} else {
					content += "\n" + (i+1) + ". " + itemList.get(i);
				}
			}
			
			txtContent.setText(content);
		}
		
		if ((killList != null) && (killList.size() > 0)) {
			trolleyNullLinear.setVisibility(View.VISIBLE);
            // setFactory calls makeView to create the switcher's views, so it must come before the
            // first setText from the handler.
            textSwitcher.setFactory(this);
            Animation slideIn = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
            Animation slideOut = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
            textSwitcher.setInAnimation(slideIn);
            textSwitcher.setOutAnimation(slideOut);
			// Kept in a field so onDestroy can interrupt it.
			textChangeThread = new Thread(new TextChange());
			textChangeThread.start();
		}
		
	}

	//绑定界面控件
	public void initView() {
		
		// 获取按钮
		hot = (Button) findViewById(R.id.btn_hot);
		scanner = (Button) findViewById(R.id.btn_scanner);
		trolley = (Button) findViewById(R.id.btn_trolley);
		more = (Button) findViewById(R.id.btn_more);
		btn_quguangguang = (Button) findViewById(R.id.btn_quguangguang);
		btn_scannershopping = (Button) findViewById(R.id.btn_scannershopping);
		
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);
		btn_quguangguang.setOnClickListener(this);
		btn_scannershopping.setOnClickListener(this);
		
		txtConcessions = (TextView)findViewById(R.id.txt_concessions);
		txtContent = (TextView)findViewById(R.id.txt_trolleynull_content);
		trolleyNullLinear = (LinearLayout)findViewById(R.id.trolley_null_linear);
		textSwitcher = (TextSwitcher) findViewById(R.id.trolley_null_textswitcher);
		}

	/**
	 * btn_trolley matches no case, so tapping it here does nothing; the two in-page buttons share
	 * targets with hot and scanner.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_hot:
		case R.id.btn_quguangguang:
			nHelper.gotoFlashbuyMall();
			break;
		case R.id.btn_scanner:
		case R.id.btn_scannershopping:
			nHelper.gotoScanner();		
			break;
		case R.id.btn_more:
			nHelper.gotoMoreAction();
			break;
		}
	}
	
	/**
	 * Interrupting ends the TextChange loop, and removing TEXT_CHANGE drops ticks already queued,
	 * so no title change runs after the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (textChangeThread != null) {
			textChangeThread.interrupt();
		}
		handler.removeMessages(TEXT_CHANGE);
		super.onDestroy();
	}

	/**
	 * Sends one TEXT_CHANGE right away and then one every 3000 ms until its thread is interrupted.
	 */
	class TextChange implements Runnable {
		
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				Message message = new Message();
				message.what = TEXT_CHANGE;
				handler.sendMessage(message);

				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					// Thread.sleep clears the interrupt flag when it throws, so it is set again
					// here; otherwise the while check would never see it and the loop would not
					// stop.
					Thread.currentThread().interrupt();
				}
			}			
		}
	}

	/**
	 * Runs on the UI thread, so only it changes index and the switcher text.
	 */
	Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TEXT_CHANGE:
				// Wraps around: with three items index goes 0→1→2→0, so the first tick shows item
				// 1. With a single item it stays at 0.
				if (index < (killList.size() - 1)) {
					index += 1;
				} else {
					index = 0;
				}				
				textSwitcher.setText(killList.get(index).getTitle());
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds the single-line, ellipsized TextViews the TextSwitcher alternates between. Each view
	 * opens the item at the current index when tapped.
	 */
	public View makeView() {
		TextView textView = new TextView(this);
		textView.setTextColor(getResources().getColor(R.color.black));
		textView.setTextSize(18);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setClickable(true);
		textView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Without network nothing happens. Otherwise the request is built for the item at
				// index at the moment of the tap.
				if (NetworkState.isNetworkAvailable(TrolleyNullActivity.this)) {
					String secondkillProductXml = "<?xml version=" + "\"1.0\"" + " encoding=" + "\"UTF-8\"" + "?>" +
												  "<root>" +
												  "<version>" + "1.02" + "</version>" +
												  "<app>" + "1" + "</app>" +
												  "<method>" + "getsecondkillProduct" + "</method>" +
												  "<para>" +
												  "<secondkillid>" + killList.get(index).getId() + "</secondkillid>" +
												  "<imei>" + imei + "</imei>" +
												  "<page>" + "1" + "</page>" +
												  "<size>" + "10" + "</size>" +
												  "</para>" +
												  "</root>";
					// 输出secondkillprodcut请求
					Log.d(TAG, "secondkillprodcut request is: " + secondkillProductXml);
					
					Intent intent = new Intent();
					intent.setClass(TrolleyNullActivity.this, NetworkWaitActivity.class);
					Bundle bundle = new Bundle();
					// NetworkWaitActivity receives the request XML, the item id, the
					// GET_KILL_PRODUCT label and scope 2 instead of this screen making the call;
					// page 1 and size 10 are fixed in the XML.
					bundle.putInt("label", NetworkWaitActivity.GET_KILL_PRODUCT);
					bundle.putString("killid", killList.get(index).getId());
					bundle.putString("xml", secondkillProductXml);
					bundle.putInt("scope", 2);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			}
		});
		return textView;
	}
}
