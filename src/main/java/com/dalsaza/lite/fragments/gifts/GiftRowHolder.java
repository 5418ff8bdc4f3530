/*
 * Renders one GiftsCatalogFragment category as a horizontally scrolling row of GiftHolder items.
 * Binding stores the category's gift list, registers the adapter with the category and refreshes
 * it. The nested GiftAdapter reads that stored list for counts, binding and image URLs. Sizes,
 * padding, row height, the click listener and a scroll listener all come from the owning fragment,
 * so one setting applies across all rows.
 */
package com.dalsaza.lite.fragments.gifts;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.api.models.GiftCategory;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

import java.util.List;

import me.grishka.appkit.views.UsableRecyclerView;

class GiftRowHolder extends RecyclerHolder<GiftCategory> {
    private final UsableRecyclerView recyclerView;
	private final RecyclerView.Adapter adapter;
    private List<CatalogedGift> gifts;
    final GiftsCatalogFragment owner;
    int selectedIndex = -1;
    private int minHeight;

	private class GiftAdapter extends UsableRecyclerView.a<GiftHolder> {
	    final GiftRowHolder owner;

		private GiftAdapter() {
		    this.owner = GiftRowHolder.this;
		}

		@Override
		public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new GiftHolder(parent).setClickListener(GiftsCatalogFragment.getGiftClickListener(this.owner.owner)).setFixedSize(GiftsCatalogFragment.getGiftSize(this.owner.owner));
		}

		@Override
		public void onBindViewHolder(GiftHolder holder, int position) {
			holder.setFixedSize(GiftsCatalogFragment.getGiftSize(this.owner.owner)).bind(this.owner.gifts.get(position));
		}

		@Override
		public int getItemCount() {
			// A null list, as before the first bind, yields an empty row.
			return this.owner.gifts == null ? 0 : this.owner.gifts.size();
		}

		@Override
		public String getImageUrl(int section, int position) {
		    return this.owner.gifts.get(section).gift.getImageUrl(GiftsCatalogFragment.getImageSize(this.owner.owner));
		}

        @Override
        public int getImageCount(int section) {
            return 1;
        }
	}

	public GiftRowHolder(GiftsCatalogFragment fragment, ViewGroup parent) {
		super(new UsableRecyclerView(parent.getContext()));

        this.owner = fragment;
		this.recyclerView = (UsableRecyclerView) itemView;
		this.recyclerView.setNestedScrollingEnabled(false);
		// With clipping off, items scroll into the horizontal padding instead of being cut at its
		// edge.
		this.recyclerView.setClipToPadding(false);
		this.recyclerView.setPadding(GiftsCatalogFragment.getHorizontalPadding(fragment), 0, GiftsCatalogFragment.getHorizontalPadding(fragment), 0);
		this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		this.recyclerView.setAdapter((adapter = new GiftAdapter()));
		// Removing before adding keeps the shared listener from being registered twice on this
		// view.
		this.recyclerView.removeOnScrollListener(GiftsCatalogFragment.getSharedRowListener());
        this.recyclerView.addOnScrollListener(GiftsCatalogFragment.getSharedRowListener());
	}

	@Override
	public void onBind(GiftCategory category) {
		gifts = category.gifts;
		category.attachAdapter(adapter);

	    // The whole row is refreshed because the list reference may now belong to a different
	    // category.
	    adapter.notifyDataSetChanged();

        // The cached minHeight starts at zero and skips setMinimumHeight when the fragment's row
        // height has not changed since the last bind.
        if(minHeight != GiftsCatalogFragment.getRowHeight(owner)) {
            minHeight = GiftsCatalogFragment.getRowHeight(owner);
            recyclerView.setMinimumHeight(GiftsCatalogFragment.getRowHeight(owner));
        }
	}
}
