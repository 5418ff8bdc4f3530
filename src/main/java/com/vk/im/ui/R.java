package com.vk.im.ui;

/** The resources of the messages part as its code names them; each is the app's resource of that name. */
public final class R {
    public static final class id {
        public static final int id = com.dalsaza.lite.R.id.id;
        public static final int status = com.dalsaza.lite.R.id.status;
        public static final int action = com.dalsaza.lite.R.id.action;
    }

    public static final class string {
        public static final int unavailable = com.dalsaza.lite.R.string.unavailable;
        public static final int err_access = com.dalsaza.lite.R.string.err_access;
        public static final int err_text = com.dalsaza.lite.R.string.err_text;
    }

    public static final class g {
        public static final int fast_scroller = com.dalsaza.lite.R.id.fast_scroller;
    }
}
