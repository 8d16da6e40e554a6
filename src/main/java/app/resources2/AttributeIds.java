/*
 * Constant integer ids for layout, font and styling attributes, kept as static fields so code can
 * refer to each attribute by name rather than by number.
 */
package app.resources2;

/**
 * Every field is a static final int with a constant initializer, so the compiler copies the value
 * into each caller; changing one requires recompiling those callers.
 */
public final class AttributeIds {
    public static final int alpha = 2130968624;
    public static final int coordinatorLayoutStyle = 2130968882;
    public static final int font = 2130969038;
    /**
     * The six fontProvider ids are consecutive, running from 2130969040 to 2130969045.
     */
    public static final int fontProviderAuthority = 2130969040;
    public static final int fontProviderCerts = 2130969041;
    public static final int fontProviderFetchStrategy = 2130969042;
    public static final int fontProviderFetchTimeout = 2130969043;
    public static final int fontProviderPackage = 2130969044;
    public static final int fontProviderQuery = 2130969045;
    public static final int fontStyle = 2130969047;
    public static final int fontVariationSettings = 2130969048;
    public static final int fontWeight = 2130969049;
    public static final int keylines = 2130969123;
    public static final int layout_anchor = 2130969132;
    public static final int layout_anchorGravity = 2130969133;
    public static final int layout_behavior = 2130969134;
    public static final int layout_dodgeInsetEdges = 2130969183;
    public static final int layout_insetEdge = 2130969193;
    public static final int layout_keyline = 2130969194;
    public static final int statusBarBackground = 2130969460;
    public static final int ttcIndex = 2130969608;
}
