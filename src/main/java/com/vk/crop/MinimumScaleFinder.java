/*
 * Computes how far an image must be scaled so that, turned by an angle, it still covers a crop
 * centred on it. The crop's bounding box in the image's axes is divided by each of the image's
 * sides, and the larger ratio wins.
 */
package com.vk.crop;

/**
 * The smallest scale at which the image, turned by its straighten angle, covers a crop of the given
 * size sharing its centre.
 */
public class MinimumScaleFinder {

    /**
     * With swapped (orientation at ±90) the image's sides trade places. The crop's bounding box
     * in the image's own axes must fit inside the scaled image.
     */
    public float findMinimumScale(float angle, float width, float height, boolean swapped,
                                  float cropWidth, float cropHeight) {
        float imageWidth = swapped ? height : width;
        float imageHeight = swapped ? width : height;
        if (imageWidth <= 0 || imageHeight <= 0) {
            return 0f;
        }
        double radians = Math.toRadians(angle);
        float cos = (float) Math.abs(Math.cos(radians));
        float sin = (float) Math.abs(Math.sin(radians));
        // Absolute cos and sin make +angle and -angle give the same answer. For example, at 30°
        // with a 400×300 image and a 400×300 crop, (346.4+150)/400 ≈ 1.24 and (200+259.8)/300 ≈
        // 1.53, so the result is 1.53.
        return Math.max((cropWidth * cos + cropHeight * sin) / imageWidth,
                (cropWidth * sin + cropHeight * cos) / imageHeight);
    }

}
