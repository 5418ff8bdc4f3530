/*
 * Hands the settled show to PhotoViewer.onShowSettled for the callback's viewer.
 */
package com.vk.photoviewer

/** Runs when the viewer's show has settled: its controls appear. */
internal class PhotoViewerShowRunnable(private val callback: PhotoViewerShowCallback) : Runnable {
    override fun run() = PhotoViewer.onShowSettled(callback.viewer)
}
