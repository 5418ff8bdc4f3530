/*
 * Builds a camera screen as a frame layout whose first child is the holder's preview. A debuggable
 * app also gets a square debug button at the top end. createRecorder reads the recording type set
 * by setRecordingType each time it runs, so the type must be set before the recorder is made;
 * setting it later does not change that recorder.
 */
package com.vk.f.a

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Point
import android.view.Gravity
import android.widget.FrameLayout
import com.vk.media.camera.CameraObject
import com.vk.media.camera.CameraRecorder
import com.vk.media.camera.CameraViewHolder
import com.vk.media.recorder.RecorderBase

/**
 * The camera's view on the Camera1 API: the preview of a CameraViewHolder and, in a debuggable
 * app, the CameraDebugView icon in its corner. Recordings are of the type last set.
 */
class Camera1View(context: Context) : FrameLayout(context) {
    /**
     * The holder is asked for a 1280 by 720 preview size.
     */
    private val holder = CameraViewHolder.createViewHolder(null, context, Point(1280, 720))
    /**
     * ORIGINAL until setRecordingType changes it.
     */
    private var recordingType = RecorderBase.RecordingType.ORIGINAL

    init {
        addView(holder.view)
        // Only an app marked debuggable in its application flags adds the button.
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            val size = CameraDebugView.getButtonSize()
            addView(CameraDebugView(context, this), LayoutParams(size, size, Gravity.TOP or Gravity.END))
        }
    }

    fun setRecordingType(type: RecorderBase.RecordingType) {
        recordingType = type
    }

    /** A recorder of the set type into the file. */
    fun createRecorder(file: String): CameraRecorder = holder.createRecorder(CameraObject.RecordingOptions(recordingType, file))
}
