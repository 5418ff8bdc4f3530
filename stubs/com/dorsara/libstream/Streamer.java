/* Stand-in for the native streaming library's streamer: holds what the builder gives it; a device sends the stream. */
package com.dorsara.libstream;

import android.os.Bundle;
import android.os.Handler;

public class Streamer {
    public enum MODE { AUDIO_ONLY, VIDEO_ONLY, AUDIO_VIDEO }

    /**
     * States passed to the capture callbacks; ENCODER_FAIL is reported separately from FAILED.
     */
    public enum CAPTURE_STATE {
        STARTED,
        STOPPED,
        ENCODER_FAIL,
        FAILED;
    }

    public enum RECORD_STATE { STARTED, STOPPED, FAILED }

    public enum CONNECTION_STATE { INITIALIZED, CONNECTED, SETUP, RECORD, DISCONNECTED }

    public enum STATUS { SUCCESS, CONN_FAIL, AUTH_FAIL, UNKNOWN_FAIL }

    StreamerCallback listener;
    Handler handler;
    VideoEncoder videoEncoder;
    AudioEncoder audioEncoder;
    Bundle options;
    boolean prepared;

    void setListener(StreamerCallback listener) {
        this.listener = listener;
    }

    void setHandler(Handler handler) {
        this.handler = handler;
    }

    void setVideoEncoder(VideoEncoder videoEncoder) {
        this.videoEncoder = videoEncoder;
    }

    void setAudioEncoder(AudioEncoder audioEncoder) {
        this.audioEncoder = audioEncoder;
    }

    void setOptions(Bundle options) {
        this.options = options;
    }
}
