/*
 * Both constructors pass straight to RecyclerHolder. Subclasses bind the comment and set the
 * enabled look, while depth reads the stored comment and highlight acts on the whole item view.
 */
package com.dalsaza.lite.ui.holder.comment

import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.Comment
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.ui.util.HighlightHelper

/** A row of the comments list: a comment, shown dimmed while its row is disabled. */
abstract class AbsCommentViewHolder : RecyclerHolder<Comment> {
    constructor(view: View, parent: ViewGroup) : super(view, parent)

    constructor(layout: Int, parent: ViewGroup) : super(layout, parent)

    /** Dims the row and stops its taps when the list's presenter disables its item. */
    abstract fun updateEnabledState()

    /** Flashes the row to point it out. */
    open fun highlight() {
        // Open, so a row type can point itself out differently.
        HighlightHelper.highlight(itemView)
    }

    /** How deep the comment sits in its thread: 0 for a comment on the post, 1 for a reply. */
    fun depth(): Int = if (item?.getReplyToName() != null) 1 else 0
}
