/*
 * Defines a clickable span that colours its text from a theme attribute and opens its link through
 * LinkProcessor.
 */
package com.vk.profile.adapter.items.details

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.vk.common.links.LinkProcessor
import com.vk.core.ui.themes.VKThemeHelper

/** A contact row's main link, in the theme's colour for the attribute; a click opens it. */
open class PrimaryLinkSpan(val item: ContactAndLinksItem, val link: String?) : ClickableSpan() {
    private var colorAttr = 0

    fun setColorAttr(attr: Int) {
        colorAttr = attr
    }

    override fun updateDrawState(paint: TextPaint) {
        // super is not called, so with attribute 0 the span draws the text unchanged, with no link
        // colour or underline.
        if (colorAttr != 0) paint.color = VKThemeHelper.resolveColor(colorAttr)
    }

    override fun onClick(widget: View) {
        // A null link makes the click do nothing.
        link?.let { LinkProcessor.process(widget.context, it) }
    }
}
