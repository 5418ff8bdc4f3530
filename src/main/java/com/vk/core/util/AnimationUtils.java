/*
 * Applies a new DecelerateInterpolator to any Animator and returns the same object with its own
 * type, so it can be used inline before start().
 */
package com.vk.core.util;

import android.animation.Animator;
import android.view.animation.DecelerateInterpolator;

public final class AnimationUtils {

    private AnimationUtils() {
    }

    /** Gives the animator the app's decelerating curve and returns it. */
    public static <T extends Animator> T prepare(T animator) {
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

}
