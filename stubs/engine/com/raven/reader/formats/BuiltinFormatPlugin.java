// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.formats;

/** EPUB, read by model.NativeBookModel. */
public class BuiltinFormatPlugin extends FormatPlugin {
}
