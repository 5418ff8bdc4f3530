/*
 * Builds a StreamerSurface for a mode, creating only the encoders that mode needs, then wiring in
 * the builder's listener, handler and options and preparing it.
 */
package com.dorsara.libstream;

import android.annotation.TargetApi;
import android.util.Log;

@TargetApi(18)
public class StreamerSurfaceBuilder extends StreamerBuilder {
    public StreamerSurface buildSurface(Streamer.MODE mode) {
        StreamerSurface surface = new StreamerSurface(context);
        // Returns null when parameter validation fails; the surface allocated above is then simply
        // dropped.
        if (!checkParameters()) return null;
        boolean result = true;
        AudioEncoder audioEncoder = null;
        VideoEncoder videoEncoder = null;
        // Audio is skipped only for VIDEO_ONLY and video only for AUDIO_ONLY; a null encoder or
        // codec marks the build failed without stopping the other.
        if (mode != Streamer.MODE.VIDEO_ONLY) {
            audioEncoder = buildAudioEncoder();
            if (audioEncoder == null || audioEncoder.getCodec() == null) {
                result = false;
                Log.e("BuilderSurface", "Build failed: can't create audio encoder");
            }
        }
        if (mode != Streamer.MODE.AUDIO_ONLY) {
            videoEncoder = buildVideoEncoder();
            if (videoEncoder == null || videoEncoder.getCodec() == null) {
                result = false;
                Log.e("BuilderSurface", "Build failed: can't create video encoder");
            }
        }
        if (result) {
            surface.setListener(listener);
            surface.setHandler(handler);
            surface.setVideoEncoder(videoEncoder);
            surface.setAudioEncoder(audioEncoder);
            surface.setOptions(options);
            // Called after all setters, so the surface is fully configured when prepared.
            prepareStreamer(surface);
        } else {
            // release whichever encoder was created before the failure
            if (audioEncoder != null) audioEncoder.release();
            if (videoEncoder != null) videoEncoder.release();
        }
        return surface;
    }
}
