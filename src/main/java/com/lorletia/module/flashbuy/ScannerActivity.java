/*
 * Scanner screen built on CaptureActivity. When a code is decoded, handleDecodeForWeb wraps it,
 * together with the current code type and the stored imei, into a getproduct XML request and hands
 * it to NetworkWaitActivity. The navigation buttons go through NavigationBarHelper and reset the
 * scanner button's highlight, which onResume sets again. Another button opens InputCodeActivity
 * for entering a code by hand. Back opens an exit dialog; confirming it clears the "cache"
 * preferences, deletes two folders on external storage through del, finishes each activity held in
 * ActivityList and ends the process.
 */
package com.lorletia.module.flashbuy;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.lorletia.core.CaptureActivity;
import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.pojo.CodeType;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;

import java.io.File;

/**
 * 描述 	[扫描界面]
 *
 */
public class ScannerActivity extends CaptureActivity implements View.OnClickListener {
	
	// 日志标签
	private String TAG = "ScannerActivity";
		
	private Button btn_hot;
	
	private Button btn_scanner;
	
	private Button btn_trolley;
	
	private Button btn_more;
	 
	private Button btn_flashbuymall;
	
	private Button btn_input_code1;
	
	private NavigationBarHelper nHelper;
	
	/**
	 * Cart count, refreshed in onResume and passed on when the trolley button is tapped.
	 */
	private int count;
	
	private SharedPreferences userInfo;
	
	/**
	 * Read from "UserInfo" in onCreate, empty when nothing is stored, and embedded in every
	 * product request.
	 */
	private String imei;
	
	boolean isInput = false;
	
	@Override 
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        //加入Activity到管理器
        ActivityList.addList(this);
        
        this.nHelper = new NavigationBarHelper(this);
        
        // This class sets no layout itself, so initView relies on the views that exist after
        // super.onCreate.
        this.initView();
        
