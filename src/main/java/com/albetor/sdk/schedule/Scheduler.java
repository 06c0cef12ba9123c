package com.albetor.sdk.schedule;

import com.albetor.sdk.util.LogManager;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs ScheduledTasks on one daemon background thread. After shutdown() no task runs any more and
 * schedule() throws a RejectedExecutionException; ProxyManager makes a new Scheduler for each
 * start.
 */
public final class Scheduler {
    private final ScheduledThreadPoolExecutor executor;

    public Scheduler() {
        executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "maa-scheduler");
                t.setDaemon(true);
                return t;
            }
        });
        executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        executor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
    }

    /**
     * Schedules the task with its own delay and interval. A failing run is logged and does not
     * end the periodic runs that follow.
     */
    public final TaskHandle schedule(final ScheduledTask task) {
        Runnable body = new Runnable() {
            @Override
            public void run() {
                try {
                    task.execute();
                } catch (Throwable t) {
                    LogManager.getInstance().logError(t);
                }
            }
        };
        long delay = Math.max(0, task.getDelayMs());
        long interval = task.getIntervalMs();
        Future<?> future;
        if (interval > 0) {
            future = executor.scheduleAtFixedRate(body, delay, interval, TimeUnit.MILLISECONDS);
        } else {
            future = executor.schedule(body, delay, TimeUnit.MILLISECONDS);
        }
        return new TaskHandle(task, future);
    }

    /**
     * Cancels every scheduled task and interrupts the one running.
     */
    public final void shutdown() {
        executor.shutdownNow();
    }
}
