/*
 * Builds the gift catalog screen. onCreateView measures gift and row sizes from the display,
 * attaches CatalogAdapter to the list and sends the catalog request; its callback then fills info,
 * the notification block and categories. CatalogAdapter gives each category two positions, a
 * header and a gift row. The static accessors pass the measured sizes, the click listener and the
 * shared scroll listener to the holders and callbacks. A tapped gift opens the send screen for a
 * result, and that result updates the stock of matching gifts in place.
 */
package com.dalsaza.lite.fragments.gifts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.api.models.GiftCategory;
import com.dalsaza.lite.data.UserNotification;
import com.dalsaza.lite.functions.VoidF1;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.vk.api.gifts.GiftsGetCatalog;
import com.vk.navigation.Navigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.grishka.appkit.fragments.LoaderFragment;

/**
 * The gift catalog for a gift to the user of arg "uid", by categories (only the one named by arg
 * "category" if given): a header and a row of gifts for each. A tapped gift opens the gift-send
 * screen, and the rows show the stock it leaves.
 */
public class GiftsCatalogFragment extends LoaderFragment {
    /**
     * Request code for the send screen; onActivityResult ignores every other code.
     */
    private static final int SEND_GIFT = 1;

    /** Holds image loads back while a row flings, so the gifts flying past aren't fetched. */
    private static final RecyclerView.OnScrollListener rowListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int state) {
            // Only the settling state pauses loading, and idle or dragging resumes it, so the
            // pipeline restarts once a fling ends or a touch stops it. The listener holds no state
            // of its own, so one static instance serves every row.
            if (state == RecyclerView.SCROLL_STATE_SETTLING) {
                Fresco.getImagePipeline().pause();
            } else {
                Fresco.getImagePipeline().resume();
            }
        }
    };

    /**
     * Created once per fragment, so every gift row shares this same listener.
     */
    private final VoidF1<CatalogedGift> giftClickListener = new GiftsCatalogFragment$GiftClick(this);
    /**
     * Categories in display order after onDataLoaded's filter. The adapter reads this list
     * directly, so any change needs an adapter notification.
     */
    private final List<GiftCategory> categories = new ArrayList<>();
    private final CatalogAdapter adapter = new CatalogAdapter();
    /**
     * Recipient profile from the catalog response. It is null until setInfo runs; onGiftClick
     * sends it as the only user.
     */
    private UserProfile info;
    private NotificationHolder notificationHolder;
    private TextView infoView;
    /**
     * These pixel sizes are measured once in onCreateView and read by the holders through the
     * static accessors. They stay zero before the view exists.
     */
    private int giftSize;
    private int imageSize;
    private int horizontalPadding;
    private int rowHeight;

    /** The block over the catalog that shows a notification's title and text, hidden without one. */
    static class NotificationHolder {
        private final View view;
        private final TextView title;
        private final TextView text;

        NotificationHolder(View view) {
            this.view = view;
            this.title = view.findViewById(R.id.gifts_notification_title);
            this.text = view.findViewById(R.id.gifts_notification_text);
        }

        void setNotification(UserNotification notification) {
            // GONE rather than INVISIBLE, so the block takes no space when there is no
            // notification.
            view.setVisibility(notification == null ? View.GONE : View.VISIBLE);
            // With null, the old texts are left as they are; only the hidden view keeps them.
            if (notification != null) {
                title.setText(notification.title);
                text.setText(notification.text);
            }
        }
    }

    /** A header (even positions) and a row of gifts (odd positions) for each category. */
    private class CatalogAdapter extends RecyclerView.Adapter<RecyclerHolder<GiftCategory>> {
        @Override
        public int getItemViewType(int position) {
            // Example: position 5 gives type 1, a gift row, and binds category 5 / 2 = 2, the same
            // category whose header is at position 4.
            return position % 2;
        }

        @Override
        public RecyclerHolder<GiftCategory> onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new GiftRowHolder(GiftsCatalogFragment.this, parent);
            }
            CategoryHolder holder = new CategoryHolder(GiftsCatalogFragment.this, parent);
            // A catalog of one category has nothing more to show.
            if (getArguments().getString("category") != null) {
                holder.itemView.findViewById(R.id.action).setVisibility(View.GONE);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder<GiftCategory> holder, int position) {
            // A category's header and its gift row bind the same GiftCategory object.
            holder.bind(categories.get(position / 2));
        }

        @Override
        public int getItemCount() {
            // Two items per category: 3 categories give 6 positions, with headers at 0, 2 and 4.
            return categories.size() * 2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gifts_catalog, container, false);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 8 dp in pixels; at density 2.0 this is 16.
        horizontalPadding = Math.round(8 * metrics.density);
        // Four gifts share the width between the two paddings. Example: a 1080-pixel screen at
        // density 2.0 gives (1080 - 32) / 4 = 262 with integer division.
        giftSize = (metrics.widthPixels - 2 * horizontalPadding) / 4;
        imageSize = getResources().getDimensionPixelSize(R.dimen.gift_photo_size);
        // Adds 32 dp below the gift; in the same example 262 + 64 = 326.
        rowHeight = giftSize + Math.round(32 * metrics.density);
        // Set before the request is sent, because its callback writes into notificationHolder and
        // infoView.
        notificationHolder = new NotificationHolder(view.findViewById(R.id.gifts_notification));
        infoView = view.findViewById(R.id.gifts_info);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        // Every onCreateView sends this request, so a recreated view reloads the catalog. It asks
        // for the whole catalog of "uid"; the "category" filter is applied locally in
        // onDataLoaded.
        new GiftsGetCatalog(getArguments().getInt("uid")).setCallback(new GiftsCatalogFragment$CatalogCallback(this)).exec();
        return view;
    }

    /**
     * The callback class uses this static entry point; it needs infoView to exist and info to be
     * non-null, because fullName is read for the gifts_for string.
     */
    static void setInfo(GiftsCatalogFragment fragment, UserProfile info) {
        fragment.info = info;
        fragment.infoView.setText(fragment.getString(R.string.gifts_for, info.fullName));
    }

    static NotificationHolder getNotificationHolder(GiftsCatalogFragment fragment) {
        return fragment.notificationHolder;
    }

    static VoidF1<CatalogedGift> getGiftClickListener(GiftsCatalogFragment fragment) {
        return fragment.giftClickListener;
    }

    /** The side of a gift's picture in a row. */
    static int getGiftSize(GiftsCatalogFragment fragment) {
        return fragment.giftSize;
    }

    /** The size of the picture a row fetches ahead for a gift, the one the gift's holder loads. */
    static int getImageSize(GiftsCatalogFragment fragment) {
        return fragment.imageSize;
    }

    static int getHorizontalPadding(GiftsCatalogFragment fragment) {
        return fragment.horizontalPadding;
    }

    static int getRowHeight(GiftsCatalogFragment fragment) {
        return fragment.rowHeight;
    }

    static RecyclerView.OnScrollListener getSharedRowListener() {
        return rowListener;
    }

    /**
     * Rebuilds categories from scratch in server order. With "category" set, only categories whose
     * name equals it stay: an unknown name leaves the list empty, and duplicate names all match.
     */
    void onDataLoaded(List<GiftCategory> items) {
        String only = getArguments().getString("category");
        categories.clear();
        for (GiftCategory category : items) {
            if (only == null || only.equals(category.name)) {
                categories.add(category);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** The catalog of the one category. */
    void onCategoryClick(GiftCategory category) {
        // Copies the current arguments so "uid" carries over, then adds "category" to the copy.
        // The new screen loads the catalog again and filters it to that one name.
        Bundle args = new Bundle(getArguments());
        args.putString("category", category.name);
        new Navigator(GiftsCatalogFragment.class, args).open(getActivity());
    }

    /** Opens the gift-send screen for the gift and the catalog's user; a disabled gift can't be sent. */
    void onGiftClick(CatalogedGift gift) {
        if (gift.disabled) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("gift", gift);
        // The send screen gets a one-element list holding info, which the catalog callback has
        // already set.
        args.putParcelableArrayList("users", new ArrayList<>(Collections.singletonList(info)));
        new Navigator(GiftSendFragment.class, args).startForResult(this, SEND_GIFT);
    }

    /** A sent limited gift: every row that shows it shows the stock left. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing "gifts_left" extra reads as -1, so a result without a non-negative stock count
        // changes nothing.
        if (requestCode != SEND_GIFT || resultCode != Activity.RESULT_OK || data.getIntExtra("gifts_left", -1) < 0) {
            return;
        }
        int left = data.getIntExtra("gifts_left", -1);
        for (GiftCategory category : categories) {
            for (CatalogedGift gift : category.gifts) {
                // A missing "gift_id" reads as 0. The same gift can appear in several categories;
                // every match is updated, and each category holding one is notified.
                if (gift.gift.id == data.getIntExtra("gift_id", 0)) {
                    gift.stocksLeft = left;
                    // At zero the gift is disabled, so onGiftClick ignores further taps on it.
                    // Example: "gifts_left" 3 shows 3 and the gift stays enabled.
                    gift.disabled = left == 0;
                    category.notifyChanged();
                }
            }
        }
    }
}
