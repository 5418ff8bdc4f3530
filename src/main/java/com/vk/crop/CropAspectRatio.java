/*
 * value is width over height; SQUARE's 1 gives a frame with equal sides in computeCropRect.
 */
package com.vk.crop;

/**
 * Width over height the crop frame is held to; NONE leaves it free.
 */
public enum CropAspectRatio {

    NONE(0f),
    SQUARE(1f);

    public final float value;

    CropAspectRatio(float value) {
        this.value = value;
    }

}
