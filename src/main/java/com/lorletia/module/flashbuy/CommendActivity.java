/*
 * Lets the user recommend the app to friends either by SMS, through a compose screen prefilled
 * with the commend_msg text, or by email through a chooser of apps that can send plain text with
 * that text and a subject. The bottom navigation bar buttons go through NavigationBarHelper. The
 * trolley count shown on the bar is read from the "UserInfo" preferences each time the screen
 * resumes.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;

public class CommendActivity extends Activity implements OnClickListener{
    
	private RelativeLayout relativeEmail;
	private RelativeLayout relativeSms;
	private Button btnEmail;
	private Button btnSms;
    private SharedPreferences userInfo;
    private NavigationBarHelper nHelper;
    private Button hot;
    private Button scanner;
    private Button trolley;
    private int count;
    private Button more;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.commend);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        TextView txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("推荐好友");
        
        nHelper = new NavigationBarHelper(this);
        
		// Binds the views and click handlers; both each option's row and its button are routed to
		// onClick.
		intView();
	
		// userInfo is set here, after the views, and is first read in onResume.
		userInfo=getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}
	
	public void intView(){
        relativeEmail = (RelativeLayout)findViewById(R.id.relative_commend_email);
        relativeSms = (RelativeLayout)findViewById(R.id.relative_commend_sms);
        btnSms = (Button)findViewById(R.id.btn_commend_sms);
        btnEmail = (Button)findViewById(R.id.btn_commend_email);
        btnSms.setOnClickListener(this);
        btnEmail.setOnClickListener(this);
        relativeEmail.setOnClickListener(this);
        relativeSms.setOnClickListener(this);
        
        hot = (Button)findViewById(R.id.btn_hot);
        scanner = (Button)findViewById(R.id.btn_scanner);
        trolley = (Button)findViewById(R.id.btn_trolley);
        more = (Button)findViewById(R.id.btn_more);
        
        hot.setOnClickListener(this);
        scanner.setOnClickListener(this);
        trolley.setOnClickListener(this);
        more.setOnClickListener(this);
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
			// A tap on the SMS row and a tap on its button are handled the same way.
			case R.id.relative_commend_sms:
			case R.id.btn_commend_sms:
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.putExtra("sms_body", getString(R.string.commend_msg));
			    // The "vnd.android-dir/mms-sms" type with ACTION_VIEW opens the messaging compose
			    // screen, with the text in "sms_body".
			    intent.setType("vnd.android-dir/mms-sms");
			    startActivity(intent);
				break;
			case R.id.relative_commend_email:
			case R.id.btn_commend_email:
			     // Lets the user pick the app that sends the text; the chooser is titled
			     // "请选择邮箱客户端".
			     Intent it = new Intent(Intent.ACTION_SEND); 
			     it.putExtra(Intent.EXTRA_TEXT, getString(R.string.commend_msg)); 
			     it.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.commend_email_subject));
			     it.setType("text/plain"); 
			     startActivity(Intent.createChooser(it, "请选择邮箱客户端")); 
				break;
        default:
            break;
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so the badge and the count passed to gotoTrolley are current.
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
	}
	
}
