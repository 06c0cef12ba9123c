// Stand-in for the PersistentCookieJar library's SharedPrefsCookiePersistor: keeps the persistent
// cookies in the SharedPreferences file "CookiePersistence", one entry per cookie, each stored as
// the URL it belongs to and its Set-Cookie text.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keys each cookie as the library does, but stores it as its URL and Set-Cookie text, where the
 * library stores an encoded serialized Cookie object.
 */
public class SharedPrefsCookiePersistor {
	private final SharedPreferences sharedPreferences;

	public SharedPrefsCookiePersistor(Context context) {
		this.sharedPreferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
	}

	/** Every stored cookie that can still be read. */
	public List<Cookie> loadAll() {
		List<Cookie> cookies = new ArrayList<Cookie>();
		for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
			Object value = entry.getValue();
			if (!(value instanceof String)) {
				continue;
			}
			String stored = (String) value;
			int split = stored.indexOf(' ');
			if (split <= 0) {
				continue;
			}
			HttpUrl url = HttpUrl.parse(stored.substring(0, split));
			Cookie cookie = url == null ? null : Cookie.parse(url, stored.substring(split + 1));
			if (cookie != null) {
				cookies.add(cookie);
			}
		}
		return cookies;
	}

	public void saveAll(Collection<Cookie> cookies) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		for (Cookie cookie : cookies) {
			String url = (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
			editor.putString(key(cookie), url + " " + cookie.toString());
		}
		editor.commit();
	}

	public void removeAll(Collection<Cookie> cookies) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		for (Cookie cookie : cookies) {
			editor.remove(key(cookie));
		}
		editor.commit();
	}

	public void clear() {
		sharedPreferences.edit().clear().commit();
	}

	private static String key(Cookie cookie) {
		return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
	}
}
