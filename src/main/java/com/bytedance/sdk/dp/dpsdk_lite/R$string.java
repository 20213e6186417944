/*
 * Maps string-resource names to the int IDs that Android uses to look up localized text, so
 * callers pass a constant such as ttdp_str_retry to the resource API instead of a literal. Each
 * field is a static final int set from a literal, so it is a compile-time constant. The compiler
 * copies the value into every class that reads it, rather than reading this class at run time. The
 * class keeps no state and has no methods; it serves only as a named holder for these numbers.
 * Every value must match the string table packaged with the app, otherwise a lookup returns
 * another string or fails with Resources.NotFoundException.
 */
package com.bytedance.sdk.dp.dpsdk_lite;

/**
 * Final with only a private constructor, so it can be neither subclassed nor instantiated. Because
 * the constants are inlined into callers, editing a value here changes nothing in classes compiled
 * earlier until they are rebuilt against the new value.
 */
public final class R$string {
    /**
     * The abc_ constants form one unbroken run from 2131623936 to 2131623974, which is 39 values
     * for 39 fields. Their alphabetical order matches their numeric order, so each name is its
     * predecessor plus one. For example, abc_capital_off is 2131623942 and abc_capital_on is
     * 2131623943.
     */
    public static final int abc_action_bar_home_description = 2131623936;
    public static final int abc_action_bar_up_description = 2131623937;
    public static final int abc_action_menu_overflow_description = 2131623938;
    public static final int abc_action_mode_done = 2131623939;
    public static final int abc_activity_chooser_view_see_all = 2131623940;
    public static final int abc_activitychooserview_choose_application = 2131623941;
    public static final int abc_capital_off = 2131623942;
    public static final int abc_capital_on = 2131623943;
    /**
     * The abc_font_family_ entries take twelve consecutive values, 2131623944 through 2131623955.
     * Code that looks up text by resource ID sees them as ordinary strings, like every other field
     * here.
     */
    public static final int abc_font_family_body_1_material = 2131623944;
    public static final int abc_font_family_body_2_material = 2131623945;
    public static final int abc_font_family_button_material = 2131623946;
    public static final int abc_font_family_caption_material = 2131623947;
    public static final int abc_font_family_display_1_material = 2131623948;
    public static final int abc_font_family_display_2_material = 2131623949;
    public static final int abc_font_family_display_3_material = 2131623950;
    public static final int abc_font_family_display_4_material = 2131623951;
    public static final int abc_font_family_headline_material = 2131623952;
    public static final int abc_font_family_menu_material = 2131623953;
    public static final int abc_font_family_subhead_material = 2131623954;
    public static final int abc_font_family_title_material = 2131623955;
    /**
     * The shortcut-label entries run from 2131623956 to 2131623965. They include
     * abc_prepend_shortcut_label, which sorts after the menu_ names and so comes directly after
     * abc_menu_sym_shortcut_label.
     */
    public static final int abc_menu_alt_shortcut_label = 2131623956;
    public static final int abc_menu_ctrl_shortcut_label = 2131623957;
    public static final int abc_menu_delete_shortcut_label = 2131623958;
    public static final int abc_menu_enter_shortcut_label = 2131623959;
    public static final int abc_menu_function_shortcut_label = 2131623960;
    public static final int abc_menu_meta_shortcut_label = 2131623961;
    public static final int abc_menu_shift_shortcut_label = 2131623962;
    public static final int abc_menu_space_shortcut_label = 2131623963;
    public static final int abc_menu_sym_shortcut_label = 2131623964;
    public static final int abc_prepend_shortcut_label = 2131623965;
    public static final int abc_search_hint = 2131623966;
    public static final int abc_searchview_description_clear = 2131623967;
    public static final int abc_searchview_description_query = 2131623968;
    public static final int abc_searchview_description_search = 2131623969;
    public static final int abc_searchview_description_submit = 2131623970;
    public static final int abc_searchview_description_voice = 2131623971;
    public static final int abc_shareactionprovider_share_with = 2131623972;
    public static final int abc_shareactionprovider_share_with_application = 2131623973;
    public static final int abc_toolbar_collapse_description = 2131623974;
    /**
     * These three values lie well above the abc_ run and well apart from each other (2131624093,
     * 2131624203, 2131624233). The numbering has gaps, so no ID can be found by adding an offset
     * to a neighbour's value.
     */
    public static final int app_name = 2131624093;
    public static final int search_menu_title = 2131624203;
    public static final int status_bar_notification_info_overflow = 2131624233;

