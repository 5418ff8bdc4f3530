/*
 * Fragment base that collects Rx subscriptions and clears them when its view is destroyed, through
 * the A_ hook that FragmentImpl calls from onDestroyView.
 */
package com.vk.core.fragments

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** A screen whose Rx work ends with its view. */
open class BaseFragment : FragmentImpl() {
    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** Back pressed; true when the screen handled it. */
    open fun onBackPressed() = false

    override fun A_() {
        // clear() disposes the subscriptions but leaves the container usable, so subscriptions
        // added for a later view still work.
        disposables.clear()
        super.A_()
    }
}
