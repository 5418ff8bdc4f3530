/*
 * Holds mutable value types. SurfaceSize is filled through its setters, as
 * CameraRender.getPreviewSize does, and reads 0 for any side never set.
 */
package com.vk.media;

/** Small value types of the camera and media code. */
public class MediaUtils {

    /** A width and height in pixels, 0 while unknown. */
    public static class SurfaceSize {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
