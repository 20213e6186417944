/*
 * Holds integer identifiers for animation and interpolator resources as static constants, which
 * calling code hands to Android APIs that look up an animation by its ID. The class holds no state
 * and no behaviour beyond these values.
 */
package com.bytedance.gromore;

public final class R$anim {
    /**
     * Values rise by one per entry in declaration order, e.g. abc_fade_in is 2130771968 and
     * abc_fade_out is 2130771969, but the run skips numbers in places: after abc_tooltip_exit at
     * 2130771979 the next entry is 2130771982.
     */
    public static final int abc_fade_in = 2130771968;

    public static final int abc_fade_out = 2130771969;

    public static final int abc_grow_fade_in_from_bottom = 2130771970;

    public static final int abc_popup_enter = 2130771971;

    public static final int abc_popup_exit = 2130771972;

    public static final int abc_shrink_fade_out_from_bottom = 2130771973;

    public static final int abc_slide_in_bottom = 2130771974;

    public static final int abc_slide_in_top = 2130771975;

    public static final int abc_slide_out_bottom = 2130771976;

    public static final int abc_slide_out_top = 2130771977;

    public static final int abc_tooltip_enter = 2130771978;

    public static final int abc_tooltip_exit = 2130771979;

    /**
     * Because these are static final int constants, Java copies each value into any class that
     * references it when that class is compiled, so changing a value here means recompiling every
     * class that uses it.
     */
    public static final int bullet_bottom_dialog_enter = 2130771982;

    public static final int bullet_bottom_dialog_exit = 2130771983;

    public static final int cj_pay_activity_add_in_animation = 2130771984;

    public static final int cj_pay_activity_fade_in_animation = 2130771985;

    public static final int cj_pay_activity_fade_out_animation = 2130771986;

    public static final int cj_pay_activity_remove_out_animation = 2130771987;

    /**
     * Named as an interpolator, this entry still shares the same numeric range as the animations
     * around it and is referenced the same way.
     */
    public static final int cj_pay_expo_easeout_interpolator = 2130771988;

    public static final int cj_pay_fragment_down_out_animation = 2130771989;

    public static final int cj_pay_fragment_up_in_animation = 2130771990;

    public static final int cj_pay_quadratic_easein_interpolator = 2130771991;

    public static final int cj_pay_slide_in_from_bottom_with_bezier = 2130771992;

    public static final int cj_pay_slide_out_to_bottom_with_bezier = 2130771993;

    public static final int cj_pay_slide_right_in = 2130771994;

    /**
     * The range jumps again here, from 2130771994 to 2130771999, and later from 2130772015 to
     * 2130772026.
     */
    public static final int ec_alpha_in = 2130771999;

    public static final int ec_alpha_out = 2130772000;

    public static final int ec_base_enter = 2130772001;

    public static final int ec_base_exit = 2130772002;

    public static final int ec_bottom_in = 2130772003;

    public static final int ec_bottom_out = 2130772004;

    public static final int ec_commerce_activity_in = 2130772005;

    public static final int ec_commerce_activity_out = 2130772006;

    public static final int ec_commerce_pre_out = 2130772007;

    public static final int ec_pop_bottom_in = 2130772008;

    public static final int ec_pop_bottom_out = 2130772009;

    public static final int ec_pop_slide_in = 2130772010;

    public static final int ec_pop_slide_out = 2130772011;

    public static final int ec_slide_in = 2130772012;

    public static final int ec_slide_out = 2130772013;

    public static final int ec_zoom_in = 2130772014;

    public static final int ec_zoom_out = 2130772015;

    public static final int shopping_popup_fade_in = 2130772026;

    public static final int shopping_popup_fade_out = 2130772027;

    public static final int tt_text_animation_x_in = 2130772032;

    public static final int tt_text_animation_y_in = 2130772033;

    public static final int tt_text_animation_y_out = 2130772034;

    /**
     * The private constructor stops instances from being created, since every member is static.
     */
    private R$anim() {
    }
}
