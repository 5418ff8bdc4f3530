/*
 * Shows a mutable list of profiles with one holder each. Every holder's hide button is wired to a
 * HideSuggestionClickListener, which gets that holder and this adapter, and the adapter exposes
 * items, ref and listener.
 */
package com.vk.newsfeed.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.dalsaza.lite.UserProfile
import com.vk.newsfeed.holders.BaseRecommendedProfileHolder

/** People one may know, a holder each, each with its hide button; ref names the card's place for the server. */
class ProfilesRecommendationsAdapter(val items: MutableList<UserProfile>, val ref: String, val listener: Listener?) : RecyclerView.Adapter<BaseRecommendedProfileHolder>() {
    interface Listener {
        fun onEmpty()

        fun onProfileHidden(profile: UserProfile)
    }

    override fun getItemCount() = items.size

    /**
     * The hide listener is attached once per holder, at creation, so a recycled holder keeps the
     * same listener across binds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BaseRecommendedProfileHolder(parent).also { it.hideButton.setOnClickListener(HideSuggestionClickListener(it, this)) }

    override fun onBindViewHolder(holder: BaseRecommendedProfileHolder, position: Int) = holder.bind(items[position])
}
