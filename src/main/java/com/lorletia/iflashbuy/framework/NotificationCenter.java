/*
 * Broadcasts interface calls to registered observers. A sender calls getObserver for an interface
 * and gets a cached dynamic proxy, and each call on that proxy runs on the main thread against
 * every registered observer that implements the interface, in registration order. Proxies are made
 * lazily and kept for the life of the enum singleton. Observer return values never reach the
 * sender, which always gets a default.
 */
package com.lorletia.iflashbuy.framework;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通知中心：观察者注册自己，发送方通过getObserver(回调接口)取得该接口的广播代理，
 * 对代理的调用在主线程转发给所有实现了该接口的已注册观察者。
 */
public enum NotificationCenter {
	INSTANCE;

	/**
	 * Copy-on-write, so adding or removing an observer during a dispatch cannot break the loop in
	 * post, which iterates a snapshot.
	 */
	private final List<Object> observers = new CopyOnWriteArrayList<Object>();
	/**
	 * Guarded by the synchronized methods; it keeps one proxy per interface, so getObserver
	 * returns the same instance every time.
	 */
	private final Map<Class<?>, Object> proxies = new HashMap<Class<?>, Object>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 注册观察者
	 */
	public void addObserver(Object observer) {
		// contains uses equals, so registering the same observer twice is ignored and it is
		// notified once per call.
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	/**
	 * 注册一个回调接口(为它准备广播代理)
	 */
	public void addObserver(Class<?> callback) {
		// A Class argument picks this overload over addObserver(Object), so it only prepares a
		// proxy and never registers the Class as an observer.
		addCallbacks(callback);
	}

	/**
	 * 注册回调接口(为它们准备广播代理)
	 */
	public synchronized void addCallbacks(Class<?>... callbacks) {
		for (Class<?> callback : callbacks) {
			proxyOf(callback);
		}
	}

	/**
	 * 注销观察者
	 */
	public void removeObserver(Object observer) {
		observers.remove(observer);
	}

	/**
	 * 取得回调接口的广播代理：调用它的方法即通知所有实现该接口的观察者
	 */
	public synchronized <T> T getObserver(Class<T> callback) {
		return callback.cast(proxyOf(callback));
	}

	private synchronized Object proxyOf(final Class<?> callback) {
		// Proxy.newProxyInstance accepts only interfaces, so this fails early with a clear
		// message.
		if (!callback.isInterface()) {
			throw new IllegalArgumentException(callback + " is not an interface");
		}
		Object proxy = proxies.get(callback);
		if (proxy == null) {
			proxy = Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[] { callback },
					new InvocationHandler() {
						@Override
						public Object invoke(Object p, final Method method, final Object[] args) throws Throwable {
							// equals, hashCode and toString run on the handler itself and are not
							// broadcast.
							if (method.getDeclaringClass() == Object.class) {
								return method.invoke(this, args);
							}
							post(callback, method, args);
							// A proxy must not return null for a primitive return type, so a
							// default stands in; a boolean method returns false, for example.
							return defaultValue(method.getReturnType());
						}
					});
			proxies.put(callback, proxy);
		}
		return proxy;
	}

	private void post(final Class<?> callback, final Method method, final Object[] args) {
		Runnable dispatch = new Runnable() {
			@Override
			public void run() {
				for (Object observer : observers) {
					if (callback.isInstance(observer)) {
						try {
							method.invoke(observer, args);
						} catch (InvocationTargetException e) {
							// A failing observer is logged, and the loop goes on to the remaining
							// observers.
							e.getCause().printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// On the main thread the observers run before the proxy call returns; from any other
		// thread the call returns at once and the observers run later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dispatch.run();
		} else {
			mainHandler.post(dispatch);
		}
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) {
			return Boolean.FALSE;
		} else if (type == int.class || type == short.class || type == byte.class) {
			return 0;
		} else if (type == long.class) {
			return 0L;
		} else if (type == float.class) {
			return 0f;
		} else if (type == double.class) {
			return 0d;
		} else if (type == char.class) {
			return '\0';
		}
		return null;
	}
}
