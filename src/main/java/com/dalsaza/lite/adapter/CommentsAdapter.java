/*
 * Shows a list of Comment objects in a RecyclerView and picks the row holder by whether each
 * comment is archived. Every holder gets the same presenter. setItems swaps the whole list and
 * redraws all rows.
 */
package com.dalsaza.lite.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalsaza.lite.Comment;
import com.dalsaza.lite.ui.holder.comment.AbsCommentViewHolder;
import com.dalsaza.lite.ui.holder.comment.ArchivedCommentViewHolder;
import com.dalsaza.lite.ui.holder.comment.CommentViewHolder;
import com.vk.wall.CommentsListContract;

import java.util.Collections;
import java.util.List;

/** The rows of a comments list: plain comments, and archived ones with their actions. */
public class CommentsAdapter extends RecyclerView.Adapter<AbsCommentViewHolder> {
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_ARCHIVED = 1;

    private final CommentsListContract.Presenter presenter;
    /**
     * Empty until setItems is called, so a new adapter shows no rows.
     */
    private List<Comment> items = Collections.emptyList();

    public CommentsAdapter(CommentsListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Lets other code compare a row's type with the plain comment type.
     */
    public static int getCommentViewType() {
        return TYPE_COMMENT;
    }

    public void setItems(List<Comment> items) {
        // The list is kept, not copied, so changes made to it elsewhere show only after another
        // setItems or notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    public int indexOf(Comment comment) {
        // Comment does not override equals, so only the same object matches; returns -1 when it is
        // absent.
        return items.indexOf(comment);
    }

    @Override
    public int getItemViewType(int position) {
        // archived gives type 1, which onCreateViewHolder turns into an ArchivedCommentViewHolder.
        return items.get(position).isArchived() ? TYPE_ARCHIVED : TYPE_COMMENT;
    }

    @Override
    public AbsCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_ARCHIVED ? new ArchivedCommentViewHolder(parent, presenter) : new CommentViewHolder(parent, presenter);
    }

    @Override
    public void onBindViewHolder(AbsCommentViewHolder holder, int position) {
        holder.bind(items.get(position));
        // Called after bind, so the enabled state reflects the comment just bound.
        holder.updateEnabledState();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
