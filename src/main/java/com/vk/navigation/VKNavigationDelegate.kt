package com.vk.navigation

import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar

/** A navigation delegate that sets up the toolbars of its host's screens. */
interface VKNavigationDelegate {
    fun setupToolbar(fragment: Fragment, toolbar: Toolbar)
}
