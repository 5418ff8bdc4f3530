/*
 * Turns a comment's photo URLs into image views appended to a row's container.
 */
package com.dalsaza.lite;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalsaza.lite.ui.holder.comment.CommentViewHolderListener;
import com.vk.core.util.Screen;
import com.vk.imageloader.view.VKImageView;

import java.util.List;

/** The attachments of a comment row. */
public class CommentAttachmentsHelper {
    /** Adds a 160 dp high picture to the container for each photo of the comment. */
    public static void addAttachments(int commentId, List<String> photos, ViewGroup container, CommentViewHolderListener listener) {
        // Views are only appended, so a reused container keeps its earlier pictures unless the
        // caller clears it first.
        for (String url : photos) {
            VKImageView image = new VKImageView(container.getContext());
            image.load(url);
            // Each picture is full width and 160 dp high, converted to pixels by Screen.dp; the
            // params are LinearLayout ones, matching a LinearLayout container.
            image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(160f)));
            container.addView(image);
        }
    }
}
