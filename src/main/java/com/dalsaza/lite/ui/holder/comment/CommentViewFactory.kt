/*
 * Builds the view tree for a comment row. The root is a FrameLayoutSwiped that holds a
 * full-height, 48 dp wide background strip at the end edge, with the inflated comment layout,
 * given the container id, on top of it. Because the inflated layout is added second, it draws over
 * the strip. BaseCommentViewHolder finds both the wrapper and the container by id.
 */
package com.dalsaza.lite.ui.holder.comment

import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.core.util.Screen
import com.vk.newsfeed.holders.FrameLayoutSwiped
import com.vk.uikit.R

object CommentViewFactory {

    fun createView(layoutResId: Int, parent: ViewGroup): View {
        val context = parent.getContext()
        val wrapperView = FrameLayoutSwiped(context).apply { setId(R.id.wrapper) }
        FrameLayout(context).apply {
            setBackgroundResource(2131232386)
            wrapperView.addView(this)

            // The layout params are read after addView, which gives the child default FrameLayout
            // params; before that call they would be null.
            val p = layoutParams as FrameLayout.LayoutParams
            p.width = Screen.dp(48f)
            p.height = ViewGroup.LayoutParams.MATCH_PARENT
            p.gravity = Gravity.END
        }
        // With attachToRoot false, inflate still applies layout params from the wrapper, and the
        // explicit addView then attaches the view.
        LayoutInflater.from(context).inflate(layoutResId, wrapperView, false).apply {
            setBackgroundResource(R.drawable.highlight_white)
            setId(com.common.ui.R.id.container)
            wrapperView.addView(this)
        }
        // Inside a RecyclerView the root gets match-parent width and wrap-content height.
        if (parent is RecyclerView) {
            wrapperView.setLayoutParams(RecyclerView.LayoutParams(-1, -2))
        }
        return wrapperView
    }

}
