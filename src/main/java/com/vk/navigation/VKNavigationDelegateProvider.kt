package com.vk.navigation

import com.vk.core.fragments.FragmentImpl

/** An activity whose screens change through a navigation delegate. */
interface VKNavigationDelegateProvider {
    fun navigationDelegate(): VKNavigationDelegate
}

/** The navigation of an activity's screens. */
fun interface VKNavigationDelegate {
    /** The screen on top, or null. */
    fun currentFragment(): FragmentImpl?
}
