/*
 * Passes texts through unchanged from one shared instance: replaceEmoji returns its argument, null
 * included.
 */
package com.vk.emoji

/** Emoji in texts; the platform font draws them, so the text is shown as it is. */
class Emoji private constructor() {
    fun replaceEmoji(text: CharSequence?): CharSequence? = text

    companion object {
        private val instance = Emoji()

        @JvmStatic
        fun getInstance() = instance
    }
}
