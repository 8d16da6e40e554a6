// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.view;

import android.graphics.Canvas;

import com.raven.reader.application.ReaderApp;

/** A view of the reader: draws a page and takes the finger events AndroidWidget reports. */
public abstract class BaseReaderView {
    public final ReaderApp Application;
    /** The page shown, counted from 0. */
    public int myCurrentPage;

    protected BaseReaderView(ReaderApp application) {
        Application = application;
    }

    public abstract void paint(Canvas canvas, int width, int height);

    public abstract void onFingerPress(int x, int y);

    public abstract void onFingerLongPress(int x, int y);

    public abstract void onFingerMove(int x, int y);

    public abstract void onFingerRelease(int x, int y);

    public enum PageIndex {
        previous, current, next
    }

    public enum Direction {
        leftToRight, rightToLeft, up, down
    }
}
