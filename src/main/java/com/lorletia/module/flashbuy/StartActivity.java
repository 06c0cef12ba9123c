/*
 * Shows the splash screen and, when no user id is stored, registers the device with the server in
 * the background. onCreate reads the "UserInfo" preferences, and an empty "userid" starts
 * RegisterThread. That thread posts a register request and retries until XmlParser reads state "0"
 * from the reply or the attempt cap is reached. On success it writes userid, imei and a reset
 * guide counter back to the same preferences. notUpdate waits 1200 ms and then opens either the
 * guide page or the scanner, depending on the guide counter read in onCreate. CountUserMsgThread
 * posts device details and only logs the reply.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.lorletia.base.BaseActivity;
import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.utils.HttpUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 启动页，包括设定向导页
 */
public class StartActivity extends BaseActivity {

	/**
	 * Handle on the "UserInfo" preferences; notUpdate and register reassign it before writing, so
	 * every write goes to the same private file.
	 */
	private SharedPreferences userInfo;
	private String userid;
	private String imei;
	/**
	 * Number of times the splash has moved on since the last registration; 0 selects the guide
	 * page in notUpdate.
	 */
	private int guide = 0;

	// 调试标记
	private static final String TAG = "StartPage";

	@Override
	public void onCreate(Bundle icicle) {
		ActivityList.addList(this);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.start);

		// Set Title
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText("闪购");
		
		// Get userinfo
		userInfo = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		userid = userInfo.getString("userid", "");
		imei = userInfo.getString("imei", "");
		guide = userInfo.getInt("guide", 0);
		
		// A missing key returns the "" default, so a first launch always takes this branch and
		// registers.
		if (userid == null || userid.equals("")) {
			// Registration does network I/O and may sleep between retries, so it runs on its own
			// thread and does not hold up onCreate.
			new Thread(new RegisterThread()).start();
		}
		
