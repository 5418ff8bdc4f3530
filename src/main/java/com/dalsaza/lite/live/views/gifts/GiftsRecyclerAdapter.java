/*
 * Shows catalogue items as Gift views in a RecyclerView with one view type, using each position as
 * the item id. The adapter stores no selection: each bind asks the presenter for its selected gift
 * and compares ids. setItemSelected updates a view already on screen through the RecyclerView
 * saved when the adapter is attached.
 */
package com.dalsaza.lite.live.views.gifts;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.live.views.gifts.item.Gift;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the gift list; the presenter fills getItems() directly and then notifies.
 */
public class GiftsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItems returns this list itself, so the presenter's clear and addAll change it directly
     * and must be followed by a notify.
     */
    private final List<CatalogedGift> items;
    private RecyclerView recyclerView;
    private final GiftsContract$GiftsPresenterContract presenter;

    public GiftsRecyclerAdapter(GiftsContract$GiftsPresenterContract presenter) {
        this.items = new ArrayList<>();
        this.presenter = presenter;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Gift view = new Gift(parent.getContext());
        view.setPresenter(this.presenter);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CatalogedGift gift = this.items.get(position);
        // Uses the same id comparison as the presenter's isSelected.
        boolean selected = this.presenter.getSelectedGift() != null && this.presenter.getSelectedGift().gift.id == gift.gift.id;
        ((Gift) holder.itemView).bind(gift, selected);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public List<CatalogedGift> getItems() {
        return this.items;
    }

    public void setItemSelected(int position, boolean selected) {
        ((Gift) this.recyclerView.findViewHolderForAdapterPosition(position).itemView).setGiftSelected(selected, true);
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public long getItemId(int position) {
        // Ids equal positions, so an item that moves to another position gets a new id.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that setItemSelected can look up view holders; that call needs the adapter to be
        // attached first.
        this.recyclerView = recyclerView;
    }
}
