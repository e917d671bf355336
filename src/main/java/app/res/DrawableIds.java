/*
 * Gives fixed int identifiers readable names for drawables. Every field is a public static final
 * int set from a literal, with no methods, shared state or call order to respect. The values rise
 * strictly in declaration order, from 2131165219 to 2131165573, so no two fields share a value.
 */
package app.res;

/**
 * Being final, the class can't be subclassed to shadow or add ids. Every member is static, so
 * callers read values as DrawableIds.name with no instance.
 */
public final class DrawableIds {
    /**
     * Because the initializer is a literal, this is a compile-time constant, and javac copies the
     * number into each class that reads it. A changed value reaches those classes only after they
     * are recompiled too, so edit numbers here and rebuild all users together.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165219;

    public static final int abc_action_bar_item_background_material = 2131165220;

    public static final int abc_btn_borderless_material = 2131165221;

    public static final int abc_btn_check_material = 2131165222;

    public static final int abc_btn_check_material_anim = 2131165223;

    /**
     * The _000 and _015 suffixes here, and the similar suffixes below, don't follow the ids.
     * 2131165224 and 2131165225 differ by 1, so never compute an id from the number in a name.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165224;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131165225;

    public static final int abc_btn_colored_material = 2131165226;

    public static final int abc_btn_default_mtrl_shape = 2131165227;

    public static final int abc_btn_radio_material = 2131165228;

    public static final int abc_btn_radio_material_anim = 2131165229;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165230;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165231;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165232;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165233;

    public static final int abc_cab_background_internal_bg = 2131165234;

    public static final int abc_cab_background_top_material = 2131165235;

    public static final int abc_cab_background_top_mtrl_alpha = 2131165236;

    public static final int abc_control_background_material = 2131165237;

    public static final int abc_dialog_material_background = 2131165238;

    public static final int abc_edit_text_material = 2131165239;

    public static final int abc_ic_ab_back_material = 2131165240;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165241;

    public static final int abc_ic_clear_material = 2131165242;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165243;

    public static final int abc_ic_go_search_api_material = 2131165244;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165245;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165246;

    public static final int abc_ic_menu_overflow_material = 2131165247;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165248;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165249;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131165250;

    public static final int abc_ic_search_api_material = 2131165251;

    public static final int abc_ic_voice_search_api_material = 2131165252;

    public static final int abc_item_background_holo_dark = 2131165253;

    public static final int abc_item_background_holo_light = 2131165254;

    public static final int abc_list_divider_material = 2131165255;

    public static final int abc_list_divider_mtrl_alpha = 2131165256;

    public static final int abc_list_focused_holo = 2131165257;

    public static final int abc_list_longpressed_holo = 2131165258;

    public static final int abc_list_pressed_holo_dark = 2131165259;

    public static final int abc_list_pressed_holo_light = 2131165260;

    public static final int abc_list_selector_background_transition_holo_dark = 2131165261;

    public static final int abc_list_selector_background_transition_holo_light = 2131165262;

    public static final int abc_list_selector_disabled_holo_dark = 2131165263;

    public static final int abc_list_selector_disabled_holo_light = 2131165264;

    /**
     * The _dark and _light pairs in this block sit on adjacent values, such as 2131165265 and
     * 2131165266. Callers still need to reference each by name, since a gap could fall between any
     * two entries.
     */
    public static final int abc_list_selector_holo_dark = 2131165265;

    public static final int abc_list_selector_holo_light = 2131165266;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165267;

    public static final int abc_popup_background_mtrl_mult = 2131165268;

    public static final int abc_ratingbar_indicator_material = 2131165269;

    public static final int abc_ratingbar_material = 2131165270;

    public static final int abc_ratingbar_small_material = 2131165271;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165272;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165273;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165274;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131165275;

    public static final int abc_scrubber_track_mtrl_alpha = 2131165276;

    public static final int abc_seekbar_thumb_material = 2131165277;

    public static final int abc_seekbar_tick_mark_material = 2131165278;

