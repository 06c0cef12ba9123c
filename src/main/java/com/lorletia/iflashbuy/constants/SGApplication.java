/*
 * Application subclass that sets up process-wide services at startup and exposes device, screen
 * and location data through static fields. onCreate computes a device hash and calls Proxy.start
 * in every process. Only the main process goes on to build the shared OkHttp client, clear Glide
 * caches, start periodic location updates, fill the static fields, report first or fresh installs,
 * trim log files, upload pending exception reports and write uncaught exceptions to external
 * storage. Location results reach a listener that updates the statics and broadcasts
 * LOCATION_ACTION, and stopLocation undoes that registration.
 */
package com.lorletia.iflashbuy.constants;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.lorletia.iflashbuy.asyntask.AppStartTask;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.asyntask.UpLoadExceptionTask;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.utils.FileUtils;
import com.lorletia.iflashbuy.utils.LocationUtils;
import com.lorletia.iflashbuy.utils.MD5;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.utils.crash.CrashHandler;
import com.lorletia.iflashbuy.utils.log.LogFileCache;
import com.lorletia.iflashbuy.utils.sharePerfence.SharePeferenceHelper;
import com.lorletia.module.flashbuy.R;
import com.djb.library.log.KLog;
import com.djb.library.network.OkHttpUtils;

import com.djb.library.utils.TDevice;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.OkHttp3Instrumentation;
import com.albetor.sdk.proxy.Proxy;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

@Instrumented
public class SGApplication extends ApplicationUtil {
	static {
		// Glide的请求放在glide_tag键下，SGImageView的普通tag留给图片地址；须在任何Glide请求之前
		ViewTarget.setTagId(R.id.glide_tag);
	}

	private static final String TAG = "SGApplication";
	/**
	 * These statics keep their defaults (empty string, 0, null, false) until onCreate runs in the
	 * main process; other processes keep the defaults.
	 */
	public static String screen = "";
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float density = 0;
	public static String myLocation = "";
	public static String address = "";
	/**
	 * Created only in the main process, so it is null elsewhere; stopLocation checks for that.
	 */
	private LocationClient mLocationClient;
	public static boolean isLocation = false;
	public static String cachePath = "";
	public static File cacheFile = null;
	public static String imeiKey = "";
	/**
	 * Interval between location requests in milliseconds: 7200000 ms is two hours.
	 */
	public static int UPDATE_TIME = 7200000;
	public static String uid = "";
	/**
	 * Set only in the main process, before the Glide disk-cache thread reads it; it stays null in
	 * other processes.
	 */
	public static SGApplication application = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// uid includes the version code and name, so an upgrade yields a value that differs from
		// one computed before it.
		uid = generateUid(this);
		String currentProcess = TDevice.getCurProcessName(this);
		Proxy.start(this);

