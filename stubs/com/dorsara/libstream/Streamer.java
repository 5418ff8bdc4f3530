/*
 * Stand-in for the native streaming library's streamer: holds what the builder gives it and
 * reports connections and recordings through its callback, on its handler; a device sends the
 * stream, this one sends nothing.
 */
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

    private int lastConnection;

    /** Connects to the server at the URI and reports CONNECTED; the number names the connection. */
    public int createConnection(String uri) {
        int id = ++lastConnection;
        handler.post(() -> listener.onConnectionStateChanged(id, CONNECTION_STATE.CONNECTED, STATUS.SUCCESS));
        return id;
    }

    public void releaseConnection(int id) {
        handler.post(() -> listener.onConnectionStateChanged(id, CONNECTION_STATE.DISCONNECTED, STATUS.SUCCESS));
    }

    /** Records the stream into the file as well. */
    public void startRecord(java.io.File file) {
        try {
            file.createNewFile();
            handler.post(() -> listener.onRecordStateChanged(RECORD_STATE.STARTED));
        } catch (java.io.IOException e) {
            handler.post(() -> listener.onRecordStateChanged(RECORD_STATE.FAILED));
        }
    }

    public void stopRecord() {
        handler.post(() -> listener.onRecordStateChanged(RECORD_STATE.STOPPED));
    }

    /** Lets go of the encoders. */
    public void release() {
        if (videoEncoder != null) {
            videoEncoder.release();
        }
        if (audioEncoder != null) {
            audioEncoder.release();
        }
    }
}
