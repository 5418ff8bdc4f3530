/*
 * Subclasses supply onExecute and may override the other hooks, which do nothing by default. The
 * queue id defaults to "default" and the description to the class's simple name. The notification
 * hooks default to no notification (id 0) and to a bar built from this job's entry in the progress
 * map.
 */
package com.vk.instantjobs

import android.support.v4.app.NotificationCompat

/**
 * A job the InstantJobManager keeps in its store until it has run. Each hook gets the payload the
 * manager was started with.
 */
abstract class InstantJob {
    /** Hears how far onExecute is. */
    interface ProgressListener {
        fun onProgress(done: Long, total: Long)
    }

    /** How far a job is: done of total. */
    class Progress(val done: Long, val total: Long)

    /** Jobs of one queue run one after another; ids starting with "__" are the manager's own. */
    open fun getQueueId(): String = "default"

    /** Runs before onExecute. */
    open fun onStart(o: Any?) {
    }

    /** The work; a throw is the job's error. */
    abstract fun onExecute(o: Any?, progressListener: ProgressListener)

    /** The job failed or was cancelled (CancellationException). */
    open fun onError(o: Any?, reason: Throwable) {
    }

    /** The job ran to its end. */
    open fun onFinish(o: Any?) {
    }

    open fun getDescription(o: Any?): String = javaClass.simpleName

    /** The id of the job's progress notification; 0: it shows none. */
    open fun getNotificationId(o: Any?): Int = 0

    /** Fills the progress notification: the description over this job's progress. */
    open fun updateNotification(o: Any?, progress: Map<InstantJob, Progress>, builder: NotificationCompat.Builder) {
        // The map is keyed by job, so only this job's progress is read.
        val own = progress[this]
        // Example: done 30 of total 100 sets progress 30 of 100; with no entry for this job, it
        // shows an indeterminate bar of 0 of 0.
        builder.setContentTitle(getDescription(o)).setProgress(own?.total?.toInt() ?: 0, own?.done?.toInt() ?: 0, own == null)
    }
}
