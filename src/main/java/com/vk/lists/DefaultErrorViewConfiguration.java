/*
 * Immutable settings made through Builder. Each setter names a part with the MESSAGE or BUTTON
 * constant, and string resources are resolved through the builder's context. build copies the
 * fields into a new configuration, whose fields stay package-private for the list classes to read.
 */
package com.vk.lists;

import android.content.Context;

/** How a list's error view reads: the texts of its message and retry button, their capitals, and whether it offers the retry. */
public class DefaultErrorViewConfiguration {
    /** The parts of the error view, as the builder's calls name them. */
    public static final int MESSAGE = 104;
    public static final int BUTTON = 15;

    /**
     * null when the builder was given no text for that part.
     */
    final CharSequence message;
    final CharSequence button;
    final boolean messageAllCaps;
    final boolean buttonAllCaps;
    final boolean retry;

    private DefaultErrorViewConfiguration(Builder builder) {
        message = builder.message;
        button = builder.button;
        messageAllCaps = builder.messageAllCaps;
        buttonAllCaps = builder.buttonAllCaps;
        retry = builder.retry;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        CharSequence message;
        CharSequence button;
        /**
         * Both parts default to capitals; retry defaults to off.
         */
        boolean messageAllCaps = true;
        boolean buttonAllCaps = true;
        boolean retry;

        Builder(Context context) {
            this.context = context;
        }

        /** Whether the view offers the retry button. */
        public Builder setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        /** The text of a part (MESSAGE or BUTTON). */
        public Builder setText(int part, int text) {
            // Any part value other than MESSAGE or BUTTON is ignored, and the builder is returned
            // unchanged.
            if (part == MESSAGE) {
                // Resolved at once with getText, so any styling in the resource is kept and the
                // context is needed only while building.
                message = context.getText(text);
            } else if (part == BUTTON) {
                button = context.getText(text);
            }
            return this;
        }

        /** Whether a part (MESSAGE or BUTTON) is shown in capitals. */
        public Builder setAllCaps(int part, boolean allCaps) {
            if (part == MESSAGE) {
                messageAllCaps = allCaps;
            } else if (part == BUTTON) {
                buttonAllCaps = allCaps;
            }
            return this;
        }

        /**
         * Each build returns a new object, so later changes to the builder do not affect
         * configurations already built.
         */
        public DefaultErrorViewConfiguration build() {
            return new DefaultErrorViewConfiguration(this);
        }
    }
}
