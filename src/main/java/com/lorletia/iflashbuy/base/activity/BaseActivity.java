/*
 * Shared base for the app's activities: each instance registers with ActivityStackManager while
 * alive, and the common title bar and bottom toolbar report to one click handler. The class also
 * runs the app-update dialogs. A Handler built in onCreate, with this activity as its callback, is
 * passed to UpdateDownUtil, and download results return through handleMessage to close the
 * progress dialog or show a failure. Subclasses must implement recycleBitmap, which onDestroy
 * calls, and may override setbtnUserDefinedClick and notUpdate as hooks.
 */
package com.lorletia.iflashbuy.base.activity;

import com.lorletia.iflashbuy.activity.ActivityStackManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.async.AsyncLoadImage;
import com.lorletia.iflashbuy.utils.helper.BaseHelper;
import com.lorletia.iflashbuy.utils.sql.IMSQLHelper;
import com.lorletia.iflashbuy.utils.update.UpdateDownUtil;
import com.lorletia.module.flashbuy.R;

public abstract class BaseActivity extends Activity implements Handler.Callback, View.OnClickListener{

    protected SharedPreferences userInfo;
    protected ImageButton btnGoback;
    protected TextView txtTitle;
    /**
     * Set when a forced update is offered and never cleared in this class, so once true a later
     * download failure ends the whole process instead of letting the user continue.
     */
    private boolean isForce = false;
    
    protected Button btnMall,btnScanner,btnPreferential,btnSearch,btnIflashbuy,btnUserDefined;
    
    /**
     * Created only in the accept buttons of the two update dialogs; the download-result cases in
     * handleMessage read it to cancel it.
     */
    private ProgressDialog pBar;
    /**
     * Bound to this activity as its Handler.Callback and handed to UpdateDownUtil, so download
     * results arrive as messages in handleMessage.
     */
    protected Handler handler;
    protected int count = 0;
    protected int currentSelect = 0;
    protected String iflashbuy_count;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IMSQLHelper.setContext(this);
        // Removes the window background drawable, so only the inflated layout paints the screen.
        this.getWindow().setBackgroundDrawable(null);
        ActivityStackManager.getInstance().addList(this);  //将activity放入process work
        AsyncLoadImage.getInstance().isFirst(true);
        userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // Built before any update message can be sent; onDestroy empties its queue.
        handler = new Handler(this);
        // CHANNEL_VALUE is static, so normally only the first activity in the process reads the
        // manifest channel; if the manifest yields an empty channel, every later onCreate reads it
        // again.
        if("".equals(Constant.CHANNEL_VALUE)){
            Constant.CHANNEL_VALUE = ((ApplicationUtil)getApplication()).getChannelValue();
        }
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        AsyncLoadImage.getInstance().isFirst(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("BaseActivity", "onDestroy");
        // The subclass releases its images before the activity leaves the stack manager.
        recycleBitmap();
        ActivityStackManager.getInstance().remove(this);  //将activity移除队列
        // Dropping all pending callbacks and messages keeps late update results from reaching a
        // destroyed activity.
        if (handler != null) {
        	handler.removeCallbacksAndMessages(null);
        }
    }
    
    /**
     * 初始化工具条
     */
    protected void initToolbarView()
    {
    	// Must run after setContentView with a layout holding all five toolbar buttons; a missing
    	// button comes back null and its setOnClickListener call below throws.
    	btnMall         = (Button) findViewById(R.id.btn_mall);
        btnScanner      = (Button) findViewById(R.id.btn_scanner);
        btnPreferential = (Button) findViewById(R.id.btn_preferential);
        btnSearch       = (Button) findViewById(R.id.btn_search);
        btnIflashbuy    = (Button) findViewById(R.id.btn_ifalshbuy);
        
        btnMall.setOnClickListener(this);
        btnScanner.setOnClickListener(this);
        btnPreferential.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnIflashbuy.setOnClickListener(this);
    }
    
    /**
     * 初始化标题
     */
    protected void initTitleView() {
        txtTitle    = (TextView) findViewById(R.id.txt_title);
        // The back button is required, while btn_user_defined is optional and is wired only when
        // the layout contains it.
        btnGoback   = (ImageButton) findViewById(R.id.imgbtn_goback);   
        btnGoback.setOnClickListener(this);
        btnUserDefined = (Button) findViewById(R.id.btn_user_defined);
        if (btnUserDefined != null) {
        	btnUserDefined.setOnClickListener(this);
		}
    }

    @Override
    public void onClick(View v) {
        // Toolbar buttons open their screens through IntentUtils; the home button's URL is getIP()
        // followed by LOAD_URL_IFLAHSBUY, e.g. the default host plus
        // "/iflashbuy/rest/home/myhome".
        switch (v.getId()) {
            case R.id.btn_mall:
                IntentUtils.goMall(this);
                break;
            case R.id.btn_preferential:
                IntentUtils.go2SpecialZoneActivity(this);
                break;
            case R.id.btn_scanner:
                IntentUtils.goScanner(this);
                break;
            case R.id.btn_search:
                IntentUtils.go2ProductGroup(this);
                break;
            case R.id.btn_ifalshbuy:
                IntentUtils.go2Iflashbuy(this, Constant.getIP()+Constant.LOAD_URL_IFLAHSBUY);
                break;
            case R.id.imgbtn_goback:
                // Back closes only this activity; other activities stay in the stack manager.
                finish();
                break;
            case R.id.btn_user_defined:
            	setbtnUserDefinedClick();
            	break;
        }
    }
    
