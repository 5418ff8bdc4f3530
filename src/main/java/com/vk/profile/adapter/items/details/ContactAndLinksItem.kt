/*
 * Binds a profile details row with a title, an optional description, up to two link texts and an
 * avatar or tinted icon, plus tap and long-press actions. Callers fill the item through its
 * setters, and the nested holder reads those values back through the getters in onBind each time
 * the row is bound. Empty texts hide their views, and the title margins and icon gravity follow
 * whether the description is shown. Tap, long-tap and copy actions send a CommunityScreenEvent,
 * but only when a tracking id is set.
 */
package com.vk.profile.adapter.items.details

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dalsaza.lite.R
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.ContextExt
import com.vk.core.util.Screen
import com.vk.extensions.StringExt
import com.vk.extensions.onClick
import com.vk.imageloader.view.VKImageView
import com.vk.profile.tracker.CommunityScreenEvent
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.utils.Utils
import com.dalsaza.lite.VKAlertDialog
import com.dalsaza.lite.ui.CircleColorDrawable
import com.dalsaza.lite.ui.holder.RecyclerHolder

class ContactAndLinksItem : BaseInfoItem() {
    /**
     * Fixed view type reported to the adapter; createViewHolder builds a ContactAndLinksHolder for
     * rows of this type.
     */
    override val viewType = -1002

    private var title: String? = null
    private var description: String? = null
    private var primaryLink: String? = null
    private var secondaryLink: String? = null
    private var avatarUrl: String? = null
    /**
     * Zero means no icon: onBind then builds no placeholder drawable.
     */
    private var iconResId: Int = 0
    /**
     * When null, the row is bound as not clickable and the long-press menu has no "open" entry.
     */
    private var clickListener: View.OnClickListener? = null
    /**
     * Serves as both the long-press dialog title and the text copied to the clipboard; null turns
     * off the long-press menu.
     */
    private var menuTitle: String? = null

    /**
     * Gates every tracking event: while null, trackTap and trackCopy send nothing.
     */
    private var trackingId: String? = null
    private var trackingOwnerId: Int = 0
    private var trackingTarget: String? = null

    override fun createViewHolder(parent: ViewGroup): ContactAndLinksHolder = ContactAndLinksHolder(parent)

    fun setClickListener(h: View.OnClickListener?) {
        this.clickListener = h
    }

    fun setTitle(b: String?) {
        this.title = b
    }

    fun getTitle(): String? {
        return this.title
    }

    fun setDescription(c: String?) {
        this.description = c
    }

    fun setPrimaryLink(d: String?) {
        this.primaryLink = d
    }

    fun setSecondaryLink(e: String?) {
        this.secondaryLink = e
    }

    fun setAvatarUrl(f: String?) {
        this.avatarUrl = f
    }

    fun setIconResId(g: Int) {
        this.iconResId = g
    }

    fun setMenuTitle(i: String?) {
        this.menuTitle = i
    }

    fun setTrackingOwnerId(l: Int) {
        this.trackingOwnerId = l
    }

    fun setTrackingId(j: String?) {
        this.trackingId = j
    }

    fun setTrackingTarget(k: String?) {
        this.trackingTarget = k
    }

    fun getDescription(): String? {
        return this.description
    }

    fun getPrimaryLink(): String? {
        return this.primaryLink
    }

    fun getSecondaryLink(): String? {
        return this.secondaryLink
    }

    fun getAvatarUrl(): String? {
        return this.avatarUrl
    }

    fun getIconResId(): Int {
        return this.iconResId
    }

    fun getClickListener(): View.OnClickListener? {
        return this.clickListener
    }

    fun getMenuTitle(): String? {
        return this.menuTitle
    }

    fun getTrackingId(): String? {
        return this.trackingId
    }

    fun getTrackingTarget(): String? {
        return this.trackingTarget
    }

    fun getTrackingOwnerId(): Int {
        return this.trackingOwnerId
    }

