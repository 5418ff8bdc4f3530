/*
 * A process-wide singleton over the masks API requests and the local cache. Catalog loads pass
 * every mask they return through putMask, which forwards it to the PublishSubject that observeMask
 * made for that mask id. A screen watching a mask therefore hears of newer data the next time a
 * catalog loads. Downloads write to a .part file in the cache's masks folder and rename it once
 * complete, so isCached and download see only whole files. release completes every watcher and
 * forgets them; geo unlocks live only in memory.
 */
package com.vk.masks;

import android.os.Build;

import com.dalsaza.lite.api.masks.MasksGetCatalog;
import com.dalsaza.lite.api.masks.MasksMarkViewed;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.masks.Mask;
import com.vk.dto.masks.MasksListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * The camera masks: the catalog, the masks known so far (each observable for newer versions),
 * the places unlocked this session, and the masks' files, downloaded once into the cache.
 */
public class MasksController {
    private static final MasksController instance = new MasksController();

    /**
     * Keyed by mask id; an entry exists only after observeMask has asked for it, and release
     * empties the map.
     */
    private final Map<String, PublishSubject<Mask>> updates = new HashMap<>();
    /**
     * Mask ids unlocked in this process; the set is lost when the process ends.
     */
    private final Set<String> unlocked = new HashSet<>();

    public static MasksController getInstance() {
        return instance;
    }

    /** Masks need the camera's GL renderer, which API 18 brought. */
    public boolean isEnabled() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public Observable<ArrayList<MasksListItem>> getCatalog(boolean refresh) {
        return load(new MasksGetCatalog(false));
    }

    public Observable<ArrayList<MasksListItem>> getVoipCatalog() {
        return load(new MasksGetCatalog(true));
    }

    private Observable<ArrayList<MasksListItem>> load(MasksGetCatalog request) {
        // Runs for each emitted list, before subscribers see it.
        return request.toObservable().doOnNext(items -> {
            for (MasksListItem item : items) {
                putMask(item.getMask());
            }
        });
    }

    /** A mask came from the server: whoever watches it hears of it. */
    public void putMask(Mask mask) {
        // Masks nobody observes are dropped; nothing is stored for a later observer.
        PublishSubject<Mask> subject = updates.get(mask.getId());
        if (subject != null) {
            subject.onNext(mask);
        }
    }

    /** The mask as it comes again from the server. */
    public Observable<Mask> observeMask(Mask mask) {
        // All observers of one id share one subject: the first call creates it and later calls
        // reuse it. A PublishSubject replays nothing, so an observer sees only masks put after it
        // subscribed.
        PublishSubject<Mask> subject = updates.get(mask.getId());
        if (subject == null) {
            subject = PublishSubject.create();
            updates.put(mask.getId(), subject);
        }
        return subject;
    }

    public void release() {
        for (PublishSubject<Mask> subject : updates.values()) {
            // Completing ends each observer's stream before the map forgets it; a later
            // observeMask gets a fresh subject.
            subject.onComplete();
        }
        updates.clear();
    }

    public Observable<Integer> markViewed(Mask mask) {
        return new MasksMarkViewed(mask.getId()).toObservable();
    }

    public boolean isGeoUnlocked(Mask mask) {
        return unlocked.contains(mask.getId());
    }

    public void unlockGeo(Mask mask) {
        unlocked.add(mask.getId());
    }

    public boolean isCached(Mask mask) {
        return file(mask).exists();
    }

    private static File file(Mask mask) {
        // The version is part of the name, so a new version of a mask misses the cache and
        // downloads anew: id a1 at version 3 gives masks/a1_3.
        return new File(new File(AppContextHolder.context.getCacheDir(), "masks"), mask.getId() + "_" + mask.getVersion());
    }

    /** The download's progress, then its file; a cached mask's file at once. */
    public Observable<MaskDownloadEvent> download(Mask mask) {
        File file = file(mask);
        if (file.exists()) {
            // A cached mask yields a single completed event, delivered on the subscribing thread
            // with no network call.
            return Observable.just(new MaskDownloadEvent(100, file));
        }
        // Each subscription runs its own download, and nothing starts until someone subscribes.
        // The network work runs on the io scheduler and events arrive on the main thread;
        // exceptions thrown here reach the subscriber as onError.
        return Observable.<MaskDownloadEvent>create(emitter -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(mask.getUrl()).openConnection();
            try {
                // Any status other than 200 fails the stream with an IOException.
                if (connection.getResponseCode() != 200) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                // The length is -1 when the server sends none; progress events are then skipped
                // and only the final event comes.
                int length = connection.getContentLength();
                // Writing to a side file keeps a half-written download from counting as cached.
                File part = new File(file.getPath() + ".part");
                // Creates the masks folder on first use.
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int done = 0;
                    // Loops until read returns -1 at end of stream; read returns 0 only for an
                    // empty buffer, which this one never is.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (length > 0) {
                            // Integer percent of the bytes so far: 4096 of 16384 gives 25.
                            emitter.onNext(new MaskDownloadEvent(done * 100 / length, null));
                        }
                    }
                }
                // The rename makes the whole file appear under its final name at once.
                if (!part.renameTo(file)) {
                    throw new java.io.IOException("Can't keep " + file);
                }
                emitter.onNext(new MaskDownloadEvent(100, file));
                emitter.onComplete();
            } finally {
                // Runs on success and failure alike, after the streams have closed.
                connection.disconnect();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
