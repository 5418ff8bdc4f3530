/*
 * The gallery grid adapter. Positions run: the buttons header if enabled, the camera tile if
 * enabled, then the entries, plus one full-width empty line when asked for and nothing is listed.
 * getHeaderCount is the offset between adapter positions and entry indexes, used both for binding
 * and for the positions in click reports. Entry tiles toggle their entry in the SelectionContext
 * when checked and report taps by adapter position. The camera tile starts the camera on the
 * activity, and the hosting activity forwards the result back. Every setter that changes the
 * layout calls notifyDataSetChanged.
 */
package com.vk.attachpicker.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vk.attachpicker.SelectionContext;
import com.vk.attachpicker.widget.MediaStoreItemSmallView;
import com.vk.attachpicker.widget.OnItemClickListener;
import com.vk.audio.R;
import com.vk.core.camera.CameraUtils;
import com.vk.core.util.Screen;
import com.vk.mediastore.system.MediaStoreEntry;

import java.util.ArrayList;

/**
 * The gallery grid: the row of buttons and the camera tile (the headers, each when enabled), then
 * one tile per entry, or a line saying there is nothing when asked to show it.
 */
public class PhotoSmallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types; the order of checks in getItemViewType decides which type a position gets, not
     * these values.
     */
    private static final int TYPE_BUTTONS = 0;
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_ENTRY = 2;
    private static final int TYPE_EMPTY = 3;

    private final Activity activity;
    private final SelectionContext selectionContext;
    private final ButtonsHeaderFactory buttonsHeaderFactory;
    private final boolean longPreviews;
    /**
     * Held by reference from setEntries; outside changes show only after a notify.
     */
    private ArrayList<MediaStoreEntry> entries = new ArrayList<>();
    private boolean cameraEnabled;
    private boolean buttonsEnabled;
    private boolean showEmpty;
    private ButtonsHeaderListener buttonsListener;
    private OnItemClickListener onItemClickListener;

    /** singleMode: the selection completes on its first pick, which the SelectionContext handles. */
    public PhotoSmallAdapter(Activity activity, SelectionContext selectionContext, ButtonsHeaderFactory buttonsHeaderFactory,
                             boolean singleMode, boolean longPreviews) {
        this.activity = activity;
        this.selectionContext = selectionContext;
        this.buttonsHeaderFactory = buttonsHeaderFactory;
        this.longPreviews = longPreviews;
    }

    public void setEntries(ArrayList<MediaStoreEntry> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    public ArrayList<MediaStoreEntry> getEntries() {
        return entries;
    }

    public MediaStoreEntry getEntry(int index) {
        return entries.get(index);
    }

    public int getEntryCount() {
        return entries.size();
    }

    public int getHeaderCount() {
        // E.g. with both headers enabled this is 2, so entry 0 sits at adapter position 2.
        return (buttonsEnabled ? 1 : 0) + (cameraEnabled ? 1 : 0);
    }

    public void setCameraEnabled(boolean cameraEnabled) {
        this.cameraEnabled = cameraEnabled;
        notifyDataSetChanged();
    }

    public void setButtonsEnabled(boolean buttonsEnabled) {
        this.buttonsEnabled = buttonsEnabled;
        notifyDataSetChanged();
    }

    public void setButtonsListener(ButtonsHeaderListener buttonsListener) {
        this.buttonsListener = buttonsListener;
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
        notifyDataSetChanged();
    }

    /** Hears taps on tiles, by adapter position. */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // E.g. buttons on, camera off, no entries and showEmpty on gives 1 + 0 + 1 = 2 rows.
        return getHeaderCount() + entries.size() + (showEmpty && entries.isEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Buttons always take position 0; the camera takes position 0 or 1, depending on whether
        // the buttons come before it.
        if (buttonsEnabled && position == 0) return TYPE_BUTTONS;
        if (cameraEnabled && position == (buttonsEnabled ? 1 : 0)) return TYPE_CAMERA;
        // Past the headers, positions within the entry count are tiles, and the one after them is
        // the empty line.
        return position - getHeaderCount() < entries.size() ? TYPE_ENTRY : TYPE_EMPTY;
    }

    /** The buttons row and the empty line span the grid's width. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The span lookup is installed only when a grid layout manager is already set as the
        // adapter attaches.
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // The camera tile and entry tiles take one span each.
                    return type == TYPE_BUTTONS || type == TYPE_EMPTY ? ((GridLayoutManager) manager).getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_BUTTONS) {
            // The wrapper reads buttonsListener at click time, so setButtonsListener still works
            // after the row exists.
            view = buttonsHeaderFactory.create(activity, new ButtonsHeaderListener() {
                @Override
                public void onFirstButtonClick() {
                    if (buttonsListener != null) buttonsListener.onFirstButtonClick();
                }

                @Override
                public void onSecondButtonClick() {
                    if (buttonsListener != null) buttonsListener.onSecondButtonClick();
                }
            });
        } else if (viewType == TYPE_CAMERA) {
            ImageView camera = new ImageView(activity) {
                @Override
                protected void onMeasure(int widthSpec, int heightSpec) {
                    // Measuring the height with the width spec makes the camera tile square.
                    super.onMeasure(widthSpec, widthSpec);
                }
            };
            camera.setScaleType(ImageView.ScaleType.CENTER);
            camera.setImageResource(android.R.drawable.ic_menu_camera);
            camera.setContentDescription(activity.getString(R.string.attach_camera));
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CameraUtils.openCamera(activity, false);
                }
            });
            view = camera;
        } else if (viewType == TYPE_ENTRY) {
            view = new MediaStoreItemSmallView(activity, longPreviews);
        } else {
            TextView empty = new TextView(activity);
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(0, Screen.dp(32), 0, Screen.dp(32));
            empty.setText(R.string.attach_no_media);
            view = empty;
        }
        // Every type fills the cell's width; the height follows the content, which for the camera
        // is square.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A bare holder; binding works on itemView directly.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Headers and the empty line carry no data, so only entry tiles are bound.
        if (getItemViewType(position) != TYPE_ENTRY) {
            return;
        }
        final MediaStoreEntry entry = entries.get(position - getHeaderCount());
        // Without a SelectionContext the tile gets no check handler and shows as unselected.
        View.OnClickListener onCheck = selectionContext == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is captured at bind time; a rebind replaces this listener.
                selectionContext.toggle(entry);
            }
        };
        ((MediaStoreItemSmallView) holder.itemView).bind(entry, selectionContext != null && selectionContext.isSelected(entry), onCheck);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so it includes the header offset and
                // follows later moves; it can be NO_POSITION while the item is being removed.
                if (onItemClickListener != null) onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

}
