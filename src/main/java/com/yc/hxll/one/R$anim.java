/*
 * Maps each animation resource name to an int ID, and the class holds nothing but these constants.
 * Every ID shares the high bits 0x7f01. The low four hex digits count up by one from zero in the
 * alphabetical order of the names, so the 76 entries run from 0x7f010000 to 0x7f01004b.
 */
package com.yc.hxll.one;

/**
 * The class is final and has only a private constructor, so it can be neither extended nor
 * instantiated and serves only as a namespace for its fields.
 */
public final class R$anim {
  /**
   * First entry, index zero. In the Android resource ID layout, the top byte 0x7f marks the app's
   * own package and the next byte is the resource type shared by every field here.
   */
  public static final int abc_fade_in = 0x7f010000;

  public static final int abc_fade_out = 0x7f010001;

  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;

  public static final int abc_popup_enter = 0x7f010003;

  public static final int abc_popup_exit = 0x7f010004;

  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;

  public static final int abc_slide_in_bottom = 0x7f010006;

  public static final int abc_slide_in_top = 0x7f010007;

  public static final int abc_slide_out_bottom = 0x7f010008;

  public static final int abc_slide_out_top = 0x7f010009;

  public static final int abc_tooltip_enter = 0x7f01000a;

  public static final int abc_tooltip_exit = 0x7f01000b;

  /**
   * Index 0x0c, or twelve, which equals the number of names that sort before it: the twelve abc_
   * entries above.
   */
  public static final int anim_fangda = 0x7f01000c;

  public static final int bonus_in = 0x7f01000d;

  public static final int bullet_bottom_dialog_enter = 0x7f01000e;

  public static final int bullet_bottom_dialog_exit = 0x7f01000f;

  public static final int cj_pay_activity_add_in_animation = 0x7f010010;

  public static final int cj_pay_activity_fade_in_animation = 0x7f010011;

  public static final int cj_pay_activity_fade_out_animation = 0x7f010012;

  public static final int cj_pay_activity_remove_out_animation = 0x7f010013;

  public static final int cj_pay_expo_easeout_interpolator = 0x7f010014;

  public static final int cj_pay_fragment_down_out_animation = 0x7f010015;

  public static final int cj_pay_fragment_up_in_animation = 0x7f010016;

  public static final int cj_pay_quadratic_easein_interpolator = 0x7f010017;

  public static final int cj_pay_slide_in_from_bottom_with_bezier = 0x7f010018;

  public static final int cj_pay_slide_out_to_bottom_with_bezier = 0x7f010019;

  public static final int cj_pay_slide_right_in = 0x7f01001a;

  public static final int design_bottom_sheet_slide_in = 0x7f01001b;

  public static final int design_bottom_sheet_slide_out = 0x7f01001c;

  public static final int design_snackbar_in = 0x7f01001d;

  public static final int design_snackbar_out = 0x7f01001e;

  public static final int ec_alpha_in = 0x7f01001f;

  public static final int ec_alpha_out = 0x7f010020;

  public static final int ec_base_enter = 0x7f010021;

  public static final int ec_base_exit = 0x7f010022;

  public static final int ec_bottom_in = 0x7f010023;

  public static final int ec_bottom_out = 0x7f010024;

  public static final int ec_commerce_activity_in = 0x7f010025;

  public static final int ec_commerce_activity_out = 0x7f010026;

  public static final int ec_commerce_pre_out = 0x7f010027;

  public static final int ec_pop_bottom_in = 0x7f010028;

  public static final int ec_pop_bottom_out = 0x7f010029;

  public static final int ec_pop_slide_in = 0x7f01002a;

  public static final int ec_pop_slide_out = 0x7f01002b;

  public static final int ec_slide_in = 0x7f01002c;

  public static final int ec_slide_out = 0x7f01002d;

  public static final int ec_zoom_in = 0x7f01002e;

  public static final int ec_zoom_out = 0x7f01002f;

  public static final int ksad_host_slide_in_from_bottom = 0x7f010030;

  public static final int ksad_host_slide_out_to_bottom = 0x7f010031;

  /**
   * Each field is a static final int with a literal value, which makes it a compile-time constant.
   * Java copies such constants into the classes that refer to them, so a changed value reaches
   * other code only when that code is rebuilt.
   */
  public static final int loading = 0x7f010032;

  public static final int loading_toast = 0x7f010033;

  public static final int ms_bottom_in = 0x7f010034;

  public static final int ms_bottom_out = 0x7f010035;

  public static final int ms_download_confirm_dialog_slide_right_in = 0x7f010036;

  public static final int ms_download_confirm_dialog_slide_up = 0x7f010037;

  public static final int rotate = 0x7f010038;

  public static final int rotate_anim = 0x7f010039;

  public static final int shopping_popup_fade_in = 0x7f01003a;

  public static final int shopping_popup_fade_out = 0x7f01003b;

  public static final int sig_dialog_slide_in_bottom = 0x7f01003c;

  public static final int sig_dialog_slide_out_bottom = 0x7f01003d;

  public static final int slide_right_in = 0x7f01003e;

  public static final int slide_up = 0x7f01003f;

  public static final int tt_text_animation_x_in = 0x7f010040;

  public static final int tt_text_animation_y_in = 0x7f010041;

  public static final int tt_text_animation_y_out = 0x7f010042;

  public static final int ttdp_anim_comment_in = 0x7f010043;

  public static final int ttdp_anim_comment_out = 0x7f010044;

  /**
   * The value 0x7f010045 sits sixty-nine entries past the first. Like every field here it is a
   * plain int, so the type alone does not stop it being passed where another kind of resource ID
   * is expected.
   */
  public static final int ttdp_anim_no_anim = 0x7f010045;

  public static final int ttdp_anim_right_in = 0x7f010046;

  public static final int ttdp_anim_right_out = 0x7f010047;

  public static final int ttdp_enter_live_btn_inner_stroke = 0x7f010048;

  public static final int ttdp_enter_live_btn_outer_stroke = 0x7f010049;

  public static final int ttdp_text_chain_in = 0x7f01004a;

  /**
   * Last and highest ID, at index 0x4b or seventy-five, for seventy-six entries in all.
   */
  public static final int ttdp_text_chain_out = 0x7f01004b;

  /**
   * Private and empty, so no instance can exist and callers read the fields statically as
   * R$anim.name.
   */
  private R$anim() {}
}
