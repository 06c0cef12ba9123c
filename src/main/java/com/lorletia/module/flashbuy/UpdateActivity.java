/*
 * Shows the installed and the newest available version names and turns the newer one red when its
 * numeric id is larger. Its confirm button hands off to the base class's install step. The version
 * values arrive as intent extras and are read once in onCreate. The shopping-cart count is reread
 * from the "UserInfo" preferences on every resume, so the navigation bar badge and the trolley
 * button use the current value. The four navigation buttons share one click handler with the
 * confirm button.
 */
package com.lorletia.module.flashbuy;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorletia.base.BaseActivity;
import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView serviceVersion;
    private TextView localVersion;
    private Button confirm;
    private Button hot,scanner,trolley,more;
    
    private NavigationBarHelper nHelper;
    private SharedPreferences userInfo;
    
    /**
     * Cart count last read in onResume; passed to gotoTrolley so the trolley screen receives the
     * same number the badge shows.
     */
    private int count;
    String serviceVname = "";
    String localVname = "";
    String localVid = "";
    String serviceVid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 添加到ActivityList
            ActivityList.addList(this);
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(R.layout.update);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
            TextView tv = (TextView) findViewById(R.id.txt_title);
            tv.setText("更新");
            nHelper = new NavigationBarHelper(this);
            
            Bundle bundle = this.getIntent().getExtras();
            localVname = bundle.getString("localVname");
            serviceVname = bundle.getString("serviceVname");
            serviceVid = bundle.getString("serviceVid");
            localVid = bundle.getString("localVid");
            
            
            // intView must run before the setText calls below, which use the TextViews it looks
            // up.
            intView();
            //获取用户登录信息
            userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
            localVersion.setText("V" + localVname);
            serviceVersion.setText("V" + serviceVname);
            
            // Ids are compared as numbers only when both are present and non-empty; e.g.
            // serviceVid "12" and localVid "10" give 12 > 10, so the server version turns red. A
            // non-numeric id makes parseLong throw NumberFormatException.
            if(null != serviceVid && !"".equals(serviceVid) && null != localVid && !"".equals(localVid)){
            	if(Long.parseLong(serviceVid) > Long.parseLong(localVid)){
            		serviceVersion.setTextColor(Color.RED);
            	}
            }
            
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	//获取购物车数量
        count = userInfo.getInt("count", 0);
        nHelper.refreshTrolleyNum(count);
    }
    

    public void intView(){

        serviceVersion = (TextView)findViewById(R.id.txt_update_best_version);
        localVersion = (TextView)findViewById(R.id.txt_update_current_version);
        confirm = (Button)findViewById(R.id.btn_update_confirm);
        confirm.setOnClickListener(this);

	    //初始化控件
		hot = (Button) findViewById(R.id.btn_hot);
		scanner = (Button) findViewById(R.id.btn_scanner);
		trolley = (Button) findViewById(R.id.btn_trolley);
		more = (Button) findViewById(R.id.btn_more);

	    //设置监听器
	    hot.setOnClickListener(this);
	    scanner.setOnClickListener(this);
	    trolley.setOnClickListener(this);
	    more.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {

		switch(v.getId()){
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
			case R.id.btn_update_confirm:
				super.showNewVersionAndInstall();
				break;
			default:
				break;
		}
	}

}
