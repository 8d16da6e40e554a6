/*
 * Creates named color profiles on demand and caches them, one instance per name, in a static map.
 * A new profile takes the dark palette for the NIGHT name and the light palette for any other
 * name. While it is being built, it also records every default value in the shared Option.options
 * map under keys of the form Colors<profile>:<option>. get() is the entry point, and names() lists
 * only the two built-in names, whichever profiles have been created.
 */
package com.raven.reader.options;

import com.raven.reader.utility.ReaderColor;
import com.raven.reader.view.paint.AbstractPaintContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ColorProfile {
    public static final String DAY = "defaultLight";
    public static final String NIGHT = "defaultDark";
    /**
     * Filled lazily by names() on its first call and not changed after that.
     */
    private static final ArrayList<String> ourNames = new ArrayList<String>();
    /**
     * Cache behind get(). The constructor runs at most once per distinct name, so the
     * Option.options entries for a profile are written only on that name's first get().
     */
    private static final HashMap<String,ColorProfile> ourProfiles = new HashMap<String,ColorProfile>();

    public final String Name;
    public final AbstractPaintContext.FillMode FillModeOption;
    public final ReaderColor BackgroundOption;
    public final ReaderColor SelectionBackgroundOption;
    public final ReaderColor SelectionForegroundOption;
    public final ReaderColor HighlightingBackgroundOption;
    public final ReaderColor HighlightingForegroundOption;
    public final ReaderColor RegularTextOption;
    public final ReaderColor HyperlinkTextOption;
    public final ReaderColor VisitedHyperlinkTextOption;
    public final ReaderColor FooterFillOption;

    private ColorProfile(String name) {
        String key = name;
        Name = name;

        // Only the exact string defaultDark selects these values; every other name, including
        // unknown ones, falls to the light branch.
        if (NIGHT.equals(key)) {
            FillModeOption = AbstractPaintContext.FillMode.tile;
            // For NIGHT the key becomes ColorsdefaultDark:FillMode, matching the
            // Colors<profile>:<option> pattern the helpers use.
            Option.options.put("Colors" + key + ":FillMode",FillModeOption);
            BackgroundOption = createOption(key,"Background",0x00, 0x00, 0x00);
            SelectionBackgroundOption = createOption(key,"SelectionBackground",82, 131, 194);
            SelectionForegroundOption = createOption(key,"SelectionForeground",255, 255, 220);
            HighlightingBackgroundOption = createOption(key,"Highlighting",96, 96, 128);
            // Stored as null, so the key exists in Option.options with no color and this field
            // stays null.
            HighlightingForegroundOption = createNullOption(key,"HighlightingForeground");
            RegularTextOption = createOption(key,"Text", 0xC0, 0xC0, 0xC0);
            HyperlinkTextOption = createOption(key,"Hyperlink",60, 142, 224);
            VisitedHyperlinkTextOption =
                    createOption(key,"VisitedHyperlink", 200, 139, 255);
            FooterFillOption =
                    createOption(key,"FooterFillOption", 0x55, 0x55, 0x55);
        } else {
            FillModeOption = AbstractPaintContext.FillMode.tile;
            Option.options.put("Colors" + key + ":FillMode",FillModeOption);
            BackgroundOption = createOption(key,"Background", 0xFF, 0xFF, 0xFF);
            SelectionBackgroundOption = createOption(key,"SelectionBackground",82, 131, 194);
            SelectionForegroundOption = createOption(key,"SelectionForeground",255, 255, 220);
            HighlightingBackgroundOption = createOption(key,"Highlighting",255, 192, 128);
            HighlightingForegroundOption = createNullOption(key,"HighlightingForeground");
            RegularTextOption = createOption(key,"Text", 0x00, 0x00, 0x00);
            HyperlinkTextOption = createOption(key,"Hyperlink",60, 139, 255);
            VisitedHyperlinkTextOption =
                    createOption(key,"VisitedHyperlink", 200, 139, 255);
            FooterFillOption =
                    createOption(key,"FooterFillOption", 0xAA, 0xAA, 0xAA);
        }
    }

    private ReaderColor createNullOption(String profileName, String optionName) {
        // HashMap accepts a null value, so containsKey reports true for this key while get returns
        // null.
        Option.options.put("Colors" + profileName + ":" + optionName, null);
        return null;
    }

    private ReaderColor createOption(String profileName, String optionName, int defaultRed, int defaultGreen, int defaultBlue) {
        // The map and the returned field get two separate ReaderColor objects with equal
        // components, so replacing the map entry later leaves the field as it was.
        Option.options.put("Colors" + profileName + ":" + optionName, new ReaderColor(defaultRed, defaultGreen, defaultBlue));
        return new ReaderColor(defaultRed, defaultGreen, defaultBlue);
    }

    public static ColorProfile get(String name) {
        ColorProfile profile = ourProfiles.get(name);
        if (profile == null) {
            profile = new ColorProfile(name);
            ourProfiles.put(name, profile);
        }
        return profile;
    }

    /**
     * Returns a read-only view, so callers cannot add names.
     */
    public static List<String> names() {
        if (ourNames.isEmpty()) {
            ourNames.add(DAY);
            ourNames.add(NIGHT);
        }
        return Collections.unmodifiableList(ourNames);
    }
}
