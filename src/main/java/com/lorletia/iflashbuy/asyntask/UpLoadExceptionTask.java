/*
 * Gathers exception-log files from the app cache log directory that are not yet marked as
 * uploaded, sends them in one POST and, on success, marks each one as uploaded. doInBackground
 * reads the comma-separated list of uploaded names from SharePeferenceHelper and turns every other
 * file into an ExceptionLog with level "1", its modification time and its full text. It records
 * each such name in uploads. onPostExecute reads that list on the main thread and calls
 * setHasUploadExceptionFile for each name, but only when the result is "success". A missing
 * directory, no new files, a read failure or a failed request returns "error", and the marks stay
 * as they were.
 */
package com.lorletia.iflashbuy.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.log.ExceptionLog;
import com.lorletia.iflashbuy.http.UrlConstans;
import com.lorletia.iflashbuy.utils.FileUtils;
import com.lorletia.iflashbuy.utils.log.LogFileCache;
import com.lorletia.iflashbuy.utils.sharePerfence.SharePeferenceHelper;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.utils.TDevice;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 上传尚未上传的异常日志文件
 * 
 * 
 */
public class UpLoadExceptionTask extends AsyncTask<Void, Integer, String> {

	private Context ctx = null; // 上下文
	/**
	 * Filled in doInBackground and used only after a successful upload, so a failed POST leaves
	 * those files to be sent again on a later run.
	 */
	private ArrayList<String> uploads = new ArrayList<>();

	public UpLoadExceptionTask(Context context) {
		ctx = context;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals("success")) {
			if (uploads != null && uploads.size() > 0) {
				for (String name : uploads) {
					SharePeferenceHelper.setHasUploadExceptionFile(name);
				}
			}
		}
	}

	@Override
	protected String doInBackground(Void... params) {

		Log.e("logmsg", "上传日志");
		List<ExceptionLog> list = new ArrayList<ExceptionLog>(); // 捕获的异常信息
		String filePath = FileUtils.getAppCachePath(ctx) + LogFileCache.CACHDIR;
		String hasUploadExceptionFile = SharePeferenceHelper.getHasUploadExceptionFile();
		try {
			File file = new File(filePath);
			if (file != null && file.isDirectory()) {
				File[] fileList = file.listFiles();
				if (fileList != null && fileList.length > 0) {
					for (File subFile : fileList) {
						String subName = subFile.getName();
						// The stored value is treated as a comma-separated list: a file is skipped
						// if its name is the whole string, is followed by a comma or is preceded
						// by one. Example: with "a.log,b.log" stored, a.log matches "a.log," and
						// b.log matches ",b.log", so only c.log is uploaded.
						if (!hasUploadExceptionFile.equals(subName)
								&& !hasUploadExceptionFile.contains(subName + ",")
								&& !hasUploadExceptionFile.contains("," + subName)) { // 判断当前文件是否已经上传
							uploads.add(subName);
							ExceptionLog log = new ExceptionLog();
							log.setLv("1");
							long modifiedTime = subFile.lastModified();
							// The file's lastModified time is formatted as yyyy-MM-dd HH:mm:ss in
							// the device's default time zone.
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date time = new Date();
							time.setTime(modifiedTime);
							log.setDt(formatter.format(time));
							// readFile returns null if the file cannot be opened, so msg can be
							// null.
							log.setMsg(UpLoadExceptionTask.readFile(subFile));
							list.add(log);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("logmsg", "logerror", e);
			return "error";
		}
		// Also reached when every file is already marked; "error" here makes onPostExecute do
		// nothing.
		if (list == null || list.size() == 0) {
			Log.e("logmsg", "没有上传日志");
			return "error";
		}
		Log.e("logmsg", "上传日志ing....");
		// The same device fields as the other upload tasks, with the whole list serialized by Gson
		// into "logs".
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
				.url(UrlConstans.uploadExceptionLog)
				.post(body)
				.build();
		String result = "error";
		try {
			Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
			if (response.isSuccessful()) {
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
	 * Opens the file and passes the stream to inputStream2String; if the open fails, the exception
	 * is swallowed and the result is null.
	 */
	public static String readFile(File logFile) {

		FileInputStream istr = null;

		try {
			istr = new FileInputStream(logFile);
		} catch (Exception e) {
		}
		return inputStream2String(istr);
	}

	/**
	 * Reads line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n". The
	 * stream is closed in finally. Returns null for a null stream; if reading fails partway, the
	 * lines read so far are returned.
	 */
	public static String inputStream2String(InputStream istr) {

		BufferedReader reader = null;
		String s = null;
		StringBuilder sb = null;
		if (istr != null) {
			try {
				reader = new BufferedReader(new InputStreamReader(istr));
				sb = new StringBuilder();

				while ((s = reader.readLine()) != null) {
					sb.append(s + "\n");
				}
			} catch (Exception e) {

			} finally {
				if (istr != null) {
					try {
						istr.close();
					} catch (Exception e) {
					}
				}
			}
			if (sb != null) {

				return sb.toString();
			}
		}
		return null;
	}
}
