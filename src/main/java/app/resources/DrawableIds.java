/*
 * Maps names to int identifiers, held as public static final fields of one final class with no
 * methods, so callers read each value by its field name and there is no lookup code. Read in
 * declaration order, the values strictly increase, so no two fields share a number, though the
 * sequence has gaps. Most fields get their value where they are declared, which makes them
 * constant variables that the compiler copies into every class that reads them. Four fields are
 * blank finals filled in by the static initializer at the end, so their values are fetched at run
 * time instead.
 */
package app.resources;

/**
 * Being final, the class cannot be subclassed, so a qualified name such as DrawableIds.help always
 * resolves to a field declared here. It declares no constructor, so the compiler supplies a public
 * no-argument one, and instances would carry no state because every field is static.
 */
public final class DrawableIds {

    /**
     * This field is initialized inline, so it is a constant variable. The compiler replaces each
     * use in another class with the literal 2131230727, and a changed value reaches that class
     * only when it is recompiled. The same holds for every field here except the four assigned in
     * the static block. Such fields may also serve as switch case labels and annotation element
     * values.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;

    public static final int abc_action_bar_item_background_material = 2131230728;

    public static final int abc_btn_borderless_material = 2131230729;

    public static final int abc_btn_check_material = 2131230730;

    public static final int abc_btn_check_material_anim = 2131230731;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;

    public static final int abc_btn_colored_material = 2131230734;

    public static final int abc_btn_default_mtrl_shape = 2131230735;

    public static final int abc_btn_radio_material = 2131230736;

    public static final int abc_btn_radio_material_anim = 2131230737;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;

    public static final int abc_cab_background_internal_bg = 2131230742;

    public static final int abc_cab_background_top_material = 2131230743;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;

    public static final int abc_control_background_material = 2131230745;

    public static final int abc_dialog_material_background = 2131230746;

    public static final int abc_edit_text_material = 2131230747;

    public static final int abc_ic_ab_back_material = 2131230748;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;

    public static final int abc_ic_clear_material = 2131230750;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;

    public static final int abc_ic_go_search_api_material = 2131230752;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;

    public static final int abc_ic_menu_overflow_material = 2131230755;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;

    public static final int abc_ic_search_api_material = 2131230759;

    public static final int abc_ic_star_black_16dp = 2131230760;

    public static final int abc_ic_star_black_36dp = 2131230761;

    public static final int abc_ic_star_black_48dp = 2131230762;

    public static final int abc_ic_star_half_black_16dp = 2131230763;

    public static final int abc_ic_star_half_black_36dp = 2131230764;

    public static final int abc_ic_star_half_black_48dp = 2131230765;

    public static final int abc_ic_voice_search_api_material = 2131230766;

    public static final int abc_item_background_holo_dark = 2131230767;

    public static final int abc_item_background_holo_light = 2131230768;

    public static final int abc_list_divider_material = 2131230769;

    public static final int abc_list_divider_mtrl_alpha = 2131230770;

    public static final int abc_list_focused_holo = 2131230771;

    public static final int abc_list_longpressed_holo = 2131230772;

    public static final int abc_list_pressed_holo_dark = 2131230773;

    public static final int abc_list_pressed_holo_light = 2131230774;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;

    public static final int abc_list_selector_background_transition_holo_light = 2131230776;

    public static final int abc_list_selector_disabled_holo_dark = 2131230777;

    public static final int abc_list_selector_disabled_holo_light = 2131230778;

    public static final int abc_list_selector_holo_dark = 2131230779;

    public static final int abc_list_selector_holo_light = 2131230780;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;

    public static final int abc_popup_background_mtrl_mult = 2131230782;

    public static final int abc_ratingbar_indicator_material = 2131230783;

    public static final int abc_ratingbar_material = 2131230784;

    public static final int abc_ratingbar_small_material = 2131230785;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;

    public static final int abc_seekbar_thumb_material = 2131230791;

    public static final int abc_seekbar_tick_mark_material = 2131230792;

    public static final int abc_seekbar_track_material = 2131230793;

    public static final int abc_spinner_mtrl_am_alpha = 2131230794;

    public static final int abc_spinner_textfield_background_material = 2131230795;

    public static final int abc_switch_thumb_material = 2131230796;

    public static final int abc_switch_track_mtrl_alpha = 2131230797;

    public static final int abc_tab_indicator_material = 2131230798;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;

    public static final int abc_text_cursor_material = 2131230800;

    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;

    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;

    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;

    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;

    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;

    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;

    public static final int abc_textfield_default_mtrl_alpha = 2131230808;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;

    public static final int abc_textfield_search_material = 2131230811;

    /**
     * This is the last field of an unbroken run that starts at the first field. 2131230812 -
     * 2131230727 + 1 = 86, which matches the 86 fields in that run, so each step within it adds
     * exactly one.
     */
    public static final int abc_vector_test = 2131230812;