    public static final int abc_seekbar_track_material = 2131165279;

    public static final int abc_spinner_mtrl_am_alpha = 2131165280;

    public static final int abc_spinner_textfield_background_material = 2131165281;

    public static final int abc_star_black_48dp = 2131165282;

    public static final int abc_star_half_black_48dp = 2131165283;

    public static final int abc_switch_thumb_material = 2131165284;

    public static final int abc_switch_track_mtrl_alpha = 2131165285;

    public static final int abc_tab_indicator_material = 2131165286;

    public static final int abc_tab_indicator_mtrl_alpha = 2131165287;

    public static final int abc_text_cursor_material = 2131165288;

    public static final int abc_text_select_handle_left_mtrl = 2131165289;

    public static final int abc_text_select_handle_middle_mtrl = 2131165290;

    public static final int abc_text_select_handle_right_mtrl = 2131165291;

    public static final int abc_textfield_activated_mtrl_alpha = 2131165292;

    public static final int abc_textfield_default_mtrl_alpha = 2131165293;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165294;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131165295;

    public static final int abc_textfield_search_material = 2131165296;

    public static final int abc_vector_test = 2131165297;

    public static final int avd_hide_password = 2131165298;

    /**
     * Values from the first field down to here run without a break, from 2131165219 to 2131165299,
     * which is 81 fields and 81 numbers.
     */
    public static final int avd_show_password = 2131165299;

    /**
     * The sequence jumps here from 2131165299 to 2131165304, so the table isn't contiguous. Code
     * that adds an offset to one id to reach another would land on a value no field holds.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165304;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165305;

    public static final int btn_checkbox_unchecked_mtrl = 2131165306;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165307;

    public static final int btn_radio_off_mtrl = 2131165308;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131165309;

    public static final int btn_radio_on_mtrl = 2131165310;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131165311;

    /**
     * Another jump, from 2131165311 to 2131165344. Smaller breaks follow at 2131165348 to
     * 2131165355 and at 2131165356 to 2131165359.
     */
    public static final int design_fab_background = 2131165344;

    public static final int design_ic_visibility = 2131165345;

    public static final int design_ic_visibility_off = 2131165346;

    public static final int design_password_eye = 2131165347;

    public static final int design_snackbar_background = 2131165348;

    public static final int ic_clock_black_24dp = 2131165355;

    public static final int ic_keyboard_black_24dp = 2131165356;

    public static final int ic_m3_chip_check = 2131165359;

    public static final int ic_m3_chip_checked_circle = 2131165360;

    public static final int ic_m3_chip_close = 2131165361;

    public static final int ic_mtrl_checked_circle = 2131165362;

    public static final int ic_mtrl_chip_checked_black = 2131165363;

    public static final int ic_mtrl_chip_checked_circle = 2131165364;

    public static final int ic_mtrl_chip_close_circle = 2131165365;

    /**
     * The values jump from 2131165365 to 2131165370, and a single step is skipped again before
     * material_cursor_drawable (2131165377 to 2131165379).
     */
    public static final int m3_appbar_background = 2131165370;

    public static final int m3_popupmenu_background_overlay = 2131165371;

    public static final int m3_radiobutton_ripple = 2131165372;

    public static final int m3_selection_control_ripple = 2131165373;

    public static final int m3_tabs_background = 2131165374;

    public static final int m3_tabs_line_indicator = 2131165375;

    public static final int m3_tabs_rounded_line_indicator = 2131165376;

    public static final int m3_tabs_transparent_background = 2131165377;

    /**
     * From here through notify_panel_notification_icon_bg the values run unbroken, from 2131165379
     * to 2131165438.
     */
    public static final int material_cursor_drawable = 2131165379;

    public static final int material_ic_calendar_black_24dp = 2131165380;

    public static final int material_ic_clear_black_24dp = 2131165381;

    public static final int material_ic_edit_black_24dp = 2131165382;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165383;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165384;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165385;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165386;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131165387;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131165388;