    /**
     * The ttdp_ constants cover every value from 2131624405 to 2131624558, each used exactly once
     * across the whole class, but they are declared out of numeric order. For example,
     * ttdp_str_privacy_setting is 2131624542 while the next line holds 2131624493. Declaration
     * order therefore says nothing about numeric order, so search by value when checking for a
     * clash.
     */
    public static final int ttdp_str_privacy_setting = 2131624542;
    public static final int ttdp_privacy_desc = 2131624493;

    public static final int ttdp_got_it = 2131624458;

    public static final int ttdp_guide_for_follow_step1_content_1 = 2131624460;
    /**
     * This value is 2131624560, two past the last ttdp_ value of 2131624558, so no field in this
     * class holds 2131624559. A new constant must not reuse any value already listed, or two names
     * would resolve to the same string.
     */
    public static final int zeus_plugin_test_report = 2131624560;
    public static final int ttdp_report_original_correct_link_tip = 2131624503;
    public static final int ttdp_str_copylink = 2131624524;
    public static final int ttdp_str_follow_no = 2131624533;
    public static final int ttdp_str_share_tag1 = 2131624548;
    public static final int ttdp_str_comment_tag2 = 2131624522;
    public static final int ttdp_str_comment_tag1 = 2131624521;
    /**
     * The block and unblock entries are spread out numerically. The ttdp_block_author_ constants
     * range from 2131624410 to 2131624418, while ttdp_unblock_author_ sits at 2131624553 to
     * 2131624555. Related messages therefore cannot be assumed to have neighbouring IDs.
     */
    public static final int ttdp_block_author_dialog_hint = 2131624411;
    public static final int ttdp_unblock_author_success = 2131624555;
    public static final int ttdp_unblock_author_failed = 2131624554;
    public static final int ttdp_unblock_author = 2131624553;
    public static final int ttdp_block_author_success = 2131624418;
    public static final int ttdp_block_author_failed = 2131624415;
    public static final int ttdp_block_author = 2131624410;
    public static final int ttdp_author_desc_more = 2131624405;

    /**
     * ttdp_ does not prefix this ID; it falls between app_name and search_menu_title at
     * 2131624116. With minutes_ago and hours_ago below, it shares that unprefixed range but is
     * declared apart from them.
     */
    public static final int just_now = 2131624116;

    public static final int ttdp_str_choose = 2131624517;

    public static final int ttdp_str_draw_ringtone = 2131624528;
    public static final int ttdp_str_draw_guide = 2131624526;
    public static final int ttdp_news_stick_text = 2131624482;
    public static final int ttdp_go_to_watch_video = 2131624457;
    public static final int ttdp_draw_follow_succ = 2131624439;
    public static final int ttdp_draw_follow_no_body = 2131624437;
    public static final int ttdp_small_video = 2131624513;
    public static final int ttdp_draw_ad_coupon_title = 2131624436;
    public static final int ttdp_draw_ad_coupon_tips = 2131624435;
    public static final int ttdp_draw_ad_coupon_click_txt = 2131624434;
    /**
     * These four native-ad entries hold 2131624440 to 2131624443 but are declared from highest to
     * lowest. The descending order shows that the sequence of fields in the source has no bearing
     * on their IDs.
     */
    public static final int ttdp_draw_item_native_ad_enter_live_tv = 2131624443;
    public static final int ttdp_draw_item_native_ad_enter_live_room = 2131624442;
    public static final int ttdp_draw_item_native_ad_click_retry_text = 2131624441;
    public static final int ttdp_draw_item_native_ad_avatar_pendent = 2131624440;

