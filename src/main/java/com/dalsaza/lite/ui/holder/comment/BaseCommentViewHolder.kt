/*
 * Base holder for a comment row inside a swipeable wrapper that CommentViewFactory builds. The
 * constructor finds the photo, name, time, likes, reply-to, text and attachment views, sizes the
 * text from the fontSize preference and routes clicks to this holder, which forwards them to
 * CommentViewHolderListener. onBind first resets height, highlight, padding and swipe offset left
 * from an earlier bind. It then fills every view from the Comment and hooks an expand-text click
 * that animates the post view's height. updateLikes refreshes only the like state, and only while
 * the given comment is still the bound item.
 */
package com.dalsaza.lite.ui.holder.comment

import android.animation.ValueAnimator
import android.preference.PreferenceManager
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.common.ui.R
import com.vk.common.view.disableable.DisableableViewGroup
import com.vk.core.drawable.RecoloredDrawable
import com.vk.core.util.Screen
import com.vk.core.util.TimeUtils
import com.vk.core.utils.VerifyInfoHelper
import com.vk.dto.common.VerifyInfo
import com.vk.extensions.StringExt
import com.vk.extensions.ViewExt
import com.vk.imageloader.view.VKImageView
import com.vk.newsfeed.holders.FrameLayoutSwiped
import com.vk.profile.ui.BaseProfileFragment
import com.dalsaza.lite.Comment
import com.dalsaza.lite.CommentAttachmentsHelper
import com.dalsaza.lite.ExpandTextSpan
import com.dalsaza.lite.LinkParser
import com.dalsaza.lite.NewsComment
import com.dalsaza.lite.adapter.CommentsAdapter
import com.dalsaza.lite.ui.util.HighlightHelper
import kotlin.collections.firstOrNull

