/*
 * All binding and the listener live in BaseCommentViewHolder, with the comment_row layout; this
 * class adds only a link movement method on the text view.
 */
package com.dalsaza.lite.ui.holder.comment

import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R

/** A plain comment row; the links of its text (mentions, "Show more") take taps. */
class CommentViewHolder(parent: ViewGroup, listener: CommentViewHolderListener) : BaseCommentViewHolder(R.layout.comment_row, parent, listener) {
    init {
        (findView(R.id.text) as TextView).movementMethod = LinkMovementMethod.getInstance()
    }
}
