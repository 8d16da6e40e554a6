// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.view;

import android.content.Context;

import com.raven.reader.model.Bookmark;

/** Removes the highlight; its tag is the bookmark. */
public final class DeleteActionButton extends ActionButton {
    public DeleteActionButton(Context context, String actionId, Bookmark bookmark) {
        super(context, actionId, true);
        setTag(bookmark);
        setText("Delete");
    }
}
