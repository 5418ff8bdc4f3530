/*
 * A named, mutable list of MediaStoreEntry objects that MediaStoreController fills and sorts in
 * place through getEntries.
 */
package com.vk.mediastore.system;

import java.util.ArrayList;

/**
 * A MediaStore bucket (or the album of everything) with its entries, newest first.
 */
public class AlbumEntry {

    public final String name;

    private final ArrayList<MediaStoreEntry> entries = new ArrayList<>();

    public AlbumEntry(String name) {
        this.name = name;
    }

    public ArrayList<MediaStoreEntry> getEntries() {
        return entries;
    }

}
