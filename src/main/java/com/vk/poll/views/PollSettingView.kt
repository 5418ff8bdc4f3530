/*
 * Builds a horizontal row of a title and a switch. The title's text comes from android:text in the
 * layout attributes. The title takes up all the width left over, pushing the switch to the end.
 */
package com.vk.poll.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

/** A setting row of the poll editor: its title (android:text) and a switch that a tap anywhere on the row flips. */
class PollSettingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val switchSettingView = Switch(context)

    init {
        val title = TextView(context)
        // The styled array holds only android:text, so index 0 is that attribute. The array is
        // recycled as soon as it has been read.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            title.text = getText(0)
            recycle()
        }
        // Zero width with weight 1 lets the title fill the leftover width.
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(switchSettingView)
        setOnClickListener(PollSettingViewClickListener(this))
    }
}
