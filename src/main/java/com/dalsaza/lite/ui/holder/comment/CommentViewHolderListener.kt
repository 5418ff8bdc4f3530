/*
 * The comments list implements these. Each call passes the row's comment, and like and comment
 * taps also pass the row's holder.
 */
package com.dalsaza.lite.ui.holder.comment

import com.dalsaza.lite.Comment

/** What a comment row asks of its list. */
interface CommentViewHolderListener {
    fun isItemEnabled(comment: Comment): Boolean

    /** The row of the comment with this id was bound: the list may load what follows it. */
    fun onCommentBound(id: String)

    fun onReplyClick(comment: Comment)

    fun onLikeClick(comment: Comment, holder: BaseCommentViewHolder)

    fun onCommentClick(comment: Comment, holder: BaseCommentViewHolder)
}
