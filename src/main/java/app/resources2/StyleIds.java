/*
 * Constant integer ids for notification text styles, notification action styles and a coordinator
 * layout widget style, referenced by name.
 */
package app.resources2;

/**
 * Values are unique and ascend in declaration order; as constant static finals they are inlined at
 * each use.
 */
public final class StyleIds {
    public static final int TextAppearance_Compat_Notification = 2131886465;
    public static final int TextAppearance_Compat_Notification_Info = 2131886466;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131886468;
    public static final int TextAppearance_Compat_Notification_Time = 2131886471;
    public static final int TextAppearance_Compat_Notification_Title = 2131886473;
    public static final int Widget_Compat_NotificationActionContainer = 2131886704;
    public static final int Widget_Compat_NotificationActionText = 2131886705;
    public static final int Widget_Support_CoordinatorLayout = 2131886813;
}
