// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.raven.reader.application.ReaderApplication;

/** Draws the reader's current view; touches go to it and to the listener (ReaderActivity). */
public final class AndroidWidget extends View implements ReaderViewWidget {
    private ZLAndroidWidgetInterface myListener;
    private int myDownX;
    private int myDownY;
    private boolean myMoved;
    private final Runnable myLongPress = new Runnable() {
        public void run() {
            final BaseReaderView view = view();
            if (view != null) {
                view.onFingerLongPress(myDownX, myDownY);
            }
        }
    };

    public AndroidWidget(Context context) {
        super(context);
    }

    public AndroidWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTestListener(ZLAndroidWidgetInterface listener) {
        myListener = listener;
    }

    private static BaseReaderView view() {
        final ReaderApplication application = ReaderApplication.Instance();
        return application != null ? application.getCurrentView() : null;
    }

    public void reset() {
        postInvalidate();
    }

    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final BaseReaderView view = view();
        if (view != null) {
            view.paint(canvas, getWidth(), getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final BaseReaderView view = view();
        if (view == null || myListener == null) {
            return false;
        }
        final int x = (int) event.getX(), y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                myDownX = x;
                myDownY = y;
                myMoved = false;
                view.onFingerPress(x, y);
                postDelayed(myLongPress, ViewConfiguration.getLongPressTimeout());
                myListener.touchDown(view, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!myMoved && Math.hypot(x - myDownX, y - myDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    myMoved = true;
                    removeCallbacks(myLongPress);
                }
                if (myMoved) {
                    myListener.fingerSlideMove(view, x, y, myDownX, myDownY);
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(myLongPress);
                final int before = view.myCurrentPage;
                myListener.fingerRelease(view, x, y, myDownX, myDownY);
                if (myMoved || view.myCurrentPage != before) {
                    myListener.pageSlideCompleted(view.myCurrentPage > before ? BaseReaderView.PageIndex.next
                            : view.myCurrentPage < before ? BaseReaderView.PageIndex.previous : BaseReaderView.PageIndex.current);
                }
                invalidate();
                break;
            default:
                removeCallbacks(myLongPress);
        }
        return true;
    }

    public interface ZLAndroidWidgetInterface {
        void fingerRelease(BaseReaderView view, int x, int y, int oldX, int oldY);

        void fingerSlideMove(BaseReaderView view, int x, int y, int oldX, int oldY);

        void touchDown(BaseReaderView view, int x, int y);

        void pageSlideCompleted(BaseReaderView.PageIndex pageIndex);
    }
}
