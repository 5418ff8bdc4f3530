/*
 * Extends ExoPlayer's AdaptiveTrackSelection so the video can be pinned to one quality or left to
 * bandwidth-driven switching. AdaptiveSelectionFactory is the ExoTrackSelection.Factory given to
 * the track selector. On each track selection it builds one ExoAdaptiveVideoSelection for the
 * first video group and keeps it, so callers can read its qualities and call selectTrack on it.
 * isFormatSupported asks MediaCodecUtil whether the device has a decoder for a format's video
 * codec.
 */
package com.vk.media.player.exo;

import android.util.SparseIntArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.MimeTypes;
import com.dalsaza.lite.utils.L;
import com.vk.media.player.video.VideoPlayerTexture;

/**
 * The selection among a video's tracks (its qualities): ExoPlayer's choice by bandwidth while on
 * auto, or the one track picked with {@link #selectTrack}. Its qualities map each of its tracks,
 * highest bitrate first, to the track's height.
 */
public class ExoAdaptiveVideoSelection extends AdaptiveTrackSelection {
    /**
     * Filled once in the constructor and keyed by the same indices getSelectedIndex returns; for
     * example, 1080p, 720p and 360p tracks give {0:1080, 1:720, 2:360}.
     */
    private final SparseIntArray qualities = new SparseIntArray();
    /**
     * -1 means auto. The field is volatile because selectTrack can run on a different thread from
     * ExoPlayer's playback thread, which queries the selection.
     */
    private volatile int pickedIndex = -1;

    ExoAdaptiveVideoSelection(TrackGroup group, int[] tracks, BandwidthMeter bandwidthMeter) {
        super(group, tracks, bandwidthMeter);
        for (int i = 0; i < length(); i++) {
            qualities.put(i, getFormat(i).height);
        }
    }

    /** Track index (in this selection) → height. */
    public SparseIntArray getQualities() {
        return qualities;
    }

    /** Plays the track at that index of this selection from the next chunk on; -1 goes back to auto. */
    public void selectTrack(int index) {
        pickedIndex = index;
    }

    @Override
    public int getSelectedIndex() {
        // Read once so that the test and the returned value see the same pick.
        int picked = pickedIndex;
        return picked >= 0 ? picked : super.getSelectedIndex();
    }

    @Override
    public int getSelectionReason() {
        // Reports MANUAL while a pick is set, so ExoPlayer's events mark the loaded chunks as
        // manually chosen.
        return pickedIndex >= 0 ? C.SELECTION_REASON_MANUAL : super.getSelectionReason();
    }

    /** The player now reads this format. */
    public void onFormatChanged(Format format) {
        L.debug("video format " + format.width + "x" + format.height + " " + format.bitrate);
    }

    /**
     * Makes the track selections of a player: an adaptive video selection for the video tracks
     * (kept as the player's {@link #getSelection()}), the default ones for the rest.
     */
    public static class AdaptiveSelectionFactory implements ExoTrackSelection.Factory {
        private final DefaultBandwidthMeter bandwidthMeter;
        private volatile ExoAdaptiveVideoSelection selection;

        public AdaptiveSelectionFactory(VideoPlayerTexture player, DefaultBandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }

        public DefaultBandwidthMeter getBandwidthMeter() {
            return bandwidthMeter;
        }

        /** The video selection of the source played now, or null without video. */
        public ExoAdaptiveVideoSelection getSelection() {
            return selection;
        }

        @Override
        public ExoTrackSelection[] createTrackSelections(ExoTrackSelection.Definition[] definitions, BandwidthMeter meter,
                                                         MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
            ExoAdaptiveVideoSelection video = null;
            ExoTrackSelection[] selections = new ExoTrackSelection[definitions.length];
            for (int i = 0; i < definitions.length; i++) {
                ExoTrackSelection.Definition definition = definitions[i];
                // A null or empty definition leaves its slot null, so that renderer gets no
                // selection.
                if (definition == null || definition.tracks.length == 0)
                    continue;
                // Only the first video group gets the custom selection; any later video group
                // falls through to the branches below.
                if (video == null && MimeTypes.isVideo(definition.group.getFormat(definition.tracks[0]).sampleMimeType)) {
                    video = new ExoAdaptiveVideoSelection(definition.group, definition.tracks, meter);
                    selections[i] = video;
                } else if (definition.tracks.length == 1) {
                    // A single track cannot adapt, so it gets a fixed selection with the
                    // definition's type passed on.
                    selections[i] = new FixedTrackSelection(definition.group, definition.tracks[0], definition.type);
                } else {
                    selections[i] = new AdaptiveTrackSelection(definition.group, definition.tracks, meter);
                }
            }
            // Replaced on every call, so getSelection follows the latest track selection and
            // becomes null when that selection has no video.
            selection = video;
            return selections;
        }

        /**
         * False for a video format that no decoder of the device plays; a load without a format
         * (a progressive file) or without video passes.
         */
        public boolean isFormatSupported(Format format) {
            if (format == null)
                return true;
            // For a format whose sample type is not video, such as an HLS variant, the video mime
            // type is taken from its codecs string.
            String mimeType = MimeTypes.isVideo(format.sampleMimeType) ? format.sampleMimeType : MimeTypes.getVideoMediaMimeType(format.codecs);
            if (mimeType == null)
                return true;
            try {
                // Asks for a decoder that is neither secure nor tunneling; a failed decoder query
                // counts as unsupported.
                return MediaCodecUtil.getDecoderInfo(mimeType, false, false) != null;
            } catch (MediaCodecUtil.DecoderQueryException e) {
                return false;
            }
        }
    }
}