    /**
     * The value 2131230813 is skipped, and no field in this class holds it. Code that walks these
     * values must not assume that neighbouring fields always differ by one.
     */
    public static final int avd_hide_password = 2131230814;

    public static final int avd_show_password = 2131230815;

    public static final int badge_background_sslc = 2131230817;

    public static final int bangladesh_sslc = 2131230818;

    public static final int bg_action_outlined_gray = 2131230819;

    public static final int bg_border_colored_sslc = 2131230820;

    public static final int bg_border_gray_filled_sslc = 2131230821;

    public static final int bg_border_lochmara_colored_sslc = 2131230822;

    public static final int bg_border_sslc = 2131230823;

    public static final int bkash_logo = 2131230825;

    public static final int border_color_selector_sslc = 2131230827;

    public static final int btn_checkbox_checked_mtrl = 2131230828;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230829;

    public static final int btn_checkbox_unchecked_mtrl = 2131230830;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230831;

    public static final int btn_radio_off_mtrl = 2131230833;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230834;

    public static final int btn_radio_on_mtrl = 2131230835;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230836;

    public static final int btn_round_bookdetail_purchase_drawable = 2131230837;

    public static final int btn_transparent_rectangle_drawable_footer = 2131230838;

    /**
     * The value jumps from 2131230838 on the previous field to 2131230846. The seven numbers from
     * 2131230839 to 2131230845 have no field here.
     */
    public static final int circle_background_sslc = 2131230846;

    public static final int color_cursor = 2131230848;

    public static final int com_facebook_auth_dialog_background = 2131230849;

    public static final int com_facebook_auth_dialog_cancel_background = 2131230850;

    public static final int com_facebook_auth_dialog_header_background = 2131230851;

    public static final int com_facebook_button_background = 2131230852;

    public static final int com_facebook_button_icon = 2131230853;

    public static final int com_facebook_button_like_background = 2131230854;

    public static final int com_facebook_button_like_icon_selected = 2131230855;

    public static final int com_facebook_button_send_background = 2131230856;

    public static final int com_facebook_button_send_icon_blue = 2131230857;

    public static final int com_facebook_button_send_icon_white = 2131230858;

    public static final int com_facebook_close = 2131230859;

    public static final int com_facebook_favicon_blue = 2131230860;

    public static final int com_facebook_profile_picture_blank_portrait = 2131230861;

    public static final int com_facebook_profile_picture_blank_square = 2131230862;

    public static final int com_facebook_send_button_icon = 2131230863;

    public static final int com_facebook_tooltip_black_background = 2131230864;

    public static final int com_facebook_tooltip_black_bottomnub = 2131230865;

    public static final int com_facebook_tooltip_black_topnub = 2131230866;

    public static final int com_facebook_tooltip_black_xout = 2131230867;

    public static final int com_facebook_tooltip_blue_background = 2131230868;

    public static final int com_facebook_tooltip_blue_bottomnub = 2131230869;

    public static final int com_facebook_tooltip_blue_topnub = 2131230870;

    public static final int com_facebook_tooltip_blue_xout = 2131230871;

    public static final int common_button_bg = 2131230872;

    public static final int common_full_open_on_phone = 2131230873;

    public static final int common_google_signin_btn_icon_dark = 2131230874;

