// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/** A row of buttons floating over the page, added to the reader's root layout. */
public final class PopupWindow extends LinearLayout {
    public PopupWindow(Activity activity, RelativeLayout root, Location location) {
        super(activity);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xF0303030);
        setVisibility(GONE);
        root.addView(this, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void removeViews() {
        removeAllViews();
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public enum Location {
        Floating
    }
}
