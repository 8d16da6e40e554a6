// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.model;

import com.raven.reader.db.DBHelperService;
import com.raven.reader.utility.ZLAndroidColorUtil;
import com.raven.reader.view.RavenTextView;

/** A bookmark painted in its style's background colour. */
public final class BookmarkHighlighting {
    public final Bookmark Mark;
    public final int BackgroundColor;
    private final RavenTextView myView;

    public BookmarkHighlighting(RavenTextView view, Bookmark bookmark, DBHelperService service) {
        myView = view;
        Mark = bookmark;
        final HighlightingStyle style = service.getHighlightingStyle(bookmark.getStyleId());
        BackgroundColor = style != null && style.BackgroundColor != null
                ? ZLAndroidColorUtil.rgb(style.BackgroundColor) : 0xFFFFC080;
    }

    /** Where the highlighting starts on the given page; YEnd is 0 when it is not drawn there. */
    public Area getStartArea(int page) {
        return new Area(page == myView.myCurrentPage ? myView.lineY(Mark, true) : 0);
    }

    public static final class Area {
        public final int YEnd;

        Area(int yEnd) {
            YEnd = yEnd;
        }
    }
}
