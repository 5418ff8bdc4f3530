/*
 * Runs as a no-argument callback that animates the viewer toward its show target. When that
 * finishes, it reports the current position to onShown, clears the show target and posts a
 * PhotoViewerShowRunnable on the root view 500 ms later.
 */
package com.vk.photoviewer

internal class PhotoViewerShowCallback(val viewer: PhotoViewer): () -> Unit {

    override fun invoke() {
        performShow()
    }

    fun performShow() {
        PhotoViewer.animateShow(viewer, PhotoViewer.getShowTarget(viewer)) {
            PhotoViewer.getCallback(viewer).onShown(PhotoViewer.getCurrentPosition(viewer))
            PhotoViewer.setShowTarget(viewer, null)
            PhotoViewer.getRootView(viewer).postDelayed(PhotoViewerShowRunnable(this), 500)
        }
    }
}
