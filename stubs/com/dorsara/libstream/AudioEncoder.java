/* Stand-in for the streaming library's audio encoder: the platform's AAC encoder. */
package com.dorsara.libstream;

import android.media.MediaCodec;

public class AudioEncoder extends Encoder {
    AudioEncoder(MediaCodec codec) {
        super(codec);
    }
}