    public static final int ttdp_comment_cancel = 2131624422;
    public static final int ttdp_str_mine = 2131624536;
    public static final int ttdp_title_personalized_recommendation = 2131624551;
    public static final int ttdp_video_card_text = 2131624558;
    /**
     * minutes_ago (2131624161) is declared before hours_ago (2131624108) even though its value is
     * larger. Both sit outside the ttdp_ range like just_now, so they do not add to the ttdp_
     * count.
     */
    public static final int minutes_ago = 2131624161;
    public static final int hours_ago = 2131624108;
    public static final int ttdp_network_error_hint = 2131624468;
    public static final int ttdp_news_no_network_tip = 2131624479;
    public static final int ttdp_news_loading_text = 2131624477;
    public static final int ttdp_video_card_load_text = 2131624556;
    public static final int ttdp_news_no_update_toast_text = 2131624480;
    public static final int ttdp_video_card_refresh_text = 2131624557;
    public static final int ttdp_news_error_toast_text = 2131624470;
    public static final int ttdp_news_update_toast_text = 2131624483;


    /**
     * This block spans values from 2131624515 to 2131624550 in no fixed order, from ttdp_str_back
     * at 2131624515 to ttdp_str_video_replay at 2131624550.
     */
    public static final int ttdp_str_retry = 2131624545;
    public static final int ttdp_str_video_error = 2131624549;
    public static final int ttdp_str_network_error = 2131624537;
    public static final int ttdp_str_video_replay = 2131624550;
    public static final int ttdp_str_seek_net_tip = 2131624546;
    public static final int ttdp_str_no_wifi_tip = 2131624541;
    public static final int ttdp_str_no_network_tip = 2131624540;
    public static final int ttdp_str_back = 2131624515;
    public static final int ttdp_str_report = 2131624544;
    public static final int ttdp_str_look_more = 2131624535;

    public static final int ttdp_str_fav_invalid_clear_msg = 2131624530;
    public static final int ttdp_str_fav_invalid_clear_title = 2131624531;
    public static final int ttdp_str_clear = 2131624518;
    public static final int ttdp_str_settle = 2131624547;
    public static final int ttdp_search_related = 2131624511;
    public static final int ttdp_complete = 2131624427;
    public static final int ttdp_next_step = 2131624485;
    public static final int ttdp_report_phone = 2131624505;
    public static final int ttdp_str_follow = 2131624532;
    public static final int ttdp_report_real_name = 2131624507;
    public static final int ttdp_report_commit = 2131624495;
    public static final int ttdp_report_reporter_profile = 2131624508;
    public static final int ttdp_report_item_select_tip = 2131624497;
    public static final int ttdp_report_mail = 2131624501;
    public static final int ttdp_str_cancel = 2131624516;
    public static final int ttdp_report_please_input = 2131624506;
    public static final int ttdp_str_refresh_error_retry = 2131624543;
    /**
     * ttdp_str_comment_count2 is 2131624520 and ttdp_str_comment_count is 2131624519, one apart
     * but written in reverse order, with ttdp_comment_delete_v2 (2131624426) between them.
     */
    public static final int ttdp_str_comment_count2 = 2131624520;
    public static final int ttdp_comment_delete_v2 = 2131624426;
    public static final int ttdp_str_comment_count = 2131624519;
    public static final int ttdp_str_draw_more = 2131624527;