    public static final int common_google_signin_btn_icon_dark_focused = 2131230875;

    public static final int common_google_signin_btn_icon_dark_normal = 2131230876;

    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230877;

    public static final int common_google_signin_btn_icon_disabled = 2131230878;

    public static final int common_google_signin_btn_icon_light = 2131230879;

    public static final int common_google_signin_btn_icon_light_focused = 2131230880;

    public static final int common_google_signin_btn_icon_light_normal = 2131230881;

    public static final int common_google_signin_btn_icon_light_normal_background = 2131230882;

    public static final int common_google_signin_btn_text_dark = 2131230883;

    public static final int common_google_signin_btn_text_dark_focused = 2131230884;

    public static final int common_google_signin_btn_text_dark_normal = 2131230885;

    public static final int common_google_signin_btn_text_dark_normal_background = 2131230886;

    public static final int common_google_signin_btn_text_disabled = 2131230887;

    public static final int common_google_signin_btn_text_light = 2131230888;

    public static final int common_google_signin_btn_text_light_focused = 2131230889;

    public static final int common_google_signin_btn_text_light_normal = 2131230890;

    public static final int common_google_signin_btn_text_light_normal_background = 2131230891;

    public static final int cursor = 2131230893;

    public static final int custom_btn_clementine = 2131230894;

    public static final int custom_btn_clementine_normal_sslc = 2131230895;

    public static final int custom_btn_clementine_pressed_sslc = 2131230896;

    public static final int custom_btn_disable_sslc = 2131230897;

    public static final int custom_btn_polo_blue_sslc = 2131230898;

    public static final int custom_btn_punch_sslc = 2131230899;

    public static final int default_card = 2131230900;

    public static final int design_bottom_navigation_item_background = 2131230901;

    public static final int design_fab_background = 2131230902;

    public static final int design_ic_visibility = 2131230903;

    public static final int design_ic_visibility_off = 2131230904;

    public static final int design_password_eye = 2131230905;

    public static final int design_snackbar_background = 2131230906;

    public static final int dialog_bg = 2131230907;

    public static final int dialog_dictionary_inside_rectangle_drawable = 2131230908;

    public static final int dialog_dictionary_rectangle_drawable = 2131230909;

    /**
     * The values 2131230910 and 2131230911 between dialog_dictionary_rectangle_drawable and this
     * field are unused in this class.
     */
    public static final int email_icon = 2131230912;

    public static final int error_icon = 2131230913;

    /**
     * This is the widest gap in the class. The value jumps from 2131230913 to 2131231168, leaving
     * the 254 numbers from 2131230914 to 2131231167 without a field.
     */
    public static final int googleg_disabled_color_18 = 2131231168;

    public static final int googleg_standard_color_18 = 2131231169;

    /**
     * This is a blank final. The static block gives it 2131231170, which keeps ascending order
     * between 2131231169 above and 2131231172 below. Because it is not a constant variable, it
     * cannot be used as a switch case label, and every read goes to the field at run time instead
     * of being inlined.
     */
    public static final int gray_circle_drawable;

    /**
     * The previous value is 2131231170, held by the blank final above, so 2131231171 is the only
     * number skipped before this field.
     */
    public static final int help = 2131231172;

    public static final int ic_action_brightness = 2131231176;

    public static final int ic_action_display = 2131231177;

    public static final int ic_action_favorite_on = 2131231178;

    public static final int ic_action_font = 2131231179;

    public static final int ic_action_note_highlight = 2131231183;

    public static final int ic_action_page = 2131231184;

    public static final int ic_action_settings = 2131231186;

    public static final int ic_airtel = 2131231188;

    public static final int ic_amex = 2131231189;

    public static final int ic_amex_grey = 2131231190;

    public static final int ic_amex_new = 2131231191;

    public static final int ic_arrow_down = 2131231192;

    public static final int ic_arrow_right = 2131231193;

    public static final int ic_back_sslc = 2131231195;

    public static final int ic_backk = 2131231196;

    public static final int ic_bkash = 2131231198;

    public static final int ic_bkash_cross = 2131231199;

