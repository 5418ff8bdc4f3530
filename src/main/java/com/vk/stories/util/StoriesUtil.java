/*
 * Static helper, never instantiated, that turns a list of media albums into fresh albums holding
 * only the entries that are not placeholders.
 */
package com.vk.stories.util;

import com.vk.mediastore.system.AlbumEntry;
import com.vk.mediastore.system.MediaStoreEntry;

import java.util.ArrayList;

public final class StoriesUtil {

    private StoriesUtil() {
    }

    /**
     * What a story can be made from: entries with a file, in the albums that keep any. Null stays
     * null.
     */
    public static ArrayList<AlbumEntry> filterAlbums(ArrayList<AlbumEntry> albums) {
        if (albums == null) {
            return null;
        }
        ArrayList<AlbumEntry> result = new ArrayList<>();
        for (AlbumEntry album : albums) {
            // A fresh album carries only the name, so the input albums' lists are only read; for
            // example, an album of three entries, two of them placeholders, comes out as a
            // same-named album of one.
            AlbumEntry kept = new AlbumEntry(album.name);
            for (MediaStoreEntry entry : album.getEntries()) {
                if (!entry.isPlaceholder()) {
                    kept.getEntries().add(entry);
                }
            }
            if (!kept.getEntries().isEmpty()) {
                result.add(kept);
            }
        }
        return result;
    }

}
