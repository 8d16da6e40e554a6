// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.core.util;

public final class RationalNumber {
    public final long Numerator;
    public final long Denominator;

    public static RationalNumber create(long numerator, long denominator) {
        return denominator == 0 ? null : new RationalNumber(numerator, denominator);
    }

    private RationalNumber(long numerator, long denominator) {
        Numerator = numerator;
        Denominator = denominator;
    }
}
