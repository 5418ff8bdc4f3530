/*
 * Stores each transcoder progress value in the owning upload job's progressPercent as it arrives,
 * and ignores status updates.
 */
package com.vk.upload

import com.vk.media.ext.encoder.engine.MediaTranscoderEngine
import java.io.FileDescriptor

class TranscodeListener(private val descriptor: FileDescriptor, private val owner: VideoUploadJob.TranscodeTask) : MediaTranscoderEngine.ProgressListener {
    override fun onProgress(progress: Double) {
        owner.job.progressPercent = progress
    }

    override fun onStatus(status: Int) {

    }
}
