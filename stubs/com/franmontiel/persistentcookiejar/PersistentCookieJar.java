// Stand-in for the PersistentCookieJar library's PersistentCookieJar: an okhttp3 CookieJar that
// keeps every cookie in the cache for this run and the persistent ones in the persistor too, so
// they outlive the app; expired cookies are dropped when met.
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {
	private final SetCookieCache cache;
	private final SharedPrefsCookiePersistor persistor;

	public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
		this.cache = cache;
		this.persistor = persistor;
		this.cache.addAll(persistor.loadAll());
	}

	@Override
	public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		cache.addAll(cookies);
		List<Cookie> persistent = new ArrayList<Cookie>();
		List<Cookie> session = new ArrayList<Cookie>();
		for (Cookie cookie : cookies) {
			(cookie.persistent() ? persistent : session).add(cookie);
		}
		persistor.saveAll(persistent);
		// A session cookie replacing a stored persistent one of the same name ends the stored one.
		persistor.removeAll(session);
	}

	@Override
	public synchronized List<Cookie> loadForRequest(HttpUrl url) {
		List<Cookie> expired = new ArrayList<Cookie>();
		List<Cookie> matching = new ArrayList<Cookie>();
		long now = System.currentTimeMillis();
		for (Iterator<Cookie> it = cache.iterator(); it.hasNext();) {
			Cookie cookie = it.next();
			if (cookie.expiresAt() < now) {
				expired.add(cookie);
				it.remove();
			} else if (cookie.matches(url)) {
				matching.add(cookie);
			}
		}
		persistor.removeAll(expired);
		return matching;
	}
}
