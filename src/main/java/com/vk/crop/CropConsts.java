/*
 * Example: a 4000 px wide image gets scale 0.25 to be 1000 base units wide, and MAX_ZOOM lets its
 * shorter side reach 10000.
 */
package com.vk.crop;

/**
 * A geometry is kept in base space, where the crop is BASE_SIZE wide with its top-left corner at
 * the origin; a fresh image is BASE_SIZE wide there.
 */
public final class CropConsts {

    public static final float BASE_SIZE = 1000f;

    /** The image's shorter side may grow to this many base widths. */
    public static final float MAX_ZOOM = 10f;

    private CropConsts() {
    }

}
