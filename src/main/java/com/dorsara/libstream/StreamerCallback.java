/*
 * Declares the callback a streamer is given to report primary and secondary capture, recording and
 * connection state changes, and to supply a Handler.
 */
package com.dorsara.libstream;

import android.os.Handler;

public interface StreamerCallback {
    Handler getHandler();

    void onPrimaryCaptureStateChanged(Streamer.CAPTURE_STATE state);

    void onSecondaryCaptureStateChanged(Streamer.CAPTURE_STATE state);

    void onRecordStateChanged(Streamer.RECORD_STATE state);

    void onConnectionStateChanged(int statusCode, Streamer.CONNECTION_STATE state, Streamer.STATUS status);
}
