/*
 * Shows the feedback form with the shared bottom navigation bar, and sends the entered text to the
 * server. A tap on confirm checks that the message is not blank and then starts an AddFeedback
 * thread. That thread posts an addFeedback request and then does one of two things. An empty reply
 * opens ErrorInfoActivity. Otherwise it parses the reply with BaseHandler, stores the message and
 * state in fields, and signals the handler. The handler runs on the UI thread, shows the message
 * as a toast and clears the form when the state is "0".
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.saxparser.BaseHandler;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.utils.HttpUtils;
import com.lorletia.utils.NetworkState;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

public class SuggestionActivity extends Activity implements View.OnClickListener {
	private Button confirm;
	private Button reset;
	private EditText editMessage;
	private EditText editEmail;
	// 调试标记
	private final String TAG = "SuggestionActivity";
	/**
	 * Written by the AddFeedback thread before it sends the message and read in handleMessage; the
	 * message send orders the write before the read.
	 */
	private String reMessage = "";
	private String state = "";
	/**
	 * Performs the bottom-bar navigation and draws the trolley count badge.
	 */
	private NavigationBarHelper nHelper;

	// 底部导航栏
	private int count;
	private Button hot;
	private Button scanner;
	private Button trolley;
	private Button more;
	/**
	 * Opened in onCreate; onResume reads "count" from it, so it must be set before the first
	 * onResume.
	 */
	private SharedPreferences userInfo;
	private String imei = "";
	/**
	 * The what code that AddFeedback sends and handleMessage matches.
	 */
	private static final int suggmsg = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.suggestion);

		// Set Title
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		TextView title = (TextView) this.findViewById(R.id.txt_title);
		title.setText("意见反馈");

		nHelper = new NavigationBarHelper(this);
		intView();
		userInfo = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		imei = userInfo.getString("imei", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so the badge shows a count changed on another screen.
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
	}

	/**
	 * Looks up the two form fields and six buttons and routes all button clicks to this activity's
	 * onClick.
	 */
	public void intView() {

		editMessage = (EditText) findViewById(R.id.edit_suggestion_msg);
		editEmail = (EditText) findViewById(R.id.edit_suggestion_email);
		confirm = (Button) findViewById(R.id.btn_suggestion_confirm);
		reset = (Button) findViewById(R.id.btn_suggestion_reset);
		reset.setOnClickListener(this);
		confirm.setOnClickListener(this);

		// 获取按钮
		hot = (Button) findViewById(R.id.btn_hot);
		scanner = (Button) findViewById(R.id.btn_scanner);
		trolley = (Button) findViewById(R.id.btn_trolley);
		more = (Button) findViewById(R.id.btn_more);
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 底部导航栏
		case R.id.btn_hot:
			nHelper.gotoFlashbuyMall();
			break;
		case R.id.btn_scanner:
			nHelper.gotoScanner();
			break;
		case R.id.btn_trolley:
			// Passes the count last read in onResume.
			nHelper.gotoTrolley(count);
			break;
		case R.id.btn_more:
			nHelper.gotoMoreAction();
			break;
		// 创建意见反馈请求
		case R.id.btn_suggestion_confirm:
			// A message that is empty or only whitespace shows a toast and sends nothing. If the
			// network check fails, no request is sent.
			String suggMsg = editMessage.getText().toString();
			// 意见信息内容判断，防止提交空数据
			if (suggMsg == null || "".equals(suggMsg.trim())) {
				Toast.makeText(this, R.string.suggestion_msg_null,
						Toast.LENGTH_LONG).show();
				break;
			}
			// 验证网络可用性
			if (NetworkState.isNetworkAvailable(this)) {
				// 启动线程，发送xml、获取数据
				new Thread(new AddFeedback()).start();
			}
			break;
		case R.id.btn_suggestion_reset:
			// Clears both fields locally; no request is made.
			editEmail.setText("");
			editMessage.setText("");
			break;
		}
	}

	// 添加反馈建议线程
	class AddFeedback implements Runnable {
		/**
		 * Runs off the UI thread. It reads both EditTexts when it builds the XML, so the text sent
		 * is whatever they hold at that moment, not at the time of the click.
		 */
		public void run() {
			// 创建xml，用户输入需转义
			String addFeedbackXML = "<?xml version=" + "\"1.0\""
					+ " encoding=" + "\"UTF-8\"" + "?>" + "<root>" + "<version>"
					+ "1.01" + "</version>" + "<app>" + "1" + "</app>"
					+ "<method>" + "addFeedback" + "</method>" + "<para>"
					+ "<imei>" + imei + "</imei>" + "<content>"
					+ TextUtils.htmlEncode(editMessage.getText().toString()) + "</content>" + "<contact>"
					+ TextUtils.htmlEncode(editEmail.getText().toString()) + "</contact>" + "</para>" + "</root>";
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			pairList.add(new BasicNameValuePair("key", "YOUR_APP_KEY"));
			// The request goes as two form fields, an app key and the whole XML document under
			// "para".
			pairList.add(new BasicNameValuePair("para", addFeedbackXML));
			String httpResponse = "";
			// httpClient请求
			try {
				// A thrown exception is logged, leaving httpResponse as "" or null, and that reply
				// is handled by the error branch below.
				httpResponse = HttpUtils.getHttpClient().doPost(pairList);
			} catch (Exception ex) {
				Log.v(TAG, "error info:" + ex.getMessage());
			}
			Log.v(TAG, "suggestion request is: " + addFeedbackXML);
			Log.v(TAG, "suggestion response is: " + httpResponse);
			// xml解析
			if (httpResponse == null || "".equals(httpResponse)) {
				// No reply: instead of a toast, the details recorded in ExceptionType and the name
				// of the failed method are handed to ErrorInfoActivity.
				String message = getString(R.string.msg_response_exception);
				Intent intent = new Intent();
				intent.setClass(SuggestionActivity.this,
						ErrorInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("exceptionType", ExceptionType.getExceptionType());
				bundle.putString("exceptionMsg", ExceptionType.getExceptionMsg());
				bundle.putString("expmothod", "addFeedback");
				bundle.putString("info", message);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				StringReader read = new StringReader(httpResponse);
				// 创建新的输入源SAX 解析器将使用InputSource 对象来确定如何读取XML 输入
				InputSource source = new InputSource(read);
				// 创建一个新的SAXParserFactory 实例并从中获取SAX 解析器
				BaseHandler baseHandler = new BaseHandler();
				try {
					SAXParserFactory sf = SAXParserFactory.newInstance();
					SAXParser sax = sf.newSAXParser();
					sax.parse(source, baseHandler);
					// Both fields are set before the message is sent, so the handler sees the
					// values from this reply.
					reMessage = baseHandler.getMessage();
					state = baseHandler.getState();
					Message mess = new Message();
					mess.what = suggmsg;
					handler.sendMessage(mess);
				} catch (Exception e) {
					// A parse failure is logged and a generic error message is shown as a toast.
					Log.e(TAG, "parse error", e);
					// Clearing state stops the handler from treating a failed parse as success, so
					// the form keeps the user's text.
					reMessage = getString(R.string.msg_response_exception);
					state = "";
					handler.sendEmptyMessage(suggmsg);
				}
			}
		}
	}

	/**
	 * Created while the activity is built on the UI thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case suggmsg:
				// Only the success state "0" clears the form; every reply, good or bad, shows
				// reMessage as a toast.
				if (state.equals("0")) {
					editEmail.setText("");
					editMessage.setText("");
				}
				Toast.makeText(SuggestionActivity.this, reMessage,
						Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

}
