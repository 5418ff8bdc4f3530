/*
 * Groups the interfaces between an entries screen and its presenter. The view shows errors, the
 * presenter owns the adapter and the loading, and an optional toolbar presenter receives the
 * screen's toolbar.
 */
package com.vk.newsfeed.contracts

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.vk.api.sdk.exceptions.VKApiExecutionException

/** A screen listing news entries (posts) and the presenter that loads them into its adapter. */
interface EntriesListContract {
    interface View {
        fun showError(ex: VKApiExecutionException)
    }

    interface Presenter {
        /** The rows of the list, which the presenter fills. */
        val adapter: RecyclerView.Adapter<*>

        /** Loads the entries; the screen calls it once its list is there. */
        fun load()
    }

    /** A presenter that puts its screen's actions on the toolbar. */
    interface ToolbarPresenter {
        /**
         * EntriesListFragment calls this once the toolbar exists, before it makes the list view.
         */
        fun onToolbarReady(toolbar: Toolbar)
    }
}
