/*
 * Lets the user type a server address and stores it as text under the key "ip" in the "ip"
 * data-file cache, filling the field with the stored value on open. Confirm saves the text, or an
 * empty string when the field is empty, and shows a toast with whether the save succeeded.
 */
package com.lorletia.iflashbuy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.module.flashbuy.R;

public class IPActivity extends BaseActivity {
	public static final String FOLDER = "ip";
	private Button btnConfirm;
	private EditText extIP;
	DataFileCache cache = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ip);
		initTitleView();
		initView();
		// The cache is created after initView, so extIP is already bound when the stored text is
		// put into it.
		cache = new DataFileCache(FOLDER);
		String ip = cache.openTxt("ip");
		extIP.setText(ip);
	}

	private void initView() {
		txtTitle.setText(R.string.txt_filter);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		extIP = (EditText) findViewById(R.id.ext_ip);
	}

	@Override
	protected void recycleBitmap() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_confirm:
			if (!TextUtils.isEmpty(extIP.getText())) {
				boolean isTrue = cache.saveTxt("ip", extIP.getText().toString());
				Toast.makeText(this, isTrue + "", Toast.LENGTH_SHORT).show();
			} else {
				// Overwrites the stored address with an empty string. The toast shows the save
				// result followed by the default-address message.
				boolean isTrue = cache.saveTxt("ip", "");
				Toast.makeText(this, isTrue + "使用默认地址", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}
}
