package com.raven.reader.utility;

/**
 * An opaque RGB colour. The packed form is R*65536 + G*256 + B, as books.db stores highlight
 * colours (see db.DBHelper).
 */
public final class ReaderColor {
    public final short Red;
    public final short Green;
    public final short Blue;

    public ReaderColor(int r, int g, int b) {
        Red = (short) (r & 0xFF);
        Green = (short) (g & 0xFF);
        Blue = (short) (b & 0xFF);
    }

    public ReaderColor(int rgb) {
        this(rgb >> 16, rgb >> 8, rgb);
    }
}
