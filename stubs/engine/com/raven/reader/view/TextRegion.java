// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.view;

import com.raven.reader.zlibrary.text.view.ZLTextHyperlinkRegionSoul;

/** A selectable part of a page; the plain text view has none (no links or images to step to). */
public final class TextRegion {
    public static final Filter AnyRegionFilter = region -> true;
    public static final Filter ImageOrHyperlinkFilter = region -> region.getSoul() instanceof ZLTextHyperlinkRegionSoul;
    private final Soul mySoul;

    public TextRegion(Soul soul) {
        mySoul = soul;
    }

    public Soul getSoul() {
        return mySoul;
    }

    public abstract static class Soul {
    }

    public interface Filter {
        boolean accepts(TextRegion region);
    }
}
