// Stand-in for the UMPay credit card control's screen. It reaches no UMPay service: it closes at
// once with its result code 88888 and "umpResultCode" 1002 (not paid) and a message naming the
// trade; success would be 0000.
package com.umpay.creditcard.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmpayActivity extends Activity {
	private static final int RESULT_UMPAY = 88888;
	private static final String CODE_NOT_PAID = "1002";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tradeNo = getIntent().getStringExtra("tradeNo");
		Intent data = new Intent();
		data.putExtra("umpResultCode", CODE_NOT_PAID);
		data.putExtra("umpResultMessage", "支付未完成（订单 " + tradeNo + "）");
		setResult(RESULT_UMPAY, data);
		finish();
	}
}
