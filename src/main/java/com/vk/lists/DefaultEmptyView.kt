/*
 * A centred TextView holding a fixed string resource; callers may replace the text after
 * construction.
 */
package com.vk.lists

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.dalsaza.lite.R

/** What a list shows when it has loaded no items: a centred text, by default that there is nothing here. */
class DefaultEmptyView(context: Context) : TextView(context) {
    init {
        gravity = Gravity.CENTER
        setText(R.string.list_empty)
    }
}
