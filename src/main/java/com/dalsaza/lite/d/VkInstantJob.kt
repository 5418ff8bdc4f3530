/*
 * Adapts the untyped InstantJob hooks to JobsPayload. Each override of an Any? hook casts its
 * argument to JobsPayload and forwards it to the typed overload of the same name. Subclasses
 * implement the abstract onExecute and may override the typed hooks. The typed getDescription,
 * updateNotification, onFinish and getNotificationId fall back to the InstantJob behaviour, while
 * the typed onStart and onError do nothing.
 */
package com.dalsaza.lite.d

import android.support.v4.app.NotificationCompat
import com.vk.instantjobs.InstantJob

abstract class VkInstantJob : InstantJob() {
    open fun getDescription(payload: JobsPayload): String {
        return super.getDescription(payload)
    }

    abstract fun onExecute(payload: JobsPayload, progressListener: InstantJob.ProgressListener)

    open fun onError(payload: JobsPayload, reason: Throwable) {
    }

    open fun updateNotification(payload: JobsPayload, progress: Map<InstantJob, InstantJob.Progress>, builder: NotificationCompat.Builder) {
        super.updateNotification(payload, progress, builder)
    }

    /**
     * The cast is not a safe cast, so a null or non-JobsPayload argument throws here before any
     * subclass code runs. The same holds for every override below.
     */
    override fun onStart(o: Any?) {
        onStart(o as JobsPayload)
    }

    override fun onExecute(o: Any?, progressListener: InstantJob.ProgressListener) {
        onExecute(o as JobsPayload, progressListener)
    }

    override fun onError(o: Any?, reason: Throwable) {
        onError(o as JobsPayload, reason)
    }

    override fun updateNotification(o: Any?, progress: Map<InstantJob, InstantJob.Progress>, builder: NotificationCompat.Builder) {
        updateNotification(o as JobsPayload, progress, builder)
    }

    override fun getDescription(o: Any?): String {
        return getDescription(o as JobsPayload)
    }

    open fun onFinish(payload: JobsPayload) {
        super.onFinish(payload)
    }

    open fun getNotificationId(payload: JobsPayload): Int {
        return super.getNotificationId(payload)
    }

    override fun onFinish(o: Any?) {
        onFinish(o as JobsPayload)
    }

    override fun getNotificationId(o: Any?): Int {
        return getNotificationId(o as JobsPayload)
    }

    open fun onStart(payload: JobsPayload) {
    }
}
