/*
 * Shows a conversation's photo attachment history and opens an image viewer over it.
 * createHistoryVc builds the photo view controller and keeps it, and the viewer callback later
 * reads that controller for thumbnail bounds and item views, so openViewer relies on
 * createHistoryVc having run first. The simple attaches model serves as both the typed and the
 * base model.
 */
package com.vk.im.ui.components.attaches_history.attaches

import android.content.Context
import android.graphics.Rect
import android.view.View
import com.vk.bridges.ImageViewer
import com.vk.core.util.toActivity
import com.vk.extensions.globalRect
import com.vk.im.engine.ImEngine
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.attaches.MediaType
import com.vk.im.ui.components.attaches_history.attaches.model.BaseAttachesModel
import com.vk.im.ui.components.attaches_history.attaches.model.simple.SimpleAttachesModel
import com.vk.im.ui.components.attaches_history.attaches.vc.HistoryAttachesVC
import com.vk.im.ui.components.attaches_history.attaches.vc.PhotoHistoryAttachesVC

class PhotoAttachesComponent(private val imageViewer: ImageViewer, imEngine: ImEngine, private val activity: Context,
                             mediaType: MediaType, conversationId: Int
) : HistoryAttachesComponent(imEngine, mediaType, conversationId) {

    override val stateKey = "key_photo_attach_state"

    override val attachesModel = SimpleAttachesModel()
    /**
     * Assigned only in createHistoryVc; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vc: PhotoHistoryAttachesVC

    override val baseModel: BaseAttachesModel
        get() = attachesModel

    private inner class ViewerCallback : ImageViewer.Callback {
        override fun getThumbBounds(): Rect = vc.listView.globalRect()

        override fun getViewAt(index: Int): View = vc.viewAt(index)
    }

    override fun createHistoryVc(): HistoryAttachesVC {
        vc = PhotoHistoryAttachesVC(activity, this, 100)
        return vc
    }

    fun openViewer(position: Int) {
        // The list keeps only AttachImage items, and a position of -1 is treated as no selection,
        // so the viewer is not shown.
        val photoAttaches = attachesModel.state.items.mapNotNull { it.historyAttach.attach as? AttachImage}
        if(position != -1)
            imageViewer.show(position, photoAttaches, activity.toActivity(), ViewerCallback())
    }
}
