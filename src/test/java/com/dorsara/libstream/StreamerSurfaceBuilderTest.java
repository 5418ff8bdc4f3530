/*
 * Checks that the streamer surface builder builds nothing without a listener, and otherwise
 * prepares only the encoders that the capture mode needs. builder fills the context and handler
 * fields. It adds a listener whose callbacks do nothing only when complete is true.
 */
package com.dorsara.libstream;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StreamerSurfaceBuilderTest {
    private StreamerSurfaceBuilder builder(boolean complete) {
        StreamerSurfaceBuilder builder = new StreamerSurfaceBuilder();
        builder.context = RuntimeEnvironment.getApplication();
        builder.handler = new Handler(Looper.getMainLooper());
        if (complete) {
            builder.listener = new StreamerCallback() {
                public Handler getHandler() { return null; }
                public void onPrimaryCaptureStateChanged(Streamer.CAPTURE_STATE state) { }
                public void onSecondaryCaptureStateChanged(Streamer.CAPTURE_STATE state) { }
                public void onRecordStateChanged(Streamer.RECORD_STATE state) { }
                public void onConnectionStateChanged(int statusCode, Streamer.CONNECTION_STATE state, Streamer.STATUS status) { }
            };
        }
        return builder;
    }

    @Test
    public void buildsWithTheEncodersItsModeNeeds() {
        // Without a listener the build returns null, even for the mode that needs both encoders.
        assertNull(builder(false).buildSurface(Streamer.MODE.AUDIO_VIDEO));

        // Audio-only gives a prepared surface with an audio codec and no video encoder. Video-only
        // is the mirror case.
        StreamerSurface audio = builder(true).buildSurface(Streamer.MODE.AUDIO_ONLY);
        assertTrue(audio.prepared);
        assertNotNull(audio.audioEncoder.getCodec());
        assertNull(audio.videoEncoder);

        StreamerSurface video = builder(true).buildSurface(Streamer.MODE.VIDEO_ONLY);
        assertTrue(video.prepared);
        assertNotNull(video.videoEncoder.getCodec());
        assertNull(video.audioEncoder);
    }
}
