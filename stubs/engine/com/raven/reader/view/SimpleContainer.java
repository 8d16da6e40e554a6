// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.view;

import android.content.Context;
import android.widget.LinearLayout;

public final class SimpleContainer extends LinearLayout {
    public SimpleContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
