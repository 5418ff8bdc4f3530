/*
 * An id-keyed store of a row's views, filled once, so binding does not search the view tree each
 * time.
 */
package com.vk.core.dialogs.adapter

import android.util.SparseArray
import android.view.View

/** The views of a row that its binder fills, found by their ids. */
class ViewReferrer {
    private val views = SparseArray<View>()

    fun addView(view: View) {
        // A second view with the same id replaces the first.
        views.put(view.id, view)
    }

    fun getView(id: Int): View? = views.get(id)
}
