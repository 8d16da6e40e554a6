// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.formats;

public class ExternalFormatPlugin extends FormatPlugin {
}
