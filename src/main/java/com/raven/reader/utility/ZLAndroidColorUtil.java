/*
 * Converts ReaderColor values to Android packed colour ints and estimates a bitmap's colour by
 * averaging a small corner block.
 */
package com.raven.reader.utility;

import android.graphics.Bitmap;
import android.graphics.Color;

public abstract class ZLAndroidColorUtil {

    /**
     * Averages at most the top-left 7×7 pixels, fewer for a smaller bitmap, and ignores alpha.
     * Each channel is summed in its packed bit position and shifted down after dividing. For a 2×1
     * bitmap with reds 0xff and 0x01, the sum is 0x1000000, the average 0x800000, and the shift
     * gives red 0x80.
     */
    public static ReaderColor getAverageColor(Bitmap bitmap) {
        final int columns = 7;
        final int rows = 7;

        int width = Math.min(bitmap.getWidth(), columns);
        int height = Math.min(bitmap.getHeight(), rows);

        long r = 0;
        long g = 0;
        long b = 0;

        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                final int c = bitmap.getPixel(x, y);
                r += (c & 0xff0000);
                g += (c & 0xff00);
                b += (c & 0xff);
            }
        }

        r /= width * height;
        g /= width * height;
        b /= width * height;
        return new ReaderColor((int) ((r >> 16) & 0xff), (int) ((g >> 8) & 0xff), (int) (b & 0xff));
    }

    /**
     * Color.rgb gives full alpha; a null colour yields 0, which as ARGB is fully transparent
     * black.
     */
    public static int rgb(ReaderColor color) {
        if (color != null) {
            return Color.rgb(color.Red, color.Green, color.Blue);
        } else {
            return 0;
        }
    }

    /**
     * A null colour gives black at the requested alpha.
     */
    public static int rgba(ReaderColor color, int alpha) {
        if (color != null) {
            return Color.argb(alpha, color.Red, color.Green, color.Blue);
        } else {
            return Color.argb(alpha, 0, 0, 0);
        }
    }
}
