package com.vk.core.fragments

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction

/**
 * The fragment manager as the navigation controller uses it: d() begins a transaction, the
 * add/show/hide/remove calls join it (or the next one), g() commits it at once.
 */
class FragmentManagerImpl(private val fm: FragmentManager) {
    var bridge: FragmentManagerBackStackBridge? = null
        private set
    private var transaction: FragmentTransaction? = null

    fun a(bridge: FragmentManagerBackStackBridge) {
        this.bridge = bridge
    }

    fun a(tag: String): Fragment? = fm.findFragmentByTag(tag)?.also { (it as? FragmentImpl)?.owner = this }

    fun d() {
        tx()
    }

    fun g() {
        transaction?.commitNowAllowingStateLoss()
        transaction = null
    }

    fun a(containerId: Int, fr: FragmentImpl, tag: String) {
        tx().add(containerId, fr, tag)
        fr.owner = this
    }

    fun a(fr: Fragment) {
        tx().show(fr)
    }

    fun b(fr: Fragment) {
        tx().hide(fr)
    }

    fun c(fr: Fragment) {
        tx().remove(fr)
    }

    private fun tx(): FragmentTransaction = transaction ?: fm.beginTransaction().also { transaction = it }
}
