/*
 * Holds the loaded comments, the set of ids with a request out, the server's total and a loading
 * flag. Every server call goes through send, which disables and re-enables the comment's row
 * around the call and routes failures to the view.
 */
package com.vk.wall

import com.dalsaza.lite.Comment
import com.dalsaza.lite.api.account.AccountBanUser
import com.dalsaza.lite.api.wall.WallGetComments
import com.dalsaza.lite.api.wall.WallLikeComment
import com.dalsaza.lite.api.wall.WallReportComment
import com.dalsaza.lite.api.wall.WallRestoreComment
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.ui.holder.comment.BaseCommentViewHolder
import com.vk.api.base.ApiCallback
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException

/**
 * Loads a post's comments page by page, the next page when the last row is bound, and does the
 * rows' actions through the server. A row waiting for the server on its comment is disabled.
 */
class CommentsPresenter(private val view: CommentsListContract.View, private val ownerId: Int, private val postId: Int) : CommentsListContract.Presenter {
    /**
     * All pages in load order; this same list is handed to showComments each time.
     */
    private val comments = ArrayList<Comment>()
    private val busy = HashSet<Int>()
    /**
     * -1 until the first page answers, so size < total is false and binding never starts a load
     * before that answer.
     */
    private var total = -1
    /**
     * Keeps a bind from asking for a page that is already on its way; any failed request clears
     * it, so the next bind can retry.
     */
    private var loading = false

    fun loadMore() {
        loading = true
        // The offset is the count already loaded: after 40 comments it asks for 20 starting from
        // 40.
        send(WallGetComments(ownerId, postId, comments.size, PAGE), null) {
            comments.addAll(it)
            total = it.total
            loading = false
            view.showComments(comments)
        }
    }

    override fun onCommentBound(id: String) {
        if (!loading && comments.size < total && id == comments.last().getId().toString()) {
            loadMore()
        }
    }

    override fun isItemEnabled(comment: Comment) = comment.getId() !in busy

    override fun canBlockAuthors() = VKAccountManager.isCurrentUser(ownerId)

    /** There is no reply field here: the comment replied to is pointed out. */
    override fun onReplyClick(comment: Comment) = view.highlight(comment)

    override fun onCommentClick(comment: Comment, holder: BaseCommentViewHolder) = onReplyClick(comment)

    override fun onLikeClick(comment: Comment, holder: BaseCommentViewHolder) {
        // No comment is passed, so the row stays enabled; the answer is the new likes count, and
        // only this holder is refreshed.
        val like = !comment.isLiked()
        send(WallLikeComment(ownerId, comment.getId(), like), null) {
            comment.liked = like
            comment.likes = it
            holder.updateLikes(comment)
        }
    }

    override fun onRestoreClick(id: Int) {
        // id must belong to a loaded comment, or first throws NoSuchElementException.
        val comment = comments.first { it.getId() == id }
        send(WallRestoreComment(ownerId, id), comment) { comment.archived = false }
    }

    override fun onBlockClick(comment: Comment) {
        send(AccountBanUser(comment.getUid(), true), comment) {
            // Every loaded comment by the banned author changes, not only the one clicked.
            comments.filter { it.getUid() == comment.getUid() }.forEach {
                it.authorBlocked = true
                view.updateComment(it)
            }
        }
    }

    override fun onReportClick(comment: Comment) {
        send(WallReportComment(ownerId, comment.getId()), comment) { comment.reported = true }
    }

    /** Sends the request, the comment's row disabled until the answer; a failure is shown and changes nothing. */
    private fun <T> send(request: ApiRequest<T>, comment: Comment?, done: (T) -> Unit) {
        setBusy(comment, true)
        request.setCallback(object : ApiCallback<T> {
            override fun onSuccess(result: T) {
                // done runs before setBusy, so the row update that setBusy asks for already shows
                // the change, such as archived = false after a restore.
                done(result)
                setBusy(comment, false)
            }

            override fun onError(ex: VKApiExecutionException) {
                loading = false
                setBusy(comment, false)
                view.showError(ex)
            }
        }).exec()
    }

    private fun setBusy(comment: Comment?, busy: Boolean) {
        // A null comment, as for page loads and likes, touches no row.
        if (comment != null) {
            if (busy) this.busy.add(comment.getId()) else this.busy.remove(comment.getId())
            view.updateComment(comment)
        }
    }

    private companion object {
        const val PAGE = 20
    }
}
