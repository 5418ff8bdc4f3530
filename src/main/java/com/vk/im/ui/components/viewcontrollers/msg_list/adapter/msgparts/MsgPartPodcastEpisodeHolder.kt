/*
 * Renders a podcast episode attachment in the message list as a large link snippet. createView
 * inflates the snippet once and sets up its click and long-click listeners. Those listeners read
 * the callback, msg, nestedMsg and attach fields when they fire, and bind overwrites those fields
 * for each message, so a tap always acts on the most recently bound message. bind must run after
 * createView, because it uses the context and snippetView that createView sets.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.extensions.onClick
import com.vk.core.util.dimen
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.attaches.AttachPodcastEpisode
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.NestedMsg
import com.vk.im.ui.R
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBase
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBindArgs
import com.vk.im.ui.drawables.RoundCornerColorDrawable
import com.vk.im.ui.views.msg.MsgPartSnippetView

class MsgPartPodcastEpisodeHolder : MsgPartHolderBase() {
    private lateinit var snippetView: MsgPartSnippetView
    lateinit var attach: AttachPodcastEpisode
    private lateinit var context: Context
    private var callback: MsgListAdapterCallback? = null
    private var msg: Msg? = null
    private var nestedMsg: NestedMsg? = null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        context = parent.context
        val res = context.resources

        // attachToRoot is false, so the view is returned without being added to parent.
        snippetView = inflater.inflate(R.layout.vkim_msg_part_link_large, parent, false) as MsgPartSnippetView

        snippetView.apply {
            val placeholderColor = res.getColor(R.color.vkim_msg_part_placeholder)
            val cornerRadius = this@MsgPartPodcastEpisodeHolder.context.dimen(R.dimen.im_msg_part_corner_radius_small)
            // This rounded placeholder only lasts until the first bind, which replaces it.
            setImagePlaceholder(RoundCornerColorDrawable(placeholderColor, cornerRadius))

            // With no callback bound, the tap does nothing; otherwise msg must already be set by
            // bind, since it is dereferenced with !!.
            snippetView.onClick {
                callback?.openPodcast(msg!!, attach)
            }

            snippetView.setOnLongClickListener {
                callback?.showMsgMenu(msg!!, nestedMsg)
                // Returning true consumes the long press, so the click handler does not also fire.
                true
            }

        }

        return snippetView
    }

    override fun bind(bindArgs: MsgPartHolderBindArgs) {
        callback = bindArgs.callback
        msg = bindArgs.msg
        nestedMsg = bindArgs.nestedMsg
        // Throws ClassCastException if the bound attach is not an AttachPodcastEpisode; the holder
        // expects only that type.
        attach = bindArgs.attach as AttachPodcastEpisode

        val title = context.getString(R.string.vkim_msg_list_playlist_button)

        // Button
        snippetView.setButtonText(title)

        // Caption
        val captionId = R.string.vkim_msg_podcast_episode_single
        val caption = context.getString(captionId)
        snippetView.setCaptionText(caption)

        // Text
        val text = attach.episode.title ?: ""
        // A null episode title is shown as an empty string instead.
        snippetView.setText(text, 1)

        // Image
        val ava = arrayListOf<Image>()
        // Copies each image size into an Image, for example two sizes give an ImageList of two; a
        // null image or size list yields an empty ImageList.
        attach.episode.image?.sizes?.forEach { ava.add(Image(it.width, it.height, it.url)) }
        val avaList = ImageList(ava)
        snippetView.setImage(null, avaList)
        // Set on every bind, replacing the rounded color placeholder from createView.
        snippetView.setImagePlaceholder(context.resources.getDrawable(R.drawable.bg_podcast_36_placeholder))
        snippetView.setImageOverlay(null)

        bindTime(bindArgs, snippetView)
    }

}