		Proxy.supportWebview(this);
		// A null or empty process name skips all setup below, and so does any process whose name
		// is not the package name.
		if (!TextUtils.isEmpty(currentProcess) && !currentProcess.equalsIgnoreCase("")) {
			if (currentProcess.equals(TDevice.getPackageName(this))) {//只在主进程中初始化
				application = this;
				initOkhttp();
				// Glide requires clearMemory on the main thread and clearDiskCache off it, hence
				// the split between this call and the thread below.
				Glide.get(this).clearMemory();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Glide.get(application).clearDiskCache();
					}
				}).start();

				// The client must exist and have the listener registered before location()
				// configures and starts it.
				mLocationClient = new LocationClient(this);
				mLocationClient.registerLocationListener(sgBDLocationListener);
				location();
				imei = getImei();
				imeiKey = UserUtils.getImeiKey(this);
				// getScreen caches into the static screen, so the string is computed once per
				// process, e.g. "1080*1920".
				screen = getScreen();
				//复制手机屏幕信息尺寸信息
				initScreeInfo();
				cachePath = getCacheDir().toString();
				cacheFile = getCacheDir();
				// myLocation and address start from values LocationUtils saved earlier, until a
				// new location result arrives.
				myLocation = LocationUtils.getLocation(getApplicationContext());
				address = LocationUtils.getAddress(getApplicationContext());
				userPrefer = new SharedPreferencesUtils(getApplicationContext(), PreferConstant.USERINFO_PREFERNAME);
				// Only a stored id equal to uid skips AppStartTask.
				String current_system_install = userPrefer.getString("current_system_install", "");//返回值是保存的apk的识别码的信息
				if (TextUtils.isEmpty(current_system_install)) {//第一次启动，需要进行启动信息上报
					//上报信息
					new AppStartTask(getApplicationContext()).execute();
				} else {
					//如果有识别码，需要进行本次的识别码的对比，相同则为覆盖操作，否则为全新安装，也需要进行上报信息
					if (!current_system_install.equals(uid)) {//全新安装，需要进行数据的上报
						new AppStartTask(getApplicationContext()).execute();
					}
				}

				// Initialized before settingLog, which calls its static getters and setters.
				SharePeferenceHelper.initSharePeferenceHelper(this);
				settingLog(this);
				EaseModule.INS.init(this);

				Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread thread, Throwable ex) {

						String errorInfo = getErrorInfo(ex);
						// For OutOfMemoryError the Runtime heap figures, in bytes, are appended
						// after a CRLF.
						if (ex instanceof OutOfMemoryError) {
							errorInfo = errorInfo + "\r\n totalMemory="
									+ Runtime.getRuntime().totalMemory() + ",freeMemory="
									+ Runtime.getRuntime().freeMemory() + ",maxMemory="
									+ Runtime.getRuntime().maxMemory();

						}
						Log.e("hhl", " errorInfo = " + errorInfo);

						// The timestamp, pattern yyyyMMdd_HHmmss, gives each crash its own err
						// file unless two crashes fall in the same second.
						String timeStamp = DateFormat.format("yyyyMMdd_HHmmss", System.currentTimeMillis()).toString();

						String dirStr = Environment.getExternalStorageDirectory()
								+ "/iflashbuy";//生产路径
						File pointDir = new File(dirStr);
						if (!pointDir.exists()) {
							pointDir.mkdirs();
						}

						String filePath = Environment.getExternalStorageDirectory() + "/iflashbuy/err." + timeStamp + ".txt";
						if (errorInfo != null) {
							byte[] bs = errorInfo.getBytes();
							FileUtils.writeFile(filePath, bs, 0, bs.length);
						}
					}
				});
				// 崩溃日志写入LogFileCache目录并记录，下次启动时上传
				CrashHandler.getInstance().init(this);
			}
		}
	}


	/**
	 * 获取系统错误信息
	 */
	private String getErrorInfo(Throwable throwable) {
		// printStackTrace writes the full trace, causes included, into the StringWriter; closing
		// the PrintWriter flushes it before the text is read.
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		throwable.printStackTrace(pw);
		pw.close();
		return writer.toString();
	}


	/**
	 * Clears or trims the log cache folder depending on whether the saved version code matches the
	 * installed one, then starts an upload when the exception flag is set. Any exception is
	 * swallowed, so a failure here never stops startup, but it skips the steps after it, the
	 * upload included.
	 */
	public void settingLog(Context context) {
		try {
			String packageversion = SharePeferenceHelper.getCurrentVersion();
			String currentversion = String.valueOf(TDevice.getVersionCode(context));
			String path = FileUtils.getAppCachePath(context) + LogFileCache.CACHDIR;
			if (currentversion.equals(packageversion)) {//如果当前文件与之前的版本一致的话，进行相关的log的清理操作
				final File file = new File(path);
				if (file != null && file.isDirectory()) {
					final File[] files = file.listFiles();
					if (files != null) {
						// 21 or more files removes every file, not only the oldest. The files
						// are deleted at once.
						if (files.length > 20) {//当前需要进行清理操作了
							for (final File f : files) {
								f.delete();
							}
						}
					}
				}
			} else {//如果之前的版本不一致
				//这个时候相当于更新和第一次安装
				SharePeferenceHelper.setCurrentVersion(currentversion);//设置当前的版本号
				// A changed version deletes every log file whatever their count, after the new
				// version has been stored.
				final File file = new File(path);
				if (file != null && file.isDirectory()) {
					final File[] files = file.listFiles();
					if (files != null) {
						for (final File f : files) {
							f.delete();
						}
					}
				}

				//清除当前进程异常的信息
				SharePeferenceHelper.clearExceptionFile();
				SharePeferenceHelper.clearHasUploadExceptionFile();
			}
			//发送异常信息
			if (SharePeferenceHelper.getMelFlag()) {//有异常信息，则进行上报
				UpLoadExceptionTask task = new UpLoadExceptionTask(this);
				task.execute();
			}


		} catch (Exception e) {
			// 忽略日志清理中的异常
		}
	}

	/**
	 * Joins package name, IMEI, device id, model, version code and version name with no separators
	 * and hashes the result with MD5.Encode, so a change to any part changes the id.
	 */
	public String generateUid(Context context) {
		String uidStr = TDevice.getPackageName(context)
				+ TDevice.getIMEI(context)
				+ TDevice.getDeviceId(context)
				+ TDevice.getAndroidModel()
				+ TDevice.getVersionCode(context)
				+ TDevice.getVersionName(context);
		return MD5.Encode(uidStr);
	}

	/**
	 * Builds the OkHttpClient that OkHttpUtils uses: cookies persisted in SharedPreferences,
	 * 10-second connect and read timeouts, logging off, and host names checked by the platform's
	 * default verifier.
	 */
	public void initOkhttp() {
		String TAG = "httpmsg";

		KLog.init(false);
		//使用相关的cookie信息进行相关的操作
		PersistentCookieJar cookieJar =
				new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext()));

		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
		KLog.e(TAG, "---------debug none----------------");
		// Level NONE makes the interceptor log nothing; a higher level would log every request and
		// response.
		loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);


		OkHttpClient okHttpClient = OkHttp3Instrumentation.newOkHttpClientBuilder()
				.connectTimeout(10000L, TimeUnit.MILLISECONDS)
				.readTimeout(10000L, TimeUnit.MILLISECONDS)
				.addInterceptor(loggingInterceptor)
				.cookieJar(cookieJar)
				.hostnameVerifier(new HostnameVerifier() {//使用系统默认的主机名校验
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
					}
				})
				.build();
		// Until this call OkHttpUtils has not been given this client, and it runs only in the main
		// process.
		OkHttpUtils.initClient(okHttpClient);
	}


	/**
	 * Builds "width*height" in pixels on the first call and caches it in the static screen; later
	 * calls return the cached text even if the display metrics change, e.g. after rotation.
	 */
	public String getScreen() {
		if (TextUtils.isEmpty(screen)) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			StringBuffer screenBuffer = new StringBuffer();
			screen = screenBuffer.append(width).append("*").append(height).toString();
		}
		return screen;
	}

	/**
	 * 初始化屏幕尺寸信息
	 */
	public void initScreeInfo() {
		// Unlike getScreen, rereads the metrics on every call; density is the scale factor, e.g.
		// 3.0 on a 480 dpi screen.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
	}

	/**
	 * 设备识别码，与getImei相同
	 */
	public String fetchDeviceId() {
		return getImei();
	}

	/**
	 * 请求使用的key，与getImeiKey相同
	 */
	public String getUniqueId() {
		return getImeiKey();
	}

	/**
	 * Resolves the device identifier in this order: the cached imei field, the value saved by
	 * UserUtils, the telephony device id, then the Wi-Fi MAC address. A value found by the device
	 * lookups is saved through UserUtils. getDeviceId needs the phone-state permission and throws
	 * SecurityException without it.
	 */
	public String getIMImei() {
		if (TextUtils.isEmpty(imei)) {
			String finalImei = UserUtils.getImei(this);
			if (finalImei == null || finalImei.equals("")) {
				final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);//获取到系统信息
				final WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);//获取到wifi返回信息
				final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				final String tmDevice;
				tmDevice = tm.getDeviceId();
				if (tmDevice != null && !"".equals(tmDevice)) {
					finalImei = tmDevice;// 机器识别码
				} else {
					finalImei = wifiInfo.getMacAddress();// mac地址
				}
				UserUtils.saveImei(this, finalImei);
			}

			// An empty result leaves imei empty, so the next call repeats the whole lookup.
			imei = finalImei;
		}
		return imei;
	}

	/**
	 * Prefers the key from UserUtils.getKey and falls back to UserUtils.getImeiKey when that is
	 * empty, writing the choice into the static imeiKey on every call.
	 */
	public String getImeiKey() {
		if (TextUtils.isEmpty(UserUtils.getKey(this))) {
			imeiKey = UserUtils.getImeiKey(this);
		} else {
			imeiKey = UserUtils.getKey(this);
		}
		return imeiKey;
	}


	/**
	 * Sets high accuracy, bd09ll coordinates and full address data, starts the client and asks for
	 * an immediate result; later results arrive every UPDATE_TIME ms at sgBDLocationListener.
	 */
	public void location() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
		option.setIsNeedAddress(true);
		option.setAddrType("all");//返回的定位结果包含地址信息
		option.setScanSpan(UPDATE_TIME);//可选，设置发起定位请求的间隔，int类型，单位ms
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// requestLocation is sent only when isStarted is true; otherwise only a debug line is
		// logged.
		if (null != mLocationClient && mLocationClient.isStarted()) {//发起定位
			mLocationClient.requestLocation();
		} else {
			Log.d("LocSDK_5.0", "locClient is null or not started");
		}
	}


	private BDLocationListener sgBDLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Only GPS and network results count: they are saved through LocationUtils, myLocation
			// is reread from the saved value and isLocation is set true. Any other type sets
			// isLocation false and keeps the old myLocation.
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
				Log.i(TAG, "当前的经度是" + location.getLongitude() + "当前的纬度是" + location.getLatitude());
				LocationUtils.savaLocation(getApplicationContext(), location);
				myLocation = LocationUtils.getLocation(getApplicationContext());
				isLocation = true;
			} else {
				Log.i(TAG, "获取地理位置失败");
				isLocation = false;
			}

			// The broadcast goes out on success and on failure, so receivers must check isLocation
			// before they use myLocation.
			Intent intent = new Intent();
			intent.setAction(AppConstant.LOCATION_ACTION);
			sendBroadcast(intent);
		}

	};

	/**
	 * In-memory chat login flag; it is not persisted and starts as false in each process.
	 */
	private boolean chatIsLogin = false;

	/**
	 * Assigned in onCreate on the main process only, so it is null before that and in other
	 * processes.
	 */
	protected SharedPreferencesUtils userPrefer = null;

	/**
	 * Reads the CHANNEL meta-data entry: an Integer becomes its decimal text, a String is used as
	 * it is, and any other type gives an empty string. Each "iflashbuyshangou" is then removed and
	 * the result trimmed, e.g. "iflashbuyshangou_abc " yields "_abc".
	 */
	public String getChannelValue() {
		String channel = "";
		try {
			//从meta-data中读取渠道值
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest has no meta-data; the resulting
			// NullPointerException falls to the Throwable catch, which returns the empty channel.
			Object value = appInfo.metaData.get(AppConstant.CHANNEL_NAME);
			if (value == null) {
				return "";
			}
			if (value instanceof Integer) {
				channel = "" + value;
			} else if (value instanceof String) {
				channel = (String) value;
			} else {
				channel = "";
			}
			return channel.replaceAll("iflashbuyshangou", "").trim();
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is only logged, and the method then returns the empty channel.
			Log.e(TAG, "获取渠道版本值错误-->" + e);
		} catch (Throwable e) {
			return channel;
		}
		return channel;
	}

	public boolean isChatIsLogin() {
		return chatIsLogin;
	}

	public void setChatIsLogin(boolean chatIsLogin) {
		this.chatIsLogin = chatIsLogin;
	}

	//停止定位服务
	public void stopLocation() {
		// stop halts updates, and unregistering the listener keeps any later result from reaching
		// it.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(sgBDLocationListener);
		}
	}
}
