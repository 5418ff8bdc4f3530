package com.squareup.timessquare;

/** The resources of the calendar picker as its code names them; each is the app's resource of that name. */
public final class R {
    public static final class f {
        public static final int invalid_date = com.dalsaza.lite.R.string.invalid_date;
    }
}
