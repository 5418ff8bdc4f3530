/* Stand-in for the native streaming library's streamer that takes its video from a surface. */
package com.dorsara.libstream;

import android.content.Context;

public class StreamerSurface extends Streamer {
    final Context context;

    StreamerSurface(Context context) {
        this.context = context;
    }
}
