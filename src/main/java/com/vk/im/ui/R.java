package com.vk.im.ui;

/** The resources of the messages part as its code names them; each is the app's resource of that name. */
public final class R {
    public static final class id {
        public static final int id = com.dalsaza.lite.R.id.id;
        public static final int status = com.dalsaza.lite.R.id.status;
    }
}
