package com.vk.dto;

/** The resources of the dto part as its code names them; each is the app's resource of that name. */
public final class R {
    public static final class a_2 {
        public static final int error = com.dalsaza.lite.R.string.error;
    }
}
