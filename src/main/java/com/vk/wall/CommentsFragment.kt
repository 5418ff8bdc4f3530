/*
 * Comments screen: onCreateView makes the presenter from the owner_id and post_id args, gives it
 * to a CommentsAdapter inside a plain RecyclerView and asks for the first page. From then on the
 * presenter drives the list through the View methods below.
 */
package com.vk.wall

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalsaza.lite.Comment
import com.dalsaza.lite.adapter.CommentsAdapter
import com.dalsaza.lite.ui.holder.comment.AbsCommentViewHolder
import com.vk.api.base.ApiUtils
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator

/** The comments of a post. */
class CommentsFragment : FragmentImpl(), CommentsListContract.View {
    class Builder(ownerId: Int, postId: Int) : Navigator(CommentsFragment::class.java) {
        init {
            args.putInt("owner_id", ownerId)
            args.putInt("post_id", postId)
        }
    }

    private lateinit var list: RecyclerView
    private lateinit var adapter: CommentsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): RecyclerView {
        // The presenter is created here, so each new view gets a new presenter that loads again
        // from the first page.
        val presenter = CommentsPresenter(this, arguments!!.getInt("owner_id"), arguments!!.getInt("post_id"))
        adapter = CommentsAdapter(presenter)
        list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        // Rows change in place, keeping the alpha of a disabled row.
        list.itemAnimator = null
        list.adapter = adapter
        presenter.loadMore()
        return list
    }

    /**
     * The presenter passes every loaded comment each time, not just the new page.
     */
    override fun showComments(comments: List<Comment>) = adapter.setItems(comments)

    override fun updateComment(comment: Comment) = adapter.notifyItemChanged(adapter.indexOf(comment))

    override fun highlight(comment: Comment) {
        (list.findViewHolderForAdapterPosition(adapter.indexOf(comment)) as? AbsCommentViewHolder)?.highlight()
    }

    override fun showError(ex: VKApiExecutionException) {
        // Once the fragment is detached there is no activity, and the error is dropped.
        activity?.let { ApiUtils.showError(it, ex) }
    }
}
