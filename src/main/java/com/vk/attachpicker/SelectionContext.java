/*
 * Holds the selection state of a picker screen. Adapters call toggle or add; the Callback and the
 * listeners hear of each change, and complete builds the result intent for the resulter. Entries
 * stay in pick order without duplicates, and that order decides which entry becomes the primary
 * result. The primary result is the first pick, either a video Uri or a photo File, and every
 * pick's Uri comes along in the attachments bundle.
 */
package com.vk.attachpicker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vk.mediastore.system.MediaStoreEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The entries picked so far. In single mode the first pick completes the selection, which hands
 * the picked file to the resulter.
 */
public class SelectionContext {

    public static final String RESULT_FILE = "file";

    public static final String RESULT_VIDEO = "video";

    /** Every picked file, as Uris under RESULT_FILES of this bundle. */
    public static final String RESULT_ATTACHMENTS = "result_attachments";

    public static final String RESULT_FILES = "result_files";

    public interface Provider {

        SelectionContext getSelectionContext();

    }

    public interface OnSelectionChangeListener {

        /** index: where the entry was added, or was before it was removed. */
        void onSelectionChanged(int index);

    }

    public interface OnSelectionCompleteListener {

        void onSelectionComplete();

    }

    /** Hears of entries joining or leaving the selection. */
    public interface Callback {

        void onItemAdded(MediaStoreEntry entry, boolean isSelected);

        void onItemRemoved(MediaStoreEntry entry, boolean isSelected);

        void onCountChanged(int count);

    }

    /**
     * Ordered and without duplicates: add checks contains first, and toggle removes a found entry
     * instead of adding it again.
     */
    private final ArrayList<MediaStoreEntry> selected = new ArrayList<>();

    private Callback callback;

    private boolean singleMode;

    private AttachResulter resulter;

    private OnSelectionChangeListener onSelectionChangeListener;

    private OnSelectionCompleteListener onSelectionCompleteListener;

    /** A video result carries the file's Uri. */
    public static Intent createVideoResult(Uri video) {
        return new Intent().putExtra(RESULT_VIDEO, video);
    }

    /** A photo result carries the File. */
    public static Intent createPhotoResult(File photo) {
        return new Intent().putExtra(RESULT_FILE, photo);
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    public void setResulter(AttachResulter resulter) {
        this.resulter = resulter;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.onSelectionChangeListener = listener;
    }

    public void setOnSelectionCompleteListener(OnSelectionCompleteListener listener) {
        this.onSelectionCompleteListener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Puts the entry into the selection at the index, unless it is there. */
    public void add(int index, MediaStoreEntry entry) {
        // A duplicate add changes nothing and notifies no one; an index beyond the current size
        // throws from ArrayList.add.
        if (!selected.contains(entry)) {
            selected.add(index, entry);
            // Unlike toggle, add neither tells the selection-change listener nor completes in
            // single mode.
            changed(entry, true);
        }
    }

    public List<MediaStoreEntry> getSelectedEntries() {
        // Returns a copy, so callers can iterate while the selection changes.
        return new ArrayList<>(selected);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    private void changed(MediaStoreEntry entry, boolean added) {
        // Without a callback nothing is reported; otherwise the count follows every add or remove.
        if (callback != null) {
            if (added) {
                callback.onItemAdded(entry, true);
            } else {
                callback.onItemRemoved(entry, false);
            }
            callback.onCountChanged(selected.size());
        }
    }

    public boolean isSelected(MediaStoreEntry entry) {
        return selected.contains(entry);
    }

    /** Picks the entry, or drops it when it was picked. */
    public void toggle(MediaStoreEntry entry) {
        int index = selected.indexOf(entry);
        if (index >= 0) {
            // index keeps the removed entry's old position, and that position is what the change
            // listener receives.
            selected.remove(index);
        } else {
            // The entry is appended at the end, so the reported index is the old size, e.g. 2 when
            // two entries were already picked.
            index = selected.size();
            selected.add(entry);
        }
        // Whether the entry is now present tells changed which way it went.
        changed(entry, selected.contains(entry));
        if (onSelectionChangeListener != null) {
            onSelectionChangeListener.onSelectionChanged(index);
        }
        // In single mode a pick completes at once; removing the only entry leaves the selection
        // empty and does not complete.
        if (singleMode && !selected.isEmpty()) {
            complete();
        }
    }

    /** Tells the listener, then returns the first picked entry through the resulter. */
    public void complete() {
        // The listener is told even when no resulter is set or nothing is picked; the intent is
        // built only when both exist.
        if (onSelectionCompleteListener != null) {
            onSelectionCompleteListener.onSelectionComplete();
        }
        if (resulter != null && !selected.isEmpty()) {
            MediaStoreEntry entry = selected.get(0);
            // E.g. picks [video a, photo b]: the intent holds a's Uri under RESULT_VIDEO and both
            // Uris under RESULT_FILES inside RESULT_ATTACHMENTS.
            File file = new File(entry.path);
            ArrayList<Uri> files = new ArrayList<>();
            for (MediaStoreEntry picked : selected) {
                files.add(Uri.fromFile(new File(picked.path)));
            }
            Bundle attachments = new Bundle();
            attachments.putParcelableArrayList(RESULT_FILES, files);
            Intent result = entry.isVideo ? createVideoResult(Uri.fromFile(file)) : createPhotoResult(file);
            resulter.onResult(result.putExtra(RESULT_ATTACHMENTS, attachments));
        }
    }

}
