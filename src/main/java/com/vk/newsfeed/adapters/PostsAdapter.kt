/*
 * Flattens posts into two rows each and shows every row with one plain TextView holder. The holder
 * reads the row's type to show either the post's time or its text.
 */
package com.vk.newsfeed.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.data.Post
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.core.util.TimeUtils
import com.vk.lists.SimpleAdapter

/** Posts as list rows: each post is a header row (view type 0) with its time, then a row (type 1) with its text. */
class PostsAdapter : SimpleAdapter<PostsAdapter.Row, RecyclerHolder<PostsAdapter.Row>>() {
    class Row(val type: Int, val post: Post)

    private class RowHolder(parent: ViewGroup) : RecyclerHolder<Row>(TextView(parent.context), parent) {
        init {
            // Converts 16 dp to pixels, for example 32 px at density 2; the vertical padding is
            // half that value.
            val padding = (16 * parent.resources.displayMetrics.density).toInt()
            itemView.setPadding(padding, padding / 2, padding, padding / 2)
            itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }

        override fun onBind(item: Row) {
            (itemView as TextView).text = if (item.type == HEADER) TimeUtils.formatTime(item.post.date, false) else item.post.text
        }
    }

    /**
     * Post order is kept: posts A and B become the rows A header, A text, B header, B text. So row
     * 2k is post k's header and row 2k+1 is its text.
     */
    fun setPosts(posts: List<Post>) = setItems(posts.flatMap { listOf(Row(HEADER, it), Row(TEXT, it)) })

    /**
     * The view type is the row's type, 0 or 1, even though both types get the same holder class.
     */
    override fun getItemViewType(position: Int) = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<Row> = RowHolder(parent)

    override fun onBindViewHolder(holder: RecyclerHolder<Row>, position: Int) = holder.bind(getItem(position))

    companion object {
        const val HEADER = 0
        const val TEXT = 1
    }
}
