// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.core.resources;

import java.util.HashMap;
import java.util.Map;

/** Fixed English texts for the keys the reader asks for; an unknown key reads as its own name. */
public final class ZLResource {
    private static final Map<String, String> VALUES = new HashMap<>();

    static {
        VALUES.put("tocView/collapseTree", "Collapse");
        VALUES.put("tocView/expandTree", "Expand");
        VALUES.put("tocView/readText", "Read");
        VALUES.put("selection/quoteFrom", "Quote from %s");
    }

    private final String myKey;

    private ZLResource(String key) {
        myKey = key;
    }

    public static ZLResource resource(String key) {
        return new ZLResource(key);
    }

    public ZLResource getResource(String key) {
        return new ZLResource(myKey + "/" + key);
    }

    public String getValue() {
        final String value = VALUES.get(myKey);
        return value != null ? value : myKey.substring(myKey.lastIndexOf('/') + 1);
    }
}
