// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.model;

import com.raven.reader.exception.BookReadingException;
import com.raven.reader.zlibrary.text.model.ZLTextModel;

public abstract class BookModel {
    public final Book Book;
    public final TOCTree TOCTree = new TOCTree(null);

    BookModel(Book book) {
        Book = book;
    }

    /** Reads the EPUB the book's file names. */
    public static BookModel createModel(Book book) throws BookReadingException {
        return new NativeBookModel(book);
    }

    public abstract ZLTextModel getTextModel();

    /** The stand-in keeps footnotes in the main text, so there is no footnote model. */
    public ZLTextModel getFootnoteModel(String id) {
        return null;
    }
}
