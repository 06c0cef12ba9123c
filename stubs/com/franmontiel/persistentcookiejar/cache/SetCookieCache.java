// Stand-in for the PersistentCookieJar library's SetCookieCache: the cookies in memory, one per
// identity (name, domain, path, secure, host-only); a newer cookie replaces the one it matches.
package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache implements Iterable<Cookie> {
	private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

	public synchronized void addAll(Collection<Cookie> newCookies) {
		for (Cookie cookie : newCookies) {
			String key = identity(cookie);
			cookies.remove(key);
			cookies.put(key, cookie);
		}
	}

	public synchronized void clear() {
		cookies.clear();
	}

	/** Iterates over a snapshot; remove() takes the cookie out of the cache. */
	@Override
	public synchronized Iterator<Cookie> iterator() {
		final List<Cookie> snapshot = new ArrayList<Cookie>(cookies.values());
		return new Iterator<Cookie>() {
			private int next;

			@Override
			public boolean hasNext() {
				return next < snapshot.size();
			}

			@Override
			public Cookie next() {
				return snapshot.get(next++);
			}

			@Override
			public void remove() {
				Cookie current = snapshot.get(next - 1);
				synchronized (SetCookieCache.this) {
					cookies.remove(identity(current));
				}
			}
		};
	}

	static String identity(Cookie cookie) {
		return cookie.name() + "|" + cookie.domain() + "|" + cookie.path() + "|" + cookie.secure() + "|"
				+ cookie.hostOnly();
	}
}
