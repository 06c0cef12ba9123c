/*
 * Fans one interface call out to every registered observer. getObserver returns a dynamic proxy of
 * the callback interface, and each call on it goes to invoke, which posts to the main looper and
 * there calls the same method with the same arguments on each object in the map. The proxy call
 * returns null before any observer runs. An exception from one observer is printed and the loop
 * goes on to the next.
 */
package com.lorletia.iflashbuy.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对java观察者模式的封装，消除add和remove方法，简化观察者的代码
 * 
 */
public class Notification<T> implements InvocationHandler
{
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * ConcurrentHashMap keys act as a set: adding an object twice registers it once, and add or
     * remove from other threads does not break the main-thread iteration.
     */
    private Map<Object, Boolean> observers = new ConcurrentHashMap<Object, Boolean>();

    private Class<T> callback;

    private T observerProxy = null;

    public Notification(Class<T> callback)
    {
        this.callback = callback;
    }

    public void add(Object o)
    {
        observers.put(o, true);
    }

    public void remove(Object o)
    {
        observers.remove(o);
    }

    public void removeAll()
    {
        observers.clear();
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (Object observer : observers.keySet())
                {
                    try
                    {
                        // An observer that does not implement the callback interface makes
                        // Method.invoke throw; the catch below skips just that observer.
                        method.invoke(observer, args);

                        Log.e("hhl0405" ," observer name " + observer.getClass().getSimpleName()+
                                " , "+callback.getSimpleName());
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        });

        return null;
    }

    @SuppressWarnings("unchecked")
    public T getObserver()
    {
        // Built on first request and reused afterward, with this instance as its handler.
        if (observerProxy == null)
        {
            observerProxy = (T) Proxy.newProxyInstance(callback.getClassLoader(), new Class[]
            { callback }, this);
        }

        return observerProxy;
    }
}
