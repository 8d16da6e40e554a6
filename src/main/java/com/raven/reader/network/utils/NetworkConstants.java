/*
 * Holds a fixed book limit and one mutable, shared static counter.
 */
package com.raven.reader.network.utils;

public class NetworkConstants {

    public final static int myLibraryBookLimit = 500;
    public static int counterForLocationApi = 0;

}
