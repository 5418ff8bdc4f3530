/*
 * An immutable value for one media row: its content Uri, file path, whether it is a video and its
 * taken date, all set once by the constructor.
 */
package com.vk.mediastore.system;

import android.net.Uri;
import android.text.TextUtils;

/**
 * One photo or video row of the MediaStore.
 */
public class MediaStoreEntry {

    /** The row's content Uri. */
    public final Uri media;

    /** The file on disk; empty while the row has none yet. */
    public final String path;

    public final boolean isVideo;

    public final long dateTaken;

    public MediaStoreEntry(Uri media, String path, boolean isVideo, long dateTaken) {
        this.media = media;
        this.path = path;
        this.isVideo = isVideo;
        this.dateTaken = dateTaken;
    }

    /** A row without a file yet: it shows in the grid but cannot be opened. */
    public boolean isPlaceholder() {
        // TextUtils.isEmpty is true for null as well as "", so a row whose path was never set also
        // counts as a placeholder.
        return TextUtils.isEmpty(path);
    }

}
