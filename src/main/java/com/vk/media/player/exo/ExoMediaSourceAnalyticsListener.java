/*
 * Adapts ExoPlayer's AnalyticsListener to simpler overloads that a subclass overrides. The final
 * overrides unpack the library's callback signatures and forward to empty methods, so a subclass
 * sees only video format changes, first frames drawn on a Surface, and completed loads.
 * onLoadError stays overridable and by default logs the url given to setUrl.
 */
package com.vk.media.player.exo;

import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.dalsaza.lite.utils.L;

import java.io.IOException;

/**
 * ExoPlayer's analytics callbacks under the names the player overrides: the video's input format
 * (with its track type), the first frame drawn on a surface and each completed media load. Failed
 * loads are logged with the source's url.
 */
public abstract class ExoMediaSourceAnalyticsListener implements AnalyticsListener {
    /**
     * Used only in the load-error log; it is null until setUrl is called.
     */
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public void onVideoInputFormatChanged(EventTime eventTime, int trackType, Format format) {
    }

    public void onRenderedFirstFrame(EventTime eventTime, Surface surface) {
    }

    public void onMediaLoaded(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    @Override
    public final void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
        // Always tags the track type as video, since this callback comes only from the video
        // renderer.
        onVideoInputFormatChanged(eventTime, C.TRACK_TYPE_VIDEO, format);
    }

    @Override
    public final void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
        // Frames drawn to any output other than a Surface are not forwarded.
        if (output instanceof Surface)
            onRenderedFirstFrame(eventTime, (Surface) output);
    }

    @Override
    public final void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        onMediaLoaded(eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        L.e("player", "load error", url, loadEventInfo.uri, error);
    }
}
