/*
 * Resolves theme colour attributes against the application context wrapped in one fixed theme, so
 * results ignore any activity theme.
 */
package com.vk.core.ui.themes

import android.view.ContextThemeWrapper
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ContextExt

/** Colours of the app's theme, VKTheme.DEFAULT_LIGHT, for code without a themed context at hand. */
object VKThemeHelper {
    private val theme = VKTheme.DEFAULT_LIGHT

    /**
     * A new ContextThemeWrapper is built on each call. Attributes the theme does not resolve give
     * 0.
     */
    @JvmStatic
    fun resolveColor(attr: Int): Int = ContextExt.getAttrColor(ContextThemeWrapper(AppContextHolder.context, theme.themeResId), attr)
}
