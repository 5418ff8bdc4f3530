/*
 * Turns a raw link into a URI and starts the activity that fits its kind.
 */
package com.vk.common.links

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens a link the page shows: a phone number dials, an e-mail address writes, anything else opens as a web address. */
object LinkProcessor {
    @JvmStatic
    fun process(context: Context, link: String) {
        val uri = when {
            // Digits with an optional leading + and any spaces, brackets or dashes. For example,
            // "+7 (900) 123-45" becomes tel:+790012345.
            link.matches(Regex("\\+?[0-9][0-9 ()-]*")) -> Uri.parse("tel:" + link.replace(Regex("[ ()-]"), ""))
            // A link with @ but no scheme separator counts as an e-mail address.
            !link.contains("://") && link.contains("@") -> Uri.parse("mailto:$link")
            else -> Uri.parse(link)
        }
        // startActivity throws ActivityNotFoundException when no app handles the intent.
        context.startActivity(Intent(if (uri.scheme == "tel") Intent.ACTION_DIAL else Intent.ACTION_VIEW, uri))
    }
}
