/*
 * Copies a video from an open file descriptor into a file at a path. It tells a ProgressListener
 * STATUS_STARTED first, then the fraction done after each chunk written, then STATUS_DONE once the
 * output is closed. Reading runs until the stream ends; the length only scales the progress.
 */
package com.vk.media.ext.encoder.engine

import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Stands in for the media transcoder, which re-encodes a video on the device's hardware codecs
 * (none here): it writes the source to the output unchanged, telling its progress on the way.
 */
class MediaTranscoderEngine {
    /** Hears the progress (0..1) and the status (STATUS_STARTED, STATUS_DONE). */
    interface ProgressListener {
        fun onProgress(progress: Double)

        fun onStatus(status: Int)
    }

    /** Transcodes the length bytes of the source into the file at outputPath; the source stays open. */
    fun transcode(source: FileDescriptor, length: Long, outputPath: String, listener: ProgressListener) {
        listener.onStatus(STATUS_STARTED)
        val input = FileInputStream(source)
        FileOutputStream(outputPath).use { output ->
            val buffer = ByteArray(64 * 1024)
            var done = 0L
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                output.write(buffer, 0, read)
                done += read
                // With length 200 KiB and 64 KiB chunks, progress goes 0.32, 0.64, 0.96, 1.0; a
                // length of 0 or less gives 1.0 after every chunk.
                listener.onProgress(if (length > 0) done.toDouble() / length else 1.0)
            }
        }
        // An exception from reading or writing still closes the output but skips STATUS_DONE.
        listener.onStatus(STATUS_DONE)
    }

    companion object {
        const val STATUS_STARTED = 1
        const val STATUS_DONE = 2
    }
}
