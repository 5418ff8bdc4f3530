/* Stand-in for the streaming library's video encoder: the platform's H.264 encoder. */
package com.dorsara.libstream;

import android.media.MediaCodec;

public class VideoEncoder extends Encoder {
    VideoEncoder(MediaCodec codec) {
        super(codec);
    }
}
