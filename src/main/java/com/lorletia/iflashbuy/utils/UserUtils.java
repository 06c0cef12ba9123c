/*
 * Stores and reads the signed-in user's profile, credentials, chat account, device identifiers and
 * small counters as key/value pairs in one preferences store named "UserInfo". Every accessor gets
 * a fresh wrapper from getUserConfigure, so the stored values are the only state the methods
 * share. A login writes its fields through saveLoginInfo or updateLoginInfo. isExpired and
 * getLoginInfo build the session string from those stored values. loginOut blanks the session
 * fields and then shuts down the chat services, the Easemob session and the XMPP connection.
 */
package com.lorletia.iflashbuy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.lorletia.iflashbuy.chat.service.IMContactService;
import com.lorletia.iflashbuy.chat.service.IMessageService;
import com.lorletia.iflashbuy.chat.utils.XMPPManager;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.entity.UserInfo;
import com.djb.library.utils.TDevice;

/**
 * 获取或者保存用户信息
 */
public class UserUtils {

	/**
	 * Each constant below is a key in the "UserInfo" preferences store. The getters and setters in
	 * this class read and write through these keys.
	 */
	public static final String USER_ID = "user_id";//用户id
	public static final String USER_NAME = "user_name";//用户名
	public static final String USER_PASSWORD = "user_password";//用户密码
	public static final String USER_SECRETKEY = "user_secretkey";// 用户密钥
	/**
	 * The login flag is stored separately from the id. saveLoginInfo derives it from whether the
	 * id is non-empty, and setLogin or loginOut can also set it.
	 */
	public static final String USER_ISLOGIN = "user_islogin";//是否已经登录
	public static final String IMEI = "imei";//手机的imei
	public static final String IMEI_KEY = "imei_key";//获取的手机的imei
	public static final String USER_LASTLOGINTIME = "user_lastlogintime";//保存用户最后一在登录的时间
	public static final String USER_ACCOUNT = "user_account";//用户账号(手机号或者邮箱账号)
	public static final String QQ_NICKNAME="qq_nickname";//用户使用qq登录，保存qq的昵称
	public static final String WX_CODE="wx_code";//用户微信的code码
	public static final String USER_ISAUTOLOGIN = "user_isautologin";//是否已经设置自动登录
	public static final String USER_PLATFORM = "user_platform";//用户登录账号所在平台(android  ios)
	public static final String USER_IMAGE = "user_image";//用户头像
	public static final String USER_IS_FIRST = "user_is_first"; // 手机是否第一次登录,及安装后是否使用
	public static final String LOGIN_TYPE= "user_login_type"; // 最近一次登录的方式
	public static final String USER_TAG="user_tag";//用户标签
	/**
	 * The chat account keys hold the XMPP account written by saveChatUserInfo. loginOut does not
	 * clear them, so they survive a sign-out.
	 */
	public static final String CHAT_JID = "chat_jid";
	public static final String CHAT_PWD = "chat_pwd";
	public static final String CHAT_NAME = "chat_name";
	public static final String USER_SHQCODE = "user_shqcode";//神汉券code
	public static final String SHOPCAR_NUM="shopcar_num";//购物车数量
	public static final String BIND_PHONE="mobilePhone ";//绑定的手机号
	public static final String IS_FORCED="isForced";//是否强制
	public static final String LOGIN_ID="login_id";//用户输入的id
	public static final String LOGIN_PWD="login_pwd";//用户输入的密码
	/**
	 * The "id" key gets the same value as USER_ID in saveLoginInfo. It is read back separately
	 * through getID.
	 */
	public static final String ID="id";//用户id
	public static final String SYSTEM_NEWS_MSG = "SYSTEM_NEWS_MSG";//小喇叭属性
	/**
	 * The session length in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604,800,000. This fits in an
	 * int, which tops out near 2.147e9, so the int arithmetic is exact before it widens to long.
	 */
	private static final long OUT_TIME = 7 * 24 * 60 * 60 * 1000;// 超时时间默认为一个星期
	public static final String Message_Count="message.count";//消息数量

	/**
	 * Sets the flag for whether a new system notice is pending. loginOut resets it to false.
	 */
	public static void setSystemNewMsg(Context context,boolean hasNewMsg){
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putBoolean(SYSTEM_NEWS_MSG, hasNewMsg);
	}
	public static boolean getSystemNewMsg(Context context){
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getBoolean(SYSTEM_NEWS_MSG, false);
	}
	/**
	 * Every read and write in this class goes through a new wrapper over the same "UserInfo"
	 * store. No wrapper is cached here.
	 */
	public static SharedPreferencesUtils getUserConfigure(Context context) {
		return new SharedPreferencesUtils(context, "UserInfo");
	}

