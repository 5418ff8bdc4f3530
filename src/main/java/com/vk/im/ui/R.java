package com.vk.im.ui;

/** The resources of the messages part as its code names them; each is the app's resource of that name. */
public final class R {
    public static final class id {
        public static final int id = com.dalsaza.lite.R.id.id;
        public static final int status = com.dalsaza.lite.R.id.status;
        public static final int action = com.dalsaza.lite.R.id.action;
        public static final int button = com.dalsaza.lite.R.id.button;
        public static final int note_counter = com.dalsaza.lite.R.id.note_counter;
        public static final int lt_profile_container = com.dalsaza.lite.R.id.lt_profile_container;
        public static final int more = com.dalsaza.lite.R.id.more;
        public static final int media_container = com.dalsaza.lite.R.id.media_container;
        public static final int photo_list = com.dalsaza.lite.R.id.photo_list;
        public static final int thumb1 = com.dalsaza.lite.R.id.thumb1;
        public static final int thumb2 = com.dalsaza.lite.R.id.thumb2;
        public static final int thumb3 = com.dalsaza.lite.R.id.thumb3;
        public static final int thumb4 = com.dalsaza.lite.R.id.thumb4;
        public static final int navigation_spinner = com.dalsaza.lite.R.id.navigation_spinner;
    }

    public static final class string {
        public static final int unavailable = com.dalsaza.lite.R.string.unavailable;
        public static final int loading = com.dalsaza.lite.R.string.loading;
    }

    public static final class dimen {
        public static final int post_side_padding = com.dalsaza.lite.R.dimen.post_side_padding;
    }

    public static final class g {
        public static final int fast_scroller = com.dalsaza.lite.R.id.fast_scroller;
    }
}
