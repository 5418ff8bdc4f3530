/*
 * The task runs on this thread, not the caller's. setInterval and setRunImmediately only count if
 * called before start, because run reads them once.
 */
package com.dalsaza.lite.utils;

/**
 * A daemon thread that runs its task again and again: the first run after the interval (or at once),
 * each next one after the delay the task returns. Interrupting the thread stops it.
 */
public class IntervalThread extends Thread {
    public interface Task {
        long getNextDelayMs();
    }

    private final Task task;
    private long interval;
    private boolean runImmediately = true;

    public IntervalThread(Task task) {
        this.task = task;
        setDaemon(true);
    }

    public void setInterval(int intervalMs) {
        interval = intervalMs;
    }

    public void setRunImmediately(boolean runImmediately) {
        this.runImmediately = runImmediately;
    }

    @Override
    public void run() {
        long delay = runImmediately ? 0 : interval;
        try {
            // An interrupt during the task leaves the flag set, so the loop stops after that run;
            // an interrupt during sleep ends the loop through the catch.
            while (!isInterrupted()) {
                // A negative delay makes sleep throw IllegalArgumentException, which is not caught
                // here and ends the thread.
                Thread.sleep(delay);
                delay = task.getNextDelayMs();
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
