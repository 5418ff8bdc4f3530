/*
 * Queries the MediaStore's image and video tables on RxJava's io scheduler and delivers results on
 * the main thread through callbacks. query builds one list of all entries plus a map of buckets in
 * first-seen order, read fills both from each table, and every album is then sorted newest first
 * by date taken. loadAlbums caches whole-table results by type and always records the latest load.
 * loadAlbum reuses loadAlbums to cut the first album, and loadEntry reads a single file or content
 * Uri.
 */
package com.vk.mediastore.system;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads the device's photos and videos from the MediaStore into albums: first the album of
 * everything, then one per bucket. Whole loads (no time window) are kept for the get*Albums calls.
 */
public class MediaStoreController {

    public interface AlbumsCallback {

        /** Empty when nothing matched; null when the MediaStore could not be read. */
        void onAlbumsLoaded(ArrayList<AlbumEntry> albums);

    }

    public interface EntryCallback {

        /** null when the file could not be read. */
        void onEntryLoaded(MediaStoreEntry entry);

    }

    /**
     * Order matters: read and loadEntry fetch these columns by index 0 to 3.
     */
    private static final String[] COLUMNS = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
    };

    private final Context context;

    /**
     * Written on the main thread by the load callback and volatile, so readers on other threads
     * see the latest list.
     */
    private volatile ArrayList<AlbumEntry> photoAlbums;

    private volatile ArrayList<AlbumEntry> videoAlbums;

    private volatile ArrayList<AlbumEntry> allAlbums;

    private volatile ArrayList<AlbumEntry> lastLoaded;

    public MediaStoreController(Context context) {
        this.context = context.getApplicationContext();
    }

    public ArrayList<AlbumEntry> getPhotoAlbums() {
        return photoAlbums;
    }

    public ArrayList<AlbumEntry> getVideoAlbums() {
        return videoAlbums;
    }

    public ArrayList<AlbumEntry> getAllAlbums() {
        return allAlbums;
    }

    /**
     * Loads off the main thread and answers on it. type: 111 photos, 333 videos, else both;
     * lastNMilliseconds above 0 keeps only what was added within that time.
     */
    public void loadAlbums(final int type, final String allAlbumName, final long lastNMilliseconds,
                           final AlbumsCallback callback) {
        Single.fromCallable(new Callable<ArrayList<AlbumEntry>>() {
            @Override
            public ArrayList<AlbumEntry> call() {
                // Any exception from the query reaches the error consumer and becomes a null
                // result.
                return query(type, allAlbumName, lastNMilliseconds);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<AlbumEntry>>() {
            @Override
            public void accept(ArrayList<AlbumEntry> albums) {
                // Windowed loads update lastLoaded but none of the per-type caches.
                lastLoaded = albums;
                if (lastNMilliseconds == 0) {
                    // 111 and 333 are the type codes query uses for photos and videos; any other
                    // value fills allAlbums.
                    if (type == 111) photoAlbums = albums;
                    else if (type == 333) videoAlbums = albums;
                    else allAlbums = albums;
                }
                callback.onAlbumsLoaded(albums);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                callback.onAlbumsLoaded(null);
            }
        });
    }

    /** The albums of the last load; null before any. */
    public ArrayList<AlbumEntry> getLastLoadedMediaStore() {
        return lastLoaded;
    }

    /** Loads the album of everything of the type, cut to its newest limit entries. */
    public void loadAlbum(int type, String name, final int limit, final AlbumsCallback callback) {
        // Runs a whole load, so the per-type cache also gets the full, uncut albums.
        loadAlbums(type, name, 0, new AlbumsCallback() {
            @Override
            public void onAlbumsLoaded(ArrayList<AlbumEntry> albums) {
                // null (a failed read) and empty (no media) pass through unchanged.
                if (albums == null || albums.isEmpty()) {
                    callback.onAlbumsLoaded(albums);
                    return;
                }
                // The first album is the album of everything, already sorted newest first, so the
                // sublist keeps the newest; with limit 50 and 120 entries the result holds the 50
                // newest.
                AlbumEntry all = new AlbumEntry(albums.get(0).name);
                List<MediaStoreEntry> entries = albums.get(0).getEntries();
                all.getEntries().addAll(entries.subList(0, Math.min(limit, entries.size())));
                callback.onAlbumsLoaded(new ArrayList<>(Collections.singletonList(all)));
            }
        });
    }

    /** Reads the file or MediaStore item at the Uri off the main thread; answers on it. */
    public void loadEntry(final Uri uri, final EntryCallback callback) {
        Single.fromCallable(new Callable<MediaStoreEntry>() {
            @Override
            public MediaStoreEntry call() {
                // A null mime type counts as not video.
                String type = context.getContentResolver().getType(uri);
                if ("file".equals(uri.getScheme())) {
                    java.io.File file = new java.io.File(uri.getPath());
                    // For a file Uri, the file's lastModified is used as the date taken.
                    return new MediaStoreEntry(uri, file.getPath(), type != null && type.startsWith("video/"), file.lastModified());
                }
                Cursor cursor = context.getContentResolver().query(uri, COLUMNS, null, null, null);
                try {
                    cursor.moveToFirst();
                    // Columns 1 and 3 are DATA and DATE_TAKEN; only the first row is read.
                    return new MediaStoreEntry(uri, cursor.getString(1), type != null && type.startsWith("video/"), cursor.getLong(3));
                } finally {
                    cursor.close();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MediaStoreEntry>() {
            @Override
            public void accept(MediaStoreEntry entry) {
                callback.onEntryLoaded(entry);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                callback.onEntryLoaded(null);
            }
        });
    }

    private ArrayList<AlbumEntry> query(int type, String allAlbumName, long lastNMilliseconds) {
        List<MediaStoreEntry> entries = new ArrayList<>();
        LinkedHashMap<String, AlbumEntry> buckets = new LinkedHashMap<>();
        // Images are read for every type but 333, and videos for every type but 111, so both are
        // read for any other value.
        if (type != 333) {
            read(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, lastNMilliseconds, entries, buckets);
        }
        if (type != 111) {
            read(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, lastNMilliseconds, entries, buckets);
        }
        ArrayList<AlbumEntry> albums = new ArrayList<>();
        // With no entries there is no album of everything: callers get an empty list, not a list
        // holding one empty album.
        if (entries.isEmpty()) {
            return albums;
        }
        Comparator<MediaStoreEntry> newestFirst = new Comparator<MediaStoreEntry>() {
            @Override
            public int compare(MediaStoreEntry a, MediaStoreEntry b) {
                // Comparing b to a sorts in descending order, and Long.compare avoids the overflow
                // a subtraction could hit.
                return Long.compare(b.dateTaken, a.dateTaken);
            }
        };
        AlbumEntry all = new AlbumEntry(allAlbumName);
        all.getEntries().addAll(entries);
        albums.add(all);
        // Buckets follow the order in which their first entry was read, photos before videos.
        albums.addAll(buckets.values());
        // Each table arrives sorted by its query, but the album of everything, and any bucket
        // holding both photos and videos, need a merged order.
        for (AlbumEntry album : albums) {
            Collections.sort(album.getEntries(), newestFirst);
        }
        return albums;
    }

    private void read(Uri uri, boolean video, long lastNMilliseconds, List<MediaStoreEntry> entries,
                      LinkedHashMap<String, AlbumEntry> buckets) {
        String selection = null;
        String[] args = null;
        if (lastNMilliseconds > 0) {
            selection = MediaStore.MediaColumns.DATE_ADDED + " >= ?";
            // DATE_ADDED is in seconds, hence the division; a 3,600,000 ms window at
            // 10,000,000,000 ms now gives 9,996,400.
            args = new String[]{String.valueOf((System.currentTimeMillis() - lastNMilliseconds) / 1000)};
        }
        Cursor cursor = context.getContentResolver().query(uri, COLUMNS, selection, args,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        // A null cursor adds nothing from this table.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                MediaStoreEntry entry = new MediaStoreEntry(ContentUris.withAppendedId(uri, cursor.getLong(0)),
                        cursor.getString(1), video, cursor.getLong(3));
                entries.add(entry);
                String bucket = cursor.getString(2);
                // An entry without a bucket name appears only in the album of everything.
                if (bucket != null) {
                    AlbumEntry album = buckets.get(bucket);
                    if (album == null) {
                        album = new AlbumEntry(bucket);
                        buckets.put(bucket, album);
                    }
                    // The same entry object is shared between the album of everything and its
                    // bucket.
                    album.getEntries().add(entry);
                }
            }
        } finally {
            cursor.close();
        }
    }

}
