// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.model;

import com.raven.reader.zlibrary.text.model.ZLTextModel;
import com.raven.reader.zlibrary.text.view.ZLTextPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A word of a text model; a cursor with no model is null. */
public final class TextWordCursor extends ZLTextPosition {
    private static final Pattern WORD = Pattern.compile("\\S+");
    public final ZLTextModel Model;
    private final int myParagraph;
    private final int myWord;

    public TextWordCursor(ZLTextModel model, int paragraph, int word) {
        Model = model;
        myParagraph = paragraph;
        myWord = word;
    }

    /** Start and end offsets of each word of a paragraph, split at white space. */
    public static List<int[]> words(String text) {
        final List<int[]> words = new ArrayList<>();
        for (Matcher m = WORD.matcher(text); m.find(); ) {
            words.add(new int[]{m.start(), m.end()});
        }
        return words;
    }

    public boolean isNull() {
        return Model == null || myParagraph >= Model.getParagraphsNumber();
    }

    public boolean isEndOfParagraph() {
        return !isNull() && myWord >= words(Model.getParagraph(myParagraph)).size();
    }

    public int getParagraphIndex() {
        return myParagraph;
    }

    public int getElementIndex() {
        return myWord;
    }

    public int getCharIndex() {
        return 0;
    }
}
