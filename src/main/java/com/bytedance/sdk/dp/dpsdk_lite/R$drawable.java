/*
 * Holds the integer resource identifiers for drawable resources, one public static final int per
 * drawable name, so that code can refer to an image or shape by a Java constant rather than by a
 * string. Nothing here is computed at run time: each field is a literal that Android resource
 * lookups such as getDrawable accept as a key, and the values must match the resource table
 * packaged with the app, or those lookups return the wrong drawable or fail. Values strictly
 * increase in declaration order, so no two fields share an identifier. Fields fall into runs named
 * with the prefixes abc_, notification_, notify_, tooltip_ and ttdp_, with gaps in the numbering
 * between runs.
 */
package com.bytedance.sdk.dp.dpsdk_lite;

/**
 * Declared final and given only a private constructor and static constants, so it cannot be
 * subclassed or instantiated and has no state. Callers read fields as R$drawable.name. Every field
 * is a compile-time constant expression, so it can label a switch case, and javac copies its
 * literal into each class that reads it. A class compiled against this one therefore keeps the old
 * number until it is recompiled, even if a value here changes.
 */
public final class R$drawable {
  /**
   * Opens the abc_ run, whose values climb by exactly one per field in name order, from 2131165192
   * here to 2131165275 at abc_vector_test. Because the fields are sorted by name, a new name
   * inserted in the middle of a run shifts the numbers of every later field. Any such change must
   * come from regenerating the whole class against the same resource table, not from editing one
   * literal.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165192;

  public static final int abc_action_bar_item_background_material = 2131165193;

  public static final int abc_btn_borderless_material = 2131165194;

  public static final int abc_btn_check_material = 2131165195;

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

  /**
   * Like every field here, this holds only an identifier, never the drawable itself. Passing it to
   * a resource API makes the lookup happen at that call, against whatever resource table the
   * running app carries.
   */
  public static final int abc_ic_ab_back_material = 2131165211;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;

  public static final int abc_ic_clear_material = 2131165213;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;

  public static final int abc_ic_go_search_api_material = 2131165215;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;

  public static final int abc_ic_menu_overflow_material = 2131165218;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;

  public static final int abc_ic_search_api_material = 2131165222;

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
   * Closes the abc_ run. The next declared value, 2131166217, is 942 above this one (2131166217 −
   * 2131165275), so the identifiers between them have no field in this class, and code that adds
   * or subtracts offsets from a constant here can land on an undeclared identifier.
   */
  public static final int abc_vector_test = 2131165275;

  /**
   * Opens a run of twelve consecutive values, 2131166217 through 2131166228, covering the
   * notification_ names and ending with notify_panel_notification_icon_bg. Field order is
   * alphabetical, not grouped by meaning, which is why notify_ sorts after notification_tile_bg.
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
   * The two tooltip_ fields form a run of their own, 2131166481 and 2131166482. The gap back to
   * 2131166228 is 253, and the gap forward to the ttdp_ run is 162, so ordering by value and
   * ordering by name agree across run boundaries as well.
   */
  public static final int tooltip_frame_dark = 2131166481;

  public static final int tooltip_frame_light = 2131166482;

  /**
   * Opens the ttdp_ run at 2131166644. Values rise by one per field through 2131166780 at
   * ttdp_progress, then continue after a single skipped number until 2131166834 at the end.
   */
  public static final int ttdp_ad_close = 2131166644;

  public static final int ttdp_ad_logo = 2131166645;

  public static final int ttdp_ad_play = 2131166646;

  public static final int ttdp_author_draw_mix_enter_icon = 2131166647;

  public static final int ttdp_author_header_bg = 2131166648;

  public static final int ttdp_author_like = 2131166649;

  public static final int ttdp_avatar_live_pendant = 2131166650;

  public static final int ttdp_back = 2131166651;

  /**
   * ttdp_back and ttdp_back1 are separate fields with adjacent values, 2131166651 and 2131166652.
   * Code that wants one of them must name it exactly, because the two constants are unrelated keys
   * to the resource lookup despite the shared stem.
   */
  public static final int ttdp_back1 = 2131166652;

  public static final int ttdp_back_author = 2131166653;

  public static final int ttdp_back_author_pack = 2131166654;

  public static final int ttdp_background_author_draw_mix_item = 2131166655;

