/*
 * Each onStart installs the adapter in the view, cancels any earlier load and fetches the live
 * list once, keeping only lives that have not ended. The count then goes to the view, which shows
 * or hides the strip. onDetach cancels the load and tells the view to tear down.
 */
package com.dalsaza.lite.live.views.i

import com.dalsaza.lite.api.models.VideoOwner
import com.dalsaza.lite.api.video.VideoGetLiveVideos
import com.dalsaza.lite.utils.L
import com.dalsaza.lite.utils.VKLiveUtils
import com.vk.core.util.ContextExt
import io.reactivex.disposables.Disposable

/** Loads the lives on air into the strip; a tap opens the live videos at the one tapped. */
class NowPresenter(private val view: NowContract.NowView) : NowContract.NowPresenter {
    val adapter = NowAdapter(this)
    private var request: Disposable? = null

    override fun onStart() {
        view.setupAdapter(adapter)
        request?.dispose()
        // Results replace the list as a whole, so a repeated start never duplicates rows; an error
        // leaves the earlier list in place.
        request = VideoGetLiveVideos(0).toObservable().subscribe({ lives ->
            adapter.items.clear()
            adapter.items.addAll(lives.filter { !it.ended })
            adapter.notifyDataSetChanged()
            view.updateHolderVisibility(adapter.items.size)
        }, { L.error(it) })
    }

    override fun onDetach() {
        request?.dispose()
        view.onDestroy()
    }

    override fun open(live: VideoOwner) {
        // Opens the lives screen from the view's activity, starting at the tapped live's video.
        VKLiveUtils.openLives(ContextExt.toActivity(view.getContext()), 0, live.video, "broadcast", "live_now")
    }
}
