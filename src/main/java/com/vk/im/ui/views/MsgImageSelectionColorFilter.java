/*
 * Tints drawn content with the resource selection-mask color, applied only over pixels already
 * drawn because the mode is SRC_ATOP.
 */
package com.vk.im.ui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.vk.im.ui.R;

public class MsgImageSelectionColorFilter extends PorterDuffColorFilter {

    public MsgImageSelectionColorFilter(Context context) {
        super(context.getResources().getColor(R.color.vkim_msg_part_selection_mask), PorterDuff.Mode.SRC_ATOP);
    }

}
