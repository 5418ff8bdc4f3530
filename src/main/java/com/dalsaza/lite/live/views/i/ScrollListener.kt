/*
 * Every change of scroll state cancels the pending timer, and only reaching idle starts a new one,
 * so any drag or fling before it fires restarts the wait. The timer is observed on the main
 * thread, so the smooth scroll to position 0 runs there.
 */
package com.dalsaza.lite.live.views.i

import android.support.v7.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/** A strip scrolled and left alone goes back to its start after five seconds. */
internal class ScrollListener(private val owner: NowView) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        owner.scrollToStartDisposable?.dispose()
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            owner.scrollToStartDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { owner.recycler.smoothScrollToPosition(0) }
        }
    }
}
