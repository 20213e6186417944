/*
 * Maps drawable names to fixed int identifiers, kept as static fields of a class that cannot be
 * instantiated or subclassed and that holds no logic beyond these assignments. Every field except
 * ttdownloader_bg_transparent is a compile-time constant, so javac copies its literal value into
 * each class that reads it. That one field is set in the static initializer instead, so readers
 * load it from this class at run time, after the class has been initialized. Values rise by one
 * within named groups, with jumps between groups and a few skipped numbers inside the largest
 * group.
 */
package com.bytedance.gromore;

/**
 * Because javac inlines the constant fields, changing a value here does not reach classes already
 * compiled against the old value until they are recompiled. The static-initialized field is the
 * one exception, since its value is always read from this class.
 */
public final class R$drawable {
   /**
    * The abc_ group starts here at 2131165192 and ends at 2131165275 with abc_vector_test.
    * 2131165275 - 2131165192 = 83, and 83 + 1 = 84 matches the 84 fields, so the run has no gaps.
    * Each entry's id equals 2131165192 plus its zero-based position. For example,
    * abc_btn_check_material is at position 3, giving 2131165195.
    */
   public static final int abc_ab_share_pack_mtrl_alpha = 2131165192;
   public static final int abc_action_bar_item_background_material = 2131165193;
   public static final int abc_btn_borderless_material = 2131165194;
   public static final int abc_btn_check_material = 2131165195;
   /**
    * The _000 and _015 variants take adjacent ids, 2131165196 and 2131165197, like every other
    * neighbouring pair in this run.
    */
   public static final int abc_btn_check_to_on_mtrl_000 = 2131165196;
   public static final int abc_btn_check_to_on_mtrl_015 = 2131165197;
   public static final int abc_btn_colored_material = 2131165198;
   public static final int abc_btn_default_mtrl_shape = 2131165199;
   public static final int abc_btn_radio_material = 2131165200;
   public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
   public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
   public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
   public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
   public static final int abc_cab_background_internal_bg = 2131165205;
   public static final int abc_cab_background_top_material = 2131165206;
   public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
   public static final int abc_control_background_material = 2131165208;
   public static final int abc_dialog_material_background = 2131165209;
   public static final int abc_edit_text_material = 2131165210;
   public static final int abc_ic_ab_back_material = 2131165211;
   public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
   public static final int abc_ic_clear_material = 2131165213;

   /**
    * Blank lines do not mark breaks in the numbering. This value is 2131165214, exactly one more
    * than abc_ic_clear_material's 2131165213 above.
    */
   public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
   public static final int abc_ic_go_search_api_material = 2131165215;
   public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
   public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
   public static final int abc_ic_menu_overflow_material = 2131165218;
   public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
   public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
   public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
   public static final int abc_ic_search_api_material = 2131165222;
   /**
    * The six star entries for 16dp, 36dp and 48dp, full and half, fill 2131165223 through
    * 2131165228 in a row, with no gap between the full and half sets.
    */
   public static final int abc_ic_star_black_16dp = 2131165223;
   public static final int abc_ic_star_black_36dp = 2131165224;
   public static final int abc_ic_star_black_48dp = 2131165225;
   public static final int abc_ic_star_half_black_16dp = 2131165226;
   public static final int abc_ic_star_half_black_36dp = 2131165227;
   public static final int abc_ic_star_half_black_48dp = 2131165228;
   public static final int abc_ic_voice_search_api_material = 2131165229;
   public static final int abc_item_background_holo_dark = 2131165230;
   public static final int abc_item_background_holo_light = 2131165231;
   public static final int abc_list_divider_material = 2131165232;
   public static final int abc_list_divider_mtrl_alpha = 2131165233;
   public static final int abc_list_focused_holo = 2131165234;
   public static final int abc_list_longpressed_holo = 2131165235;
   public static final int abc_list_pressed_holo_dark = 2131165236;
   public static final int abc_list_pressed_holo_light = 2131165237;
   public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
   public static final int abc_list_selector_background_transition_holo_light = 2131165239;
   public static final int abc_list_selector_disabled_holo_dark = 2131165240;
   public static final int abc_list_selector_disabled_holo_light = 2131165241;
   public static final int abc_list_selector_holo_dark = 2131165242;
   public static final int abc_list_selector_holo_light = 2131165243;
   public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
   public static final int abc_popup_background_mtrl_mult = 2131165245;
   public static final int abc_ratingbar_indicator_material = 2131165246;

