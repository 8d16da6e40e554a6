// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.view.paint;

public abstract class AbstractPaintContext {
    public enum FillMode {
        tile
    }
}
