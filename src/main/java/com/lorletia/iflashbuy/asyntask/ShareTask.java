/*
 * Uploads one share event as a log entry, taking its values from the static fields shareChannel,
 * shareMessage, shareTag and shareId. Those fields must be assigned before the task runs, because
 * doInBackground reads them there and wraps them in a ShareLog. The log is serialized with Gson as
 * a one-element list into the "logs" form field and posted with device model, uid, OS version,
 * device id and app version to the share-log endpoint. The result is "success" or "error";
 * onPostExecute takes no action for either.
 */
package com.lorletia.iflashbuy.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.http.UrlConstans;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.utils.TDevice;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 分享。
 * 
 */
public class ShareTask extends AsyncTask<Void, Integer, String> {

	/**
	 * Static, so shared by every ShareTask; whatever values are in place when doInBackground runs
	 * are the ones sent.
	 */
	public static String shareChannel ;
	public static String shareMessage ;
	public static String shareTag ;
	public static String shareId ;

	private Context ctx = null; // 上下文

	public ShareTask(Context context) {
		ctx = context;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals("success")) {
		}
	}

	@Override
	protected String doInBackground(Void... params) {

		ShareLog log =new ShareLog(shareChannel,
				shareMessage,
				shareTag,
				shareId
		);

		// Sent as a JSON array even with one entry, keyed by ShareLog's field names sc, sm, set
		// and sei; with Gson's default settings null fields are left out.
		List<ShareLog> list = new ArrayList<>();
		list.add(log);

		Log.e("logmsg", "上传日志ing....");
		FormBody body = new FormBody.Builder()
				.add("device", TDevice.getAndroidModel())
				.add("key", SGApplication.uid)
				.add("op", "android" + TDevice.getAndroidVerion())
				.add("sys", "iflashbuy")
				.add("uuid", TDevice.getDeviceId(ctx))
				.add("version", TDevice.getVersionName(ctx))
				.add("logs", new Gson().toJson(list))
				.build();
		Request request = new Request.Builder()
				.url(UrlConstans.uploadShareLog)
				.post(body)
				.build();
		String result = "error";
		try {
			Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
			if (response.isSuccessful()) {
				// string() reads and closes the body, so only the error branch needs an explicit
				// close.
				Log.i("logmsg", "上传成功" + response.body().string());
				result = "success";
			}else{
				response.body().close();
				result = "error";
			}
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

	/**
	 * Gson serializes this class by its field names, so renaming a field changes the JSON keys the
	 * server receives.
	 */
	static class ShareLog {

		private String sc;
		private String sm;
		private String set;
		private String sei;

		public ShareLog() {
		}

		/**
		 * Stores shareChannel in sc, shareMessage in sm, shareTag in set and shareId in sei.
		 */
		public ShareLog(String shareChannel, String shareMessage, String shareTag, String shareId) {
			this.sc = shareChannel;
			this.sm = shareMessage;
			this.set = shareTag;
			this.sei = shareId;
		}


		public String getSc() {
			return sc;
		}

		public void setSc(String shareChannel) {
			this.sc = shareChannel;
		}

		public String getSm() {
			return sm;
		}

		public void setSm(String shareMessage) {
			this.sm = shareMessage;
		}

		public String getSet() {
			return set;
		}

		public void setSet(String shareTag) {
			this.set = shareTag;
		}

		public String getSei() {
			return sei;
		}

		public void setSei(String shareId) {
			this.sei = shareId;
		}

	}

}
