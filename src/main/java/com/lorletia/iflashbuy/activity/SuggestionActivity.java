/*
 * Collects a feedback message and an optional contact entry and sends them to the server as a
 * "saveFeedback" request. onCreate builds the reusable request parameters with the device IMEI,
 * and each submit tap fills in the message JSON and starts a background DataThread. The thread
 * reports back through the handler to handleMessage, which clears the form on success and shows
 * the server's message in a toast.
 */
package com.lorletia.iflashbuy.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.JsonResponseState;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.module.flashbuy.R;

import org.json.JSONObject;

public class SuggestionActivity extends BaseActivity{
	
	private JSONObject jsonObject = null;
	private Thread pageThread;
	private EditText extContent;
	private EditText extEmail;
	private JsonRequestParam requestParam;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		initTitleView();
		txtTitle.setText(R.string.txt_suggestion);
		btnUserDefined.setText(R.string.button_submit);
		btnUserDefined.setVisibility(View.VISIBLE);
		extContent = (EditText)this.findViewById(R.id.ext_suggestion_msg);
		extEmail = (EditText)this.findViewById(R.id.edit_suggestion_email);
		StringBuffer hint = new StringBuffer();
		hint.append(getString(R.string.txt_suggestion_hint_start));
		// The phone part of the hint is wrapped in a red font tag, and Html.fromHtml turns the
		// markup into styled hint text.
		hint.append("<font color='red'> " + getString(R.string.txt_suggestion_hint_phone) + "</font>");
		hint.append(getString(R.string.txt_suggestion_hint_end));
		extContent.setHint(Html.fromHtml(hint.toString()));
		//参数
		requestParam = new JsonRequestParam();
		
		requestParam.setImei(((ApplicationUtil)getApplication()).getImei());
		requestParam.setMethod("saveFeedback");
	}
	
	@Override
	protected void setbtnUserDefinedClick() {
		super.setbtnUserDefinedClick();
		// Only the message must be non-empty; an empty contact field is still sent, as an empty
		// JSON string.
		if(!TextUtils.isEmpty(extContent.getText()) && NetworkState.isNetworkAvailable(this, true)){
			String param;
			// JSONObject.quote escapes quotes and backslashes and adds the surrounding double
			// quotes, so text such as say "hi" becomes "say \"hi\"" and cannot break the JSON
			// structure.
			param = "{\"context\":" + JSONObject.quote(extContent.getText().toString()) + ","
					+ "\"contact\":" + JSONObject.quote(extEmail.getText().toString()) + ","
					+ "\"system\":\"android\"}";
			requestParam.setParam(param);
			
			startThread();
		}
	}
	
	@Override
	protected void recycleBitmap() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case R.id.thread_finish:
			Page page = (Page)msg.obj;
			JsonResponseState JsonResponseState = page.getJsonResponseState();
			// State 0 counts as success and clears both fields; the server message is toasted
			// whether or not it succeeded.
			if(JsonResponseState.getState() == 0){
				extContent.setText("");
				extEmail.setText("");
			}
			Toast.makeText(this, JsonResponseState.getMessage(), Toast.LENGTH_SHORT).show();
			break;
		case R.id.thread_failed:
			// On failure, the message object's toString() is the text shown to the user.
			Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		return false;
	}

	public void startThread() {
		// A tap while the previous request thread is still alive is dropped with no feedback. The
		// request JSON is built from requestParam as it stands at this moment.
		if(pageThread == null || !pageThread.isAlive()){
			jsonObject = JsonRequest.getUnified(this, requestParam);
		    pageThread = new Thread(new DataThread(handler, jsonObject));
			pageThread.start();
		}
	}
}