    public static final int ic_bkash_with_text = 2131231200;

    public static final int ic_bng = 2131231201;

    public static final int ic_buy_now = 2131231203;

    public static final int ic_card = 2131231205;

    public static final int ic_card1_sslc = 2131231206;

    public static final int ic_copy_number = 2131231209;

    public static final int ic_cross = 2131231211;

    public static final int ic_cvc_sslc = 2131231212;

    public static final int ic_delete = 2131231213;

    public static final int ic_dinnerclub = 2131231215;

    public static final int ic_dinnerclub_grey = 2131231216;

    public static final int ic_eng = 2131231221;

    public static final int ic_google_pay = 2131231230;

    public static final int ic_headphone_sslc = 2131231232;

    public static final int ic_help_sslc = 2131231233;

    public static final int ic_info1 = 2131231235;

    public static final int ic_info_sslc = 2131231236;

    /**
     * This blank final receives 2131231238 in the static block, between 2131231236 above and
     * 2131231243 below. When another class reads it first, that read initializes this class and
     * runs the static block. Reading a constant variable does not do this, because its literal is
     * already compiled into the reader.
     */
    public static final int ic_launcher;

    public static final int ic_login_sslc = 2131231243;

    public static final int ic_master = 2131231244;

    public static final int ic_master_grey = 2131231245;

    public static final int ic_mastercard_new = 2131231246;

    public static final int ic_mtrl_checked_circle = 2131231249;

    public static final int ic_mtrl_chip_checked_black = 2131231250;

    public static final int ic_mtrl_chip_checked_circle = 2131231251;

    public static final int ic_mtrl_chip_close_circle = 2131231252;

    public static final int ic_nav_help = 2131231253;

    public static final int ic_notification_large = 2131231256;

    public static final int ic_notification_small = 2131231257;

    public static final int ic_notification_sslc = 2131231258;

    public static final int ic_offer_new_sslc = 2131231259;

    public static final int ic_offer_sslc = 2131231260;

    public static final int ic_offers2_sslc = 2131231261;

    public static final int ic_offers4_sslc = 2131231262;

    public static final int ic_others = 2131231263;

    public static final int ic_overlay_tick_sslc = 2131231264;

    public static final int ic_promo_code = 2131231266;

    public static final int ic_robi = 2131231269;

    public static final int ic_slide_bullet_active = 2131231276;

    public static final int ic_slide_bullet_inactive = 2131231277;

    /**
     * The values 2131231278 to 2131231281 fall between ic_slide_bullet_inactive and this field,
     * and no field here holds them.
     */
    public static final int ic_tap_sslc = 2131231282;

    public static final int ic_tick = 2131231283;

    public static final int ic_unionpay = 2131231284;

    public static final int ic_unionpay_grey = 2131231285;

    public static final int ic_visa = 2131231286;

    public static final int ic_visa_grey = 2131231287;

    public static final int ic_visa_new = 2131231288;

    public static final int ic_wallet_recharge = 2131231289;

    /**
     * This blank final receives 2131231292 in the static block, between 2131231289 above and
     * 2131231293 below. It cannot be an annotation element value, because those must be constant
     * expressions.
     */
    public static final int light_blue_circle_drawable;

    public static final int material_ic_calendar_black_24dp = 2131231293;

    public static final int material_ic_clear_black_24dp = 2131231294;

    public static final int material_ic_edit_black_24dp = 2131231295;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231296;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231297;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131231298;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131231299;

    public static final int messenger_bubble_large_blue = 2131231300;

    public static final int messenger_bubble_large_white = 2131231301;

    public static final int messenger_bubble_small_blue = 2131231302;

    public static final int messenger_bubble_small_white = 2131231303;

    public static final int messenger_button_blue_bg_round = 2131231304;

    public static final int messenger_button_blue_bg_selector = 2131231305;

    public static final int messenger_button_send_round_shadow = 2131231306;

    public static final int messenger_button_white_bg_round = 2131231307;

    public static final int messenger_button_white_bg_selector = 2131231308;

    public static final int messenger_icon = 2131231309;