  public static final int ttdp_background_banner_title = 2131166656;

  public static final int ttdp_background_bubble = 2131166657;

  public static final int ttdp_background_comment_count = 2131166658;

  public static final int ttdp_background_comment_view = 2131166659;

  public static final int ttdp_background_empty_card = 2131166660;

  public static final int ttdp_background_enter_live_btn = 2131166661;

  public static final int ttdp_background_enter_live_btn_inner = 2131166662;

  public static final int ttdp_background_expand_text = 2131166663;

  public static final int ttdp_background_grid_card = 2131166664;

  public static final int ttdp_background_privacy_dialog = 2131166665;

  public static final int ttdp_background_push = 2131166666;

  public static final int ttdp_background_search = 2131166667;

  public static final int ttdp_background_search_word = 2131166668;

  public static final int ttdp_background_tab = 2131166669;

  public static final int ttdp_banner_default_indicator = 2131166670;

  public static final int ttdp_banner_select_indicator = 2131166671;

  public static final int ttdp_block_author = 2131166672;

  public static final int ttdp_block_icon_white = 2131166673;

  public static final int ttdp_browser_progress_style = 2131166674;

  public static final int ttdp_close = 2131166675;

  public static final int ttdp_close1 = 2131166676;

  public static final int ttdp_comment = 2131166677;

  public static final int ttdp_comment_icon = 2131166678;

  public static final int ttdp_comment_input_icon = 2131166679;

  public static final int ttdp_default_follow_item_avatar = 2131166680;

  public static final int ttdp_delete_comment_layout_bg = 2131166681;

  public static final int ttdp_detail_video_ad_text_bg = 2131166682;

  public static final int ttdp_dialog_close = 2131166683;

  public static final int ttdp_dislike_arrow_down_popup = 2131166684;

  public static final int ttdp_dislike_arrow_up_popup = 2131166685;

  public static final int ttdp_dislike_dialog_bg = 2131166686;

  public static final int ttdp_dislike_item_icon = 2131166687;

  public static final int ttdp_dislike_label_bg = 2131166688;

  public static final int ttdp_down = 2131166689;

  public static final int ttdp_draw_ad_coupon_bg = 2131166690;

  public static final int ttdp_draw_ad_coupon_divider = 2131166691;

  public static final int ttdp_draw_ad_coupon_rmb = 2131166692;

  public static final int ttdp_draw_follow_succ = 2131166693;

  public static final int ttdp_draw_follow_succ_arrow = 2131166694;

  public static final int ttdp_draw_item_ringtone_title_bg = 2131166695;

  public static final int ttdp_draw_item_video_ad_big_card_bg = 2131166696;

  public static final int ttdp_draw_item_video_ad_btn_bg = 2131166697;

  public static final int ttdp_draw_item_video_ad_btn_bg_blue = 2131166698;

  public static final int ttdp_draw_item_video_ad_small_card_bg = 2131166699;

  public static final int ttdp_draw_mix_dialog_bg = 2131166700;

  public static final int ttdp_draw_mix_enter_icon = 2131166701;

  public static final int ttdp_draw_mix_expand_icon = 2131166702;

  public static final int ttdp_draw_mix_icon = 2131166703;

  public static final int ttdp_draw_mix_inner_layout_bg = 2131166704;

  public static final int ttdp_draw_progress = 2131166705;

  public static final int ttdp_draw_progress_blue = 2131166706;

  public static final int ttdp_draw_progress_drag = 2131166707;

  public static final int ttdp_draw_progress_drag_blue = 2131166708;

  public static final int ttdp_draw_share_layout_bg = 2131166709;

  public static final int ttdp_draw_thumb_dragged = 2131166710;

  public static final int ttdp_draw_thumb_normal = 2131166711;

  public static final int ttdp_edit_cursor = 2131166712;

  /**
   * The emoji fields sort as strings, so ttdp_emoji_106 precedes ttdp_emoji_28: the character '1'
   * orders before '2' regardless of numeric value. Their identifiers, 2131166713 through
   * 2131166717, follow that string order, so the number in a name says nothing about its
   * identifier's position.
   */
  public static final int ttdp_emoji_106 = 2131166713;

  public static final int ttdp_emoji_28 = 2131166714;

