/*
 * Lays a black full-screen layer over an activity showing one of the urls, and grows it into
 * place. The constructor attaches the layer hidden. show() sets the image and the "n / total"
 * label, then posts PhotoViewerShowCallback on the root. animateShow scales the layer from the
 * tapped view's bounds, or only fades it when there is no target or no size yet. onShowSettled
 * then reveals the controls. The companion's static accessors let the show callbacks reach the
 * viewer's private fields.
 */
package com.vk.photoviewer

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView

/**
 * A full-screen viewer of one of the images (urls) over an activity: it grows out of the view that
 * was tapped (the show target), tells its callback the position shown, and its controls (the
 * position of the image) appear once the show has settled.
 */
class PhotoViewer(activity: Activity, private val urls: List<String>, private val currentPosition: Int, private val callback: Callback) {
    /**
     * Receives the position shown.
     */
    interface Callback {
        fun onShown(position: Int)
    }

    private val rootView = FrameLayout(activity).apply { setBackgroundColor(Color.BLACK) }
    private val image = SimpleDraweeView(activity)
    /**
     * The label stays invisible until onShowSettled, which is why areControlsShown is false during
     * the show.
     */
    private val controls = TextView(activity).apply {
        setTextColor(Color.WHITE)
        visibility = View.INVISIBLE
    }
    private var showTarget: View? = null

    init {
        rootView.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        rootView.addView(controls, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        // Attached to the activity's content once, in the constructor. Only visibility changes
        // after that.
        activity.addContentView(rootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        rootView.visibility = View.INVISIBLE
    }

    /** Shows the image, grown out of the target (null: faded in). */
    fun show(target: View?) {
        showTarget = target
        // currentPosition must be a valid index into urls, or this throws.
        image.setImageURI(urls[currentPosition])
        // Counts from one. Example: position 2 of 10 urls reads "3 / 10".
        controls.text = "${currentPosition + 1} / ${urls.size}"
        // Posted so it runs after the current pass on the root's queue. If the root has no size
        // yet, animateShow falls back to fading.
        rootView.post { PhotoViewerShowCallback(this)() }
    }

    fun areControlsShown() = controls.visibility == View.VISIBLE

    companion object {
        /** Grows the viewer from the target's bounds (or fades it in), then runs onEnd. */
        @JvmStatic
        fun animateShow(viewer: PhotoViewer, target: View?, onEnd: () -> Unit) {
            val root = viewer.rootView
            // The root is scaled only if it has been measured, which avoids dividing by zero width
            // or height.
            if (target != null && root.width > 0 && root.height > 0) {
                val at = IntArray(2)
                target.getLocationInWindow(at)
                // The pivot is set to the target's centre in window coordinates, so the root
                // shrinks toward that point. Example: a target at (100, 300) sized 200×100 gives
                // the pivot (200, 350).
                root.pivotX = at[0] + target.width / 2f
                root.pivotY = at[1] + target.height / 2f
                // Starts at the target's size relative to the root. A 200×100 target over a
                // 1080×1920 root gives about 0.185 × 0.052.
                root.scaleX = target.width.toFloat() / root.width
                root.scaleY = target.height.toFloat() / root.height
            }
            // Visible but fully transparent, so nothing flashes before the animation starts.
            root.alpha = 0f
            root.visibility = View.VISIBLE
            // Scale and fade run together for 200 ms. onEnd runs only when the animation
            // completes.
            root.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200).withEndAction { onEnd() }
        }

        @JvmStatic
        fun getShowTarget(viewer: PhotoViewer) = viewer.showTarget

        @JvmStatic
        fun setShowTarget(viewer: PhotoViewer, target: View?) {
            viewer.showTarget = target
        }

        @JvmStatic
        fun getCallback(viewer: PhotoViewer) = viewer.callback

        @JvmStatic
        fun getCurrentPosition(viewer: PhotoViewer) = viewer.currentPosition

        @JvmStatic
        fun getRootView(viewer: PhotoViewer): View = viewer.rootView

        /** The show has settled: the controls appear. */
        @JvmStatic
        fun onShowSettled(viewer: PhotoViewer) {
            viewer.controls.visibility = View.VISIBLE
        }
    }
}
