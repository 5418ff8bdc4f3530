/* Stand-in for the streaming library's audio encoder: a platform AAC encoder, or none where the device has no codec. */
package com.dorsara.libstream;

import android.media.MediaCodec;

public class AudioEncoder {
    private final MediaCodec codec;

    AudioEncoder(MediaCodec codec) {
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
