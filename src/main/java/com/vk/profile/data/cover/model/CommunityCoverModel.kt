/*
 * Runs cover images as stories. A main-thread loop ticks every TICK ms and adds TICK/DURATION to
 * the current item's progress. It pushes that progress to the bound pager and the attached view.
 * Once the progress is full, it asks the pager to swipe on. bind() starts the loop and registers
 * the model for of(). selectItem and attachView are the pager's ways to move or redraw the current
 * item. A tick makes no progress while the model is paused, any validator is false or there are no
 * items, but the loop keeps running.
 */
package com.vk.profile.data.cover.model

import android.os.Handler
import android.os.Looper
import com.vk.profile.ui.cover.CoverViewItem
import com.vk.profile.ui.cover.CoverViewPager
import java.util.WeakHashMap

/**
 * A community's cover images shown one after another: the current one fills its progress over
 * DURATION ms while every validator holds (0: the pager is idle, 1: no finger held down) and the
 * model isn't paused, then the bound pager swipes on.
 */
class CommunityCoverModel(urls: List<String>) {
    /** One image and how far it has been shown. */
    class Item(val url: String) {
        /**
         * Ranges from 0 to 1. step caps it at 1, and selectItem with reset puts it back to 0.
         */
        internal var value = 0f

        fun progress() = value

        fun updateView(view: CoverViewItem) {
            view.load(url)
            view.updateProgress(value)
        }
    }

    /** Conditions under which the progress runs, each valid at first. */
    class Validators {
        /**
         * Has exactly two slots, so an index other than 0 or 1 throws.
         */
        private val valid = booleanArrayOf(true, true)

        fun setValid(index: Int, value: Boolean) {
            valid[index] = value
        }

        fun allValid() = valid.all { it }
    }

    private val items = urls.map { Item(it) }
    private val validators = Validators()
    /**
     * Uses the main looper, so every tick and every view update runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var current = 0
    private var paused = false
    private var pager: CoverViewPager? = null
    private var view: CoverViewItem? = null
    private val tick = object : Runnable {
        override fun run() {
            step()
            // Reschedules itself even when step did nothing, so pausing only stalls progress.
            handler.postDelayed(this, TICK)
        }
    }

    fun items(): List<Item> = items

    fun currentIndex() = current

    fun isPaused() = paused

    fun boundPager() = pager

    fun validators() = validators

    /** Shows the model in the pager and starts running. */
    fun bind(pager: CoverViewPager) {
        this.pager = pager
        // Registers the model so of(pager) can find it.
        models[pager] = this
        pager.setOrUpdateModel(this)
        // Removes a pending tick before posting, so binding again keeps a single loop rather than
        // doubling the rate.
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, TICK)
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun selectItem(index: Int, reset: Boolean) {
        current = index
        // Without reset, the item keeps its earlier progress.
        if (reset) items[index].value = 0f
        pager?.setProgress(index, items[index].value)
    }

    fun attachView(pager: CoverViewPager, view: CoverViewItem) {
        this.view = view
        items[current].updateView(view)
        pager.setProgress(current, items[current].value)
    }

    private fun step() {
        val pager = pager ?: return
        // Returns before reading items[current], so an empty list never indexes.
        if (paused || !validators.allValid() || items.isEmpty()) return
        val item = items[current]
        if (item.value < 1f) {
            // Each tick adds 50/5000 = 0.01, so an item is full after 100 ticks, which is 5 s.
            item.value = Math.min(1f, item.value + TICK.toFloat() / DURATION)
            pager.setProgress(current, item.value)
            view?.updateProgress(item.value)
        } else if (items.size > 1) {
            pager.autoSwipe()
        }
    }

    companion object {
        const val DURATION = 5000L
        const val TICK = 50L
        /**
         * Weak keys let a pager and its entry go once nothing else holds the pager.
         */
        private val models = WeakHashMap<CoverViewPager, CommunityCoverModel>()

        /** The model shown in the pager, if any. */
        @JvmStatic
        fun of(pager: CoverViewPager): CommunityCoverModel? = models[pager]?.takeIf { pager isCurrentModel it }
    }
}
