/*
 * Creates the single job manager from the application context, sends its log output to logcat,
 * registers the video upload job serializer, then starts the manager.
 */
package com.dalsaza.lite.d

import android.content.Context
import android.util.Log
import com.vk.instantjobs.InstantJobLogLevel
import com.vk.instantjobs.components.appstate.DefaultAppStateDetector
import com.vk.instantjobs.impl.InstantJobManagerImpl
import com.vk.instantjobs.utils.ThrowableUtils
import com.vk.upload.VideoUploadJob

/** The app's job manager, started with the app on its store "instant_jobs.db". */
object InstantJobs {
    /**
     * Reading manager before start throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var manager: InstantJobManagerImpl
        private set

    @JvmStatic
    fun start(context: Context) {
        val app = context.applicationContext
        // Error lines go out at ERROR and all other levels at DEBUG, with any throwable's stack
        // trace after a newline.
        manager = InstantJobManagerImpl(app, DefaultAppStateDetector(app), "instant_jobs.db", "jobs", { level, message, throwable ->
            Log.println(if (level == InstantJobLogLevel.ERROR) Log.ERROR else Log.DEBUG, "InstantJobs", message + (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
        }, InstantJobLogLevel.DEBUG)
        manager.registerSerializer(VideoUploadJob::class.java, VideoUploadJob.Serializer())
        manager.start(JobsPayload(app), ThrowableUtils.create("app start"))
    }
}
