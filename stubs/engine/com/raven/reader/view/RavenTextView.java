// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;

import com.raven.reader.activity.ReaderActivity;
import com.raven.reader.application.ReaderApp;
import com.raven.reader.model.BookmarkHighlighting;
import com.raven.reader.model.TextWordCursor;
import com.raven.reader.options.ColorProfile;
import com.raven.reader.utility.ReaderUtil;
import com.raven.reader.utility.ZLAndroidColorUtil;
import com.raven.reader.zlibrary.core.util.RationalNumber;
import com.raven.reader.zlibrary.text.model.ZLTextModel;
import com.raven.reader.zlibrary.text.view.ZLTextFixedPosition;
import com.raven.reader.zlibrary.text.view.ZLTextPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pages of whole paragraphs up to a character budget that shrinks as the font grows, each section
 * on new pages; positions
 * are (paragraph, word, 0). Long press selects a word, dragging extends it, release ends it; a tap
 * on a highlighting opens its panel, other taps navigate; a horizontal swipe turns the page.
 */
public abstract class RavenTextView extends BaseReaderView {
    private static final int MARGIN = 24;
    private static final int SWIPE = 60;
    private volatile ZLTextModel myModel;
    private final List<Integer> myPageStarts = new CopyOnWriteArrayList<>();
    private final List<BookmarkHighlighting> myHighlightings = new CopyOnWriteArrayList<>();
    private ZLTextPosition mySelectionStart;
    private ZLTextPosition mySelectionEnd;
    private boolean mySelecting;
    private int myPressX;
    /** Per paragraph drawn last: index, top, StaticLayout. */
    private final List<Object[]> myDrawn = new ArrayList<>();

    protected RavenTextView(ReaderApp application) {
        super(application);
    }

    public void setModel(ZLTextModel model) {
        myModel = model;
        myCurrentPage = 0;
        clearSelection();
        clearCaches();
    }

    public ZLTextModel getModel() {
        return myModel;
    }

    /** Pages again (new font size), keeping the page's first paragraph in view. */
    public void clearCaches() {
        final int top = pageStart(myCurrentPage);
        final List<Integer> starts = new ArrayList<>();
        final ZLTextModel model = myModel;
        if (model != null) {
            final int budget = 40000 / fontSize();
            int chars = 0;
            for (int i = 0; i < model.getParagraphsNumber(); ++i) {
                final int length = model.getParagraph(i).length();
                if (starts.isEmpty() || chars + length > budget || model.isSectionStart(i)) {
                    starts.add(i);
                    chars = 0;
                }
                chars += length;
            }
        }
        myPageStarts.clear();
        myPageStarts.addAll(starts);
        myCurrentPage = pageOf(top);
    }

    private int fontSize() {
        return Application.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption.getValue();
    }

    private int pageStart(int page) {
        final int pages = myPageStarts.size();
        return pages == 0 ? 0 : myPageStarts.get(Math.max(0, Math.min(page, pages - 1)));
    }

    private int pageOf(int paragraph) {
        int page = 0;
        while (page + 1 < myPageStarts.size() && myPageStarts.get(page + 1) <= paragraph) {
            ++page;
        }
        return page;
    }

    public RationalNumber getProgress() {
        return RationalNumber.create(myPageStarts.isEmpty() ? 0 : myCurrentPage + 1, Math.max(myPageStarts.size(), 1));
    }

    /** Current is counted from 1; both are 0 while no text is loaded. */
    public PagePosition pagePosition() {
        return new PagePosition(myPageStarts.isEmpty() ? 0 : myCurrentPage + 1, myPageStarts.size());
    }

    public void gotoPage(int page) {
        myCurrentPage = Math.max(0, Math.min(page - 1, myPageStarts.size() - 1));
    }

    public void gotoHome() {
        myCurrentPage = 0;
    }

    public void turnPage(boolean forward, int scrollingMode, int value) {
        gotoPage(myCurrentPage + (forward ? 2 : 0));
    }

    public void gotoPosition(ZLTextPosition position) {
        if (position != null) {
            gotoPosition(position.getParagraphIndex(), position.getElementIndex(), position.getCharIndex());
        }
    }