    /**
     * Recycled view for the item; every bind recomputes visibility, margins, image and listeners
     * from the current item, so nothing from an earlier item should carry over.
     */
    class ContactAndLinksHolder(parent: ViewGroup) : RecyclerHolder<ContactAndLinksItem>(R.layout.profile_contacts_links_item, parent) {

        private val titleView = itemView.findViewById<TextView>(R.id.title)!!
        private val descriptionView = itemView.findViewById<TextView>(R.id.description)!!
        private val primaryLinkView = itemView.findViewById<TextView>(R.id.first_link)!!
        private val secondaryLinkView = itemView.findViewById<TextView>(R.id.phone)!!
        private val avatarView = itemView.findViewById<VKImageView>(R.id.avatar)!!
        private val iconContainer = itemView.findViewById<View>(R.id.badge_container)!!

        /**
         * A null or empty sequence only sets the view to GONE and leaves its old text in place, so
         * visibility is the sole signal of an empty field.
         */
        private fun bindText(view: TextView, sequence: CharSequence?) {
            if (StringExt.isNotNullOrEmpty(sequence)) {
                view.visibility = View.VISIBLE
                view.text = sequence
            } else {
                view.visibility = View.GONE
            }
        }

        /**
         * The action is "long_tap" when the click came from the long-press menu's "open" entry and
         * "tap" for a plain row click.
         */
        private fun trackTap(item: ContactAndLinksItem, longTap: Boolean = false) {
            val trackingId = item.getTrackingId()
            if (trackingId != null) {
                CommunityScreenEvent(item.getTrackingOwnerId())
                        .setTarget(item.getTrackingTarget())
                        .setId(trackingId)
                        .setAction(if (longTap) "long_tap" else "tap")
                        .send()
            }
        }

        /**
         * Sends the copied text as the event value, so the value equals the menu title that went
         * to the clipboard.
         */
        private fun trackCopy(item: ContactAndLinksItem, value: String) {
            val trackingId = item.getTrackingId()
            if (trackingId != null) {
                CommunityScreenEvent(item.getTrackingOwnerId())
                        .setTarget(item.getTrackingTarget())
                        .setId(trackingId)
                        .setAction("copy")
                        .setValue(value)
                        .send()
            }
        }

