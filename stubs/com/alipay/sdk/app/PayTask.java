// Stand-in for the Alipay SDK's PayTask. It reaches no Alipay app or service, so every payment
// ends as cancelled by the user: resultStatus 6001, in the SDK's answer form
// "resultStatus={..};memo={..};result={..}".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String STATUS_USER_CANCELLED = "6001";

	public PayTask(Activity activity) {
	}

	/**
	 * Pays the signed order info. Blocks like the real call; run it off the main thread.
	 */
	public String pay(String orderInfo) {
		return "resultStatus={" + STATUS_USER_CANCELLED + "};memo={Alipay not reachable, order not paid};result={}";
	}
}