    public void gotoPosition(int paragraph, int word, int ch) {
        myCurrentPage = pageOf(paragraph);
    }

    public void gotoHighlighting(BookmarkHighlighting highlighting) {
        gotoPosition(highlighting.Mark);
    }

    /** The first word of the page; a null cursor while no text is loaded. */
    public TextWordCursor getStartCursor() {
        return new TextWordCursor(myModel, pageStart(myCurrentPage), 0);
    }

    public void removeHighlightings(Class<?> type) {
        for (Object highlighting : myHighlightings) {
            if (type.isInstance(highlighting)) {
                myHighlightings.remove(highlighting);
            }
        }
    }

    public void addHighlighting(BookmarkHighlighting highlighting) {
        myHighlightings.add(highlighting);
        Application.getViewWidget().repaint();
    }

    public void clearSelection() {
        mySelectionStart = mySelectionEnd = null;
        mySelecting = false;
        Application.getViewWidget().repaint();
    }

    private ZLTextPosition[] selection() {
        final ZLTextPosition s = mySelectionStart, e = mySelectionEnd;
        if (s == null || e == null) {
            final ZLTextPosition top = new ZLTextFixedPosition(pageStart(myCurrentPage), 0, 0);
            return new ZLTextPosition[]{top, top};
        }
        return s.compareTo(e) <= 0 ? new ZLTextPosition[]{s, e} : new ZLTextPosition[]{e, s};
    }

    public String getSelectedText() {
        if (mySelectionStart == null || myModel == null) {
            return "";
        }
        final ZLTextPosition[] range = selection();
        final StringBuilder text = new StringBuilder();
        for (int p = range[0].getParagraphIndex(); p <= range[1].getParagraphIndex(); ++p) {
            final int[] span = span(myModel.getParagraph(p), p, range[0], range[1]);
            if (span != null) {
                text.append(text.length() > 0 ? "\n" : "").append(myModel.getParagraph(p), span[0], span[1]);
            }
        }
        return text.toString();
    }

    public ZLTextPosition getSelectionStartPosition() {
        return selection()[0];
    }

    public ZLTextPosition getSelectionEndPosition() {
        return selection()[1];
    }

    public int getSelectionStartY() {
        return lineY(selection()[0], false);
    }

    public int getSelectionEndY() {
        return lineY(selection()[1], true);
    }

    /** Top or bottom of the drawn line holding the position, 0 when it is not on the page. */
    public int lineY(ZLTextPosition position, boolean bottom) {
        for (Object[] drawn : myDrawn) {
            if ((Integer) drawn[0] == position.getParagraphIndex()) {
                final StaticLayout layout = (StaticLayout) drawn[2];
                final List<int[]> words = TextWordCursor.words(layout.getText().toString());
                final int word = Math.min(position.getElementIndex(), words.size() - 1);
                final int line = layout.getLineForOffset(word >= 0 ? words.get(word)[0] : 0);
                return (Integer) drawn[1] + (bottom ? layout.getLineBottom(line) : layout.getLineTop(line));
            }
        }
        return 0;
    }

