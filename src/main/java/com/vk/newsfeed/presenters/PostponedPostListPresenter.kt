/*
 * Shows the signed-in user's postponed wall posts in a PostsAdapter. A single WallGet request with
 * the "postponed" filter fills it, with no paging. A failed request goes to the view's error
 * display and leaves the adapter as it was.
 */
package com.vk.newsfeed.presenters

import com.dalsaza.lite.api.wall.WallGet
import com.dalsaza.lite.data.Post
import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiCallback
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.newsfeed.adapters.PostsAdapter
import com.vk.newsfeed.contracts.EntriesListContract

/** The signed-in user's postponed posts, waiting on their wall for their time. */
class PostponedPostListPresenter(private val view: EntriesListContract.View) : EntriesListContract.Presenter {
    override val adapter = PostsAdapter()

    override fun load() {
        WallGet("postponed").setCallback(object : ApiCallback<VKList<Post>> {
            // The whole result replaces what the adapter shows.
            override fun onSuccess(result: VKList<Post>) = adapter.setPosts(result)

            override fun onError(ex: VKApiExecutionException) = view.showError(ex)
        }).exec()
    }
}
