/*
 * Holds one shared ThreadPoolExecutor that HttpTask uses to run requests off the calling thread.
 * Pool threads are named with a running counter.
 */
package com.lorletia.iflashbuy.net;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 */
public class ThreadPool {
	// 核心线程数（保留线程数）
	private static int CORE_POOL_SIZE = 5;
	// 最大线程数
	private static int MAX_POOL_SIZE = 10;
	// 空闲线程无活计存活时间
	private static int KEEP_ALIVE = 10 * 1000;
	// 工作任务队列
	private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
			MAX_POOL_SIZE);
	// 自定义线程名称
	private static ThreadFactory threadFactory = new ThreadFactory() {
		// Numbers threads from 0 upward across the pool's lifetime.
		private final AtomicInteger threadCounter = new AtomicInteger();

		public Thread newThread(Runnable r) {
			return new Thread(r, "myThreadPool thread:"
					+ threadCounter.getAndIncrement());
		}
	};
	// 线程池对象管理池
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
			workQueue, threadFactory);

	private ThreadPool() {
	}

	/**
	 * 向线程池提交任务
	 * 
	 * @param task
	 */
	public static void execute(Runnable task) {
		// Up to 5 core threads run tasks, and further tasks wait in the 10-slot queue. When the
		// queue is full, up to 10 threads run. Beyond that, the default policy throws
		// RejectedExecutionException.
		executor.execute(task);
	}
}
