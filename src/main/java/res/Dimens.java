/*
 * Declares named int constants for dimension values in three groups: browser action menu sizes,
 * compat button insets, paddings and corner, and notification icon sizes, margins, paddings and
 * text sizes. The class is final and holds only static final fields, so it computes nothing. Each
 * value is a compile-time constant that Java copies into any class reading it.
 */
package res;

public final class Dimens {
    /**
     * Because the number is copied into callers at compile time, changing any value here needs
     * every dependent class rebuilt, or those classes keep the old number.
     */
    public static final int browser_actions_context_menu_max_width = 0x7f07006d;

    public static final int browser_actions_context_menu_min_padding = 0x7f07006e;

    public static final int compat_button_inset_horizontal_material = 0x7f070085;

    public static final int compat_button_inset_vertical_material = 0x7f070086;

    public static final int compat_button_padding_horizontal_material = 0x7f070087;

    public static final int compat_button_padding_vertical_material = 0x7f070088;

    public static final int compat_control_corner_material = 0x7f070089;

    public static final int compat_notification_large_icon_max_height = 0x7f07008a;

    public static final int compat_notification_large_icon_max_width = 0x7f07008b;

    /**
     * The notification values run one apart in declaration order; a new name needs a value not
     * used elsewhere in the class.
     */
    public static final int notification_action_icon_size = 0x7f0701a7;

    public static final int notification_action_text_size = 0x7f0701a8;

    public static final int notification_big_circle_margin = 0x7f0701a9;

    public static final int notification_content_margin_start = 0x7f0701aa;

    public static final int notification_large_icon_height = 0x7f0701ab;

    public static final int notification_large_icon_width = 0x7f0701ac;

    public static final int notification_main_column_padding_top = 0x7f0701ad;

    public static final int notification_media_narrow_margin = 0x7f0701ae;

    public static final int notification_right_icon_size = 0x7f0701af;

    public static final int notification_right_side_padding_top = 0x7f0701b0;

    public static final int notification_small_icon_background_padding = 0x7f0701b1;

    public static final int notification_small_icon_size_as_large = 0x7f0701b2;

    public static final int notification_subtext_size = 0x7f0701b3;

    public static final int notification_top_pad = 0x7f0701b4;

    public static final int notification_top_pad_large_text = 0x7f0701b5;
}
