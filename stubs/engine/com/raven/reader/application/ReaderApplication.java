// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.application;

import com.raven.reader.view.BaseReaderView;
import com.raven.reader.view.ReaderViewWidget;
import com.raven.reader.zlibrary.core.application.ZLApplicationWindow;

/** The live reader: its current view and the window (ReaderActivity) that shows it. */
public abstract class ReaderApplication {
    private static ReaderApplication ourInstance;
    private static final ReaderViewWidget NO_WIDGET = new ReaderViewWidget() {
        public void reset() {
        }

        public void repaint() {
        }
    };
    private volatile BaseReaderView myView;
    private volatile ZLApplicationWindow myWindow;

    protected ReaderApplication() {
        ourInstance = this;
    }

    public static ReaderApplication Instance() {
        return ourInstance;
    }

    public final void setView(BaseReaderView view) {
        if (view != null) {
            myView = view;
            getViewWidget().reset();
            getViewWidget().repaint();
        }
    }

    public final BaseReaderView getCurrentView() {
        return myView;
    }

    public final void setWindow(ZLApplicationWindow window) {
        myWindow = window;
    }

    public final void initWindow() {
        getViewWidget().repaint();
    }

    /** A no-op widget until a window is set. */
    public final ReaderViewWidget getViewWidget() {
        final ReaderViewWidget widget = myWindow != null ? myWindow.getViewWidget() : null;
        return widget != null ? widget : NO_WIDGET;
    }

    public final void setTitle(String title) {
        if (myWindow != null) {
            myWindow.setWindowTitle(title);
        }
    }

    public void processException(Exception e) {
        if (myWindow != null) {
            myWindow.processException(e);
        }
    }

    public abstract void onWindowClosing();

    public void startTimer() {
    }

    public void stopTimer() {
    }

    public int getBatteryLevel() {
        return myWindow != null ? myWindow.getBatteryLevel() : 0;
    }
}
