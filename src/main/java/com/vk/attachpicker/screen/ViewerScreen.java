/*
 * Builds a pager over the entries that opens at the given position, plus a check box in the
 * corner, and keeps position equal to the page on screen. Page changes tell the callback which
 * grid tile to show again and which to hide, and refresh the check box from the selection. start()
 * and onDestroy() use the callback to hide and then restore the tile of the current entry.
 */
package com.vk.attachpicker.screen;

import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vk.attachpicker.SelectionContext;
import com.vk.attachpicker.widget.MediaStoreItemSmallView;
import com.vk.audio.R;
import com.vk.core.simplescreen.BaseScreen;
import com.vk.core.util.Screen;
import com.vk.mediastore.system.MediaStoreEntry;

import java.util.ArrayList;

/**
 * Full-screen pages of the grid's entries, starting at the tapped one, with a check box that picks
 * the shown entry. The grid tile of the shown entry is hidden while it is open.
 */
public class ViewerScreen extends BaseScreen {

    /** The grid behind the viewer. */
    public interface Callback {

        /** The tile of an entry index, or null while it is off screen. */
        ItemInfo getViewerItemAt(int absolutePosition);

        /** Shows the tile of the first index and hides that of the last. */
        void updateViewerVisibility(int firstIndexInFull, int lastIndexInFull);

    }

    /** A grid tile as the viewer sees it. */
    public static class ItemInfo {
        public MediaStoreItemSmallView itemView;
        public View view;
        public ViewGroup parent;
        public MediaStoreEntry entry;
        public int imageWidth;
        public int imageHeight;
    }

    private final ArrayList<MediaStoreEntry> entries;

    private final SelectionContext selectionContext;

    private final Callback callback;

    /**
     * The index of the page on screen; it starts at the tapped entry and onPageSelected keeps it
     * current.
     */
    private int position;

    private CheckBox check;

    /**
     * The styling flags, video limit, single mode and thumb flag belong to the editing the full
     * viewer offers; this one only shows and picks.
     */
    public ViewerScreen(ArrayList<MediaStoreEntry> entries, int position, SelectionContext selectionContext,
                        Callback callback, boolean preventStyling, boolean preventStylingPhoto,
                        boolean preventStylingVideo, long videoMaxLengthMs, boolean singleMode, boolean forceThumb) {
        this.entries = entries;
        this.position = position;
        this.selectionContext = selectionContext;
        this.callback = callback;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(0xff000000);
        ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return entries.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is the
                // match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                MediaStoreEntry entry = entries.get(index);
                // Only photos are decoded, at half size in each dimension; a video's page stays an
                // empty image on the black background.
                if (!entry.isVideo) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    image.setImageBitmap(BitmapFactory.decodeFile(entry.path, options));
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                // The key is the view, so it can be removed directly.
                container.removeView((View) object);
            }
        });
        // Set before the listener is added, so jumping to the opening page calls no
        // updateViewerVisibility.
        pager.setCurrentItem(position, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Passes the old index first and the new one second, before position moves: going
                // from page 3 to 4 shows tile 3 and hides tile 4.
                callback.updateViewerVisibility(position, index);
                position = index;
                updateCheck();
            }
        });
        root.addView(pager);

        check = new CheckBox(getContext());
        check.setText(R.string.attach_select);
        check.setTextColor(0xffffffff);
        // Without a selection context nothing can be picked, so the box is hidden and updateCheck
        // leaves it unchecked.
        check.setVisibility(selectionContext != null ? View.VISIBLE : View.GONE);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the entry on the current page, which is why position must track the
                // pager.
                selectionContext.toggle(entries.get(position));
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.setMargins(Screen.dp(16), Screen.dp(16), Screen.dp(16), Screen.dp(16));
        root.addView(check, params);
        updateCheck();
        return root;
    }

    private void updateCheck() {
        // Reads the selection each time rather than keeping state of its own.
        check.setChecked(selectionContext != null && selectionContext.isSelected(entries.get(position)));
    }

    /** Hides the tile of the entry the viewer opens on. */
    public void start() {
        // A null item means that tile is off screen, and nothing is hidden.
        ItemInfo item = callback.getViewerItemAt(position);
        if (item != null) {
            item.view.setVisibility(View.INVISIBLE);
        }
    }

    /** Gives the shown entry's tile back to the grid. */
    @Override
    public void onDestroy() {
        // Uses position, the page shown last, which may differ from the one start() hid;
        // onPageSelected has already shown each tile that was left.
        ItemInfo item = callback.getViewerItemAt(position);
        if (item != null) {
            item.view.setVisibility(View.VISIBLE);
        }
    }

}
