// Stand-in for the UnionPay mobile payment plug-in's PluginHelper: starts the plug-in with the
// shop's request xml (Bundle "xml"). The plug-in screen (PluginPayActivity) reaches no UnionPay
// service and answers an xml saying nothing was paid.
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PluginHelper {
	/** Request code the plug-in is started with; its result comes back under it. */
	public static final int REQUEST_CODE = 0x2701;

	private PluginHelper() {
	}

	public static void LaunchPlugin(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, PluginPayActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
