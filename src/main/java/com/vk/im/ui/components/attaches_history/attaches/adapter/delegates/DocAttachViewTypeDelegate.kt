/*
 * Renders document attachments in the attachment history list. canHandle accepts only simple items
 * whose attach is an AttachDoc, and bind relies on that check when it casts. Each row shows the
 * title, an extension label of at most four characters, a size and date line, and a remote preview
 * when the doc has one.
 */
package com.vk.im.ui.components.attaches_history.attaches.adapter.delegates

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.network.TimeProvider
import com.vk.extensions.inflate
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.ui.R
import com.vk.im.ui.components.attaches_history.attaches.model.simple.SimpleAttachListItem
import com.vk.im.ui.formatters.FileSizeFormatter
import com.vk.im.ui.views.FrescoImageView
import com.vk.im.ui.views.adapter.ListItem
import com.vk.im.ui.views.adapter.ListItemViewHolder
import com.vk.im.ui.views.adapter.ViewTypeDelegate
import java.text.SimpleDateFormat
import java.util.Date

class DocAttachViewTypeDelegate(context: Context) : ViewTypeDelegate<SimpleAttachListItem>() {
    private val fileSizeFormatter = FileSizeFormatter(context)
    /**
     * The pattern gives the day, the full month name and 24-hour time in the default locale, e.g.
     * 05 March 14:30 with an English locale.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("dd MMMM HH:mm")
    var callback: DocAttachCallback? = null

    override fun canHandle(item: ListItem): Boolean {
        return item is SimpleAttachListItem && item.historyAttach.attach is AttachDoc
    }

    override fun createViewHolder(parent: ViewGroup): ListItemViewHolder<SimpleAttachListItem> {
        return DocAttachViewHolder(parent.inflate(R.layout.vkim_history_attach_doc))
    }

    inner class DocAttachViewHolder(
            view: View
    ): ListItemViewHolder<SimpleAttachListItem>(view) {
        private val typeView = itemView.findViewById<TextView>(R.id.vkim_doc_item_type)
        private val titleView = itemView.findViewById<TextView>(R.id.vkim_docs_item_title)
        private val infoView = itemView.findViewById<TextView>(R.id.vkim_docs_item_info)
        private val thumbView = itemView.findViewById<FrescoImageView>(R.id.vkim_docs_item_thumb)

        private val rootView = view

        private fun bindInfo(view: TextView, doc: AttachDoc) {
            val builder = StringBuilder().apply {
                // The size text goes first, then a middle dot separator, then the date, e.g. size
                // · 05 March 14:30.
                fileSizeFormatter.format(doc.size, this)
                append(" · ")
                // doc.date is passed through TimeProvider before formatting, and Date takes the
                // result as epoch milliseconds.
                val time = TimeProvider.toLocalTime(doc.date)
                append(dateFormat.format(Date(time)))
            }
            view.text = builder
        }

        override fun bind(model: SimpleAttachListItem) {
            val doc = model.historyAttach.attach as AttachDoc

            titleView.text = doc.title

            // Keeps the first four characters: pdf stays pdf, docx stays docx, jpeg2 becomes jpeg,
            // and an empty extension gives an empty label.
            val type = doc.extension.substring(0, Math.min(doc.extension.length, 4))
            typeView.text = type

            bindInfo(infoView, doc)

            if (doc.hasPreview()) {
                thumbView.setVisibility(View.VISIBLE)
                thumbView.setRemoteImage(doc.previewImage)
            } else {
                // INVISIBLE rather than GONE keeps the thumbnail's space, so rows without a
                // preview keep the same layout.
                thumbView.setVisibility(View.INVISIBLE)
            }

            rootView.setOnClickListener(DocAttachClickListener(this, doc))
        }

    }
}
