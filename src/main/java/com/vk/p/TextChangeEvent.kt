/*
 * Holds one text change on a TextView: start, before and count, with text() returning the stored
 * text.
 */
package com.vk.p

import android.widget.TextView

class TextChangeEvent internal constructor(val view: TextView, private val text: CharSequence, val start: Int, 
val before: Int, val count: Int) : TextViewTextChangeEvent() {

    override fun text(): CharSequence {
        return text
    }
}
