/*
 * Background upload job: TranscodeTask writes a transcoded copy of the file into the cache dir,
 * and onExecute reports half-way progress. It then posts the copy's bytes to the upload URL,
 * checks the JSON answer and deletes the copy. Serializer stores only path and title, so a
 * restored job starts again from transcoding.
 */
package com.vk.upload

import com.dalsaza.lite.api.video.VideoSave
import com.dalsaza.lite.d.JobsPayload
import com.dalsaza.lite.d.VkInstantJob
import com.vk.instantjobs.InstantJob
import com.vk.instantjobs.InstantJobSerializer
import com.vk.media.ext.encoder.engine.MediaTranscoderEngine
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Uploads the video file at path to the current user's videos as title: transcodes it for upload
 * (the first half of its progress), then sends it to the URL video.save gives.
 */
class VideoUploadJob(val path: String, val title: String) : VkInstantJob() {
    /** How far the transcoding is, 0..1. */
    @Volatile
    var progressPercent = 0.0

    /** Transcodes the job's file into the cache. */
    class TranscodeTask(val job: VideoUploadJob) {
        fun run(cacheDir: File): File {
            val output = File(cacheDir, "upload_" + File(job.path).name)
            // use closes the stream once transcode returns or throws.
            FileInputStream(job.path).use { MediaTranscoderEngine().transcode(it.fd, it.channel.size(), output.path, TranscodeListener(it.fd, this)) }
            return output
        }
    }

    override fun getQueueId() = "upload"

    override fun getDescription(payload: JobsPayload) = title

    override fun getNotificationId(payload: JobsPayload) = NOTIFICATION_ID

    override fun onExecute(payload: JobsPayload, progressListener: InstantJob.ProgressListener) {
        val file = TranscodeTask(this).run(payload.context.cacheDir)
        // Transcoding counts as the first half: a progressPercent of 1.0 reports 50 of 100, and
        // nothing more is reported until the upload finishes.
        progressListener.onProgress((progressPercent * 50).toLong(), 100)
        try {
            val connection = URL(VideoSave(0, 0, title, null, null).execSync().uploadUrl).openConnection() as HttpURLConnection
            connection.doOutput = true
            // The file's raw bytes are the whole request body.
            connection.outputStream.use { file.inputStream().use { input -> input.copyTo(it) } }
            val answer = JSONObject(connection.inputStream.use { String(it.readBytes()) })
            // Success needs response equal to 1; any other answer raises IOException carrying the
            // server's error_message.
            if (answer.optInt("response") != 1) throw IOException(answer.optString("error_message"))
        } finally {
            // The transcoded copy is removed whether the upload succeeds or throws; the source at
            // path is never touched here.
            file.delete()
        }
        // Reached only after a successful answer.
        progressListener.onProgress(100, 100)
    }

    /** Keeps the path and title. */
    class Serializer : InstantJobSerializer<VideoUploadJob> {
        override fun serialize(job: VideoUploadJob) = JSONObject().put("path", job.path).put("title", job.title).toString()

        /**
         * getString throws JSONException if either key is missing.
         */
        override fun deserialize(data: String) = JSONObject(data).let { VideoUploadJob(it.getString("path"), it.getString("title")) }
    }

    private companion object {
        const val NOTIFICATION_ID = 1001
    }
}
