package com.dalsaza.lite.toolbar

import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import com.dalsaza.lite.MainActivity
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.ContextExt

object ToolbarHelper {
    /** A screen has a way back unless it is the root of the main screen's stack. */
    @JvmStatic
    fun hasBackButton(fragment: Fragment): Boolean {
        val main = fragment.activity as? MainActivity ?: return true
        return fragment is FragmentImpl && main.navigation.getPreviousFragmentClass(fragment).let { it != null && it != fragment.javaClass }
    }

    @JvmStatic
    fun navigateBack(fragment: Fragment) {
        fragment.activity?.onBackPressed()
    }

    /** The toolbar in the theme's colours. */
    @JvmStatic
    fun applyStyle(fragment: Fragment, toolbar: Toolbar) {
        toolbar.setTitleTextColor(ContextExt.getAttrColor(toolbar.context, android.R.attr.textColorPrimary))
    }
}
