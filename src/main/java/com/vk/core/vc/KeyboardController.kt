/*
 * Keeps the last height passed to onKeyboardHeightChanged, and derives visibility from it, so a
 * height of 0 or less counts as closed.
 */
package com.vk.core.vc

/** What is known of the soft keyboard: the window that sees it open or close reports its height here. */
object KeyboardController {
    private var keyboardHeight = 0

    /** The keyboard opened with this height in pixels, or closed (0). */
    @JvmStatic
    fun onKeyboardHeightChanged(height: Int) {
        keyboardHeight = height
    }

    @JvmStatic
    fun isKeyboardVisible(): Boolean = keyboardHeight > 0

    @JvmStatic
    fun getKeyboardHeight(): Int = keyboardHeight
}
