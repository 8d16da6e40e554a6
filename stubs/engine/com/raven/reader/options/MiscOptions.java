// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.options;

public class MiscOptions {
    public boolean NavigateAllWords = false;
}
