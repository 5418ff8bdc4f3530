package com.vk.photoviewer

internal class PhotoViewerShowCallback(val viewer: PhotoViewer): () -> Unit {

    override fun invoke() {
        performShow()
    }

    fun performShow() {
        // When the show animation ends, this reports the shown position, clears the show target
        // and then posts PhotoViewerShowRunnable 500 ms later.
        PhotoViewer.animateShow(this.viewer, PhotoViewer.getShowTarget(this.viewer)) {
            PhotoViewer.getCallback(this.viewer).onShown(PhotoViewer.getCurrentPosition(this.viewer))
            PhotoViewer.setShowTarget(this.viewer, null)
            PhotoViewer.getRootView(this.viewer).postDelayed(PhotoViewerShowRunnable(this), 500)
        }
    }
}
