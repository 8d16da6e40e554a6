// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.text.view.style;

/** An int setting kept within [min, max]. */
public final class RangeOption {
    public final int MinValue;
    public final int MaxValue;
    private int myValue;

    public RangeOption(int min, int max, int value) {
        MinValue = min;
        MaxValue = max;
        setValue(value);
    }

    public int getValue() {
        return myValue;
    }

    public void setValue(int value) {
        myValue = Math.max(MinValue, Math.min(MaxValue, value));
    }
}
