/*
 * Handles a tap on the hide control of a recommended profile: it removes the profile from the
 * adapter on the spot, tells the adapter's listener, then sends a hide request to the server.
 */
package com.vk.newsfeed.adapters

import android.view.View
import com.vk.api.friends.FriendsHideSuggestion
import com.vk.newsfeed.holders.BaseRecommendedProfileHolder

internal class HideSuggestionClickListener(private val holder: BaseRecommendedProfileHolder,
    private val adapter: ProfilesRecommendationsAdapter) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.items.remove(holder.item)
        adapter.notifyDataSetChanged()

        // Only the last removal reports onEmpty; earlier ones report onProfileHidden instead.
        if(adapter.items.isEmpty()) {
            adapter.listener?.onEmpty()
        } else {
            adapter.listener?.onProfileHidden(holder.item)
        }
        // The request's result is ignored, and the local removal stays even if it fails.
        FriendsHideSuggestion(holder.item.uid).setRef(adapter.ref)
                .setTrackCode(holder.item.trackCode)
                .toUiObservable()
                .subscribe()
    }
}