    private ZLTextPosition wordAt(int x, int y) {
        for (Object[] drawn : myDrawn) {
            final StaticLayout layout = (StaticLayout) drawn[2];
            final int top = (Integer) drawn[1];
            if (y >= top && y < top + layout.getHeight()) {
                final int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y - top), x - MARGIN);
                final List<int[]> words = TextWordCursor.words(layout.getText().toString());
                int word = 0;
                while (word < words.size() - 1 && offset >= words.get(word)[1]) {
                    ++word;
                }
                return new ZLTextFixedPosition((Integer) drawn[0], word, 0);
            }
        }
        return null;
    }

    private static int[] span(String text, int p, ZLTextPosition start, ZLTextPosition end) {
        final List<int[]> words = TextWordCursor.words(text);
        if (words.isEmpty() || p < start.getParagraphIndex() || p > end.getParagraphIndex()) {
            return null;
        }
        final int last = words.size() - 1;
        final int from = p == start.getParagraphIndex() ? words.get(Math.min(start.getElementIndex(), last))[0] : 0;
        final int to = p == end.getParagraphIndex() ? words.get(Math.min(end.getElementIndex(), last))[1] : text.length();
        return from < to ? new int[]{from, to} : null;
    }

    public TextRegion getSelectedRegion() {
        return null;
    }

    public TextRegion nextRegion(Direction direction, TextRegion.Filter filter) {
        return null;
    }

    public void selectRegion(TextRegion region) {
    }

    public void hideSelectedRegionBorder() {
    }

    @Override
    public void paint(Canvas canvas, int width, int height) {
        final ColorProfile profile = ColorProfile.get(Application.ViewOptions.ColorProfileName);
        canvas.drawColor(ZLAndroidColorUtil.rgb(profile.BackgroundOption));
        myDrawn.clear();
        final ZLTextModel model = myModel;
        if (model == null || myPageStarts.isEmpty()) {
            return;
        }
        final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ZLAndroidColorUtil.rgb(profile.RegularTextOption));
        paint.setTextSize(fontSize());
        final int end = myCurrentPage + 1 < myPageStarts.size() ? pageStart(myCurrentPage + 1) : model.getParagraphsNumber();
        final boolean selected = mySelectionStart != null;
        final ZLTextPosition[] range = selection();
        int y = MARGIN;
        for (int p = pageStart(myCurrentPage); p < end && y < height; ++p) {
            final SpannableString text = new SpannableString(model.getParagraph(p));
            for (BookmarkHighlighting h : myHighlightings) {
                mark(text, p, h.Mark, h.Mark.getEnd() != null ? h.Mark.getEnd() : h.Mark, h.BackgroundColor);
            }
            if (selected) {
                mark(text, p, range[0], range[1], ZLAndroidColorUtil.rgb(profile.SelectionBackgroundOption));
            }
            final StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(width - 2 * MARGIN, 1)).build();
            canvas.save();
            canvas.translate(MARGIN, y);
            layout.draw(canvas);
            canvas.restore();
            myDrawn.add(new Object[]{p, y, layout});
            y += layout.getHeight() + fontSize() / 2;
        }
    }

    private static void mark(SpannableString text, int p, ZLTextPosition start, ZLTextPosition end, int color) {
        final int[] span = span(text.toString(), p, start, end);
        if (span != null) {
            text.setSpan(new BackgroundColorSpan(color), span[0], span[1], 0);
        }
    }

    @Override
    public void onFingerPress(int x, int y) {
        myPressX = x;
    }

    @Override
    public void onFingerLongPress(int x, int y) {
        final ZLTextPosition word = wordAt(x, y);
        if (word != null) {
            ReaderUtil.hideSelectionPanel(Application);
            mySelectionStart = mySelectionEnd = word;
            mySelecting = true;
            Application.getViewWidget().repaint();
        }
    }

    @Override
    public void onFingerMove(int x, int y) {
        final ZLTextPosition word = mySelecting ? wordAt(x, y) : null;
        if (word != null) {
            mySelectionEnd = word;
            Application.getViewWidget().repaint();
        }
    }

    @Override
    public void onFingerRelease(int x, int y) {
        if (mySelecting) {
            mySelecting = false;
            ReaderUtil.showSelectionPanel(Application);
            return;
        }
        if (Math.abs(x - myPressX) > SWIPE) {
            turnPage(x < myPressX, 0, 0);
            Application.getViewWidget().repaint();
            return;
        }
        final ZLTextPosition word = wordAt(x, y);
        final Activity activity = Application.getActivity();
        for (BookmarkHighlighting h : myHighlightings) {
            if (word != null && activity instanceof ReaderActivity && h.Mark.compareTo(word) <= 0 && word.compareTo(h.Mark.getEnd() != null ? h.Mark.getEnd() : h.Mark) <= 0) {
                ((ReaderActivity) activity).showBookmarkPanel(true, h.Mark);
                return;
            }
        }
        ReaderUtil.navigate(Application);
    }

    public static final class PagePosition {
        public final int Current;
        public final int Total;

        PagePosition(int current, int total) {
            Current = current;
            Total = total;
        }
    }
}
