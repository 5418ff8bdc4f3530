/*
 * Appends one string per mask event, in call order: mask id 42 selected gives "mask_selected:42".
 */
package com.vk.cameraui.utils

/** What the user did with the camera's masks, event by event. */
class CameraAnalytics {
    val events = ArrayList<String>()

    fun onMaskSelected(maskId: String) {
        events.add("mask_selected:$maskId")
    }

    fun onMaskRemoved(maskId: String) {
        events.add("mask_removed:$maskId")
    }
}