	/**
	 * 登陆信息保存
	 * @param context
	 * @param userInfo
	 * @param isSavePwd  是否保存密码
	 */
	public static void saveLoginInfo(Context context, UserInfo userInfo, boolean isSavePwd) {
		// Writes the whole login response field by field. When isSavePwd is false, any password
		// already stored stays as it was.
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(USER_ID, userInfo.getId());
		Log.i("saveLoginInfo", "缓存登录用户id:"+userInfo.getId());
		preferences.putString(USER_NAME, userInfo.getName());
		if(isSavePwd){
			preferences.putString(USER_PASSWORD, userInfo.getPassword());
		}
		preferences.putString(USER_SECRETKEY, userInfo.getKey());
		preferences.putString(USER_ACCOUNT, userInfo.getAccount());
		preferences.putString(LOGIN_TYPE, userInfo.getLoginType());
		preferences.putString(USER_SHQCODE,userInfo.getMagicalNum());
		preferences.putString(USER_TAG, userInfo.getTag());
		preferences.putString(USER_TAG, userInfo.getTag());
		// The user id is also written under the separate "id" key, so getUserId and getID return
		// the same value after this call.
		preferences.putString(ID, userInfo.getId());
		preferences.putString(BIND_PHONE, userInfo.getMobilePhone());
		preferences.putString(IS_FORCED, userInfo.getIsForced());
		// TextUtils.isEmpty treats both null and "" as empty. A response without an id therefore
		// marks the user as logged out rather than logged in.
		if (!TextUtils.isEmpty(userInfo.getId())) {
			preferences.putBoolean(USER_ISLOGIN, true);
		}else {
			preferences.putBoolean(USER_ISLOGIN, false);
		}
	}

