// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.model;

import com.raven.reader.zlibrary.core.tree.ZLTree;

public class TOCTree extends ZLTree<TOCTree> {
    private String myText;
    private Reference myReference;

    public TOCTree(TOCTree parent) {
        super(parent);
    }

    public String getText() {
        return myText;
    }

    void setText(String text) {
        myText = text;
    }

    /** Null when the entry points to nothing in the text. */
    public Reference getReference() {
        return myReference;
    }

    void setReference(Integer paragraphIndex) {
        myReference = paragraphIndex != null ? new Reference(paragraphIndex) : null;
    }

    public static final class Reference {
        public final int ParagraphIndex;

        Reference(int paragraphIndex) {
            ParagraphIndex = paragraphIndex;
        }
    }
}
