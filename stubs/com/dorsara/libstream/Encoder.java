/* Stand-in for the streaming library's encoders: a platform codec, or none where the device has none. */
package com.dorsara.libstream;

import android.media.MediaCodec;

public class Encoder {
    private final MediaCodec codec;

    Encoder(MediaCodec codec) {
        this.codec = codec;
    }

    public MediaCodec getCodec() {
        return codec;
    }

    public void release() {
        if (codec != null) {
            codec.release();
        }
    }
}