    /**
     * The remaining ttdp_ fields fill the values the earlier blocks skipped. For example,
     * 2131624406 through 2131624409 appear here, while 2131624405 (ttdp_author_desc_more) is
     * declared earlier. Together with those blocks they complete the unbroken ttdp_ run.
     */
    public static final int ttdp_author_loadmore_no = 2131624406;
    public static final int ttdp_author_loadmore_yes = 2131624407;
    public static final int ttdp_author_works_count = 2131624408;
    public static final int ttdp_back_tip = 2131624409;
    public static final int ttdp_block_author_dialog_hint1 = 2131624412;
    public static final int ttdp_block_author_dialog_hint2 = 2131624413;
    public static final int ttdp_block_author_dialog_hint3 = 2131624414;
    public static final int ttdp_block_author_hint1 = 2131624416;
    public static final int ttdp_block_author_hint2 = 2131624417;
    public static final int ttdp_comment_add_fail = 2131624419;
    public static final int ttdp_comment_base_msg = 2131624420;
    public static final int ttdp_comment_base_msg2 = 2131624421;
    public static final int ttdp_comment_delete = 2131624423;
    public static final int ttdp_comment_delete_fail = 2131624424;
    public static final int ttdp_comment_delete_success = 2131624425;
    public static final int ttdp_contract_text = 2131624428;
    public static final int ttdp_dislike_index_dislike_hint = 2131624429;
    public static final int ttdp_dislike_index_dislike_text = 2131624430;
    public static final int ttdp_dislike_toast = 2131624431;
    public static final int ttdp_dislike_video = 2131624432;
    public static final int ttdp_double_lick_to_like = 2131624433;
    public static final int ttdp_draw_follow_no_body_btn = 2131624438;
    public static final int ttdp_dynamic_skip = 2131624444;
    public static final int ttdp_empty_favorite_video_hint1 = 2131624445;
    public static final int ttdp_empty_favorite_video_hint2 = 2131624446;
    public static final int ttdp_empty_focus_hint1 = 2131624447;
    public static final int ttdp_empty_focus_hint2 = 2131624448;
    public static final int ttdp_expand_text = 2131624449;
    public static final int ttdp_follow_blocked_author_hint = 2131624450;
    public static final int ttdp_follow_failed_tips = 2131624451;
    public static final int ttdp_follow_hint = 2131624452;
    public static final int ttdp_follow_hint_title = 2131624453;
    public static final int ttdp_follow_part = 2131624454;
    public static final int ttdp_follow_part_hint = 2131624455;
    public static final int ttdp_follow_when_author_blocked = 2131624456;
    public static final int ttdp_guest = 2131624459;
    public static final int ttdp_guide_for_follow_step1_content_2 = 2131624461;
    public static final int ttdp_guide_for_follow_step1_title = 2131624462;
    public static final int ttdp_home_page_focus_text = 2131624463;
    public static final int ttdp_home_page_focused_text = 2131624464;
    public static final int ttdp_home_page_my_favorite_video_count = 2131624465;
    public static final int ttdp_home_page_my_focus_count = 2131624466;
    public static final int ttdp_invalid_video_hint = 2131624467;
    public static final int ttdp_news_draw_video_text = 2131624469;
    public static final int ttdp_news_favor_cancel_text = 2131624471;
    public static final int ttdp_news_favor_success_text = 2131624472;
    public static final int ttdp_news_favor_text = 2131624473;
    public static final int ttdp_news_has_favor_text = 2131624474;
    public static final int ttdp_news_has_like_text = 2131624475;
    public static final int ttdp_news_like_text = 2131624476;
    public static final int ttdp_news_no_data = 2131624478;
    public static final int ttdp_news_share_text = 2131624481;
    public static final int ttdp_news_update_toast_text_for_recommendation = 2131624484;
    public static final int ttdp_no_more_data_tip = 2131624486;
    public static final int ttdp_no_more_follow_hint1 = 2131624487;
    public static final int ttdp_no_more_follow_hint2 = 2131624488;
    public static final int ttdp_no_more_mix_data_tip = 2131624489;
    public static final int ttdp_no_more_video_hint1 = 2131624490;
    public static final int ttdp_no_more_video_hint2 = 2131624491;
    public static final int ttdp_open_live_from_micro_video_failed_hint = 2131624492;
    public static final int ttdp_red_first_tip = 2131624494;
    public static final int ttdp_report_fail_tip = 2131624496;
    public static final int ttdp_report_link_guide_known = 2131624498;
    public static final int ttdp_report_link_guide_tip = 2131624499;
    public static final int ttdp_report_link_guide_title = 2131624500;
    public static final int ttdp_report_no_network_tip = 2131624502;
    public static final int ttdp_report_original_link_tip = 2131624504;
    public static final int ttdp_report_success_tip = 2131624509;
    public static final int ttdp_request_fail_tip = 2131624510;
    public static final int ttdp_skip = 2131624512;
    public static final int ttdp_str_author_page_error = 2131624514;
    public static final int ttdp_str_copy_success = 2131624523;
    public static final int ttdp_str_draw_comment_error = 2131624525;
    public static final int ttdp_str_error_tip1 = 2131624529;
    public static final int ttdp_str_live_error = 2131624534;
    public static final int ttdp_str_network_error_retry = 2131624538;
    public static final int ttdp_str_no_comment_tip = 2131624539;
    /**
     * ttdp_today_hot is 2131624552. It falls inside the run between
     * ttdp_title_personalized_recommendation (2131624551) and ttdp_unblock_author (2131624553),
     * which are declared much earlier.
     */
    public static final int ttdp_today_hot = 2131624552;

    /**
     * Private and empty, so no code outside this class can construct it. Callers only read its
     * static fields, which need no instance.
     */
    private R$string() {}
}
