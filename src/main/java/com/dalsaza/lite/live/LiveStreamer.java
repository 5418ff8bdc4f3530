/*
 * Drives one broadcast through the streaming library and reports its states to a Listener.
 * startStream builds the surface in audio-only or audio-and-video mode and opens a connection to
 * the URL. The library then calls this object back with capture, record and connection states,
 * which become Listener calls. Recording writes to a fixed file in the cache directory. release
 * closes the connection, then the surface, and clears it, so every other call does nothing until
 * startStream runs again.
 */
package com.dalsaza.lite.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorsara.libstream.Streamer;
import com.dorsara.libstream.StreamerCallback;
import com.dorsara.libstream.StreamerSurface;
import com.dorsara.libstream.StreamerSurfaceBuilder;
import com.vk.dto.video.VideoStreamOptions;
import com.vk.media.recorder.Analytics;

import java.io.File;

/** Sends the camera's stream through the streaming library, and records it on the device on demand. */
public class LiveStreamer implements LiveBroadcastProvider, StreamerCallback {
    public interface Listener {
        /**
         * Reports true only for the CONNECTED state; every other state reports false.
         */
        void onConnectionChanged(boolean connected);

        /**
         * Reports true only when recording has STARTED; every other record state reports false.
         */
        void onRecordingChanged(boolean recording);

        /**
         * Raised when the surface can't be built, or when a capture reports FAILED or
         * ENCODER_FAIL.
         */
        void onStreamFailed();
    }

    private final Context context;
    private final Listener listener;
    /**
     * Bound to the main looper; it is given to the library's builder and handed out by getHandler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Analytics analytics = new Analytics();
    /**
     * Null until startStream builds it, and null again after release; every method checks it
     * before use.
     */
    private StreamerSurface streamer;
    /**
     * Holds the id returned by createConnection, so release can close that same connection.
     */
    private int connection;

    public LiveStreamer(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void startStream(String url, VideoStreamOptions options) {
        StreamerSurfaceBuilder builder = new StreamerSurfaceBuilder();
        builder.setContext(context);
        builder.setListener(this);
        builder.setHandler(handler);
        builder.setOptions(options.toBundle());
        // audioOnly picks the mode. A null result means no surface could be built.
        streamer = builder.buildSurface(options.audioOnly ? Streamer.MODE.AUDIO_ONLY : Streamer.MODE.AUDIO_VIDEO);
        if (streamer == null) {
            listener.onStreamFailed();
            return;
        }
        // Only reached with a built surface, so connection is set whenever streamer is non-null.
        connection = streamer.createConnection(url);
    }

    @Override
    public void startRecording() {
        if (streamer != null) {
            // Every recording targets the same cache path.
            streamer.startRecord(new File(context.getCacheDir(), "live.mp4"));
        }
    }

    @Override
    public Analytics getAnalytics() {
        return analytics;
    }

    @Override
    public void stopRecording() {
        if (streamer != null) {
            streamer.stopRecord();
        }
    }

    @Override
    public void release() {
        if (streamer != null) {
            // The connection is closed while its surface still exists, and the surface is released
            // after it.
            streamer.releaseConnection(connection);
            streamer.release();
            streamer = null;
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onPrimaryCaptureStateChanged(Streamer.CAPTURE_STATE state) {
        if (state == Streamer.CAPTURE_STATE.FAILED || state == Streamer.CAPTURE_STATE.ENCODER_FAIL) {
            listener.onStreamFailed();
        }
    }

    @Override
    public void onSecondaryCaptureStateChanged(Streamer.CAPTURE_STATE state) {
        // Failures of the second capture are reported the same way as failures of the first.
        onPrimaryCaptureStateChanged(state);
    }

    @Override
    public void onRecordStateChanged(Streamer.RECORD_STATE state) {
        listener.onRecordingChanged(state == Streamer.RECORD_STATE.STARTED);
    }

    @Override
    public void onConnectionStateChanged(int statusCode, Streamer.CONNECTION_STATE state, Streamer.STATUS status) {
        if (state == Streamer.CONNECTION_STATE.CONNECTED) {
            // Every CONNECTED change is counted, reconnects included, in the object that
            // getAnalytics returns. statusCode and status are not read.
            analytics.onConnected();
        }
        listener.onConnectionChanged(state == Streamer.CONNECTION_STATE.CONNECTED);
    }
}
