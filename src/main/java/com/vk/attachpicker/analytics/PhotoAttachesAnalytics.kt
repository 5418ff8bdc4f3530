/*
 * Collects the distinct media opened in the viewer, ignoring nulls and repeats. clear logs how
 * many there were for the set peer, only when there was at least one, and then empties the set.
 */
package com.vk.attachpicker.analytics

import android.net.Uri
import android.util.Log

/** What the gallery's viewer was opened on for one conversation; logged and forgotten on clear. */
object PhotoAttachesAnalytics {
    private var peerId = 0
    private val viewed = LinkedHashSet<Uri>()

    fun setPeerId(peerId: Int) {
        this.peerId = peerId
    }

    fun onViewerOpened(media: Uri?) {
        if (media != null) viewed.add(media)
    }

    fun clear() {
        if (viewed.isNotEmpty()) Log.i("PhotoAttachesAnalytics", "peer $peerId viewed ${viewed.size}")
        viewed.clear()
    }
}
