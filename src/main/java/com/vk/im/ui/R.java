package com.vk.im.ui;

/** The resources of the messages part as its code names them; each is the app's resource of that name. */
public final class R {
    public static final class id {
        public static final int count_view = com.dalsaza.lite.R.id.count_view;
        public static final int map = com.dalsaza.lite.R.id.map;
        public static final int address_view = com.dalsaza.lite.R.id.address_view;
        public static final int work_info_view = com.dalsaza.lite.R.id.work_info_view;
        public static final int logo = com.dalsaza.lite.R.id.logo;
        public static final int logo_container = com.dalsaza.lite.R.id.logo_container;
        public static final int shade = com.dalsaza.lite.R.id.shade;
        public static final int progress = com.dalsaza.lite.R.id.progress;
        public static final int ratio_container = com.dalsaza.lite.R.id.ratio_container;
        public static final int show_all_button = com.dalsaza.lite.R.id.show_all_button;
        public static final int work_info_row = com.dalsaza.lite.R.id.work_info_row;
        public static final int address_info_icon = com.dalsaza.lite.R.id.address_info_icon;
        public static final int work_info_icon = com.dalsaza.lite.R.id.work_info_icon;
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
        public static final int show_page = com.dalsaza.lite.R.string.show_page;
        public static final int show_group = com.dalsaza.lite.R.string.show_group;
        public static final int location_access_for_address_item = com.dalsaza.lite.R.string.location_access_for_address_item;
        public static final int unavailable = com.dalsaza.lite.R.string.unavailable;
        public static final int err_access = com.dalsaza.lite.R.string.err_access;
        public static final int err_text = com.dalsaza.lite.R.string.err_text;
        public static final int loading = com.dalsaza.lite.R.string.loading;
        public static final int vkim_online = com.dalsaza.lite.R.string.vkim_online;
        public static final int vkim_dialogs_list_time_today = com.dalsaza.lite.R.string.vkim_dialogs_list_time_today;
        public static final int vkim_dialogs_list_time_yesterday = com.dalsaza.lite.R.string.vkim_dialogs_list_time_yesterday;
        public static final int vkim_dialogs_list_time_ignore_year = com.dalsaza.lite.R.string.vkim_dialogs_list_time_ignore_year;
        public static final int vkim_dialogs_list_time_with_year = com.dalsaza.lite.R.string.vkim_dialogs_list_time_with_year;
    }

    public static final class dimen {
        public static final int post_side_padding = com.dalsaza.lite.R.dimen.post_side_padding;
    }

    public static final class array {
        public static final int vkim_months_short = com.dalsaza.lite.R.array.vkim_months_short;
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

    public static final class layout {
        public static final int address_info_list_item = com.dalsaza.lite.R.layout.address_info_list_item;
    }

    public static final class drawable {
        public static final int ic_pin_24 = com.dalsaza.lite.R.drawable.ic_pin_24;
        public static final int ic_time_24 = com.dalsaza.lite.R.drawable.ic_time_24;
    }
}
