/*
 * Wraps a ViewPager of cover items in a black frame with top and bottom decor views and a
 * sectioned progress view, and drives auto-swiping through three state objects. Page scroll-state
 * changes switch between IDLE and SCROLLING, while ANIMATED is entered only through startAnimated.
 * The shared fields time, canSelectItem and enableGestures pass information between states.
 * SCROLLING stamps the time and allows selection, then IDLE pushes the chosen page into the model
 * and attaches its live view. autoSwipe advances the page only after more than 600 ms. Touches
 * start a long-press timer that marks model validator 1 invalid until the finger lifts.
 */
package com.vk.profile.ui.cover

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Message
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.Scroller

import com.vk.core.util.ContextExt
import com.vk.core.util.Screen
import com.vk.profile.data.cover.model.CommunityCoverModel
import com.vk.stories.view.StoryProgressView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.pager.InfinitePagerAdapter

import java.lang.ref.WeakReference

class CoverViewPager(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), View.OnTouchListener {

    private val viewPager = CoverPager(this, context, context)

    val TAG = "ViewPagerState"
    private var model: CommunityCoverModel? = null


    val viewsPinnedToBottom = arrayListOf<View>()
    val viewsPinnedToTop = arrayListOf<View>()

    /**
     * onTouch posts a message here 300 ms after ACTION_DOWN. If the touch is still down by then,
     * validator 1 stays invalid until onTouch sees an up, cancel or outside event.
     */
    private val longPressHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            model?.validators()?.setValid(1, false)
        }
    }

    val progressView: StoryProgressView = StoryProgressView(context).apply {
        sectionSpacing = Screen.dp(12)
        progressHeight = Screen.dpFloat(2.5f)
        setFillPreviousSections(false)
    }

    val IDLE = object : ViewPagerState {
        private val autoSwipeDelay = 600L
        override fun onEnter() {
            super.onEnter()
            // This does nothing when there is no model, because a null result is not equal to
            // false, and also when the model is paused.
            if (model?.isPaused() == false) {
                Log.d(TAG, "state idle")
                // Only the pager the model is bound to reports validity, so another pager showing
                // the same model cannot change validator 0.
                if (this@CoverViewPager == model?.boundPager()) {
                    model?.validators()?.setValid(0, true)
                }
                enableGestures = true
                // SCROLLING.onPageSelected sets canSelectItem, so a page reached by a swipe is
                // pushed into the model once the pager settles.
                if (canSelectItem) onPageSelected(viewPager.getAdapterCurrentItem())
                model?.let {
                    // If the current item has already reached progress 1, IDLE tries to advance at
                    // once rather than waiting for another autoSwipe call.
                    if (it.items()[it.currentIndex()].progress() == 1f) onExit()
                }
            }
        }

        override fun onPageSelected(position: Int) {
            val adapter = adapter!!
            // Empty adapters are skipped, which avoids a modulo by zero below. Paused models are
            // also skipped, and canSelectItem stays set so a later IDLE entry retries.
            if (adapter.realCount() != 0 && model?.isPaused() != true) {
                canSelectItem = false
                val itemCount = adapter.realCount()

                model?.let {
                    // The raw pager position is wrapped to a real index. For example, with 3 real
                    // items, position 7 selects item 1.
                    it.selectItem(position % itemCount, true)
                    // viewPointer is keyed by the raw position, not the wrapped index.
                    viewPointer[position]?.get()?.let { currentItem ->
                        it.attachView(this@CoverViewPager, currentItem)
                    }
                }
            }
        }


        override fun onExit() {
            if (this@CoverViewPager == model?.boundPager()) {
                // Throttles swipes. If time was stamped 400 ms ago, nothing happens; after more
                // than 600 ms, time is reset and the pager moves on one page.
                val dt = System.currentTimeMillis() - time
                Log.d(TAG, "try auto swipe $dt")
                if (dt > autoSwipeDelay) {
                    time = System.currentTimeMillis()
                    viewPager.swipeNext()
                }
            }
        }
    }
    val SCROLLING = object : ViewPagerState {
        override fun onEnter() {
            Log.d(TAG, "state srolling")
            if (model?.boundPager() == this@CoverViewPager) {
                model?.validators()?.setValid(0, false)
            }
        }

        // This only records the selection; the model itself is updated when IDLE is entered again.
        override fun onPageSelected(position: Int) {
            time = System.currentTimeMillis()
            canSelectItem = true
        }

        override fun onExit() {
            super.onExit()
        }
    }

    val ANIMATED = object : ViewPagerState {
        override fun onEnter() {
            Log.d(TAG, "state animated")
            // Gestures stay off until IDLE.onEnter turns them back on.
            enableGestures = false
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
        }

        override fun onExit() {
            super.onExit()
        }
    }

    var tapListener: (() -> Unit)? = null


    val viewsMap = hashMapOf<Int, View>()
    val viewPointer = hashMapOf<Int, WeakReference<CoverViewItem>>()
    var time = 0L
    var scrollState = ViewPager.SCROLL_STATE_IDLE

    infix fun isCurrentModel(model: CommunityCoverModel): Boolean {
        val current = this.model ?: return false
        return current == model
    }

    /**
     * Ignores the duration the ViewPager asks for and always scrolls over 500 ms.
     */
    inner class SlowScroller(context: Context, interpolator: Interpolator) : Scroller(context, interpolator) {
        private val duration = 500
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, this.duration)
        }
    }

    /**
     * Assigning the current state again is a no-op, so onEnter runs only on a real change.
     */
    var state: ViewPagerState = IDLE
        set(value) {
            if (field != value) {
                field = value
                value.onEnter()
            }
        }

    var fullScreen = false
    var enabling = false
    val gestureDetector = GestureDetector(context, CoverGestureListener(this))
    var enableGestures = true

    var adapter: InfinitePagerAdapter? = null

    init {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWillNotDraw(false)
        }
        setBackgroundColor(Color.BLACK)
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addDecorViews()

        addView(progressView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = Screen.dp(28)
            gravity = Gravity.CENTER_HORIZONTAL
        })
        viewsPinnedToTop.add(progressView)

        // Replaces the ViewPager scroller with one using a fixed scroll duration
        try {
            // Reads private fields of the support ViewPager by name. If either field is missing,
            // the exception is swallowed and the pager keeps its own scroller.
            val f = ViewPager::class.java.getDeclaredField("mScroller")
            f.isAccessible = true

            val interpolatorField = ViewPager::class.java.getDeclaredField("sInterpolator")
            interpolatorField.isAccessible = true
            val scroller = SlowScroller(context, interpolatorField.get(null) as Interpolator)

            f.set(viewPager, scroller)
        } catch (ignored: Exception) {
        }
        viewPager.setAdapter(createAdapter())
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Selections caused by setOrUpdateModel swapping the adapter are not passed to the
                // state.
                if (adapterChangeLock) return
                state.onPageSelected(position)
                // The pages on either side of the new one have their progress reset to 0.
                viewPointer[position + 1]?.get()?.updateProgress(0f)
                viewPointer[position - 1]?.get()?.updateProgress(0f)
            }

            override fun onPageScrollStateChanged(newState: Int) {
                scrollState = newState
                // Dragging and settling both map to SCROLLING, and because the setter ignores
                // repeats, SCROLLING.onEnter runs once per gesture. Any scroll-state change also
                // leaves ANIMATED.
                state = when (newState) {
                    ViewPager.SCROLL_STATE_IDLE -> IDLE
                    else -> SCROLLING
                }
            }
        })

    }

    /**
     * Delegates to the current state. Of the three states, only IDLE acts, and only when this
     * pager is bound to the model and the delay has passed.
     */
    fun autoSwipe() {
        state.onExit()
    }

    fun setProgress(section: Int, progress: Float) {
        progressView.setCurrentSection(section)
        progressView.setProgress(progress)
    }

    /**
     * Does nothing when there is no model, no live view for the current page, or the model is
     * paused.
     */
    fun refreshCurrentItem() {
        model?.run {
            viewPointer[viewPager.getAdapterCurrentItem()]?.get()?.let {
                if (isPaused()) return
                items()[viewPager.getCurrentItem()].updateView(it)
            }
        }
    }

    fun getCurrentViewItem() = viewPointer[viewPager.getAdapterCurrentItem()]?.get()
    val singleItem: Boolean
        get() {
            // False when there is no model.
            return model?.items()?.let { it.size == 1 } ?: false
        }


    /**
     * The top view is 120 dp high and the bottom one 240 dp. They join progressView in the pinned
     * lists.
     */
    private fun addDecorViews() {
        View(context).let {
            it.background = ContextExt.drawable(it.context, R.drawable.gradient_decor_top)
            viewsPinnedToTop.add(it)
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, Screen.dp(120)).apply {
                gravity = Gravity.TOP
            })
        }

        View(context).let {
            it.background = ContextExt.drawable(it.context, R.drawable.gradient_decor_bottom)
            viewsPinnedToBottom.add(it)
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, Screen.dp(240)).apply {
                gravity = Gravity.BOTTOM
            })
        }
    }

    var adapterChangeLock = false

    private fun createAdapter(): WrappedPagerAdapter {
        val pagerAdapter = WrappedPagerAdapter(this, CoverPagerAdapter(this))
        adapter = pagerAdapter
        return pagerAdapter
    }

    var canSelectItem: Boolean = false


    /**
     * Records each created page in viewPointer under its raw position, held weakly so removed
     * pages can be collected. The cast fails if the wrapped adapter returns anything other than a
     * CoverViewItem.
     */
    class WrappedPagerAdapter(
            private val pager: CoverViewPager,
            adapter: PagerAdapter) : InfinitePagerAdapter(adapter) {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = super.instantiateItem(container, position)
            pager.viewPointer[position] = WeakReference(view as CoverViewItem)
            return view
        }
    }

    fun setOrUpdateModel(newModel: CommunityCoverModel?) {
        // The adapter is rebuilt for a different model, and also for the same model when not in
        // full screen. In full screen with the same model, only the sections and position are
        // refreshed.
        val resetAdapter = model != newModel || !fullScreen
        if (resetAdapter) {
            model = newModel
            // Old page references are dropped before the new adapter creates pages.
            viewPointer.clear()
            adapterChangeLock = true
            viewPager.setAdapter(createAdapter())
            adapterChangeLock = false
        }
        newModel?.let {
            progressView.setSectionCount(it.items().size)
            progressView.setCurrentSection(it.currentIndex())
            // Jumps without animation. The lock is already released, so this selection reaches the
            // state.
            viewPager.setCurrentItem(it.currentIndex(), false)
        }

    }

    fun startAnimated() {
        state = ANIMATED
    }

    fun startIdle() {
        state = IDLE
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            longPressHandler.sendMessageDelayed(Message.obtain(longPressHandler, 0), 300)
        }
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL || event.actionMasked == MotionEvent.ACTION_OUTSIDE) {
            longPressHandler.removeMessages(0)
            model?.validators()?.setValid(1, true)
        }
        // The gesture detector's result decides whether the touch is consumed.
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * The default methods do nothing, so each state overrides only the callbacks it needs.
     */
    interface ViewPagerState {
        fun onEnter() {}

        fun onPageSelected(position: Int) {}

        fun onExit() {}

    }
}