	/**
	 * Unlike saveLoginInfo, this refreshes only the id, name, password, coupon code and tag. The
	 * password is overwritten unconditionally. The secret key, account and login flag keep their
	 * stored values.
	 */
	public static void updateLoginInfo(Context context,UserInfo userInfo) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(USER_ID, userInfo.getId());
		preferences.putString(USER_NAME, userInfo.getName());
		preferences.putString(USER_PASSWORD, userInfo.getPassword());
		preferences.putString(USER_SHQCODE,userInfo.getMagicalNum());
		preferences.putString(USER_TAG, userInfo.getTag());
	}


	/**
	 * 用户输入的信息
	 * @param context
	 * @param userId
	 * @param pwd
	 */
	public static void saveUserInputInfo(Context context, String userId, String pwd) {
		// Keeps exactly what the user typed into the login form, under LOGIN_ID and LOGIN_PWD.
		// These are kept apart from the confirmed USER_ID and USER_PASSWORD.
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(LOGIN_ID, userId);
		preferences.putString(LOGIN_PWD, pwd);
	}



	/**
	 * 使用qq登录，保存qq一次登录的昵称
	 * @param context
	 * @param nickName
	 */
	public static void save(Context context, String nickName) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(QQ_NICKNAME, nickName);
	}
	
	/**
	 * 保存XMPP聊天服务器信息
	 * @param context
	 * @param chatJid
	 * @param chatPwd
	 * @param chatName
	 */
	public static void saveChatUserInfo(Context context, String chatJid, String chatPwd, String chatName){
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(CHAT_JID, chatJid);
		preferences.putString(CHAT_PWD, chatPwd);
		preferences.putString(CHAT_NAME, chatName);
	}
	
	/**
	 * 获得聊天帐号名
	 * @param context
	 * @return
	 */
	public static String getChatJid(Context context){
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(CHAT_JID, "");
	}
	
	/**
	 * 获得聊天密码
	 * @param context
	 * @return
	 */
	public static String getChatPwd(Context context){
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(CHAT_PWD, "");
	}
	
	/**
	 * 获得聊天创建的时候的用户名
	 * @param context
	 * @return
	 */
	public static String getChatName(Context context){
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(CHAT_NAME, "");
	}
	
	/**
	 * 保存用户Id、密码和用户名
	 * @param context
	 * @param userId,password,userName
	 */
	public static void saveUserId(Context context, String userId,String password,String userName) {
		// Overwrites the id, password and name together. It does not touch the login flag or the
		// secret key.
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(USER_ID, userId);
		preferences.putString(USER_PASSWORD, password);
		preferences.putString(USER_NAME,userName);
	}
	/**
	 * 保存用户图片
	 * @param context
	 * @param userImg
	 */
	public static void saveUserImg(Context context, String userImg) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(USER_IMAGE, userImg);
	}
	
    /**
     * 获得用户头像
     * @param context
     * @return
     */
	public static String getUserImg(Context context)
	{
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(USER_IMAGE, "");
	}
	
	/**
	 * 保存微信登陆的code，供下次使用
	 * @param context
	 * @param code
	 */
	public static void saveWXCode(Context context, String code) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(WX_CODE, code);
	}
	
	public static String getWXCode(Context context) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(WX_CODE, "");
	}
	
	/**
	 * 保存用户密码
	 * @param context
	 * @param pwd
	 */
	public static void saveUserPwd(Context context, String pwd) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(USER_PASSWORD, pwd);
	}


	/**
	 * 获取userid,key,是否超时.
	 * 
	 * @param context
	 * @return
	 */
	public static String getLoginInfo(Context context) {
		// Builds the pipe-separated session string in the order expiry flag|user id|device
		// id|tag|secret key. For example, a fresh login with id 42, device "abc", tag "1" and key
		// "k9" gives "1|42|abc|1|k9". With no user stored it gives "0||abc||". The device id comes
		// from the application object, not from the stored IMEI keys.
		SharedPreferencesUtils preferences = getUserConfigure(context);
		String isLogin = isExpired(context);
		// The cast requires the application context to be an SGApplication, or it throws
		// ClassCastException.
		SGApplication application = (SGApplication) context.getApplicationContext();
		String imeiKey = application.getImei();
		String userid = preferences.getString(USER_ID, "");
		//用户标签
		String tag=preferences.getString(USER_TAG, "");
		String key = preferences.getString(USER_SECRETKEY, "");
		//是否有效|用户Id|设备Id|用户标签|用户密钥

		StringBuffer buffer = new StringBuffer();
		buffer.append(isLogin).append("|").append(userid).append("|").append(imeiKey).append("|").append(tag).append("|").append(key);

		return buffer.toString();
	}




	/**
	 * 获取是否来自session超时
	 *
	 * @param context
	 * @return
	 */
	public static String isExpired(Context context) {
		// Returns "1" only when a user id is stored, the last-login time is positive, and less
		// than OUT_TIME has passed since then. Otherwise it returns "0". For example, a last login
		// 3 days ago gives "1", while one 8 days ago gives "0". A missing time reads as 0, so it
		// also gives "0".
		SharedPreferencesUtils preferences = getUserConfigure(context);
		String str = "0";
		if (!"".equals(preferences.getString(USER_ID, ""))) {
			long lastLoginTime = preferences.getLong(USER_LASTLOGINTIME, 0);
			if (lastLoginTime > 0) {
				long now = System.currentTimeMillis();
				if ((now - lastLoginTime) < OUT_TIME) {
					str = "1";
				} else {
					str = "0";
				}
			}
		}
		return str;
	}

	/**
	 * 获取imei内容
	 *
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
		// Returns only the stored value under IMEI, or "" when none is saved. Unlike getImeiKey,
		// it does not fall back to the device.
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(IMEI, "");
	}

	/**
	 * 保存imei内容
	 *
	 * @param context
	 * @param imei
	 */
	public static void saveImei(Context context, String imei) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(IMEI, imei);
	}

	/**
	 * 获取imei内容
	 *
	 * @param context
	 * @return
	 */
	public static String getImeiKey(Context context) {
		// Prefers a stored IMEI_KEY. If that is empty, it asks TDevice for the device IMEI each
		// call without saving the result.
		SharedPreferencesUtils preferences = getUserConfigure(context);
		String result = preferences.getString(IMEI_KEY, "");
		if (TextUtils.isEmpty(result)) {
			result = TDevice.getIMEI(context);
		}
		return result;
	}

	/**
	 * 保存imei内容
	 *
	 * @param context
	 * @param imeiKey
	 */
	public static void setImeiKey(Context context, String imeiKey) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(IMEI_KEY, imeiKey);
	}

	/**
	 * 获取用户常规登陆秘钥
	 *
	 * @param context
	 * @return
	 */
	public static String getKey(Context context) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		// Falls back in turn from the stored secret key, to the stored IMEI key, to the device
		// IMEI. A logged-out user therefore still gets a non-empty key whenever the device lookup
		// succeeds.
		String result = preferences.getString(USER_SECRETKEY, "");
		if (TextUtils.isEmpty(result)) {
			result = getImeiKey(context);
		}
		return result;
	}
	/**
	 * 获取用户输入的内容
	 *
	 * @param context
	 * @return
	 */
	public static String getLoginId(Context context) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(LOGIN_ID, "");
	}
	/**
	 * 获取用户QQ登录的昵称
	 *
	 * @param context
	 * @return
	 */
	public static String getQQNICKNAME(Context context) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(QQ_NICKNAME, "");
	}

	/**
	 * 获取用户输入的密码
	 * @param context
	 * @return
	 */
	public static String getLoginPWD(Context context) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(LOGIN_PWD, "");
	}

	/**
	 * 获取密码
	 *
	 * @param context
	 * @return
	 */
	public static String getPassword(Context context) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(USER_PASSWORD, "");
	}

	/**
	 * 获取神汉券code
	 *
	 * @param context
	 * @return
	 */
	public static String getUserShqCode(Context context) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(USER_SHQCODE, "");
	}

	/**
	 * 获取用户Id
	 *
	 * @param context
	 * @return
	 */
	public static String getUserId(Context context) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(USER_ID, "");
	}

	/**
	 * 获取用户名称
	 *
	 * @param context
	 * @return
	 */
	public static String getUserName(Context context) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(USER_NAME, "");
	}

	/**
	 * 保存用户名称
	 * @param context
	 * @param name
	 */
	public static void saveUserName(Context context, String name) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(USER_NAME, name);
	}

	/**
	 * 获取曾经用户登录的账号名称（手机号或者邮箱）
	 *
	 * @param context
	 * @return
	 */
	public static String getAccount(Context context) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(USER_ACCOUNT, "");
	}
	/**
	 * Reads the duplicate id written under the "id" key by saveLoginInfo. loginOut blanks it along
	 * with USER_ID.
	 */
	public static String getID(Context context) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(ID, "");
	}
	/**
	 * 保存一次登录的方式
	 * @param context
	 * @param loginType
	 */
	public static void saveLoginType(Context context, String loginType) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(LOGIN_TYPE, loginType);
	}
	/**
	 * 获取一次登录的方式
	 *
	 * @param context
	 * @return
	 */
	public static String getLoginType(Context context) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(LOGIN_TYPE, "");
	}

	/**
	 * 保存用户曾经登录的账号（手机号或者邮箱）
	 *
	 * @param context
	 * @param acount
	 */
	public static void saveAccount(Context context, String acount) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(USER_ACCOUNT, acount);
	}

	/**
	 * 判断用户标签是否为1
	 *
	 * @param context
	 * @return boolean
	 */
	public static boolean getUserTag(Context context) {
		// The default is "0", so a missing tag gives false. Only the exact string "1" returns
		// true, so for example " 1" or "01" give false.
		SharedPreferencesUtils preferences = getUserConfigure(context);
		String tag = preferences.getString(USER_TAG, "0");
		if (tag.equals("1")) {
			return true;
		}
		return false;
	}

	/**
	 * 是否第一次登录
	 */
	public static String getUserFirst(Context context) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		// Defaults to "Y" when nothing has been stored under USER_IS_FIRST.
		return preferences.getString(USER_IS_FIRST, "Y");
	}

	/**
	 * 判断用户是否登录
	 *
	 * @param context
	 * @return boolean
	 */
	public static boolean isLogin(Context context) {
		// Reads only the stored flag. It does not check the user id or the OUT_TIME expiry the way
		// isExpired does.
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getBoolean(USER_ISLOGIN, false);
	}

	/**
	 * 设置用户登录标记
	 *
	 * @param context
	 * @param isLogin
	 */
	public static void setLogin(Context context, boolean isLogin) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putBoolean(USER_ISLOGIN, isLogin);
	}


	/**
	 * 设置购物车数量
	 * @param context
	 * @param count
	 */
	public static void setShopCarNum(Context context,int count){
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putInt(SHOPCAR_NUM, count);
	}

	/**
	 * 获取购物车数量
	 * @param context
	 * @return
	 */
	public static int getShopCarNum(Context context){
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getInt(SHOPCAR_NUM, 0);
	}
	
	


	/**
	 * 获取用户密钥
	 * @param context
	 * @return
	 */
	public static String getIdKey(Context context) {
		// Returns the raw stored secret key with no fallback. getKey, by contrast, falls back to
		// the IMEI values when the key is empty.
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(USER_SECRETKEY, "");
	}

	public static String getLoginPlatform(Context context) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getString(USER_PLATFORM, "");
	}

	public static void setLoginPlatform(Context context,String platform) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(USER_PLATFORM,platform);
	}	
	
	/**
	 * 设置神汉券code
	 * @param magicalNum
	 */
	public static void setMagicalNum(Context context, String magicalNum) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(USER_SHQCODE,magicalNum);
	}
	
	/**
	 * 设置用户标签
	 * @param context
	 * @param tag
	 */
	public static void setTag(Context context, String tag) {
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(USER_TAG,tag);
	}

	public static void setMessageCount(Context context,int count){
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putInt(Message_Count,count);

	}
	public static int getMessageCount(Context context){
		SharedPreferencesUtils preferences = getUserConfigure(context);
		return preferences.getInt(Message_Count,0);
	}
	
	/**
	 * 清除所有用户信息（用户退出的时候)
	 *
	 * @param context
	 */
	public static void loginOut(Context context) {
		// Blanks the session-specific fields, resets the cart count and the notice flag, and sets
		// the login flag to false. It leaves the account, login type, QQ nickname, WeChat code,
		// IMEI values, typed login id, platform and chat credentials in place. These values remain
		// available the next time getAccount, getLoginType, getChatJid and the other getters are
		// called.
		SharedPreferencesUtils preferences = getUserConfigure(context);
		preferences.putString(USER_ID, "");
		preferences.putString(USER_NAME, "");
		preferences.putString(USER_PASSWORD, "");
		preferences.putString(USER_SECRETKEY, "");
		preferences.putString(USER_SHQCODE, "");
		preferences.putString(USER_TAG,"");
		preferences.putBoolean(USER_ISLOGIN, false);
		preferences.putString(USER_IMAGE, "");
		preferences.putInt(SHOPCAR_NUM, 0);
        preferences.putString(LOGIN_PWD, "");
        preferences.putString(BIND_PHONE, "");
        preferences.putString(ID, "");
        preferences.putString(IS_FORCED, "");
		preferences.putBoolean(SYSTEM_NEWS_MSG, false);
		// The chat teardown runs after the preferences are cleared. The stop, logout and close
		// calls it makes follow the order set out in closeChat.
		closeChat(context);
	}
	
	/**
	 * Opens the XMPP connection on a background thread, then starts the chat services on the main
	 * thread. Taking the application context means the task holds no reference to the activity
	 * after it finishes.
	 */
	public static void startChatService(Activity activity){
		final Context context = activity.getApplicationContext();
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// A non-null connection from XMPPManager counts as success.
				return XMPPManager.openConnection(context) != null;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// 先启动好友服务：消息服务发出上线出席后服务器才送出离线时的好友请求和消息
				context.startService(new Intent(context, IMContactService.class));
				// This is started second, after the contact service above.
				context.startService(new Intent(context, IMessageService.class));
			}
		};
		task.execute();
	}
	
	/**
	 * Stops the message service and the contact service, then marks chat as logged out on the
	 * application. Next it logs out of the Easemob module with a null callback and finally closes
	 * the XMPP connection off the main thread. Like getLoginInfo, it requires the application
	 * context to be an SGApplication.
	 */
	public static void closeChat(Context context){
		context.stopService(new Intent(context, IMessageService.class));
		context.stopService(new Intent(context, IMContactService.class));
		// 聊天已结束：下次进入聊天重新登录（环信也退出，否则再登录时报已登录）
		((SGApplication) context.getApplicationContext()).setChatIsLogin(false);
		EaseModule.INS.logout(null);
		closeXmpp();
	}
	
	/**
	 * Runs XMPPManager.closeConnection on a background thread, and the caller does not wait for
	 * it. The connection may still be closing when closeChat returns.
	 */
	private static void closeXmpp() {
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				Log.i("tag", "close chat");
				XMPPManager.closeConnection();
				return true;
			}
		};
		task.execute();
	}

	public static void clearCookie(Context context) {
		// Creates the CookieSyncManager instance before CookieManager is used, as older Android
		// versions require.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// Session cookies are removed first, then all remaining cookies.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		// A throwaway WebView is created only to reach the shared cache and history. Because it is
		// a WebView, this method must run on a thread with a Looper, normally the UI thread.
		WebView webView = new WebView(context);
		// Passing true also deletes the cached files on disk, not only the in-memory cache.
		webView.clearCache(true);
		webView.clearHistory();
		// The WebView is destroyed immediately after clearing, so nothing here keeps it alive.
		webView.destroy();
	}

}
