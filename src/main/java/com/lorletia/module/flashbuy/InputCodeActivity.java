/*
 * Lets the user type a numeric product code and looks it up through NetworkWaitActivity with a
 * getproduct XML request. The imei comes from the "UserInfo" preferences and falls back to the
 * device id. Cancel hides the soft keyboard and closes the screen. A successful submit hides the
 * keyboard, starts the lookup and finishes this activity. A NumberKeyListener limits the field to
 * the digits 0 to 9.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.utils.NetworkState;

public class InputCodeActivity extends Activity {

	private Button btn_cancel, btn_query_code;
	private EditText editText;
	private SharedPreferences userInfo;
	
	/**
	 * Sent in the imei element of the lookup request.
	 */
	String imei = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_code);
		ActivityList.addList(this);
		btn_cancel = (Button) findViewById(R.id.input_code_cancel);
		btn_query_code = (Button) findViewById(R.id.btn_query_code);
		editText = (EditText) findViewById(R.id.edit_code);
		userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The default argument is evaluated eagerly, so getDeviceId() runs even when a stored imei
		// exists; it needs the READ_PHONE_STATE permission.
		imei = userInfo.getString("imei", tm.getDeviceId());
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
				// Hides the keyboard before finishing so it does not stay on screen over the
				// previous activity.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				InputCodeActivity.this.finish();
			}
		});
		btn_query_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String barcode = editText.getText().toString();
				// Empty input shows a warning dialog and keeps the screen open for another try.
				if ("".equals(barcode) || barcode == null) {
					new AlertDialog.Builder(InputCodeActivity.this)
							.setIcon(android.R.drawable.stat_sys_warning)
							.setTitle(R.string.alert_msg_title)
							.setMessage(R.string.alert_msg_code_null)
							.setPositiveButton(R.string.alert_btn_confirm, null)
							.show();
				} else {
					// Without a network nothing happens, and the keyboard stays open.
					if (NetworkState.isNetworkAvailable(InputCodeActivity.this)) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						// codeType is left empty and the typed digits go into code, so input
						// 6901234567892 becomes <code>6901234567892</code>.
						String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version>"
								+ "<app>1</app><method>getproduct</method><para><codeType></codeType>"
								+ "<code>"
								+ barcode
								+ "</code>"
								+ "<imei>"
								+ imei
								+ "</imei>"
								//手机系统版本
								+ "<system>android"+Build.VERSION.RELEASE+"</system>"
								+ "</para></root>";
						Intent intent = new Intent();
						intent.setClass(InputCodeActivity.this,NetworkWaitActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT);
						bundle.putString("xml", xml);
						// "dmcode" passes the raw entered code alongside the XML request.
						bundle.putString("dmcode", barcode);
						intent.putExtras(bundle);
						startActivity(intent);
						// Finishing takes this screen off the back stack, so leaving the lookup
						// does not return here.
						finish();
					}
				}

			}
		});
		// NumberKeyListener drops any typed character not returned by getAcceptedChars;
		// TYPE_CLASS_PHONE asks for a phone-style keypad.
		KeyListener listener = new NumberKeyListener() {  
            @Override  
            public int getInputType() {  
                return android.text.InputType.TYPE_CLASS_PHONE;  
            }  
  
            @Override  
            protected char[] getAcceptedChars() {  
               char[] numberChars ={'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'}; 
                return numberChars;  
            }  
          };  
          editText.setKeyListener(listener);
    }
	
}
