// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.exception;

public final class BookReadingException extends Exception {
    public BookReadingException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
