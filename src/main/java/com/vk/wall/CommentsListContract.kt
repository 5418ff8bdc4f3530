/*
 * Splits the comments list into View, which only displays, and Presenter, which the row holders
 * call because it extends CommentViewHolderListener. Restore takes a comment id, while block and
 * report take the comment itself.
 */
package com.vk.wall

import com.dalsaza.lite.Comment
import com.dalsaza.lite.ui.holder.comment.CommentViewHolderListener
import com.vk.api.sdk.exceptions.VKApiExecutionException

/** The comments list of a post: the screen shows, the presenter loads and acts. */
interface CommentsListContract {
    interface Presenter : CommentViewHolderListener {
        /** Whether the signed-in user may block the authors of comments here. */
        fun canBlockAuthors(): Boolean

        fun onRestoreClick(id: Int)

        fun onBlockClick(comment: Comment)

        fun onReportClick(comment: Comment)
    }

    interface View {
        fun showComments(comments: List<Comment>)

        fun updateComment(comment: Comment)

        fun highlight(comment: Comment)

        fun showError(ex: VKApiExecutionException)
    }
}
