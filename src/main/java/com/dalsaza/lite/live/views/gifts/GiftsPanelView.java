/*
 * Inflates the panel layout, lays the gifts out in a horizontal row and forwards the send button
 * to the presenter. The presenter drives it through the view contract: adapter, balance, progress,
 * whether a gift is chosen and whether the sheet is hidden. Once a presenter is set, hiding the
 * sheet cancels any send in progress.
 */
package com.dalsaza.lite.live.views.gifts;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;

/** The gifts panel of a live video: the votes left, the gifts in a row and the send button. */
public class GiftsPanelView extends LinearLayout implements GiftsContract.GiftsView {
    private GiftsContract$GiftsPresenterContract presenter;
    private final RecyclerView list;
    private final LinearLayoutManager layoutManager;
    private final TextView balance;
    private final View progress;
    private final View send;

    public GiftsPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.live_gifts_panel, this, true);
        list = findViewById(R.id.live_gifts_list);
        balance = findViewById(R.id.live_gifts_balance);
        progress = findViewById(R.id.live_gifts_progress);
        send = findViewById(R.id.live_gifts_send);
        // Horizontal and not reversed, so positions grow from the start edge.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(layoutManager);
        send.setOnClickListener(v -> presenter.sendGift());
        // Disabled until setButtonSelectedState(true) reports a chosen gift.
        send.setEnabled(false);
    }

    @Override
    public GiftsContract$GiftsPresenterContract getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(GiftsContract$GiftsPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setAdapter(GiftsRecyclerAdapter adapter) {
        // Setting the same adapter again would make the RecyclerView recycle and rebind all its
        // rows.
        if (list.getAdapter() != adapter) {
            list.setAdapter(adapter);
        }
    }

    @Override
    public void setButtonSelectedState(boolean selected) {
        send.setEnabled(selected);
    }

    @Override
    public void setProgress(boolean enabled) {
        progress.setVisibility(enabled ? VISIBLE : GONE);
    }

    @Override
    public void setBalance(int votes) {
        // The count picks the plural form and fills the text; in English, 1 takes the one form and
        // 5 the other.
        balance.setText(getResources().getQuantityString(R.plurals.live_gift_balance, votes, votes));
    }

    @Override
    public void setHidden(boolean hidden) {
        LiveBottomSheetBehavior.from(this).setHidden(hidden);
        // Before setPresenter hiding cancels nothing; after it, closing the panel cancels any
        // send.
        if (hidden && presenter != null) {
            presenter.cancelSend();
        }
    }

    @Override
    public void reset() {
        // Hiding also cancels a send; the button stays off until a gift is chosen again.
        setHidden(true);
        send.setEnabled(false);
    }

    @Override
    public void onGiftsLoaded() {
        list.setVisibility(VISIBLE);
    }

    @Override
    public int[] getVisibleRange() {
        // Positions of the first and last visible gifts; with no gift visible, LinearLayoutManager
        // returns -1 for both.
        return new int[] {layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
    }
}
