// Stand-in for the Tencent Weibo SDK's Util: the SDK's saved sign-in values (in SharedPreferences)
// and its configuration (APP_KEY, APP_KEY_SEC ...) read from config.properties on the class path.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Util {
	private static final String PREFS_NAME = "ANDROID_SDK";
	private static final String CONFIG_RESOURCE = "/config.properties";
	private static Properties config;

	private Util() {
	}

	/** The saved value of key, "" when none was saved. */
	public static String getSharePersistent(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/** The SDK configuration; empty when config.properties is not on the class path. */
	public static synchronized Properties getConfig() {
		if (config == null) {
			Properties properties = new Properties();
			InputStream in = Util.class.getResourceAsStream(CONFIG_RESOURCE);
			if (in != null) {
				try {
					properties.load(in);
				} catch (IOException e) {
					properties.clear();
				} finally {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
			config = properties;
		}
		return config;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
