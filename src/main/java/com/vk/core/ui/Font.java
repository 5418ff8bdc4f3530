/*
 * Enum of the app's typefaces. Each is built lazily from a family name and style on first request
 * and cached in its constant. The title and bold accessors are shortcuts to Medium and Bold.
 */
package com.vk.core.ui;

import android.graphics.Typeface;

/** The app's fonts by name (layouts name them as text), each a platform font family and style. */
public enum Font {
    Regular("sans-serif", Typeface.NORMAL),
    Medium("sans-serif-medium", Typeface.NORMAL),
    Bold("sans-serif", Typeface.BOLD);

    private final String family;
    private final int style;
    private Typeface typeface;

    Font(String family, int style) {
        this.family = family;
        this.style = style;
    }

    /** Titles are set in the medium face. */
    public static Typeface getTitleTypeface() {
        return Medium.getTypeface();
    }

    public Typeface getTypeface() {
        if (typeface == null) {
            // Created on first use and kept for the lifetime of the enum constant.
            typeface = Typeface.create(family, style);
        }
        return typeface;
    }

    public static Typeface getBold() {
        return Bold.getTypeface();
    }
}
