// Stand-in for the UnionPay control's payment screen. It reaches no UnionPay service, so it closes
// at once with "pay_result" = "cancel" (nothing paid) for the trade number it was given.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w("UPPay", "UnionPay service not reachable, trade " + getIntent().getStringExtra("tn") + " not paid");
		Intent data = new Intent();
		data.putExtra("pay_result", "cancel");
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
