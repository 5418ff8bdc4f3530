/* Stand-in for the streaming library's video encoder: a platform H.264 encoder, or none where the device has no codec. */
package com.dorsara.libstream;

import android.media.MediaCodec;

public class VideoEncoder {
    private final MediaCodec codec;

    VideoEncoder(MediaCodec codec) {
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