   /**
    * The run stays contiguous across this spacing as well: 2131165246 is followed by 2131165247
    * and 2131165248.
    */
   public static final int abc_ratingbar_material = 2131165247;
   public static final int abc_ratingbar_small_material = 2131165248;

   public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
   public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
   public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
   public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
   public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
   public static final int abc_seekbar_thumb_material = 2131165254;
   public static final int abc_seekbar_tick_mark_material = 2131165255;
   public static final int abc_seekbar_track_material = 2131165256;
   public static final int abc_spinner_mtrl_am_alpha = 2131165257;
   public static final int abc_spinner_textfield_background_material = 2131165258;
   public static final int abc_switch_thumb_material = 2131165259;
   public static final int abc_switch_track_mtrl_alpha = 2131165260;
   public static final int abc_tab_indicator_material = 2131165261;
   public static final int abc_tab_indicator_mtrl_alpha = 2131165262;

   /**
    * This id, 2131165263, again follows abc_tab_indicator_mtrl_alpha's 2131165262 by one, so the
    * separation above carries no meaning for the values.
    */
   public static final int abc_text_cursor_material = 2131165263;
   public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
   public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
   public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
   public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
   public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
   public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
   public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
   public static final int abc_textfield_default_mtrl_alpha = 2131165271;
   public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;

