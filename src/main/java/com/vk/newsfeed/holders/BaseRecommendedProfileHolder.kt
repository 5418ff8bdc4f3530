/*
 * Binds a recommended profile's photo and full name into a card. A tap on the card opens the
 * profile page, while the hide button is left public so the adapter can wire it.
 */
package com.vk.newsfeed.holders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.imageloader.view.VKImageView
import com.vk.profile.ui.BaseProfileFragment

/** A person one may know: photo and name; a tap opens the profile. The hide button is its adapter's to wire. */
open class BaseRecommendedProfileHolder(parent: ViewGroup) : RecyclerHolder<UserProfile>(R.layout.news_recommended_item, parent) {
    private val photo = findView(R.id.news_recommended_photo) as VKImageView
    private val name = findView(R.id.news_recommended_name) as TextView
    val hideButton: View = findView(R.id.news_recommended_hide)

    init {
        // Reads item at tap time, so a recycled holder opens the profile it was bound to last.
        itemView.setOnClickListener { BaseProfileFragment.Builder(item.uid).open(it.context) }
    }

    override fun onBind(item: UserProfile) {
        photo.load(item.photo)
        name.text = item.fullName
    }
}
