// Stand-in for the UnionPay control's UPPayAssistEx: starts the payment screen for a trade number.
// The screen (the uppay.PayActivity stand-in) answers "cancel": nothing is paid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	/** Request code the payment screen is started with; its result comes back under it. */
	public static final int REQUEST_CODE = 10;
	/** Extras handed to the payment screen. */
	public static final String EXTRA_TN = "tn";
	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_SP_ID = "spId";
	public static final String EXTRA_SYS_PROVIDER = "sysProvider";

	private UPPayAssistEx() {
	}

	/**
	 * @param tn   trade number given by the shop
	 * @param mode "00" live, "01" test
	 */
	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra(EXTRA_TN, tn);
		intent.putExtra(EXTRA_MODE, mode);
		intent.putExtra(EXTRA_SP_ID, spId);
		intent.putExtra(EXTRA_SYS_PROVIDER, sysProvider);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