   public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
   public static final int abc_textfield_search_material = 2131165274;
   /**
    * The contiguous abc_ run ends at 2131165275. The next field does not continue from here, so no
    * id after this line can be worked out by adding one.
    */
   public static final int abc_vector_test = 2131165275;
   /**
    * The value jumps by 229, from 2131165275 to 2131165504. This entry and bg_round_white form a
    * two-value run, 2131165504 and 2131165505.
    */
   public static final int bg_round_blue = 2131165504;
   public static final int bg_round_white = 2131165505;
   /**
    * This two-entry run, 2131166043 and 2131166044, is unrelated in value to the bg_round pair
    * above it or the notification group below it.
    */
   public static final int live_loading_anim = 2131166043;
   public static final int live_loading_background = 2131166044;
   /**
    * The notification group of 12 fields covers 2131166217 through 2131166228. 2131166228 -
    * 2131166217 = 11, plus one gives 12, so the group has no gaps.
    */
   public static final int notification_action_background = 2131166217;
   public static final int notification_bg = 2131166218;
   public static final int notification_bg_low = 2131166219;
   public static final int notification_bg_low_normal = 2131166220;
   public static final int notification_bg_low_pressed = 2131166221;
   public static final int notification_bg_normal = 2131166222;
   public static final int notification_bg_normal_pressed = 2131166223;
   public static final int notification_icon_background = 2131166224;
   public static final int notification_template_icon_bg = 2131166225;
   public static final int notification_template_icon_low_bg = 2131166226;
   public static final int notification_tile_bg = 2131166227;
   public static final int notify_panel_notification_icon_bg = 2131166228;
   /**
    * The tooltip pair takes 2131166481 and 2131166482. The tt_ group further down starts at
    * 2131166484, so 2131166483 is skipped between the two groups.
    */
   public static final int tooltip_frame_dark = 2131166481;
   public static final int tooltip_frame_light = 2131166482;
   /**
    * The ttdownloader group covers 2131166633 through 2131166643 across 11 fields. It is declared
    * before the tt_ group even though its ids are higher, so declaration order is not sorted by
    * value and cannot be used to find numeric neighbours.
    */
   public static final int ttdownloader_bg_appinfo_btn = 2131166633;
   public static final int ttdownloader_bg_appinfo_dialog = 2131166634;
   public static final int ttdownloader_bg_button_blue_corner = 2131166635;
   public static final int ttdownloader_bg_kllk_btn1 = 2131166636;
   public static final int ttdownloader_bg_kllk_btn2 = 2131166637;
   /**
    * This is a blank final with no initializer, so the compiler requires exactly one assignment,
    * which the static block provides. It is not a constant expression, so javac does not inline
    * it, and it cannot be used as a switch case label the way the other fields can. Its value,
    * 2131166638, sits between 2131166637 and 2131166639, which keeps the ttdownloader group
    * contiguous.
    */
   public static final int ttdownloader_bg_transparent;
   public static final int ttdownloader_bg_white_corner = 2131166639;
   public static final int ttdownloader_dash_line = 2131166640;
   public static final int ttdownloader_icon_back_arrow = 2131166641;
   public static final int ttdownloader_icon_download = 2131166642;
   public static final int ttdownloader_icon_yes = 2131166643;
   /**
    * The tt_ group runs from 2131166484 to 2131166632, a span of 149 values, but it has only 146
    * fields. The three values 2131166513, 2131166531 and 2131166538 are skipped, at the blank
    * lines that follow.
    */
   public static final int tt_ad_download_progress_bar_horizontal = 2131166484;
   public static final int tt_ad_logo = 2131166485;
   public static final int tt_ad_logo_backup = 2131166486;
   public static final int tt_ad_logo_new = 2131166487;
   public static final int tt_ad_logo_small = 2131166488;
   public static final int tt_ad_skip_btn_bg = 2131166489;
   public static final int tt_adapter_baidu_logo = 2131166490;
   public static final int tt_adapter_gdt_logo = 2131166491;
   public static final int tt_adapter_ks_logo = 2131166492;
   public static final int tt_adl_action_bg = 2131166493;
   public static final int tt_adl_action_new_bg = 2131166494;
   public static final int tt_adl_download_progress_bar_horizontal = 2131166495;
   public static final int tt_adl_download_progress_bar_horizontal_new = 2131166496;
   public static final int tt_adl_install_action_bg = 2131166497;
   public static final int tt_app_detail_back_btn = 2131166498;
   public static final int tt_app_detail_black = 2131166499;
   public static final int tt_app_detail_info = 2131166500;
   public static final int tt_appdownloader_action_bg = 2131166501;
   public static final int tt_appdownloader_action_new_bg = 2131166502;
   public static final int tt_appdownloader_ad_detail_download_progress = 2131166503;
   public static final int tt_appdownloader_detail_download_success_bg = 2131166504;
   public static final int tt_appdownloader_download_progress_bar_horizontal = 2131166505;
   public static final int tt_appdownloader_download_progress_bar_horizontal_new = 2131166506;
   public static final int tt_appdownloader_download_progress_bar_horizontal_night = 2131166507;
   public static final int tt_arrow_down = 2131166508;
   public static final int tt_arrow_left = 2131166509;
   public static final int tt_arrow_right = 2131166510;
   public static final int tt_arrow_up = 2131166511;
   public static final int tt_back_video = 2131166512;

