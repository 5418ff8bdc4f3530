/*
 * Shows a list of Document rows in a RecyclerPaginatedView, backed by one in-memory list. setItems
 * replaces that list, addItems extends it and removeItem shrinks it, each followed by the matching
 * adapter notification. The view reference lives from onCreateView to onDestroyView and is null
 * outside that span.
 */
package com.vk.documents.list

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.Document
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.core.fragments.FragmentImpl
import com.vk.lists.RecyclerPaginatedView

/**
 * A list of documents, each row its title, extension and size. A subclass fills it page by page
 * through a PaginationHelper bound to paginatedView.
 */
open class DocumentsListFragment : FragmentImpl() {
    /**
     * The backing list the adapter reads; every mutation below goes through it and is followed by
     * a notification.
     */
    private val items = ArrayList<Document>()
    private val adapter = object : RecyclerView.Adapter<DocumentHolder>() {
        override fun getItemCount() = items.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DocumentHolder(parent)
        override fun onBindViewHolder(holder: DocumentHolder, position: Int) = holder.bind(items[position])
    }

    protected var paginatedView: RecyclerPaginatedView? = null

    val itemCount: Int
        get() = items.size

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            RecyclerPaginatedView(inflater.context).also {
                it.setAdapter(adapter)
                paginatedView = it
            }

    override fun onDestroyView() {
        // Cleared so the fragment doesn't keep the destroyed view; subclasses must handle null
        // after this point.
        paginatedView = null
        super.onDestroyView()
    }

    fun setItems(items: List<Document>) {
        // Copied first so that passing this very list, or a view of it, isn't emptied by clear
        // before it is read back.
        val copy = ArrayList(items)
        this.items.clear()
        this.items.addAll(copy)
        adapter.notifyDataSetChanged()
    }

    fun addItems(items: List<Document>) {
        // The old size is the first new index: with 20 rows and 10 added, rows 20 to 29 are
        // reported as inserted.
        val start = this.items.size
        this.items.addAll(items)
        adapter.notifyItemRangeInserted(start, items.size)
    }

    /** The index in the list of the document at this row, or -1. */
    fun indexOfItem(position: Int): Int = if (position in items.indices) position else -1

    fun removeItem(index: Int) {
        // An index outside the list throws IndexOutOfBoundsException from removeAt.
        items.removeAt(index)
        adapter.notifyItemRemoved(index)
    }

    private class DocumentHolder(parent: ViewGroup) : RecyclerHolder<Document>(R.layout.documents_item, parent) {
        private val title = itemView.findViewById<TextView>(R.id.docs_item_title)
        private val info = itemView.findViewById<TextView>(R.id.docs_item_info)

        override fun onBind(item: Document) {
            title.text = item.title
            // Shows the extension in capitals, a middle dot, then the byte size in short form.
            info.text = "${item.ext.toUpperCase()} · ${Formatter.formatShortFileSize(context, item.size.toLong())}"
        }
    }
}
