// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.text.model;

import java.util.List;

/** Paragraphs of plain text; the main text has a null id, footnote models their own. */
public final class ZLTextModel {
    private final String myId;
    private final List<String> myParagraphs;

    public ZLTextModel(String id, List<String> paragraphs) {
        myId = id;
        myParagraphs = paragraphs;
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
}
