/*
 * Shows a horizontal strip of live items inside a holder, with a button that toggles between
 * expanded and collapsed. The init block inflates the layout, keeps its three child views and
 * attaches a pre-draw listener, scroll listener and click listener, each given this view.
 * ToggleClickListener reads and writes the public expanded and animator fields. It starts a 350 ms
 * animation, flips expanded at click time, and ignores clicks until animator is cleared again. The
 * holder stays invisible until the presenter calls updateHolderVisibility.
 */
package com.dalsaza.lite.live.views.i

import android.animation.Animator
import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.dalsaza.lite.R
import com.dalsaza.lite.ViewUtils
import io.reactivex.disposables.Disposable
import me.grishka.appkit.utils.V

class NowView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr), NowContract.NowView {
    /**
     * Only the scroll-to-start subscription is released here, and only if one was assigned.
     */
    override fun onDestroy() {
        scrollToStartDisposable?.dispose()
    }

    var recycler: RecyclerView
    var holder: FrameLayout
    var more: ImageView
    private var layoutManager: LinearLayoutManager

    override var presenter: NowContract.NowPresenter? = null
        get() = field!!

    var scrollToStartDisposable: Disposable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.live_now, this, true)
        recycler = findViewById(R.id.live_now_recycler)
        more = findViewById(R.id.live_now_button)
        holder = findViewById(R.id.live_now_holder)

        // INVISIBLE keeps the holder's layout space until updateHolderVisibility switches it to
        // VISIBLE or GONE.
        holder.visibility = View.INVISIBLE
        recycler.clipChildren = true
        holder.clipChildren = true
        clipChildren = true

        recycler.viewTreeObserver.addOnPreDrawListener(PreDrawListener(this))
        more.setOnClickListener(ToggleClickListener(this))
        layoutManager = LinearLayoutManager(context)
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        recycler.layoutManager = layoutManager
        recycler.addOnScrollListener(ScrollListener(this))
    }

    /**
     * Starting at true means the first click runs the collapse animation.
     */
    override var expanded = true

    val clipRect = Rect()

    /**
     * Non-null only while a toggle animation runs; the end listeners reset it to null.
     */
    var animator: Animator? = null


    override fun onShow() = Unit

    override fun onHide() = Unit

    override fun setupAdapter(adapter: NowAdapter) {
        recycler.adapter = adapter
    }

    /**
     * Any positive value picks View.VISIBLE, while zero or negative picks View.GONE; for example 3
     * shows the holder and 0 hides it. The work is posted through ViewUtils.runOnUiThread, so
     * callers need not be on the UI thread.
     */
    override fun updateHolderVisibility(visibility: Int) {
        ViewUtils.runOnUiThread(Runnable {
            if (visibility > 0) {
                V.a(holder, View.VISIBLE)
            } else {
                V.a(holder, View.GONE)
            }
        })
    }
}
