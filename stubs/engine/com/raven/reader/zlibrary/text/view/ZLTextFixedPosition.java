// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.text.view;

import com.raven.reader.model.TextWordCursor;

public class ZLTextFixedPosition extends ZLTextPosition {
    public final int ParagraphIndex;
    public final int ElementIndex;
    public final int CharIndex;

    public ZLTextFixedPosition(int paragraphIndex, int elementIndex, int charIndex) {
        ParagraphIndex = paragraphIndex;
        ElementIndex = elementIndex;
        CharIndex = charIndex;
    }

    public ZLTextFixedPosition(TextWordCursor cursor) {
        this(cursor.getParagraphIndex(), cursor.getElementIndex(), cursor.getCharIndex());
    }

    public final int getParagraphIndex() {
        return ParagraphIndex;
    }

    public final int getElementIndex() {
        return ElementIndex;
    }

    public final int getCharIndex() {
        return CharIndex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ZLTextPosition && samePositionAs((ZLTextPosition) o);
    }

    @Override
    public int hashCode() {
        return (ParagraphIndex << 16) + (ElementIndex << 8) + CharIndex;
    }

    public static class WithTimestamp extends ZLTextFixedPosition {
        public final long Timestamp;

        public WithTimestamp(int paragraphIndex, int elementIndex, int charIndex, long timestamp) {
            super(paragraphIndex, elementIndex, charIndex);
            Timestamp = timestamp;
        }
    }
}