        userInfo = this.getSharedPreferences("UserInfo", MODE_PRIVATE);
		this.imei = userInfo.getString("imei", "");
    }
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Re-highlights the scanner button on each return, because the navigation handlers in
		// onClick switch it to the plain image before leaving.
		btn_scanner.setBackgroundResource(R.drawable.btn_scanner_select2);
		// 初始化购物车数量
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
	}

	/**
     * 初始化布局
     */
    private void initView() {
    	
    	ImageView imageView = (ImageView) this.findViewById(R.id.img_sanner);
    	imageView.setImageResource(R.drawable.scanner_logo);
    	
    	this.btn_hot = (Button) this.findViewById(R.id.btn_hot);
    	this.btn_scanner = (Button) findViewById(R.id.btn_scanner);
    	this.btn_trolley = (Button) this.findViewById(R.id.btn_trolley);
    	this.btn_more = (Button) this.findViewById(R.id.btn_more);
    	this.btn_flashbuymall = (Button) this.findViewById(R.id.btn_flashbuymall);
    	this.btn_input_code1 = (Button) this.findViewById(R.id.btn_input_code1);
    	
    	this.btn_input_code1.setOnClickListener(this);
    	this.btn_flashbuymall.setOnClickListener(this);
    	this.btn_hot.setOnClickListener(this);
    	this.btn_scanner.setOnClickListener(this);
    	this.btn_trolley.setOnClickListener(this);
    	this.btn_more.setOnClickListener(this);
    	this.btn_scanner.setFocusable(true);
    	
    }
    
    /**
	 * 根据条形码获取商品信息
	 * 
	 * @param code 条形码
	 * @param codeType 码类型
	 */
	private void getProductByCode(String code, int codeType) {
		// Unlike a lookup from the history screen, this request fills codeType. The code is
		// HTML-escaped so that markup characters in a scanned value cannot break the XML.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>"
				+ "1.02</version><app>" + "1</app><method>getproduct"
				+ "</method><para><codeType>" + codeType + "</codeType><code>" + TextUtils.htmlEncode(String.valueOf(code)) + "</code><imei>" + this.imei
				+ "</imei><system>android" + android.os.Build.VERSION.RELEASE
				+ "</system></para></root>";

		Intent intent = new Intent();
		intent.setClass(this, NetworkWaitActivity.class);
		Bundle bundle = new Bundle();
		// 1 获取商品信息
		bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT);
		bundle.putString("xml", xml);
		// 条形码
		bundle.putString("dmcode", code);
		// Besides the lookup fields, this screen also sends the method name under "expmothod".
		bundle.putString("expmothod", "getproduct");
		intent.putExtras(bundle);
		startActivity(intent);
	}

    /**
     * 导航按钮点击处理
     */
    public void onClick(View view) {
    	// btn_scanner has no case, so tapping it while on this screen does nothing;
    	// btn_input_code1 is the one case that leaves the highlight unchanged.
    	switch (view.getId()) {
		case R.id.btn_hot:
			this.btn_scanner.setBackgroundResource(R.drawable.btn_scanner2);
			nHelper.gotoFlashbuyMall();
			break;
			
		case R.id.btn_trolley:
			this.btn_scanner.setBackgroundResource(R.drawable.btn_scanner2);
			nHelper.gotoTrolley(count);
			break;
			
		case R.id.btn_more:
			this.btn_scanner.setBackgroundResource(R.drawable.btn_scanner2);
			nHelper.gotoMoreAction();
			break;
		case R.id.btn_input_code1:
			Intent intInput = new Intent();
			intInput.setClass(this, InputCodeActivity.class);
			startActivity(intInput);
			break;
		case R.id.btn_flashbuymall:
			this.btn_scanner.setBackgroundResource(R.drawable.btn_scanner2);
			Intent intFlashbuymarket = new Intent();
			intFlashbuymarket.setClass(this, FlashbuyMallActivity.class);
			startActivity(intFlashbuymarket);
			break;
		}
    }

	@Override
	protected void handleDecodeForWeb(String result) { // 处理二维码
		// Every decoded result is treated as a product code and sent with the type currently
		// reported by CodeType.
		getProductByCode(result,CodeType.getCodeType());
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted to ask for confirmation instead of closing this screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            
            final Dialog dialog = new Dialog(this);
                        
            Window window = dialog.getWindow();
            // Dims the screen behind the exit dialog.
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(R.layout.exit);
            dialog.show();
            
            Button enter = (Button) dialog.findViewById(R.id.btn_enter);
            Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
            
            enter.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    try {
                        SharedPreferences cachePrefs = 
                            getSharedPreferences("cache", MODE_PRIVATE);
                        SharedPreferences.Editor editor = 
                            cachePrefs.edit();
                        // Clears every entry in the "cache" preferences; commit writes the change
                        // before the process is ended below.
                        editor.clear();
                        editor.commit();
                        
                        File filePath = 
                            new File(Environment.getExternalStorageDirectory()
                                .getPath() + "/reallife");
                        // A folder is deleted only if it exists.
                        if (filePath.exists()) {
                            del(filePath);
                        }
                        
                        File filePath2 = 
                            new File(Environment.getExternalStorageDirectory()
                                .getPath() + "/iFlashbuy");
                        if (filePath2.exists()) {
                            del(filePath2);
                        }
                    } catch (Exception e) {
                        // Cleanup failures are only logged, so the second block still finishes the
                        // activities and ends the process.
                        Log.e(TAG, "error info: " + e.getMessage());
                    }
                    try {
                        
                        // Finishes every non-null activity registered through
                        // ActivityList.addList, including the other screens of this module.
                        for (int i = 0; i < ActivityList.getList().size(); i++) {
                            if (ActivityList.getList().get(i) != null) {
                                ActivityList.getList().get(i).finish();
                            }
                        }
                        ActivityManager am = 
                            (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        am.restartPackage(getPackageName());
                        System.exit(0);
                        ScannerActivity.this.finish();
                    
                    } catch (Exception e) {
                        Log.e(TAG, "error info: " + e.getMessage());
                    }
                    ScannerActivity.this.finish();
                }
            });
            
            cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            // The event is not passed to the superclass, so the screen stays open until a dialog
            // button is chosen.
            return false;
        }
            
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 删除文件夹中的文件及文件夹本身
     */
    public void del(File file) {
        // Subfolders are emptied recursively before they are removed, since File.delete removes a
        // directory only when it is empty; the folder itself is deleted last.
        File[] delFile = file.listFiles();
        // A null listing, as for a plain file or an unreadable folder, is treated as empty, so del
        // on a file simply deletes it.
        int listNum = delFile == null ? 0 : delFile.length;
        for (int i = 0; i < listNum; i++) {
            if (delFile[i].isDirectory()) {
                del(delFile[i]);
            } else {
                delFile[i].delete();
            }
        }
        file.delete();
    }


	

}
