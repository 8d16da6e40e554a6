// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.text.view;

/** A place in a text model: paragraph, word in the paragraph, character in the word. */
public abstract class ZLTextPosition {
    public abstract int getParagraphIndex();

    public abstract int getElementIndex();

    public abstract int getCharIndex();

    public int compareTo(ZLTextPosition p) {
        if (getParagraphIndex() != p.getParagraphIndex()) {
            return getParagraphIndex() < p.getParagraphIndex() ? -1 : 1;
        }
        if (getElementIndex() != p.getElementIndex()) {
            return getElementIndex() < p.getElementIndex() ? -1 : 1;
        }
        return Integer.compare(getCharIndex(), p.getCharIndex());
    }

    public boolean samePositionAs(ZLTextPosition p) {
        return p != null && compareTo(p) == 0;
    }
}
