/*
 * Subclasses implement applyLayout; callers reach it through setLayout(...).build().
 */
package com.vk.lists

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Base of the list views that a PaginationHelper fills: how the list lays out its rows. */
abstract class AbstractPaginatedView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    enum class LayoutType { LINEAR }

    /** Starts setting the list's layout; build() applies it. */
    fun setLayout(type: LayoutType) = LayoutBuilder(type)

    /**
     * The class is inner, so build reaches this view's applyLayout, and its constructor is
     * internal, so only setLayout creates one.
     */
    inner class LayoutBuilder internal constructor(private val type: LayoutType) {
        fun build() = applyLayout(type)
    }

    protected abstract fun applyLayout(type: LayoutType)
}
