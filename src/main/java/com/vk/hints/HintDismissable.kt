/*
 * Lets a screen keep a hint's dismisser so it can close the hint.
 */
package com.vk.hints

import com.vk.core.util.Dismissable

/** A screen that holds the hint it shows, to take it away with itself. */
interface HintDismissable {
    fun setDismissable(dismissable: Dismissable?)
}
