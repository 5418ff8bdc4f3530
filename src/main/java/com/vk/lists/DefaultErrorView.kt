/*
 * Stacks a message and a retry text vertically and centred, in that order.
 */
package com.vk.lists

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R

/** A load error: its text and a retry button. */
class DefaultErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val errorText = TextView(context).apply { setText(R.string.list_load_error) }
    val errorButton = TextView(context).apply {
        // The fixed id lets the retry view be found by id inside this layout.
        id = R.id.error_retry
        setText(R.string.list_retry)
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(errorText)
        addView(errorButton)
    }

    /**
     * Each call replaces the previous click listener; a click just forwards to onRetryClick.
     */
    fun setRetryClickListener(listener: OnRetryClickListener) = errorButton.setOnClickListener { listener.onRetryClick() }
}
