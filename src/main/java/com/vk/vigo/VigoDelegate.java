/*
 * Per-player log sink: each method writes one debug line through L, and its only state is the
 * start time that onPrepareStart records for onPrepareEnd.
 */
package com.vk.vigo;

import android.net.Uri;
import android.os.SystemClock;

import com.dalsaza.lite.utils.L;

/**
 * Stands in for one player's Vigo quality-of-experience session: it logs the events the player
 * reports (open, prepare and how long it took, format, loads, release) and sends nothing.
 */
public class VigoDelegate {
    /**
     * Zero until onPrepareStart runs, so onPrepareEnd needs that call first; otherwise the logged
     * time is the whole elapsedRealtime since boot.
     */
    private long prepareStartMs;

    public void onOpen(String url, int quality, short bitrate, String tag, String title) {
        L.debug("vigo open " + tag + " " + url + " quality=" + quality + " title=" + title);
    }

    public void onPrepareStart() {
        // elapsedRealtime keeps counting through wall-clock changes, so the difference is a true
        // duration; for example, 5200 - 5000 logs 200 ms.
        prepareStartMs = SystemClock.elapsedRealtime();
    }

    public void onPrepareEnd() {
        L.debug("vigo prepared in " + (SystemClock.elapsedRealtime() - prepareStartMs) + " ms");
    }

    public void onFormatChanged(int bitrate, int duration, int position) {
        L.debug("vigo format bitrate=" + bitrate + " at " + position + "/" + duration);
    }

    public void onLoad(Uri uri) {
        L.debug("vigo load " + uri);
    }

    public void onRelease(int duration, int position) {
        L.debug("vigo release at " + position + "/" + duration);
    }
}
