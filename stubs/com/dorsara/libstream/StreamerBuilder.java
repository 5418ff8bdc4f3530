/* Stand-in for the streaming library's builder: encoders from the platform's codecs, where the device has them. */
package com.dorsara.libstream;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;

public class StreamerBuilder {
    protected Context context;
    protected StreamerCallback listener;
    protected Handler handler;
    protected Bundle options = new Bundle();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(StreamerCallback listener) {
        this.listener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setOptions(Bundle options) {
        this.options = options;
    }

    protected boolean checkParameters() {
        return context != null && listener != null && handler != null;
    }

    protected AudioEncoder buildAudioEncoder() {
        return new AudioEncoder(encoder("audio/mp4a-latm"));
    }

    protected VideoEncoder buildVideoEncoder() {
        return new VideoEncoder(encoder("video/avc"));
    }

    protected void prepareStreamer(Streamer streamer) {
        streamer.prepared = true;
    }

    private static MediaCodec encoder(String mime) {
        try {
            return MediaCodec.createEncoderByType(mime);
        } catch (Exception e) {
            return null;
        }
    }
}
