/*
 * A process-wide singleton collects events in memory as strings of the form source:event:detail.
 * Callers set the source when a screen opens, read getEvents, and reset afterwards.
 */
package com.vk.masks;

import com.vk.dto.masks.Mask;

import java.util.ArrayList;
import java.util.List;

/** What the user did with the masks on one screen (its source), event by event, until reset. */
public class MasksAnalytics {
    private static final MasksAnalytics instance = new MasksAnalytics();

    private final List<String> events = new ArrayList<>();
    /**
     * Kept across reset; events added before any setSource start with "null".
     */
    private String source;

    public static MasksAnalytics getInstance() {
        return instance;
    }

    public void setSource(String source) {
        this.source = source;
    }

    private void add(String event, Object what) {
        // For example, source "story" with mask "m1" applied at position 3 gives
        // "story:applied:3:m1"; a null detail drops the last part.
        events.add(source + ":" + event + (what != null ? ":" + what : ""));
    }

    public void onDownloadCanceled(Mask mask) {
        add("download_canceled", mask != null ? mask.getId() : null);
    }

    public void onMaskDownloaded(Mask mask) {
        add("downloaded", mask.getId());
    }

    public void onMaskApplied(int position, String maskId) {
        add("applied", position + ":" + maskId);
    }

    public void onMaskError(Mask mask) {
        add("error", mask != null ? mask.getId() : null);
    }

    public void onMaskDeselected() {
        add("deselected", null);
    }

    public List<String> getEvents() {
        // Returns the live list, not a copy, so reset also empties what a caller holds.
        return events;
    }

    public void reset() {
        events.clear();
    }
}
