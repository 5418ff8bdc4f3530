/*
 * The list asks for each row's offsets at layout. The sides come from the insets unless fillWidth
 * is set, and the top and bottom come from flag bits that give the row's place in its card.
 */
package com.dalsaza.lite.ui.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Insets each card of a list by the sizes set with {@link #setInsets}. With a CardWrapProvider the rows of
 * one card sit together: only its first row takes the top inset and its last the bottom one. Cards
 * that fill the width (on a phone) take no side insets.
 */
public class CardItemDecoration extends RecyclerView.ItemDecoration {
    private final CardWrapProvider provider;
    private final boolean fillWidth;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public CardItemDecoration(CardWrapProvider provider, boolean fillWidth) {
        this.provider = provider;
        this.fillWidth = fillWidth;
    }

    public void setInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Without a provider the flags are 6, which holds both the top bit 2 and the bottom bit 4,
        // so every row is a card of its own.
        int flags = provider != null ? CardWrapProvider.CardPositionHelper.getPositionFlags(provider, parent.getChildAdapterPosition(view)) : 6;
        // Example: insets 8, 4, 8, 4 with flags 2 give 8, 4, 8, 0.
        outRect.set(fillWidth ? 0 : left, (flags & 2) != 0 ? top : 0, fillWidth ? 0 : right, (flags & 4) != 0 ? bottom : 0);
    }
}