    /**
     * 是自定按钮监听
     */
    protected void setbtnUserDefinedClick()
    {
        
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what carries resource IDs; returning false lets the Handler's own handleMessage run
        // as well, as the Handler.Callback contract provides.
        switch (msg.what) {
        case R.id.update_no_version:
            //当前版本无更新
            notUpdate(true);
            break;
        case R.id.update_force:
            //版本强制更新
            Item item = (Item)msg.obj;
            // A forced or optional update message without an Item is handled like "no new version"
            // and ends in notUpdate(true).
            if (item != null) {
                isForce = true;
                String updateUrl = item.getUrl();
                String updateMsg = item.getDesc();
                openForceUpdateDialog(updateUrl, updateMsg);
            }else{
                notUpdate(true);
            }
            break;
        case R.id.update_notforce:
            //版本非强制更新
            Item itemNotForce = (Item)msg.obj;
            if (itemNotForce != null) {
                String updateUrl = itemNotForce.getUrl();
                String updateMsg = itemNotForce.getDesc();
                openNotforceUpdateDialog(updateUrl, updateMsg);
            }else{
                notUpdate(true);
            }           
          
            break;
        case R.id.update_pBar_hide:
          //去除进度对话框
          if(pBar.isShowing()) pBar.cancel();
            break;
        case R.id.no_sdcard:
          //没有外部存储
            if(pBar.isShowing()) pBar.cancel();
            BaseHelper.showCustomDialog(this, R.string.app_name, R.string.msg_update_insertcard);
            break;
        case R.id.down_file_fail:
          //下载文件失败
            if(pBar.isShowing()) pBar.cancel();
            showUpdateFailedMessage(getString(R.string.msg_update_faildown));
            break;
        case R.id.sdcard_is_full:
          //存储卡已满
            if(pBar.isShowing()) pBar.cancel();
            showUpdateFailedMessage(getString(R.string.msg_update_sdcard_full));
            break;
        default:
            break;
        }
        return false;
    }
    /**
     * 强制更新对话框
     * @param updateUrl 下载文件URL
     * @param updateMsg 更新文件描述
     */
    private void openForceUpdateDialog(final String updateUrl, String updateMsg){
        // Declining a forced update ends the process through finishProcess; accepting shows an
        // indeterminate progress dialog and starts the download. The dialog is made non-cancelable
        // below, so Back cannot dismiss it.
        AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
        customBuilder.setTitle(R.string.msg_update_alert_title).setMessage(getString(R.string.msg_update_alert_force_message)+"\n"+updateMsg).setNegativeButton(R.string.alert_button_no, 

                   new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                       ActivityStackManager.getInstance().finishProcess();
                       } 

                   })
                  .setPositiveButton(R.string.alert_button_yes, 

                   new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                         pBar = ProgressDialog.show(BaseActivity.this, getString(R.string.msg_update_download),getString(R.string.msg_update_download_message),true);
                         // UpdateDownUtil reports back through handler with the update_pBar_hide,
                         // no_sdcard, down_file_fail or sdcard_is_full codes handled above.
                         new UpdateDownUtil(BaseActivity.this, handler).downFile(updateUrl);    //下载
                         dialog.dismiss();
                       } 

                   }); 
        final Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * 非强制更新对话框
     * @param updateUrl 下载文件URL
     * @param updateMsg 更新文件描述
     */
    private void openNotforceUpdateDialog(final String updateUrl, String updateMsg){
        AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
        customBuilder.setTitle(R.string.msg_update_alert_title).setMessage(getString(R.string.msg_update_alert_message)+"\n"+updateMsg).setNegativeButton(R.string.alert_button_no, 

                   new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                          // Declining an optional update passes false, unlike the true sent when
                          // no update exists.
                          notUpdate(false);
                          dialog.dismiss();
                       } 

                   })
                  .setPositiveButton(R.string.alert_button_yes, 

                   new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                         pBar = ProgressDialog.show(BaseActivity.this, getString(R.string.msg_update_download),getString(R.string.msg_update_download_message),true);
                         new UpdateDownUtil(BaseActivity.this, handler).downFile(updateUrl);    //下载
                         dialog.dismiss();
                       } 

                   }); 
        // Set on the builder here rather than on the dialog, which gives the same non-cancelable
        // result as the forced path.
        customBuilder.setCancelable(false);
        customBuilder.create().show();
    }
    /**
     * Hook with an empty default: called with true when no update exists or an update message has
     * no Item, and with false after the user declines an optional update or confirms a failure
     * message.
     */
    protected void notUpdate(boolean isTrue)
    {
        
    }
    
    /** 
     * 显示更新失败对话框
     */
    private void showUpdateFailedMessage(String msg) {
       AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
       customBuilder.setTitle(R.string.alert_title).setMessage(msg).setPositiveButton(R.string.alert_button_confirm, 

                  new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // After a forced-update failure the process is asked to finish, and
                            // notUpdate(false) is still called afterwards.
                            if(isForce){
                                ActivityStackManager.getInstance().finishProcess();
                            }
                            notUpdate(false);
                      } 

                  }); 
       customBuilder.create().show();
    }
    
    
    /**
     * Called from onDestroy before the activity is removed from the stack manager; subclasses free
     * their bitmaps here.
     */
    protected abstract void recycleBitmap();
    

}
