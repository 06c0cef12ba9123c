/*
 * Sends user feedback. handlerCreate prepares a "saveFeedback" request parameter. A submit with
 * non-blank content and a live network builds a JSON body from the content and contact fields and
 * wraps it with RequestJSONObject.getUnified. startThread then posts it as "para". On a response
 * the result is checked through LoginUtils, the server message is shown, both fields are cleared
 * and the screen closes. The call button dials the hotline held in a string resource.
 */
package com.lorletia.iflashbuy.activity.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.log.KLog;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */

public class SuggestionActivity extends BaseActivity {

	private Context context;
	private EditText extContent, extEmail;
	private Button mSubmit, btn_call_phone;

	/**
	 * Created once in handlerCreate and reused; each submit overwrites its param JSON.
	 */
	private RequestParam param;
	/**
	 * Assigned just before startThread, which reads it, so startThread must not run before a
	 * submit.
	 */
	private JSONObject jsonObject;

	@Override
	public View initContentView() {
		context = this;
		return LayoutInflater.from(this).inflate(R.layout.activity_suggestion,
				null, false);
	}

	@Override
	public void handlerCreate() {
		setTitle("意见反馈");

		initView();

		param = new RequestParam();
		param.setMethod("saveFeedback");
	}

	private void initView() {

		extContent = (EditText) findViewById(R.id.ext_suggestion_msg);
		extContent.setOnClickListener(this);
		extContent.setFocusable(true);
		extContent.setFocusableInTouchMode(true);
		// The content box takes the full screen width and 30% of the screen height; a height of
		// 1920 px gives 576 px.
		extContent.setLayoutParams(new LinearLayout.LayoutParams(SGApplication.screenWidth,
				(int) (SGApplication.screenHeight*0.3)));
		extEmail = (EditText) findViewById(R.id.edit_suggestion_email);
		extEmail.setOnClickListener(this);

		mSubmit = (Button) findViewById(R.id.btn_submit);
		mSubmit.setOnClickListener(this);
		
		btn_call_phone = (Button) findViewById(R.id.btn_call_phone);
		btn_call_phone.setOnClickListener(this);
	}

	private void startThread() {

		HashMap<String, String> params = new HashMap<>();
		params.put("para", jsonObject.toString());

		String url = AppConstant.getPostUrl();

		OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build().execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(context, R.string.msg_network_error,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(GsonResult data, int id) {
				// If any step throws, the rest are skipped: the fields keep their text and the
				// screen stays open.
				try {
					LoginUtils.checkOpr(SuggestionActivity.this, data, true);
					ToastUtils.showToast(context, data.getMessage());
					extContent.setText("");
					extEmail.setText("");
					finish();
				} catch (Exception e) {

					e.printStackTrace();

				}
			}
		});
	}

	@Override
	protected void customOnClick(View v) {

		switch (v.getId()) {
		case R.id.btn_submit:
			KLog.e("ppp" + extEmail.getText().toString());

			// 提交意见反馈
			if (!TextUtils.isEmpty(extContent.getText().toString().trim())) {

				if (NetworkState.isNetworkAvailable(this, true)) {
					// JSONObject.quote escapes quotes, backslashes and control characters and adds
					// the surrounding quotes. So content He said "hi" becomes "He said \"hi\"" and
					// stays valid JSON; the system field is always "android".
					String paramJson = "{\"context\":" + JSONObject.quote(extContent.getText().toString().trim())
							+ ",\"contact\":" + JSONObject.quote(extEmail.getText().toString().trim())
							+ ",\"system\":\"" + "android" + "\"}";

					param.setParam(paramJson);

					jsonObject = RequestJSONObject.getUnified(this, param);
					startThread();
				}
			} else {
				ToastUtils.showToast(context, R.string.txt_suggestion_no_content);
			}

			break;

		case R.id.btn_call_phone:
			// 拨打热线
			SystemIntentUtils.go2Phone(this,
					getString(R.string.txt_suggestion_hint_phone));
			break;

		default:
			break;
		}

	}

}
