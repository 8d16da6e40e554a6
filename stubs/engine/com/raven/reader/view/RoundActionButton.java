// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.view;

import android.content.Context;
import android.graphics.Color;

import com.raven.reader.model.Bookmark;
import com.raven.reader.model.HighlightingStyle;
import com.raven.reader.utility.ZLAndroidColorUtil;

/** One highlight colour to pick; its tag is the style. */
public final class RoundActionButton extends ActionButton {
    public final Bookmark bookmark;

    public RoundActionButton(Context context, String actionId, Bookmark bookmark) {
        super(context, actionId, true);
        this.bookmark = bookmark;
        setText("Mark");
        setTextColor(Color.BLACK);
    }

    public void setStyle(HighlightingStyle style) {
        setTag(style);
        setBackgroundColor(ZLAndroidColorUtil.rgb(style.BackgroundColor) | 0xFF000000);
    }
}
