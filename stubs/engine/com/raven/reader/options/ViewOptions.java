// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.options;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.utils.SBPreferences;
import com.raven.reader.zlibrary.text.view.style.RangeOption;

/** Colour profile and font size, starting from what the reader last stored in SBPreferences. */
public class ViewOptions {
    public String ColorProfileName = ColorProfile.DAY;
    private final TextStyleCollection myStyles = new TextStyleCollection();

    public ViewOptions() {
        final SBPreferences preferences = BaseApplication.getSbPreferences();
        if (preferences != null) {
            if (preferences.getReaderMode() != null) {
                ColorProfileName = preferences.getReaderMode();
            }
            if (preferences.getReaderFontSize() > 0) {
                myStyles.getBaseStyle().FontSizeOption.setValue(preferences.getReaderFontSize());
            }
        }
    }

    public TextStyleCollection getTextStyleCollection() {
        return myStyles;
    }

    public static final class TextStyleCollection {
        private final BaseStyle myBaseStyle = new BaseStyle();

        public BaseStyle getBaseStyle() {
            return myBaseStyle;
        }
    }

    public static final class BaseStyle {
        public final RangeOption FontSizeOption = new RangeOption(25, 144, 37);
    }
}
