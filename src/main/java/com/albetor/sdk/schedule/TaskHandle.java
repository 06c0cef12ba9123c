package com.albetor.sdk.schedule;

import java.util.concurrent.Future;

/**
 * Handle of a scheduled task: gives the task back and cancels its future runs.
 */
public final class TaskHandle {
    private final ScheduledTask task;
    private final Future<?> future;

    TaskHandle(ScheduledTask task, Future<?> future) {
        this.task = task;
        this.future = future;
    }

    public final ScheduledTask getTask() {
        return task;
    }

    /**
     * Cancels the runs still to come. A run in progress is not interrupted.
     */
    public final void cancel() {
        future.cancel(false);
    }
}
