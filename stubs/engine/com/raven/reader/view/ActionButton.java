// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

public class ActionButton extends Button {
    public final String ActionId;
    public final boolean IsCloseButton;

    public ActionButton(Context context, String actionId, boolean isCloseButton) {
        super(context);
        ActionId = actionId;
        IsCloseButton = isCloseButton;
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
