// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.model;

import com.raven.reader.utility.ReaderColor;

public final class HighlightingStyle {
    public final int Id;
    public final String Name;
    public final ReaderColor ForegroundColor;
    public final ReaderColor BackgroundColor;

    public HighlightingStyle(int id, String name, ReaderColor foregroundColor, ReaderColor backgroundColor) {
        Id = id;
        Name = name;
        ForegroundColor = foregroundColor;
        BackgroundColor = backgroundColor;
    }
}