abstract class BaseCommentViewHolder(layoutResId: Int, parent: ViewGroup, holderListener: CommentViewHolderListener) : AbsCommentViewHolder(
        CommentViewFactory.createView(layoutResId, parent), parent), View.OnClickListener, FrameLayoutSwiped.Callback {

    /**
     * The swipe wrapper view; highlighting, removing highlights and the swipe callback all go
     * through it.
     */
    private val wrapper: FrameLayoutSwiped = itemView.findViewById(R.id.wrapper) as FrameLayoutSwiped

    /**
     * Starts true from init and afterwards follows setSelectionVisible.
     */
    final override var isSelectable: Boolean = false
        private set

    private val container: View
    private val attachContainer: ViewGroup
    private val listener: CommentViewHolderListener = holderListener

    private val postInfo: TextView
    private val posterName: TextView
    private val posterPhoto: VKImageView
    private val postLikes: TextView
    private val replyToName: TextView
    private val postView: ViewGroup
    /**
     * Nullable because a layout may lack the selection view; every use goes through a safe call.
     */
    private val selectionView: View?
    private val text: TextView
    private val icon: View


    init {
        isSelectable = true

        val context = parent.getContext()
        posterPhoto = itemView.findViewById(R.id.poster_photo) as VKImageView
        posterName = itemView.findViewById(R.id.poster_name) as TextView
        postInfo = itemView.findViewById(R.id.post_info_view) as TextView
        postLikes = itemView.findViewById(R.id.post_likes) as TextView
        postView = itemView.findViewById(R.id.post_view) as ViewGroup
        replyToName = itemView.findViewById(R.id.reply_to_name) as TextView
        text = itemView.findViewById(R.id.text) as TextView
        attachContainer = itemView.findViewById(R.id.post_attach_container) as ViewGroup

        container = itemView.findViewById(R.id.container)
        selectionView = itemView.findViewById(R.id.comment_card_selection)
        icon = itemView.findViewById(R.id.icon)

        // The fontSize preference string is parsed as an integer, with a default of 0. Each step
        // adds 2 to a base of 15 in dp (unit 1), so 1 gives 17 and -1 gives 13. A non-numeric
        // value throws NumberFormatException.
        val fontSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("fontSize", "0"))
        val textSize = 15f + 2f * fontSize
        text.setTextSize(1, textSize)

        posterPhoto.setOnClickListener(this)
        postLikes.setOnClickListener(this)

        selectionView?.setOnClickListener(this)
        container.setOnClickListener(this)

        // The like icon is wrapped in a RecoloredDrawable with the color state list and is set
        // only if the drawable resolves.
        val iconLike = ContextCompat.getDrawable(context, 2131231669)
        val colorCsl = ContextCompat.getColorStateList(context, 2131100122)

        if (iconLike != null) {
            postLikes.setCompoundDrawablesRelativeWithIntrinsicBounds(RecoloredDrawable(iconLike, colorCsl), null, null, null)
        }

        // Registers this holder for the wrapper's swipe callbacks.
        wrapper.setCallback(this)
    }

    /**
     * True on phones in portrait or square shape (width not larger than height); onBind uses it to
     * choose the compact time format.
     */
    private val isCompactLayout: Boolean
        get() {
            val dm = resources.displayMetrics
            return !Screen.isTablet(parent.context) && dm.widthPixels <= dm.heightPixels
        }

    private fun applyStartMargin() {

        val viewType = itemViewType
        val layoutParams = posterPhoto.getLayoutParams()

        // Only the plain comment view type gets a 14 dp start margin on the photo; other view
        // types keep the margin from their layout.
        if (viewType == CommentsAdapter.getCommentViewType() && layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.setMarginStart(Screen.dp(14f))
        }
    }

    private fun applyBottomPadding() {

        val start = container.getPaddingLeft()
        val end = container.getPaddingRight()
        val top = container.getPaddingTop()
        // Bottom padding is 8 dp when depth() returns 0 and 12 dp otherwise. The other sides keep
        // their current values.
        val bottom = Screen.dp(if (depth() == 0) 8f else 12f)

        container.setPadding(start, top, end, bottom)
    }

    private fun updateVerifyBadge(verifyInfo: VerifyInfo?) {
        // Both flags are false for null info, so a missing VerifyInfo hides the badge.
        val verified = verifyInfo != null && verifyInfo.isVerified()
        val eliteVerified = verifyInfo != null && verifyInfo.isEliteVerified()

        if (!verified && !eliteVerified) {
            icon.visibility = View.GONE
            return
        }

        icon.background = VerifyInfoHelper.getVerifiedIcon(verified, eliteVerified, parent.context)
        icon.visibility = View.VISIBLE
    }


    override fun highlight() {
        HighlightHelper.highlight(wrapper)
    }

    override fun updateEnabledState() {
        val enabled = listener.isItemEnabled(getItem())
        // Same dimming rule as the archived holder: 40% opacity, with touch locked only for a
        // DisableableViewGroup.
        itemView.setAlpha(if (enabled) 1.0f else 0.4f)

        if (itemView is DisableableViewGroup) {
            (itemView as DisableableViewGroup).setTouchEnabled(enabled)
        }
    }

    /**
     * Returns this so calls can be chained; without a selection view only the flag changes.
     */
    fun setSelectionVisible(visible: Boolean): BaseCommentViewHolder {
        isSelectable = visible

        val visibility = if (visible) View.VISIBLE else View.GONE
        selectionView?.setVisibility(visibility)

        return this
    }

    override fun onBind(comment: Comment) {

        // Clears any fixed height left by an earlier expand animation, so a recycled row sizes to
        // its content again.
        val postViewParams = postView.getLayoutParams()
        if (postViewParams != null) {
            postViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // Drops any highlight left over from the previously bound item.
        HighlightHelper.removeHighlight(wrapper)

        applyBottomPadding()
        applyStartMargin()

        posterPhoto.load(comment.getPhoto())
        posterPhoto.setContentDescription(comment.getName())

        text.setText(comment.getText())
        // The post's accessibility text uses the raw text with links stripped rather than the
        // displayed spans.
        postView.setContentDescription(LinkParser.stripLinks(comment.getRawText()))

        // The listener receives the comment id as a string on every bind.
        listener.onCommentBound("" + comment.getId())

        posterName.setText(comment.getName())
        updateVerifyBadge(comment.getVerifyInfo())

        val replyTo = comment.getReplyToName()
        if (replyTo != null) {
            replyToName.setText(getString(2131820904, replyTo))
            replyToName.setVisibility(View.VISIBLE)
        } else {
            replyToName.setVisibility(View.GONE)
        }

        val spanned = comment.getText()
        // The visible time uses the compact format on portrait phones, while the content
        // description always uses the full format.
        val timeString = TimeUtils.formatTime(comment.getTime(), isCompactLayout)
        postInfo.setText(timeString)
        postInfo.setContentDescription(TimeUtils.formatTime(comment.getTime(), false))
        // The text view collapses when StringExt.hasText is false for the comment text.
        text.setVisibility(if (StringExt.hasText(spanned)) View.VISIBLE else View.GONE)


        updateLikes(comment)

        // Attachment views from the previous bind are cleared before any new ones are added.
        attachContainer.removeAllViews()
        if (comment.getAttachments().size > 0) {
            attachContainer.visibility = View.VISIBLE
            CommentAttachmentsHelper.addAttachments(comment.getId(), comment.getAttachments(), attachContainer, listener)
        } else {
            attachContainer.visibility = View.GONE
        }

        // Resets any swipe offset left on the container.
        container.setTranslationX(0f)

        // Only the first ExpandTextSpan in the text gets the click listener.
        if (spanned is Spannable) {
            val spans = spanned.getSpans(0, spanned.length, ExpandTextSpan::class.java)
            val span = spans.firstOrNull()
            // Expanding the text animates the post view from its current height to the full text height
            span?.setClickListener(View.OnClickListener {
                // The item is read when the click happens, so it is the comment bound at that
                // moment rather than the one captured during this bind.
                val comment = item

                if (comment is NewsComment) {
                    val curHeight = text.getHeight()
                    // Pins the post view to its current height before the text changes, so the
                    // layout does not jump to the full height at once.
                    postView.getLayoutParams()?.height = curHeight

                    comment.updateText(comment.sourceText, false)
                    text.setText(comment.displayText)
                    // Measures the new text at the post view's width with unbounded height to find
                    // the target height.
                    text.measure(View.MeasureSpec.makeMeasureSpec(postView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

                    // The animation runs from the old height to the measured one over 250 ms; for
                    // example, 60 to 180 px sets each height in between and requests a layout on
                    // every frame. The final height stays fixed until the next onBind resets it to
                    // WRAP_CONTENT.
                    val animator = ValueAnimator.ofInt(curHeight, text.getMeasuredHeight())
                    animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
                        val params = postView.getLayoutParams()
                        params?.height = animation.animatedValue as Int
                        postView.requestLayout()
                    })
                    animator.duration = 250
                    animator.start()
                }
            })
        }
    }

    override fun onItemClicked() {
        listener.onReplyClick(item)
    }

    fun updateLikes(comment: Comment) {
        // The identity check skips updates for a comment that is no longer bound to this holder.
        if (item === comment) {
            postLikes.setSelected(comment.isLiked())

            val likesCount = comment.getLikesCount()
            // A positive count is shown with a 4 dp gap after the icon; zero or a negative count
            // shows only the icon, with no gap and a generic description.
            if (likesCount > 0) {
                postLikes.setText(likesCount.toString())
                postLikes.setCompoundDrawablePadding(Screen.dp(4f))
                postLikes.setContentDescription(getQuantityString(2131689473, likesCount, Integer.valueOf(likesCount)))
            } else {
                postLikes.setText(null)
                postLikes.setCompoundDrawablePadding(0)
                postLikes.setContentDescription(getString(2131820588))
            }
        }
    }

    override fun onClick(v: View) {
        if (ViewExt.isClickBlocked()) {
            return
        }

        when (v.id) {
            // The selection view acts as a reply, the same as onItemClicked.
            R.id.comment_card_selection -> listener.onReplyClick(getItem())

            // Tapping the photo opens the author's profile by uid.
            R.id.poster_photo -> BaseProfileFragment.Builder(getItem().getUid()).open(parent.context)
            R.id.post_likes -> listener.onLikeClick(getItem(), this)
            R.id.container -> listener.onCommentClick(getItem(), this)
            else -> {
            }
        }
    }
}