    public static final int more_info_layout_sslc = 2131231310;

    public static final int mtrl_dialog_background = 2131231311;

    public static final int mtrl_dropdown_arrow = 2131231312;

    public static final int mtrl_ic_arrow_drop_down = 2131231313;

    public static final int mtrl_ic_arrow_drop_up = 2131231314;

    public static final int mtrl_ic_cancel = 2131231315;

    public static final int mtrl_ic_error = 2131231316;

    public static final int mtrl_popupmenu_background = 2131231317;

    public static final int mtrl_popupmenu_background_dark = 2131231318;

    public static final int mtrl_tabs_default_indicator = 2131231319;

    public static final int navigation_empty_icon = 2131231323;

    public static final int notification_action_background = 2131231324;

    public static final int notification_bg = 2131231325;

    public static final int notification_bg_low = 2131231326;

    public static final int notification_bg_low_normal = 2131231327;

    public static final int notification_bg_low_pressed = 2131231328;

    public static final int notification_bg_normal = 2131231329;

    public static final int notification_bg_normal_pressed = 2131231330;

    public static final int notification_icon_background = 2131231331;

    public static final int notification_template_icon_bg = 2131231332;

    public static final int notification_template_icon_low_bg = 2131231333;

    public static final int notification_tile_bg = 2131231334;

    public static final int notify_panel_notification_icon_bg = 2131231335;

    /**
     * This blank final receives 2131231337 in the static block, between 2131231335 above and
     * 2131231344 below. If the static block left it unassigned, the class would not compile,
     * because a blank static final must be definitely assigned by the end of static
     * initialization.
     */
    public static final int orange_circle_drawable;

    /**
     * Six numbers, 2131231338 to 2131231343, lie between the value assigned to
     * orange_circle_drawable and this one.
     */
    public static final int reader_bottom_tab_selection = 2131231344;

    public static final int reader_font_button_disable = 2131231345;

    public static final int reader_font_button_normal = 2131231346;

    public static final int reader_font_button_selection = 2131231347;

    public static final int recangle_layout_sslc = 2131231348;

    public static final int rectangular_corner_shape_round_gallery_inside_sslc = 2131231349;

    public static final int rectangular_corner_shape_round_transperent_inside_sslc = 2131231350;

    public static final int round_white_background_sslc = 2131231352;

    public static final int rounded_button = 2131231353;

    public static final int rounded_corner = 2131231354;

    public static final int session_timeout_background_sslc = 2131231356;

    public static final int sheiboi_button = 2131231357;

    public static final int sheiboi_button_normal = 2131231362;

    public static final int sheiboi_button_pressed = 2131231363;

    public static final int solid_background_sslc = 2131231364;

    public static final int spinner_background_sslc = 2131231365;

    public static final int support_icon = 2131231366;

    public static final int tab_background_sslc = 2131231367;

    public static final int tab_selected_sslc = 2131231368;

    public static final int tab_unselected_sslc = 2131231369;

    public static final int test_custom_background = 2131231370;

    public static final int toast_background_sslc = 2131231371;

    public static final int tooltip_frame_dark = 2131231372;

    public static final int tooltip_frame_light = 2131231373;

    public static final int visa_card_transperent = 2131231374;

    /**
     * This is the largest value in the class. 2147483647 - 2131231375 = 16252272, so values that
     * keep ascending past this one stay within int range for that many more steps.
     */
    public static final int white_round = 2131231375;

    // Assigned at class init, so these are not compile-time constants.
    static {
        // The static block runs once, when the class is initialized, and the four assignments
        // execute in their written order. Because each target is final, nothing afterwards can
        // change these values. Deleting any one of these lines leaves its field unassigned and
        // stops the class from compiling.
        gray_circle_drawable = 2131231170;
        // The literal sits here and not in the declaration. That keeps this field out of the
        // compile-time inlining that applies to the other fields, so a changed value takes effect
        // without recompiling the classes that read it.
        ic_launcher = 2131231238;
        light_blue_circle_drawable = 2131231292;
        orange_circle_drawable = 2131231337;
    }

}
