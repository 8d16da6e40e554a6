// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.view;

public interface ReaderViewWidget {
    void reset();

    void repaint();
}
