/*
 * Binds an archived comment row that offers restore, block-author and report buttons, and forwards
 * their clicks to the comments presenter. onBind decides from the comment's author and its
 * reported and blocked flags which buttons show and whether they are enabled. updateEnabledState
 * dims and locks the whole row when the presenter marks the item as disabled.
 */
package com.dalsaza.lite.ui.holder.comment

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.audio.R
import com.vk.common.view.disableable.DisableableViewGroup
import com.vk.core.util.Screen
import com.vk.extensions.ViewExt
import com.vk.wall.CommentsListContract
import com.dalsaza.lite.Comment
import com.dalsaza.lite.auth.VKAccountManager

class ArchivedCommentViewHolder(parent: ViewGroup, private val holderListener: CommentsListContract.Presenter) : AbsCommentViewHolder(2131493095, parent), View.OnClickListener {

    private val blockButton: TextView
    private val reportButton: TextView
    private val restoreButton: TextView

    init {

        restoreButton = itemView.findViewById(R.id.comment_restore_btn) as TextView
        blockButton = itemView.findViewById(R.id.comment_block_btn) as TextView
        reportButton = itemView.findViewById(R.id.comment_report_btn) as TextView

        restoreButton.setOnClickListener(this)
        blockButton.setOnClickListener(this)
        reportButton.setOnClickListener(this)
    }

    override fun updateEnabledState() {
        val enabled = holderListener.isItemEnabled(getItem())
        // A disabled row fades to 40% opacity, and touch is cut off only when the item view is a
        // DisableableViewGroup.
        itemView.alpha = if (enabled) 1.0f else 0.4f

        if (itemView is DisableableViewGroup) {
            (itemView as DisableableViewGroup).setTouchEnabled(enabled)
        }
    }

    override fun onBind(comment: Comment) {
        // Blocking needs presenter permission, a positive uid and an author other than the current
        // user, so a uid of 0 or below never shows the block button.
        val canBlockAuthor = holderListener.canBlockAuthors() && comment.getUid() > 0 && !VKAccountManager.isCurrentUser(comment.getUid())
        // Reporting is offered for any comment not written by the current user.
        val canReportComment = !VKAccountManager.isCurrentUser(comment.getUid())

        // The buttons sit side by side on tablets or when neither block nor report is shown;
        // otherwise they stack vertically.
        if (itemView is LinearLayout) {
            (itemView as LinearLayout).orientation = if (Screen.isTablet(parent.context) || !canBlockAuthor && !canReportComment) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        }

        blockButton.visibility = if (canBlockAuthor) View.VISIBLE else View.GONE
        reportButton.visibility = if (canReportComment) View.VISIBLE else View.GONE

        // A reported comment hides restore and keeps the report button visible but disabled, with
        // alternate text.
        if (comment.isReported()) {
            restoreButton.visibility = View.GONE
            reportButton.isEnabled = false
            reportButton.setText(2131823114)
        } else {
            restoreButton.visibility = View.VISIBLE
            reportButton.isEnabled = true
            reportButton.setText(R.string.report_content)
        }

        // A blocked author leaves the block button disabled with alternate text; whether it is
        // visible still depends on canBlockAuthor.
        if (comment.isAuthorBlocked()) {
            blockButton.isEnabled = false
            blockButton.setText(2131823764)
        } else {
            blockButton.isEnabled = true
            blockButton.setText(2131820799)
        }
    }

    override fun onClick(v: View) {

        // Clicks are dropped while ViewExt reports clicks as blocked.
        if (ViewExt.isClickBlocked()) {
            return
        }

        when (v.id) {
            // Restore passes only the comment id, while block and report pass the whole comment.
            R.id.comment_restore_btn -> holderListener.onRestoreClick(getItem().getId())
            R.id.comment_block_btn -> holderListener.onBlockClick(getItem())
            R.id.comment_report_btn -> holderListener.onReportClick(getItem())
        }
    }
}
