/*
 * Declares a fixed table of named int constants, all inside the nested StringResources class, with
 * no methods, instances or mutable state. Fields are listed in name order, and their values
 * strictly ascend in the same order, so no two constants share a value.
 */
package com.dalsaza.lite.api;

/**
 * The outer class is final and holds only the nested class, so it exists purely as a namespace for
 * the qualified name AppResources.StringResources.
 */
public final class AppResources {
    /**
     * Being a static nested class, its fields are read as AppResources.StringResources.name with
     * no instance of either class. Each field is a static final int set from a literal, which
     * makes it a compile-time constant. The compiler copies the number into every class that reads
     * it and accepts it in switch case labels. Editing a value here therefore does not reach
     * callers that were already compiled until they are rebuilt.
     */
    public static final class StringResources {
        /**
         * The 29 names starting here, up to abc_toolbar_collapse_description, take every value
         * from 2131820544 to 2131820572 with no gap: 2131820572 - 2131820544 = 28, one less than
         * the count.
         */
        public static final int abc_action_bar_home_description = 2131820544;
        public static final int abc_action_bar_up_description = 2131820545;
        public static final int abc_action_menu_overflow_description = 2131820546;
        public static final int abc_action_mode_done = 2131820547;
        public static final int abc_activity_chooser_view_see_all = 2131820548;
        public static final int abc_activitychooserview_choose_application = 2131820549;
        public static final int abc_capital_off = 2131820550;
        public static final int abc_capital_on = 2131820551;
        public static final int abc_font_family_body_1_material = 2131820552;
        public static final int abc_font_family_body_2_material = 2131820553;
        public static final int abc_font_family_button_material = 2131820554;
        public static final int abc_font_family_caption_material = 2131820555;
        public static final int abc_font_family_display_1_material = 2131820556;
        public static final int abc_font_family_display_2_material = 2131820557;
        public static final int abc_font_family_display_3_material = 2131820558;
        public static final int abc_font_family_display_4_material = 2131820559;
        public static final int abc_font_family_headline_material = 2131820560;
        public static final int abc_font_family_menu_material = 2131820561;
        public static final int abc_font_family_subhead_material = 2131820562;
        public static final int abc_font_family_title_material = 2131820563;
        public static final int abc_search_hint = 2131820564;
        public static final int abc_searchview_description_clear = 2131820565;
        public static final int abc_searchview_description_query = 2131820566;
        public static final int abc_searchview_description_search = 2131820567;
        public static final int abc_searchview_description_submit = 2131820568;
        public static final int abc_searchview_description_voice = 2131820569;
        public static final int abc_shareactionprovider_share_with = 2131820570;
        public static final int abc_shareactionprovider_share_with_application = 2131820571;
        public static final int abc_toolbar_collapse_description = 2131820572;
        /**
         * Values jump from 2131820572 to 2131820658 here. Numbers ascend across groups but are not
         * contiguous, so the value of a missing or new name cannot be worked out from its
         * neighbours.
         */
        public static final int album_unnamed = 2131820658;
        public static final int app_name = 2131820671;
        /**
         * The 15 names starting here run contiguously from 2131820923 to 2131820937. The entry
         * after them, common_open_on_phone, skips 2131820938 and lands on 2131820939.
         */
        public static final int common_google_play_services_enable_button = 2131820923;
        public static final int common_google_play_services_enable_text = 2131820924;
        public static final int common_google_play_services_enable_title = 2131820925;
        public static final int common_google_play_services_install_button = 2131820926;
        public static final int common_google_play_services_install_text = 2131820927;
        public static final int common_google_play_services_install_title = 2131820928;
        public static final int common_google_play_services_notification_channel_name = 2131820929;
        public static final int common_google_play_services_notification_ticker = 2131820930;
        public static final int common_google_play_services_unknown_issue = 2131820931;
        public static final int common_google_play_services_unsupported_text = 2131820932;
        public static final int common_google_play_services_update_button = 2131820933;
        public static final int common_google_play_services_update_text = 2131820934;
        public static final int common_google_play_services_update_title = 2131820935;
        public static final int common_google_play_services_updating_text = 2131820936;
        public static final int common_google_play_services_wear_update_text = 2131820937;
        public static final int common_open_on_phone = 2131820939;
        public static final int common_signin_button_text = 2131820940;
        public static final int common_signin_button_text_long = 2131820941;
        /**
         * The eight date_ names are contiguous, from 2131821029 to 2131821036.
         */
        public static final int date_ago_hour_compact = 2131821029;
        public static final int date_ago_minute_compact = 2131821030;
        public static final int date_ago_now = 2131821031;
        public static final int date_ago_second_compact = 2131821032;
        public static final int date_at = 2131821033;
        public static final int date_at_1am = 2131821034;
        public static final int date_format_day_month = 2131821035;
        public static final int date_format_day_month_year = 2131821036;
        /**
         * Within this group the values are not contiguous. 2131821190 is skipped between
         * err_album_full and err_internal, error sits at 2131821195 and error_invalid_date at
         * 2131821205. err_text sorts before error because '_' (0x5F) comes before 'o' (0x6F) in
         * character order.
         */
        public static final int err_access = 2131821188;
        public static final int err_album_full = 2131821189;
        public static final int err_internal = 2131821191;
        public static final int err_text = 2131821192;
        public static final int error = 2131821195;
        public static final int error_invalid_date = 2131821205;
        /**
         * The 86 names starting here form the longest contiguous run, 2131821680 through
         * 2131821765, since 2131821765 - 2131821680 = 85.
         */
        public static final int hockeyapp_crash_dialog_app_name_fallback = 2131821680;
        public static final int hockeyapp_crash_dialog_message = 2131821681;
        public static final int hockeyapp_crash_dialog_negative_button = 2131821682;
        public static final int hockeyapp_crash_dialog_neutral_button = 2131821683;
        public static final int hockeyapp_crash_dialog_positive_button = 2131821684;
        public static final int hockeyapp_crash_dialog_title = 2131821685;
        public static final int hockeyapp_dialog_error_message = 2131821686;
        public static final int hockeyapp_dialog_error_title = 2131821687;
        public static final int hockeyapp_dialog_positive_button = 2131821688;
        public static final int hockeyapp_download_failed_dialog_message = 2131821689;
        public static final int hockeyapp_download_failed_dialog_negative_button = 2131821690;
        public static final int hockeyapp_download_failed_dialog_positive_button = 2131821691;
        public static final int hockeyapp_download_failed_dialog_title = 2131821692;
        public static final int hockeyapp_error_install_form_unknown_sources_disabled = 2131821693;
        public static final int hockeyapp_error_no_external_storage_permission = 2131821694;
        public static final int hockeyapp_error_no_network_message = 2131821695;
        public static final int hockeyapp_expiry_info_text = 2131821696;
        public static final int hockeyapp_expiry_info_title = 2131821697;
        public static final int hockeyapp_feedback_attach_file = 2131821698;
        public static final int hockeyapp_feedback_attach_picture = 2131821699;
        public static final int hockeyapp_feedback_attachment_added = 2131821700;
        public static final int hockeyapp_feedback_attachment_button_text = 2131821701;
        public static final int hockeyapp_feedback_attachment_error = 2131821702;
        public static final int hockeyapp_feedback_attachment_loading = 2131821703;
        public static final int hockeyapp_feedback_attachment_remove_description = 2131821704;
        public static final int hockeyapp_feedback_attachment_removed = 2131821705;
        public static final int hockeyapp_feedback_email_hint = 2131821706;
        public static final int hockeyapp_feedback_email_hint_required = 2131821707;
        public static final int hockeyapp_feedback_fetching_feedback_text = 2131821708;
        public static final int hockeyapp_feedback_last_updated_text = 2131821709;
        public static final int hockeyapp_feedback_max_attachments_allowed = 2131821710;
        public static final int hockeyapp_feedback_message_hint = 2131821711;
        public static final int hockeyapp_feedback_message_hint_required = 2131821712;
        public static final int hockeyapp_feedback_name_hint = 2131821713;
        public static final int hockeyapp_feedback_name_hint_required = 2131821714;
        public static final int hockeyapp_feedback_new_answer_notification_message = 2131821715;
        public static final int hockeyapp_feedback_notification_channel = 2131821716;
        public static final int hockeyapp_feedback_notification_title = 2131821717;
        public static final int hockeyapp_feedback_refresh_button_text = 2131821718;
        public static final int hockeyapp_feedback_response_button_text = 2131821719;
        public static final int hockeyapp_feedback_screenshot_fail = 2131821720;
        public static final int hockeyapp_feedback_screenshot_notification_message = 2131821721;
        public static final int hockeyapp_feedback_select_file = 2131821722;
        public static final int hockeyapp_feedback_select_picture = 2131821723;
        public static final int hockeyapp_feedback_send_button_text = 2131821724;
        public static final int hockeyapp_feedback_send_generic_error = 2131821725;
        public static final int hockeyapp_feedback_send_network_error = 2131821726;
        public static final int hockeyapp_feedback_sending_feedback_text = 2131821727;
        public static final int hockeyapp_feedback_sent_toast = 2131821728;
        public static final int hockeyapp_feedback_subject_hint = 2131821729;
        public static final int hockeyapp_feedback_subject_hint_required = 2131821730;
        public static final int hockeyapp_feedback_title = 2131821731;
        public static final int hockeyapp_feedback_validate_email_empty = 2131821732;
        public static final int hockeyapp_feedback_validate_email_error = 2131821733;
        public static final int hockeyapp_feedback_validate_name_error = 2131821734;
        public static final int hockeyapp_feedback_validate_subject_error = 2131821735;
        public static final int hockeyapp_feedback_validate_text_error = 2131821736;
        public static final int hockeyapp_login_email_hint_required = 2131821737;
        public static final int hockeyapp_login_headline_text = 2131821738;
        public static final int hockeyapp_login_headline_text_email_only = 2131821739;
        public static final int hockeyapp_login_login_button_text = 2131821740;
        public static final int hockeyapp_login_missing_credentials_toast = 2131821741;
        public static final int hockeyapp_login_password_hint_required = 2131821742;
        public static final int hockeyapp_paint_dialog_message = 2131821743;
        public static final int hockeyapp_paint_dialog_negative_button = 2131821744;
        public static final int hockeyapp_paint_dialog_neutral_button = 2131821745;
        public static final int hockeyapp_paint_dialog_positive_button = 2131821746;
        public static final int hockeyapp_paint_indicator_toast = 2131821747;
        public static final int hockeyapp_paint_menu_clear = 2131821748;
        public static final int hockeyapp_paint_menu_save = 2131821749;
        public static final int hockeyapp_paint_menu_undo = 2131821750;
        public static final int hockeyapp_update_already_installed = 2131821751;
        public static final int hockeyapp_update_button = 2131821752;
        public static final int hockeyapp_update_dialog_message = 2131821753;
        public static final int hockeyapp_update_dialog_negative_button = 2131821754;
        public static final int hockeyapp_update_dialog_positive_button = 2131821755;
        public static final int hockeyapp_update_dialog_title = 2131821756;
        public static final int hockeyapp_update_loading = 2131821757;
        public static final int hockeyapp_update_mandatory_toast = 2131821758;
        public static final int hockeyapp_update_newest_version = 2131821759;
        public static final int hockeyapp_update_no_info = 2131821760;
        public static final int hockeyapp_update_restore = 2131821761;
        public static final int hockeyapp_update_title = 2131821762;
        public static final int hockeyapp_update_unknown_size = 2131821763;
        public static final int hockeyapp_update_version = 2131821764;
        public static final int hockeyapp_update_version_details_label = 2131821765;
        /**
         * From here to the end the values are sparse. Only small neighbouring runs are adjacent,
         * such as 2131822846/2131822847, 2131822871/2131822872 and 2131823905 to 2131823907.
         */
        public static final int loading = 2131822020;
        public static final int poll_filter_gender_female_full = 2131822846;
        public static final int poll_filter_gender_man_full = 2131822847;
        public static final int poll_result_filter_age_18_plus = 2131822871;
        public static final int poll_result_filter_age_36_plus = 2131822872;
        public static final int rx_loading = 2131823142;
        public static final int screen_size = 2131823157;
        public static final int search_menu_title = 2131823167;
        public static final int status_bar_notification_info_overflow = 2131823506;
        public static final int today = 2131823707;
        public static final int tomorrow = 2131823712;
        public static final int video_already_added = 2131823793;
        public static final int vk_captcha_hint = 2131823905;
        public static final int vk_confirm = 2131823906;
        public static final int vk_file_provider_authority = 2131823907;
        public static final int vk_retry = 2131823919;
        /**
         * This name sorts after the one above because '_' (0x5F) precedes 'i' (0x69), and its
         * value still rises, from 2131823919 to 2131824119.
         */
        public static final int vkim_file_provider_authority = 2131824119;
        /**
         * Last entry, and the largest value in the table.
         */
        public static final int yesterday = 2131824613;
    }
}
