// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.text.model;

import java.util.List;

/** Paragraphs of plain text; the main text has a null id, footnote models their own. Each section (spine document) starts a page. */
public final class ZLTextModel {
    private final String myId;
    private final List<String> myParagraphs;
    private final List<Integer> mySectionStarts;

    public ZLTextModel(String id, List<String> paragraphs, List<Integer> sectionStarts) {
        myId = id;
        myParagraphs = paragraphs;
        mySectionStarts = sectionStarts;
    }

    public String getId() {
        return myId;
    }

    public int getParagraphsNumber() {
        return myParagraphs.size();
    }

    public String getParagraph(int index) {
        return myParagraphs.get(index);
    }

    public boolean isSectionStart(int index) {
        return mySectionStarts.contains(index);
    }
}
