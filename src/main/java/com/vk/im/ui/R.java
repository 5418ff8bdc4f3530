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
    }

    public static final class g {
        public static final int fast_scroller = com.dalsaza.lite.R.id.fast_scroller;
        public static final int playlist_pagination_view = com.dalsaza.lite.R.id.playlist_pagination_view;
        public static final int error_button = com.dalsaza.lite.R.id.error_button;
        public static final int playlist_follow = com.dalsaza.lite.R.id.playlist_follow;
        public static final int playlist_buy = com.dalsaza.lite.R.id.playlist_buy;
        public static final int playlist_play = com.dalsaza.lite.R.id.playlist_play;
        public static final int playlist_add_track = com.dalsaza.lite.R.id.playlist_add_track;
        public static final int playlist_delete = com.dalsaza.lite.R.id.playlist_delete;
        public static final int playlist_share = com.dalsaza.lite.R.id.playlist_share;
        public static final int playlist_menu_delete = com.dalsaza.lite.R.id.playlist_menu_delete;
    }

    public static final class i {
        public static final int fragment_music_playlist = com.dalsaza.lite.R.layout.fragment_music_playlist;
    }

    public static final class l {
        public static final int music_error = com.dalsaza.lite.R.string.music_error;
        public static final int vk_retry = com.dalsaza.lite.R.string.vk_retry;
        public static final int music_purchase_playlist_delete = com.dalsaza.lite.R.string.music_purchase_playlist_delete;
        public static final int music_purchase_delete = com.dalsaza.lite.R.string.music_purchase_delete;
        public static final int delete = com.dalsaza.lite.R.string.delete;
        public static final int cancel = com.dalsaza.lite.R.string.cancel;
    }
}
