/*
 * Asks the server for the latest app version and reports the outcome to handler. run builds the
 * common request parameters for method getSoftVersion on platform android, sends them through
 * HttpTask and parses the JSON reply with Gson. The first item's id is read as an integer and
 * compared with the installed version code. The result is update_force or update_notforce, both
 * carrying the UpdateItem, or update_no_version, which also covers timeouts, failures and empty or
 * malformed replies.
 */
package com.lorletia.iflashbuy.utils.update;

import android.content.Context;
import android.os.Handler;

import com.lorletia.iflashbuy.entity.update.UpdateGsonResult;
import com.lorletia.iflashbuy.entity.update.UpdateItem;
import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.request.RequestData;
import com.lorletia.iflashbuy.request.RequestJsonBuilder;
import com.lorletia.iflashbuy.utils.ActivityUtil;
import com.lorletia.iflashbuy.utils.DateUtil;
import com.lorletia.iflashbuy.utils.Logger;
import com.lorletia.iflashbuy.utils.Prefs;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class VersionCheckTask implements Runnable {
	/**
	 * A force value equal to "0" marks a required update.
	 */
	public static final String FORCE_FLAG = "0";
	
	
	private final String methodName = "getSoftVersion";
	private final String platform = "android";
	private final String tag = "UpdateThread";
	
	private Context context;
	private Handler handler;
	private Prefs prefs;
	private HttpTask client;
	private RequestData request = null;
	/**
	 * Replaced with each reply; only its first item is used.
	 */
	private List<UpdateItem> updateItems; 
	
	public VersionCheckTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		
		prefs = new Prefs(context, "UserInfo");
		request = new RequestData();
		request.setType(platform);
		request.setMethod(methodName);
		client = new HttpTask();
	}
	
	@Override
	public void run() {
		// 校验版本号

		//构造设备信息
		JSONObject jsonObject = RequestJsonBuilder.buildCommonParams(context, request);
		client.setJsonParams(jsonObject);
		client.send(1, new RequestCallback() {
			
			@Override
			public void timeOut(Object result) {
				handler.obtainMessage(R.id.update_no_version).sendToTarget();
			}
			
			@Override
			public void fail(String error) {
				handler.obtainMessage(R.id.update_no_version).sendToTarget();
			}

			@Override
			public void callBackJson(String jsonStr) {
				try {
					Gson gson = new Gson();
					UpdateGsonResult updateResult = gson.fromJson(jsonStr, UpdateGsonResult.class);
					
					// 空判断
					if (updateResult != null && updateResult.getPage() != null 
							&& updateResult.getPage().getDatas() != null
							&& updateResult.getPage().getDatas().getItems() != null) {
						
						updateItems = updateResult.getPage().getDatas().getItems();
						if (updateItems.size() > 0) {
							UpdateItem updateItem = updateItems.get(0);
							
								// A non-numeric id throws NumberFormatException, which the catch
								// turns into update_no_version. Example: id "12" against local
								// version code 10 counts as a newer version.
								int serverVersion = Integer.valueOf(updateItem.getId()).intValue();
								int localVersionCode = ActivityUtil.getVersionCode(context);
								if(serverVersion > localVersionCode){
									
									// A null force value throws here and also ends in
									// update_no_version.
									if (updateItem.getForce().equals(FORCE_FLAG)) {
										// update.date is not written for a forced update, so
										// UpdateChecker.isCheckedToday keeps returning false and
										// the check can run again the same day.
										handler.obtainMessage(R.id.update_force, updateItem).sendToTarget(); // 有新版本需要强制更新
									}else{
										prefs.put("update.date", DateUtil.getCurrentDate());
										handler.obtainMessage(R.id.update_notforce, updateItem).sendToTarget(); // 有新版本需要非强制更新
									}
								}else{
									prefs.put("update.date", DateUtil.getCurrentDate());
									handler.obtainMessage(R.id.update_no_version).sendToTarget(); // 无新版本需要更新
								}
						}else{
							handler.obtainMessage(R.id.update_no_version).sendToTarget();
						}
					}else{
						handler.obtainMessage(R.id.update_no_version).sendToTarget();
					}
				} catch (Exception e) {
					Logger.error(tag, e.toString());
					handler.obtainMessage(R.id.update_no_version).sendToTarget();
				}

			}
		});
	}
}
