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
        public static final int vkim_online = com.dalsaza.lite.R.string.vkim_online;
        public static final int vkim_dialogs_list_time_today = com.dalsaza.lite.R.string.vkim_dialogs_list_time_today;
        public static final int vkim_dialogs_list_time_yesterday = com.dalsaza.lite.R.string.vkim_dialogs_list_time_yesterday;
        public static final int vkim_dialogs_list_time_ignore_year = com.dalsaza.lite.R.string.vkim_dialogs_list_time_ignore_year;
        public static final int vkim_dialogs_list_time_with_year = com.dalsaza.lite.R.string.vkim_dialogs_list_time_with_year;
    }

    public static final class array {
        public static final int vkim_months_short = com.dalsaza.lite.R.array.vkim_months_short;
    }

    public static final class g {
        public static final int fast_scroller = com.dalsaza.lite.R.id.fast_scroller;
    }
}
