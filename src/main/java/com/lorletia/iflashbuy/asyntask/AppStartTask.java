/*
 * Reports an app launch to the start-log endpoint in the background and, when the server answers
 * with a success status, stores the current uid under "current_system_install" in the "UserInfo"
 * preferences. doInBackground gathers device model, uid, OS version, device id and app version
 * into one form POST and reduces the outcome to "success" or "error". onPostExecute then runs on
 * the main thread and writes the preference only for "success".
 */
package com.lorletia.iflashbuy.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.http.UrlConstans;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.utils.TDevice;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统计APP启动信息
 * 
 */
public class AppStartTask extends AsyncTask<Void, Integer, String> {

	private Context ctx = null; // 上下文
	protected SharedPreferencesUtils userPrefer = null; // 共享数据存储

	public AppStartTask(Context context) {
		ctx = context;
		userPrefer = new SharedPreferencesUtils(context.getApplicationContext(), "UserInfo");
	}

	@Override
	protected void onPostExecute(String result) {
		// An HTTP error status or a thrown exception arrives here as "error", so the stored value
		// is left as it was.
		if (result.equals("success")) {
			userPrefer.putString("current_system_install",
					SGApplication.uid);
		}
	}

	@Override
	protected String doInBackground(Void... params) {

		String model="";
		String uid="";
		String version="";
		String op="";
		String uuid="";

		model = TDevice.getAndroidModel();
		uid = SGApplication.uid;
		op = "android" + TDevice.getAndroidVerion();
		uuid =TDevice.getDeviceId(ctx);
		version = TDevice.getVersionName(ctx);

		FormBody body = new FormBody.Builder()
				.add("device", model)
				.add("key", uid)
				.add("op", op)
				.add("sys","iflashbuy")
				.add("uuid", uuid)
				.add("version", version)
				.build();
		Request request = new Request.Builder()
				.url(UrlConstans.AppStartLog)
				.post(body)
				.build();
		// Starts as "error", so any path other than a 2xx response reports failure.
		String result = "error";
		try {
			Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
			if (response.isSuccessful()) {
				result = "success";
			}else{
				result = "error";
			}
			// The body is closed on both status branches so OkHttp can release the connection; on
			// an exception it is not reached.
			response.body().close();
		} catch (Exception e) {
			result = "error";
		}
		return result;
	}

	public boolean isNotEmpty(String str) {
		if (str != null && !str.trim().equals(""))
			return true;
		else
			return false;
	}
}