  public static final int ttdp_emoji_52 = 2131166715;

  public static final int ttdp_emoji_65 = 2131166716;

  public static final int ttdp_emoji_96 = 2131166717;

  public static final int ttdp_enter_live = 2131166718;

  public static final int ttdp_fav_invalid_layout_bg = 2131166719;

  public static final int ttdp_feed_bg_follow_sky_live_tag = 2131166720;

  public static final int ttdp_follow_no = 2131166721;

  public static final int ttdp_follow_nodata_arrow1 = 2131166722;

  public static final int ttdp_follow_nodata_arrow2 = 2131166723;

  public static final int ttdp_follow_yes = 2131166724;

  public static final int ttdp_gird_divider = 2131166725;

  public static final int ttdp_go_to_watch_video_background = 2131166726;

  public static final int ttdp_goto_watch_arrow_left = 2131166727;

  public static final int ttdp_goto_watch_arrow_right = 2131166728;

  public static final int ttdp_grid_dislike = 2131166729;

  public static final int ttdp_grid_item_bg = 2131166730;

  public static final int ttdp_guide_arrow = 2131166731;

  public static final int ttdp_guide_function_demo = 2131166732;

  public static final int ttdp_guide_hand = 2131166733;

  public static final int ttdp_head = 2131166734;

  public static final int ttdp_icon_empty_favourite_video = 2131166735;

  public static final int ttdp_icon_empty_follow_list = 2131166736;

  public static final int ttdp_icon_enter_live_room_arrow_right = 2131166737;

  public static final int ttdp_icon_enter_live_room_btn = 2131166738;

  public static final int ttdp_icon_like = 2131166739;

  public static final int ttdp_layer_bottom_progress = 2131166740;

  public static final int ttdp_like = 2131166741;

  public static final int ttdp_like_big = 2131166742;

  public static final int ttdp_like_finger = 2131166743;

  public static final int ttdp_like_gesture = 2131166744;

  public static final int ttdp_like_yes = 2131166745;

  public static final int ttdp_link_anchor_1 = 2131166746;

  public static final int ttdp_link_anchor_2 = 2131166747;

  public static final int ttdp_link_anchor_3 = 2131166748;

  public static final int ttdp_live_sale_tag = 2131166749;

  public static final int ttdp_loading_light = 2131166750;

  public static final int ttdp_logo_pangle = 2131166751;

  public static final int ttdp_menu_author = 2131166752;

  public static final int ttdp_menu_author_pack = 2131166753;

  public static final int ttdp_mix_like = 2131166754;

  public static final int ttdp_more_left = 2131166755;

  public static final int ttdp_music_avatar_default = 2131166756;

  public static final int ttdp_music_bk = 2131166757;

  public static final int ttdp_music_note1 = 2131166758;

  public static final int ttdp_music_note2 = 2131166759;

  public static final int ttdp_music_note3 = 2131166760;

  public static final int ttdp_news_detail_ic_more = 2131166761;

  public static final int ttdp_news_detail_video_ic_more = 2131166762;

  public static final int ttdp_news_dislike = 2131166763;

  public static final int ttdp_news_dislike_close_icon = 2131166764;

  public static final int ttdp_news_error_image = 2131166765;

  public static final int ttdp_news_favor = 2131166766;

  public static final int ttdp_news_item_bg = 2131166767;

  public static final int ttdp_news_like = 2131166768;

  public static final int ttdp_news_list_video_play = 2131166769;

  public static final int ttdp_news_related_video_duration_bg = 2131166770;

  public static final int ttdp_news_share = 2131166771;

  public static final int ttdp_news_toast_bg = 2131166772;

  public static final int ttdp_news_unfavor = 2131166773;

  public static final int ttdp_news_unlike = 2131166774;

  public static final int ttdp_news_video_duration_bg = 2131166775;

  public static final int ttdp_news_video_pause = 2131166776;

  public static final int ttdp_news_video_play = 2131166777;

  public static final int ttdp_note = 2131166778;

  public static final int ttdp_play = 2131166779;

  /**
   * ttdp_progress holds 2131166780 and the next field, ttdp_report_btn_background_selector, holds
   * 2131166782. No field in this class holds 2131166781, so that value cannot be obtained by name
   * from here.
   */
  public static final int ttdp_progress = 2131166780;

