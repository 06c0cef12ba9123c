/*
 * Lets the user view and change the server addresses the app connects to: the app IP, the chat IP,
 * and the openfire host and port. handlerCreate fills four fields from values stored through
 * IPUtils. The confirm button writes each non-blank field both to that storage and to the matching
 * static field of IPConfig, so the change applies in the running process and after a restart, with
 * one toast per saved value.
 */
package com.lorletia.iflashbuy.activity.common;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.utils.IPUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;

public class IPActivity extends BaseActivity {

	private EditText extIP;// ipview

	private EditText extChatIp;// chatipview

	private EditText extOpenfireHost;// etOpenfireHost

	private EditText extOpenfirePort;// extOpenfirePort

	private Button btnConfirm;

	/**
	 * Must run before any field is read; handlerCreate calls it first.
	 */
	private void initView() {

		// 标题
		setTitle("修改IP");

		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);

		extIP = (EditText) findViewById(R.id.ext_ip);

		extChatIp = (EditText) findViewById(R.id.ext_chatip);

		extOpenfireHost = (EditText) findViewById(R.id.ext_chatserver_host);

		extOpenfirePort = (EditText) findViewById(R.id.ext_chatserver_port);
	}

	@Override
	public View initContentView() {

		return LayoutInflater.from(this).inflate(R.layout.activity_ip, null, false);
	}

	@Override
	public void handlerCreate() {

		initView();

		String strIP = IPUtils.getFlashbuyIP(this);
		String strChatIP = IPUtils.getFlashbuyChatIP(this);
		String openfireHost = IPUtils.getOpenfireHost(this);
		int openfirePort = IPUtils.getOpenfirePort(this);

		extIP.setText(strIP);
		extChatIp.setText(strChatIP);
		extOpenfireHost.setText(openfireHost);
		// The stored port is an int, so it is turned into text for the field.
		extOpenfirePort.setText(openfirePort + "");
	}

	@Override
	protected void customOnClick(View v) {

		// Only the confirm button is handled, and each of the four fields below is saved
		// independently of the others.
		switch (v.getId()) {
		case R.id.btn_confirm:

			// flashubyIP
			if (!TextUtils.isEmpty(extIP.getText())) {
				// A blank field is skipped, so its stored value and the IPConfig value stay as
				// they were.
				IPUtils.putFlashbuyIP(this, extIP.getText().toString());
				IPConfig.iflashuby_ip = extIP.getText().toString();
				ToastUtils.showToast(this, "iflashbuy.keystore success");
			}

			// chatIP
			if (!TextUtils.isEmpty(extChatIp.getText())) {
				IPUtils.putFlashbuyChatIP(this, extChatIp.getText().toString());
				IPConfig.iflashubyChat_ip = extChatIp.getText().toString();
				ToastUtils.showToast(this, "iflashbuychat success");
			}

			// openfirehost
			if (!TextUtils.isEmpty(extOpenfireHost.getText())) {
				IPUtils.putOpenfireHost(this, extOpenfireHost.getText()
						.toString());
				IPConfig.openfire_host = extOpenfireHost.getText().toString();
				ToastUtils.showToast(this, "openfire success");
			}

			// openfirePort
			if (!TextUtils.isEmpty(extOpenfirePort.getText())) {
				// A port that is no int keeps the saved one, as a blank field does.
				try {
					// Both writes come after the parse, so text like "52x" stops before storage or
					// IPConfig is touched.
					IPUtils.putOpenfireport(this,
							Integer.parseInt(extOpenfirePort.getText().toString()));
					IPConfig.openfire_port = Integer.parseInt(extOpenfirePort
							.getText().toString());
					ToastUtils.showToast(this, "openfire端口 success");
				} catch (NumberFormatException e) {
					ToastUtils.showToast(this, "openfire端口 failed");
				}
			}

			break;
		}
	}

}
