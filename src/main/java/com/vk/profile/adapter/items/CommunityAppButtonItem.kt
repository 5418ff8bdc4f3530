/*
 * Describes a community app button row holding an app id, a title, an owner id and an optional
 * icon URL. Its holder shows the title and icon and opens the app link when tapped. The icon URL
 * is set separately after construction, so a row bound before that shows the fallback icon.
 */
package com.vk.profile.adapter.items

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.apps.R
import com.vk.common.links.LinkProcessor
import com.vk.imageloader.view.VKImageView
import com.vk.profile.tracker.ProfileTracker
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.ui.holder.RecyclerHolder
import me.grishka.appkit.views.UsableRecyclerView

class CommunityAppButtonItem(val appId: Int, val title: String, val ownerId: Int) : BaseInfoItem() {
    private val type = -22
    private var iconUrl: String? = null

    override val viewType: Int
        get() = type

    fun setIconUrl(iconUrl: String?) {
        this.iconUrl = iconUrl
    }

    fun getIconUrl(): String? {
        return iconUrl
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<*> {
        return AppButtonHolder(LayoutInflater.from(parent.context).inflate(R.layout.community_app_view, parent, false))
    }

    private inner class AppButtonHolder internal constructor(view: View) : RecyclerHolder<CommunityAppButtonItem>(view), UsableRecyclerView.Clickable {
        private val titleView: TextView
        private val iconView: VKImageView

        init {
            titleView = view.findViewById(android.R.id.text1) as TextView
            iconView = view.findViewById(R.id.iv_icon) as VKImageView
            iconView.setBackgroundResource(R.drawable.bg_community_button)
        }

        override fun onBind(item: CommunityAppButtonItem) {
            titleView.text = item.title
            // A null or an empty URL both fall back to the bundled promoted-app icon.
            if (TextUtils.isEmpty(item.iconUrl)) {
                iconView.loadResource(R.drawable.ic_promoted_community_app_32)
            } else {
                iconView.load(item.iconUrl)
            }
        }

        /**
         * The holder is an inner class, so ownerId comes from the enclosing item while appId comes
         * from the bound item. The link joins the two with an underscore: app id 123 and owner 45
         * give a path ending in app123_45.
         */
        override fun onClick() {
            ProfileTracker.trackAppClick(ownerId, appId)
            LinkProcessor.process(context, "https://vk.com/app" + item.appId + "_" + ownerId)
        }
    }

}
