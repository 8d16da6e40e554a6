// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.ui.android.library;

import android.app.Activity;

import com.raven.reader.zlibrary.core.library.ZLibrary;
import com.raven.reader.zlibrary.text.view.style.RangeOption;

public final class ZLAndroidLibrary extends ZLibrary {
    public final RangeOption BatteryLevelToTurnScreenOffOption = new RangeOption(0, 100, 50);
    public final RangeOption ScreenBrightnessLevelOption = new RangeOption(0, 100, 0);
    private Activity myActivity;

    public void setActivity(Activity activity) {
        myActivity = activity;
    }
}
