/*
 * Android service that reads the do-not-disturb preference each time it is started and defines a
 * location listener that acts on each fix. The listener ignores results that are not GPS or
 * network fixes and logs the coordinates of the rest. When do-not-disturb is on and the
 * "setting_msg_time" preference allows it, the listener calls TimeRender.isPushData(). onCreate
 * prepares a handler and a request named "getPushData" for later use.
 */
package com.lorletia.iflashbuy.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.utils.TimeRender;

import org.json.JSONObject;

public class PushDataService extends Service implements Handler.Callback {

	private String TAG = "PushDataService";
	private boolean isDND = false;
	
	private Thread thread;
	private Handler handler;
	
	/**定位相关*/
	private LocationClient locationClient = null;
	
	/**请求参数*/
	private JSONObject jsonObject = null;
	/**请求配置*/
	private RequestParam param = null;
	
	/**定位结果监听*/
	private BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 61: GPS定位结果, 161: 网络定位结果
			if (location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != BDLocation.TypeNetWorkLocation) {
				Log.i(TAG, "获取地理位置失败");
			} else {
				Log.i(TAG, "当前的经度是" + location.getLongitude() + "当前的纬度是" + location.getLatitude());
				// isDND stays false until onStart has read the preference at least once.
				if (isDND) {
					// An absent "setting_msg_time" preference counts as true.
					boolean isTime = SharedPreferencesUtils.getInstance(PushDataService.this).getBoolean("setting_msg_time", true);
					if (isTime) {
						TimeRender.isPushData();
					}
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The handler is built on the thread running onCreate and delivers messages to
		// handleMessage on that thread's looper.
		handler = new Handler(this);
		
		jsonObject = new JSONObject();
		param = new RequestParam();
		param.setMethod("getPushData");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// The preference is re-read on every start, so a changed setting applies from the next
		// start, such as the next alarm from ServiceUtil.
		this.isDND = SharedPreferencesUtils.getInstance(this).getBoolean("setting_push_dnd", false);
		
		super.onStart(intent, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only when started.
		return null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		// Returning false reports the message as not handled here.
		return false;
	}

	private void startThread() {
		if (thread != null) {
			thread.isAlive();
		}
	}
	
}