    public static final int mtrl_bottomsheet_drag_handle = 2131165389;

    /**
     * Each checkbox transition gets its own id per direction. checked_unchecked is 2131165394 and
     * unchecked_checked is 2131165397, so swapping the words in a name selects a different value.
     */
    public static final int mtrl_checkbox_button = 2131165390;

    public static final int mtrl_checkbox_button_checked_unchecked = 2131165391;

    public static final int mtrl_checkbox_button_icon = 2131165392;

    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131165393;

    public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131165394;

    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131165395;

    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131165396;

    public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131165397;

    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131165398;

    public static final int mtrl_checkbox_button_unchecked_checked = 2131165399;

    public static final int mtrl_dialog_background = 2131165400;

    public static final int mtrl_dropdown_arrow = 2131165401;

    public static final int mtrl_ic_arrow_drop_down = 2131165402;

    public static final int mtrl_ic_arrow_drop_up = 2131165403;

    public static final int mtrl_ic_cancel = 2131165404;

    public static final int mtrl_ic_check_mark = 2131165405;

    public static final int mtrl_ic_checkbox_checked = 2131165406;

    public static final int mtrl_ic_checkbox_unchecked = 2131165407;

    public static final int mtrl_ic_error = 2131165408;

    public static final int mtrl_ic_indeterminate = 2131165409;

    public static final int mtrl_navigation_bar_item_background = 2131165410;

    public static final int mtrl_popupmenu_background = 2131165411;

    public static final int mtrl_popupmenu_background_overlay = 2131165412;

    /**
     * The thumb ids separate word order in the same way. checked_pressed (2131165415) and
     * pressed_checked (2131165418) are distinct constants, so code that picks a thumb must name
     * the exact pair it wants.
     */
    public static final int mtrl_switch_thumb = 2131165413;

    public static final int mtrl_switch_thumb_checked = 2131165414;

    public static final int mtrl_switch_thumb_checked_pressed = 2131165415;

    public static final int mtrl_switch_thumb_checked_unchecked = 2131165416;

    public static final int mtrl_switch_thumb_pressed = 2131165417;

    public static final int mtrl_switch_thumb_pressed_checked = 2131165418;

    public static final int mtrl_switch_thumb_pressed_unchecked = 2131165419;

    public static final int mtrl_switch_thumb_unchecked = 2131165420;

    public static final int mtrl_switch_thumb_unchecked_checked = 2131165421;

    public static final int mtrl_switch_thumb_unchecked_pressed = 2131165422;

    /**
     * All values are distinct constant expressions, so any set of these fields can serve as case
     * labels in one switch without a duplicate-label compile error.
     */
    public static final int mtrl_switch_track = 2131165423;

    public static final int mtrl_switch_track_decoration = 2131165424;

    public static final int mtrl_tabs_default_indicator = 2131165425;

    public static final int navigation_empty_icon = 2131165426;

    public static final int notification_action_background = 2131165427;

    public static final int notification_bg = 2131165428;

    public static final int notification_bg_low = 2131165429;

    public static final int notification_bg_low_normal = 2131165430;

    public static final int notification_bg_low_pressed = 2131165431;

    public static final int notification_bg_normal = 2131165432;

    public static final int notification_bg_normal_pressed = 2131165433;

    public static final int notification_icon_background = 2131165434;

    public static final int notification_template_icon_bg = 2131165435;

    public static final int notification_template_icon_low_bg = 2131165436;

    public static final int notification_tile_bg = 2131165437;

    public static final int notify_panel_notification_icon_bg = 2131165438;

    /**
     * The widest gap in the table sits here, from 2131165438 to 2131165571.
     */
    public static final int test_level_drawable = 2131165571;

    public static final int tooltip_frame_dark = 2131165572;

    /**
     * This is the last and largest value. Nothing checks the ascending order, so a new field keeps
     * it only if it is inserted at the position matching its number.
     */
    public static final int tooltip_frame_light = 2131165573;
}
