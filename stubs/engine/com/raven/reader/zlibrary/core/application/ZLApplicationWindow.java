// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.core.application;

import com.raven.reader.view.ReaderViewWidget;

public interface ZLApplicationWindow {
    void close();
    void processException(Exception e);
    void refresh();
    void setWindowTitle(String title);
    int getBatteryLevel();
    ReaderViewWidget getViewWidget();
}