		super.onCreate(icicle);
	}

	/**
	 * Schedules a one-shot task on a Timer thread that starts the next screen and finishes this
	 * one after a 1200 ms delay.
	 */
	protected void notUpdate() {

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				Intent intent = new Intent();

				// Uses the value read in onCreate: guide 0 opens guide.html in HtmlActivity and
				// stores 1, so the next launch reads 1, opens ScannerActivity and stores 2.
				if (guide == 0) {
					intent.putExtra("url", "file:///android_asset/guide.html");
					intent.putExtra("title", "闪购");
					intent.setClass(StartActivity.this, HtmlActivity.class);
				} else {
					intent.setClass(StartActivity.this, ScannerActivity.class);
				}
				userInfo = getSharedPreferences("UserInfo",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = userInfo.edit();
				editor.putInt("guide", (guide + 1));
				editor.commit();

				startActivity(intent);
				finish();
				// Cancelling after the single run lets the Timer's thread end.
				timer.cancel();
			}
		}, 1200);
	}

	/**
	 * Posts a countUserMsg request with brand, model, IMEI and phone number; the reply is logged
	 * and not parsed.
	 */
	class CountUserMsgThread implements Runnable {
		
		public void run() {
			
			String httpResponse = null;
			
			String buildBrand = Build.BRAND;			// 设备品牌
			String buildModel = Build.MODEL;			// 设备型号
			
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imeiID = tm.getDeviceId();			// 设备号
			// String concatenation would put the text "null" into the XML, so missing values are
			// sent as empty elements.
			if (imeiID == null) {
				imeiID = "";
			}
			String numberID = tm.getLine1Number();		// 手机号
			if (numberID == null) {
				numberID = "";
			}
			
			String countUserMsgXML = "<?xml version=" + "\"1.0\"" + " encoding=" + "\"UTF-8\"" + "?>" +
			  				   "<root>" + "<version>" + "1.01" + "</version>" +
			  				   "<app>" + "1" + "</app>" + "<method>" + "countUserMsg" + "</method>" +
			  				   "<para>" +
			  				   	"<isBuiltin>" + "1" + "</isBuiltin>" +
			  				   	"<brand>" + buildBrand + "</brand>" +
			  				   	"<model>" + buildModel + "</model>" +
			  				   	"<imei>" + imeiID + "</imei>" +
			  				   	"<number>" + numberID + "</number>" +
			  				   "</para>" + "</root>";
			
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			pairList.add(new BasicNameValuePair("key", "YOUR_APP_KEY"));
			pairList.add(new BasicNameValuePair("para", countUserMsgXML));
			
			try {
				httpResponse = HttpUtils.getHttpClient().doPost(pairList);
			} catch (Exception ex) {
				Log.v(TAG, "error info is: " + ex.toString());
			}

			if (httpResponse == null) {
				httpResponse = "";
			}

			Log.v(TAG, "register request is: " + countUserMsgXML);
			Log.v(TAG, "register response is: " + httpResponse);
		}
	}
	
	class RegisterThread implements Runnable {

		private String result;
		private String phoneId;
		private String xml;
		private List<NameValuePair> params;

		//表示注册的次数
		private int count = 0;

		/**
		 * Builds the request XML and form parameters once, so every retry in register posts the
		 * same params.
		 */
		public void run() {
			try {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				phoneId = tm.getDeviceId();
				if (phoneId == null) {
					phoneId = "";
				}

				xml = "<?xml version=" + "\"1.0\"" + " encoding=" + "\"UTF-8\"" + "?>"
						+ "<root><app>1</app><method>register</method>"
						+ "<para><imei>" + phoneId + "</imei></para></root>";

				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("key", "YOUR_APP_KEY"));
				params.add(new BasicNameValuePair("para", xml));

				register();

			} catch (Exception ex) {
				Log.v(TAG, "error info is: " + ex.toString());

			} finally {
				// Runs after register has returned, whether it succeeded or gave up, so the last
				// reply is not kept by this runnable.
				result = null;
				phoneId = null;
			}
		}

		/**
		 * Recursive retry loop: each call is one attempt and increments count. A failed attempt
		 * sleeps 3000 ms and calls itself, so there are at most 100 POSTs and roughly five minutes
		 * of waiting in the worst case.
		 */
		public void register() {
			++count;
			// Example: after the 100th failure the next call makes count 101, skips this block and
			// unwinds the whole recursion.
			if (count <= 100) {
				try {
					result = HttpUtils.getHttpClient().doPost(
							params);

				} catch (Exception e) {
					Log.v(TAG, "error info is: " + e.toString());
				}

				Log.v(TAG, "register request is: " + xml);
				Log.v(TAG, "register response is: " + result);
				// A null reply (the POST threw) or an empty reply skips parsing and goes straight
				// to the sleep-and-retry branch.
				if (result != null && !result.equals("")) {

					StringReader read = new StringReader(result);
					InputSource source = new InputSource(read);

					SAXParserFactory spf = SAXParserFactory.newInstance();
					XmlParser myXmlHandler = null;
					try {
						SAXParser sp = spf.newSAXParser();
						myXmlHandler = new XmlParser();
						sp.parse(source, myXmlHandler);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// "0" is the success state. Any other state, including the "" default when no
					// state element was read, leads to another attempt.
					if(myXmlHandler.getState().equals("0")) {
						userid = myXmlHandler.getQuickbuyid();
						imei = myXmlHandler.getImei();
						userInfo = getSharedPreferences("UserInfo",
								Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = userInfo.edit();
						editor.putString("userid", userid);
						editor.putString("imei", imei);
						editor.putBoolean("isAutomatism", true);
						// Resets the counter so notUpdate shows the guide page again after a new
						// registration.
						editor.putInt("guide", 0);
						editor.commit();
						
					} else {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Reuses the same params; the attempt cap in count ends the recursion.
						register();
					}

				} else {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						Log.v(TAG, "error info is: " + e.toString());
					}
					register();
				}

			}
		}
	}

	/**
	 * SAX handler that captures the text of the state, message, quickbuyid and imei elements of a
	 * reply; fields start as "" so the getters never return null.
	 */
	public class XmlParser extends DefaultHandler {

		// 当前节点标签
		private String currentTag = null;
		private String state = "";
		private String message = "";
		private String quickbuyid = "";
		private String imei = "";

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Records which element is open so characters can route its text; it uses the local
			// name, not qName.
			currentTag = localName;
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// currentTag is null between elements (see endElement), so whitespace outside the
			// tracked elements is ignored.
			if (currentTag != null) {
				String valueString = new String(ch, start, length);
				if (currentTag.equals("quickbuyid")) {
					quickbuyid = valueString;
				}
				if (currentTag.equals("state")) {
					state = valueString;
				}
				if (currentTag.equals("message")) {
					// message appends each text chunk the parser delivers, while the other three
					// fields keep only the most recent chunk.
					message += valueString;
				}
				if (currentTag.equals("imei")) {
					imei = valueString;
				}
			}
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// 当一个标签解析结束了，就设置currentTag为null
			currentTag = null;
		}

		public String getQuickbuyid() {
			return quickbuyid;
		}

		public String getState() {
			return state;
		}

		public String getMessage() {
			return message;
		}

		public String getImei() {
			return imei;
		}
	}

}