        override fun onBind(item: ContactAndLinksItem) {
            bindText(titleView, item.getTitle())
            bindText(descriptionView, item.getDescription())

            //primary link
            if (StringExt.isNotNullOrEmpty(item.getPrimaryLink())) {
                // The span covers the whole link text and is given the accent color attribute; the
                // secondary link below is built the same way with its own span type.
                val span = PrimaryLinkSpan(item, item.getPrimaryLink())
                span.setColorAttr(R.attr.accent)
                val str = SpannableString(item.getPrimaryLink())
                // Flags of 0 and the range 0..length attach the span to every character of the
                // string.
                str.setSpan(span, 0, str.length, 0)
                bindText(primaryLinkView, str)
            } else {
                bindText(primaryLinkView, null)
            }

            //secondary link

            if (StringExt.isNotNullOrEmpty(item.getSecondaryLink())) {
                val span = SecondaryLinkSpan(item, item.getSecondaryLink())
                span.setColorAttr(R.attr.accent)
                val str = SpannableString(item.getSecondaryLink())
                str.setSpan(span, 0, str.length, 0)
                bindText(secondaryLinkView, str)
            } else {
                bindText(secondaryLinkView, null)
            }

            // This depends on descriptionView's visibility, so it must run after bindText has
            // handled the description. With no description the title has 0 top and bottom margin
            // and the icon is centered vertically; otherwise the title gets 12dp above and 1dp
            // below and the gravity is reset to 0. The casts assume the layout's parent types and
            // throw if those change.
            if (descriptionView.visibility == View.GONE) {
                (titleView.layoutParams as LinearLayout.LayoutParams).also {
                    it.topMargin = 0
                    it.bottomMargin = 0
                }

                (iconContainer.layoutParams as FrameLayout.LayoutParams).also {
                    it.gravity = Gravity.CENTER_VERTICAL
                }
            } else {
                (titleView.layoutParams as LinearLayout.LayoutParams).also {
                    it.topMargin = Screen.dp(12)
                    it.bottomMargin = Screen.dp(1)
                }

                (iconContainer.layoutParams as FrameLayout.LayoutParams).also {
                    it.gravity = 0
                }
            }

            // Only built for a nonzero icon id: a 48dp by 48dp circle in the placeholder
            // background color with no stroke, holding the icon tinted with the secondary
            // foreground attribute.
            val placeholder: Drawable? = if (item.getIconResId() != 0) {
                val drawable = CircleColorDrawable(VKThemeHelper.resolveColor(R.attr.placeholder_icon_background))
                drawable.setStrokeEnabled(false)

                drawable.setBounds(0, 0, Screen.dp(48), Screen.dp(48))

                // The !! throws if the tinted drawable cannot be resolved for the given resource
                // id.
                drawable.setIcon(ContextExt.getTintedDrawable(itemView.context, item.getIconResId(), R.attr.placeholder_icon_foreground_secondary)!!)
                drawable
            } else {
                null
            }

            // If there is neither an avatar URL nor an icon, the image view is cleared.
            if (item.getAvatarUrl() != null) {
                // With a URL, the icon circle is shown only as the loading placeholder, and only
                // when an icon id was set.
                if (placeholder != null) {
                    avatarView.setPlaceholderImage(placeholder)
                }

                avatarView.load(item.getAvatarUrl())
            } else {
                avatarView.setImageDrawable(placeholder)
            }

            // The listener is read again at click time, so a listener swapped on the item after
            // binding is still honored.
            if (item.getClickListener() != null) {
                itemView.onClick {
                    item.getClickListener()?.onClick(it)
                    trackTap(item)
                }
            } else {
                // Clearing is required because the holder is reused, and a listener from an
                // earlier item would otherwise stay attached.
                itemView.setOnClickListener(null)
            }

            if (item.getMenuTitle() != null) {
                itemView.setOnLongClickListener(object : View.OnLongClickListener {
                    override
                    fun onLongClick(v: View): Boolean {
                        // Menu entries: "open" only when the item is clickable, then "copy"
                        val itemList = mutableListOf<String>()
                        // Captured when the menu opens and used to map indices: with a click
                        // listener, 0 is "open" and 1 is "copy"; without one, the list holds only
                        // "copy", so any choice copies.
                        val hasClick = item.getClickListener() != null
                        if (item.getClickListener() != null) {
                            itemList += itemView.context.getString(R.string.open)
                        }
                        itemList += itemView.context.getString(R.string.copy_encoded)

                        VKAlertDialog.Builder(itemView.context)
                                .setTitle(item.getMenuTitle())
                                .setItems(itemList.toTypedArray()) { _, which ->
                                    if (hasClick) {
                                        when (which) {
                                            0 -> {
                                                item.getClickListener()?.onClick(itemView)
                                                trackTap(item, true)
                                            }
                                            1 -> {
                                                // The !! relies on the menu title still being
                                                // non-null when the entry is chosen, as it was when
                                                // the listener was set.
                                                Utils.copyToClipboard(itemView.context, item.getMenuTitle()!!)
                                                trackCopy(item, item.getMenuTitle()!!)
                                            }
                                        }

                                    } else {
                                        Utils.copyToClipboard(itemView.context, item.getMenuTitle()!!)
                                        trackCopy(item, item.getMenuTitle()!!)
                                    }
                                }
                                .show()

                        // Returning true consumes the long press, so no plain click follows it.
                        return true
                    }
                })
            }

            // Setting these flags last makes the row's clickable and long-clickable state match
            // the current item, whatever the listener setters above did to them.
            itemView.isClickable = item.getClickListener() != null
            itemView.isLongClickable = item.getMenuTitle() != null
        }
    }
}
