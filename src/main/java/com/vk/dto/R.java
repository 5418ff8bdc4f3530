package com.vk.dto;

/** The app's resources under the names this library's code uses. */
public final class R {
    public static final class a_2 {
        public static final int error = com.dalsaza.lite.R.string.error;
    }
}