  /**
   * Resumes the consecutive numbering at 2131166782. From here through ttdp_write_icon every step
   * is exactly one, the same pattern as the earlier runs.
   */
  public static final int ttdp_report_btn_background_selector = 2131166782;

  public static final int ttdp_report_item_radio_btn = 2131166783;

  public static final int ttdp_report_link_guide_bg = 2131166784;

  public static final int ttdp_report_link_guide_icons = 2131166785;

  public static final int ttdp_report_radio = 2131166786;

  public static final int ttdp_report_radio_select = 2131166787;

  public static final int ttdp_ringtone = 2131166788;

  public static final int ttdp_ringtone_shop = 2131166789;

  public static final int ttdp_search = 2131166790;

  public static final int ttdp_search2 = 2131166791;

  public static final int ttdp_shape_author2_follow = 2131166792;

  public static final int ttdp_shape_author2_follow_yes = 2131166793;

  public static final int ttdp_shape_author2_item_bottom_bg = 2131166794;

  public static final int ttdp_shape_author2_item_video_bg = 2131166795;

  public static final int ttdp_shape_draw_bottom_bg = 2131166796;

  public static final int ttdp_shape_draw_box_tab_bg = 2131166797;

  public static final int ttdp_shape_draw_comment_bg = 2131166798;

  public static final int ttdp_shape_draw_error_btn = 2131166799;

  public static final int ttdp_shape_draw_error_btn_white_bg = 2131166800;

  public static final int ttdp_shape_enter_live_room_btn = 2131166801;

  public static final int ttdp_shape_follow_nodata_btn1 = 2131166802;

  public static final int ttdp_shape_follow_nodata_btn2 = 2131166803;

  public static final int ttdp_shape_guide_step = 2131166804;

  public static final int ttdp_shape_item_follow_no = 2131166805;

  public static final int ttdp_shape_item_follow_yes = 2131166806;

  public static final int ttdp_shape_layer_bottom_bg = 2131166807;

  public static final int ttdp_shape_layer_error_bg = 2131166808;

  public static final int ttdp_shape_meiyou_bg = 2131166809;

  /**
   * The digits in this name are part of the identifier as declared. The field is read like any
   * other and holds 2131166810, one above ttdp_shape_meiyou_bg and one below
   * ttdp_shape_ringtone_shop, consistent with its alphabetical place.
   */
  public static final int ttdp_shape_radius_4_solid_80000000 = 2131166810;

  public static final int ttdp_shape_ringtone_shop = 2131166811;

  public static final int ttdp_shape_toast = 2131166812;

  public static final int ttdp_shape_toast_draw = 2131166813;

  public static final int ttdp_shape_video_card_bottom_bg = 2131166814;

  public static final int ttdp_share = 2131166815;

  public static final int ttdp_share_copylink = 2131166816;

  public static final int ttdp_share_dislike = 2131166817;

  public static final int ttdp_share_mine = 2131166818;

  public static final int ttdp_share_privacy_setting = 2131166819;

  public static final int ttdp_share_report = 2131166820;

  public static final int ttdp_share_to_others = 2131166821;

  public static final int ttdp_swipe_shadow_bottom = 2131166822;

  public static final int ttdp_swipe_shadow_left = 2131166823;

  public static final int ttdp_swipe_shadow_right = 2131166824;

  public static final int ttdp_text_chain_hot = 2131166825;

  public static final int ttdp_user_avatar = 2131166826;

  public static final int ttdp_video_card_empty = 2131166827;

  public static final int ttdp_video_card_item_ad_bg = 2131166828;

  public static final int ttdp_video_fullscreen = 2131166829;

  public static final int ttdp_video_fullscreen_no = 2131166830;

  public static final int ttdp_video_progress = 2131166831;

  public static final int ttdp_video_replay = 2131166832;

  public static final int ttdp_watch_video_icon = 2131166833;

  /**
   * Last constant and highest value in the class, 2131166834. A caller that takes a maximum over
   * these fields, or sizes a table by it, gets this number.
   */
  public static final int ttdp_write_icon = 2131166834;

  /**
   * Private and empty, so the class has no instances and reflection is the only way to create one.
   * Every use goes through the static fields above, which need no object and are fixed when the
   * class loads.
   */
  private R$drawable() {}
}
