/*
 * Runs runnables on new threads, with at most five running at once. enqueue adds to the pending
 * list and starts the oldest pending one if fewer than five are running. finish removes a runnable
 * from running and starts the next pending one.
 */
package com.lorletia.iflashbuy.net;

import java.util.ArrayList;

public class RunnableQueue {

	private ArrayList<Runnable> running = new ArrayList<Runnable>();
	private ArrayList<Runnable> pending = new ArrayList<Runnable>();

	public static final int MAX_CONCURRENT = 5;

	/* 单例实例 */
	private static RunnableQueue instance = null;

	public static RunnableQueue getInstance() {
		if (instance == null) {
			instance = new RunnableQueue();
		}
		return instance;
	}

	public void enqueue(Runnable r) {
		pending.add(r);
		if (running.size() < MAX_CONCURRENT) {
			startNext();
		}
	}

	private void startNext() {
		Runnable next;
		if (!pending.isEmpty()) {
			next = pending.get(0);
			pending.remove(0);
			running.add(next);
			new Thread(next).start();
		}
	}

	public void finish(Runnable r) {
		running.remove(r);
		startNext();
	}

}
