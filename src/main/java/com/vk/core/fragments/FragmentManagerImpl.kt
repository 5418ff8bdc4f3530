/*
 * Wraps a support FragmentManager so that every add, show, hide and remove joins one pending
 * transaction until commit() runs it synchronously. Fragments it adds or finds get this wrapper as
 * their owner, so their finish() can reach the attached back-stack bridge.
 */
package com.vk.core.fragments

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction

/**
 * The fragment manager as the navigation controller uses it: begin() begins a transaction, the
 * add/show/hide/remove calls join it (or the next one), commit() commits it at once.
 */
class FragmentManagerImpl(private val fm: FragmentManager) {
    var bridge: FragmentManagerBackStackBridge? = null
        private set
    /**
     * Null between commits; tx() creates it lazily.
     */
    private var transaction: FragmentTransaction? = null

    fun attach(bridge: FragmentManagerBackStackBridge) {
        this.bridge = bridge
    }

    /**
     * Marks a found FragmentImpl as owned by this wrapper, so its finish() uses this wrapper's
     * bridge.
     */
    fun find(tag: String): Fragment? = fm.findFragmentByTag(tag)?.also { (it as? FragmentImpl)?.owner = this }

    fun begin() {
        tx()
    }

    fun commit() {
        // commitNowAllowingStateLoss applies the operations at once, even after the state has been
        // saved. With nothing pending, the call does nothing.
        transaction?.commitNowAllowingStateLoss()
        transaction = null
    }

    fun add(containerId: Int, fr: FragmentImpl, tag: String) {
        tx().add(containerId, fr, tag)
        // The owner is set before the commit, so the fragment can reach the bridge as soon as it
        // starts.
        fr.owner = this
    }

    fun show(fr: Fragment) {
        tx().show(fr)
    }

    fun hide(fr: Fragment) {
        tx().hide(fr)
    }

    fun remove(fr: Fragment) {
        tx().remove(fr)
    }

    private fun tx(): FragmentTransaction = transaction ?: fm.beginTransaction().also { transaction = it }
}
