package ru.ok.android.sdk;

public final class R {

    public static final class id {
        public static final int web_view = 2131365026;
    }

    public static final class layout{
        public static final int ok_app_invite_activity = 2131493654;
        public static final int ok_app_suggest_activity = 2131493655;
        public static final int ok_auth_activity = 2131493656;
        public static final int ok_posting_activity = 2131493657;
    }

    public static final class string {
        public static final int api_method_cant_be_empty = 2131820670;
        public static final int authorization_canceled = 2131820769;
        public static final int cancel = 2131820820;
        public static final int error_connect = 2131821200;
        public static final int error_failed_ssl_handshake = 2131821202;
        public static final int error_host_lookup = 2131821204;
        public static final int error_ssl_date_invalid = 2131821214;
        public static final int error_ssl_expired = 2131821215;
        public static final int error_ssl_id_mismatch = 2131821216;
        public static final int error_ssl_not_yet_valid = 2131821217;
        public static final int error_ssl_untrusted = 2131821218;
        public static final int error_timeout = 2131821219;
        public static final int error_unknown = 2131821220;
        public static final int friend_uids_cant_be_empty = 2131821416;
        public static final int invite_canceled = 2131821813;
        public static final int no_application_data = 2131822514;
        public static final int no_ok_application_installed = 2131822539;
        public static final int no_valid_token = 2131822549;
        public static final int posting_canceled = 2131822918;
        public static final int retry = 2131823138;
        public static final int suggest_canceled = 2131823662;
    }
}
