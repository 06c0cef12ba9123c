// Stand-in for the Tencent Weibo SDK's HttpCallback: gets a request's ModelResult.
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {

	void onResult(Object object);
}