   /**
    * The skip happens here: tt_back_video is 2131166512 and this is 2131166514, so 2131166513 has
    * no field in this class.
    */
   public static final int tt_blue_hand = 2131166514;
   public static final int tt_browser_progress_style = 2131166515;
   public static final int tt_close_btn = 2131166516;
   public static final int tt_close_move_details_normal = 2131166517;
   public static final int tt_copy_privacy_url_btn = 2131166518;
   public static final int tt_coupon_bg = 2131166519;
   public static final int tt_dislike_icon = 2131166520;
   public static final int tt_dislike_icon2 = 2131166521;
   public static final int tt_dislike_icon_inter_night = 2131166522;
   public static final int tt_dislike_icon_night = 2131166523;
   public static final int tt_download_btn_bg = 2131166524;
   public static final int tt_download_dialog_btn_bg = 2131166525;
   public static final int tt_ecomm_page_backup_img = 2131166526;
   public static final int tt_ecomm_page_btn_bg = 2131166527;
   public static final int tt_ecomm_page_line = 2131166528;
   public static final int tt_enlarge_video = 2131166529;
   public static final int tt_forward_video = 2131166530;

   /**
    * Here 2131166531 is skipped: tt_forward_video is 2131166530 and this entry is 2131166532.
    */
   public static final int tt_ic_back_light = 2131166532;
   public static final int tt_ic_top_again_bg = 2131166533;
   public static final int tt_ic_top_arrow_right = 2131166534;
   public static final int tt_icon_live_video = 2131166535;
   public static final int tt_im_fs_handle = 2131166536;
   public static final int tt_im_fs_tip = 2131166537;

