package com.albetor.sdk.schedule;

/**
 * A unit of work for the Scheduler. The task first runs getDelayMs() after it is scheduled; with
 * a positive getIntervalMs() it then runs again at that fixed rate until its handle is cancelled
 * or the scheduler is shut down, otherwise it runs once.
 */
public abstract class ScheduledTask {

    /** Delay before the first run, in milliseconds. */
    protected abstract long getDelayMs();

    /** The work itself. */
    protected abstract void execute();

    /** Interval between runs in milliseconds; 0 (the default) runs the task once. */
    protected long getIntervalMs() {
        return 0;
    }
}
