/*
 * Holds one global, mutable map from option keys to values, shared process-wide.
 */
package com.raven.reader.options;

import java.util.HashMap;
import java.util.Map;

public class Option {
    public static Map<String,Object> options = new HashMap<String,Object>();
}
