// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.text.view;

import com.raven.reader.view.TextRegion;

public final class ZLTextHyperlinkRegionSoul extends TextRegion.Soul {
    public final ZLTextHyperlink Hyperlink;

    public ZLTextHyperlinkRegionSoul(ZLTextHyperlink hyperlink) {
        Hyperlink = hyperlink;
    }
}
