// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.view;

import com.raven.reader.application.ReaderApp;

public final class ReaderView extends RavenTextView {
    public ReaderView(ReaderApp application) {
        super(application);
    }
}