   /**
    * Here 2131166538 is skipped: tt_im_fs_tip is 2131166537 and this entry is 2131166539.
    */
   public static final int tt_live_ad_loading_btn_status = 2131166539;
   public static final int tt_live_ad_status_icon = 2131166540;
   public static final int tt_live_avatar_bg = 2131166541;
   public static final int tt_live_feed_status_icon = 2131166542;
   public static final int tt_live_icon_red = 2131166543;
   public static final int tt_live_loading = 2131166544;
   public static final int tt_live_video_loading_progress = 2131166545;
   public static final int tt_lu_backup_img = 2131166546;
   public static final int tt_mute = 2131166547;
   public static final int tt_new_pause_video = 2131166548;
   public static final int tt_new_play_video = 2131166549;
   public static final int tt_normalscreen_loading = 2131166550;
   public static final int tt_open_app_detail_download_btn_bg = 2131166551;
   public static final int tt_open_app_detail_list_item = 2131166552;
   public static final int tt_play_movebar_textpage = 2131166553;
   public static final int tt_playable_btn_bk = 2131166554;
   public static final int tt_playable_game_icon = 2131166555;
   public static final int tt_ratingbar_empty_star2 = 2131166556;
   public static final int tt_ratingbar_full_star2 = 2131166557;
   public static final int tt_refreshing_video_textpage = 2131166558;
   public static final int tt_refreshing_video_textpage_normal = 2131166559;
   public static final int tt_refreshing_video_textpage_pressed = 2131166560;
   public static final int tt_retain_gift = 2131166561;
   public static final int tt_reward_again_gift = 2131166562;
   public static final int tt_reward_auth_gold_icon = 2131166563;
   public static final int tt_reward_box_time_bg = 2131166564;
   public static final int tt_reward_browse_multi_icon = 2131166565;
   public static final int tt_reward_chest_box = 2131166566;
   public static final int tt_reward_chest_btn_bg = 2131166567;
   public static final int tt_reward_chest_gift2 = 2131166568;
   public static final int tt_reward_chest_gift_open2 = 2131166569;
   public static final int tt_reward_chest_tip = 2131166570;
   public static final int tt_reward_coin = 2131166571;
   public static final int tt_reward_dislike_icon = 2131166572;
   public static final int tt_reward_full_feedback = 2131166573;
   public static final int tt_reward_full_mute = 2131166574;
   public static final int tt_reward_full_unmute = 2131166575;
   public static final int tt_right_arrow = 2131166576;
   public static final int tt_saas_close = 2131166577;
   public static final int tt_shadow_fullscreen_top = 2131166578;
   public static final int tt_shop_page_red_bag = 2131166579;
   public static final int tt_shop_page_return = 2131166580;
   public static final int tt_shrink_fullscreen = 2131166581;
   public static final int tt_shrink_video = 2131166582;
   public static final int tt_skip_btn = 2131166583;
   public static final int tt_splash_ad_backup_bg = 2131166584;
   public static final int tt_splash_ad_backup_btn_bg = 2131166585;
   public static final int tt_splash_arrow = 2131166586;
   public static final int tt_splash_card_btn_bg = 2131166587;
   public static final int tt_splash_card_close = 2131166588;
   public static final int tt_splash_card_feedback_bg = 2131166589;
   public static final int tt_splash_card_shake = 2131166590;
   public static final int tt_splash_click_bar_go = 2131166591;
   public static final int tt_splash_hand = 2131166592;
   public static final int tt_splash_hand2 = 2131166593;
   public static final int tt_splash_hand3 = 2131166594;
   public static final int tt_splash_mute = 2131166595;
   public static final int tt_splash_rock = 2131166596;
   public static final int tt_splash_shake_hand = 2131166597;
   public static final int tt_splash_slide_right_bg = 2131166598;
   public static final int tt_splash_slide_right_circle = 2131166599;
   public static final int tt_splash_slide_up_10 = 2131166600;
   public static final int tt_splash_slide_up_arrow = 2131166601;
   public static final int tt_splash_slide_up_bg = 2131166602;
   public static final int tt_splash_slide_up_circle = 2131166603;
   public static final int tt_splash_slide_up_finger = 2131166604;
   public static final int tt_splash_twist = 2131166605;
   public static final int tt_splash_unlock_btn_bg = 2131166606;
   public static final int tt_splash_unlock_icon_empty = 2131166607;
   public static final int tt_splash_unlock_image_arrow = 2131166608;
   public static final int tt_splash_unlock_image_go = 2131166609;
   public static final int tt_splash_unmute = 2131166610;
   public static final int tt_star = 2131166611;
   public static final int tt_star_empty_bg = 2131166612;
   public static final int tt_star_full_bg = 2131166613;
   public static final int tt_star_thick = 2131166614;
   public static final int tt_stop_movebar_textpage = 2131166615;
   public static final int tt_suggestion_logo = 2131166616;
   public static final int tt_tooltip_people = 2131166617;
   public static final int tt_ugen_back = 2131166618;
   public static final int tt_ugen_close = 2131166619;
   public static final int tt_ugen_logo = 2131166620;
   public static final int tt_ugen_muted = 2131166621;
   public static final int tt_ugen_rating_star = 2131166622;
   public static final int tt_ugen_unmuted = 2131166623;
   public static final int tt_unmute = 2131166624;
   public static final int tt_user = 2131166625;
   public static final int tt_video_close_drawable = 2131166626;
   public static final int tt_video_loading_progress_bar = 2131166627;
   public static final int tt_white_hand = 2131166628;
   public static final int tt_white_righterbackicon_titlebar = 2131166629;
   public static final int tt_white_slide_up = 2131166630;
   public static final int tt_wriggle_union = 2131166631;
   /**
    * This is the last tt_ value, 2131166632, one below the first ttdownloader value, 2131166633.
    * Taken by value, the two groups form one range from 2131166484 to 2131166643, even though they
    * are declared in the opposite order.
    */
   public static final int tt_wriggle_union_white = 2131166632;

   static {
      // The static initializer runs once, when the class is initialized, and makes the assignment
      // that the blank final above requires. Reading one of the inlined constant fields does not
      // trigger class initialization, because the value never comes from this class. Reading
      // ttdownloader_bg_transparent does trigger it, so every reader sees 2131166638.
      ttdownloader_bg_transparent = 2131166638;
   }

   /**
    * The private constructor is the only constructor and the class is final, so no instance or
    * subclass can exist anywhere. All access goes through the static fields.
    */
   private R$drawable() {}
}
