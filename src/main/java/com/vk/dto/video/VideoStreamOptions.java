/*
 * Collects the encoding settings of a broadcast and packs them into a Bundle for another
 * component.
 */
package com.vk.dto.video;

import android.os.Bundle;

/** How a broadcast is encoded: bitrate, frame size, which camera with which mask, and whether it has video. */
public class VideoStreamOptions {
    /**
     * The defaults describe a 1280 by 720 stream at a bitrate of 2000000 from the front camera,
     * with no mask.
     */
    public int bitrate = 2000000;
    public int width = 1280;
    public int height = 720;
    /** 1 the front camera, 0 the back one. */
    public int camera = 1;
    public boolean audioOnly;
    /** The file of the mask the camera draws on faces, or null. */
    public String mask;

    /**
     * Each key matches its field's name; mask may be stored as null.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("bitrate", bitrate);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        bundle.putInt("camera", camera);
        bundle.putString("mask", mask);
        return bundle;
    }
}
