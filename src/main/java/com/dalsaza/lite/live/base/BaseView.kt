/*
 * Gives the presenter a settable slot and gives access to the Android context.
 */
package com.dalsaza.lite.live.base

import android.content.Context

/** A view of the live screens, driven by its presenter. */
interface BaseView<P> {
    var presenter: P?

    fun getContext(): Context
}
