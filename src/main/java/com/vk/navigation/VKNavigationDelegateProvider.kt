/*
 * Declares how an activity exposes its screen navigation. The provider hands out a delegate, and
 * the delegate reports the top screen and may style a screen's toolbar.
 */
package com.vk.navigation

import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import com.vk.core.fragments.FragmentImpl

/** An activity whose screens change through a navigation delegate. */
interface VKNavigationDelegateProvider {
    fun navigationDelegate(): VKNavigationDelegate
}

/** The navigation of an activity's screens. */
fun interface VKNavigationDelegate {
    /** The screen on top, or null. */
    fun currentFragment(): FragmentImpl?

    /** Sets up a screen's toolbar as the host wants it. */
    fun setupToolbar(fragment: Fragment, toolbar: Toolbar) {}
}
