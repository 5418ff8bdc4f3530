/*
 * Hosts the music catalog. It builds a paginated recycler, wraps it in the view, and binds a
 * presenter to that view for as long as the view exists.
 */
package com.vk.catalog.music

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.fragments.FragmentImpl
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.Navigator

/** The music catalog: blocks of playlists, each opening its playlist's screen. */
class MusicCatalogFragment : FragmentImpl() {
    class Builder : Navigator(MusicCatalogFragment::class.java)

    private var presenter: MusicCatalogPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recycler = RecyclerPaginatedView(inflater.context)
        val view = MusicCatalogView(recycler)
        // The view gets its presenter before start runs, since start already asks the view to show
        // blocks and set up paging.
        presenter = MusicCatalogPresenter(view).also {
            view.presenter = it
            it.start()
        }
        return recycler
    }

    override fun onDestroyView() {
        // Releasing disposes of the page loads still under way and the paging helper, so no page
        // arrives at a destroyed view. The reference is then dropped.
        presenter?.release()
        presenter = null
        super.onDestroyView()
    }
}
