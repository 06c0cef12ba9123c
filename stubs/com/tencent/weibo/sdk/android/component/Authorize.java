// Stand-in for the Tencent Weibo SDK's Authorize screen (the web sign-in page). The stand-in
// reaches no Tencent Weibo sign-in service: the screen closes at once as cancelled, so no token is
// saved.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class Authorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "Tencent Weibo sign-in not reachable", Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}
}
