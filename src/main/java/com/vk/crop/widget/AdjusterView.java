/*
 * Can't be instantiated, because its constructor is private; it only carries the nested callback
 * interface.
 */
package com.vk.crop.widget;

/**
 * Holds the callback of the straighten wheel; the wheel itself is not part of this build.
 */
public final class AdjusterView {

    private AdjusterView() {
    }

    /** What the wheel drives: the absolute straighten angle in degrees. */
    public interface AdjusterCallback {

        void setAngle(float angle);

    }

}
