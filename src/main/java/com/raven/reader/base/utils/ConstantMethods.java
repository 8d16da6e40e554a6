/*
 * Static helpers that turn numbers into display text for Bangla readers and prices. Digit strings
 * are transliterated into Bangla digits, prices are picked from a book's fields by discount and by
 * the currency setting in SBConstants, and byte counts become KB/MB progress text. The currency
 * sign is computed once from SBConstants.userDeviceName and cached in a static field. That name
 * must therefore be set, as DeviceUtil.getDeviceName does, before the first getBdtSign call, since
 * the cached value is never recomputed.
 */
package com.raven.reader.base.utils;

import android.util.Patterns;

import com.raven.reader.base.models.Book;
import com.raven.reader.base.models.BookStoreBook;

import java.util.Locale;

public class ConstantMethods {

    /**
     * Cached currency sign; null until the first getBdtSign call, and unchanged after it.
     */
    private static String bdtSign;

    /**
     * Works on the String.valueOf text, so the double keeps its Java form with the '.' untouched,
     * e.g. 120.0 becomes "১২০.০"; only the ten ASCII digits are replaced, one replace pass per
     * digit.
     */
    public static String getBanglaValue(double value) {
        return String.valueOf(value)
                .replace("1", "১")
                .replace("2", "২")
                .replace("3", "৩")
                .replace("4", "৪")
                .replace("5", "৫")
                .replace("6", "৬")
                .replace("7", "৭")
                .replace("8", "৮")
                .replace("9", "৯")
                .replace("0", "০");
    }

    /**
     * Same digit mapping for ints; a minus sign is left as is, e.g. -45 becomes "-৪৫".
     */
    public static String getBanglaValue(int value) {
        return String.valueOf(value)
                .replace("1", "১")
                .replace("2", "২")
                .replace("3", "৩")
                .replace("4", "৪")
                .replace("5", "৫")
                .replace("6", "৬")
                .replace("7", "৭")
                .replace("8", "৮")
                .replace("9", "৯")
                .replace("0", "০");
    }

    public static String getBdtSign() {
        if (bdtSign != null) {
            return bdtSign;
        }
        // The three listed device names, matched case-insensitively, get the plain "Tk " prefix
        // and every other device gets the escaped sign; userDeviceName must be non-null here or
        // equalsIgnoreCase throws.
        bdtSign = !SBConstants.userDeviceName.equalsIgnoreCase("HUAWEI Y625-U32") &&
                !SBConstants.userDeviceName.equalsIgnoreCase("MicromaxP480") &&
                !SBConstants.userDeviceName.equalsIgnoreCase("Xiaomi Mi A1")
                ? "\u09F3"
                : "Tk ";
        return bdtSign;
    }

    /**
     * Example: fileLength 524288, total 2097152 and progress 25 give "512.00KB/2.00MB (25%)".
     */
    public static String getDownloadProgressMessage(long fileLength, long total, int progress) {
        return lengthConversion(fileLength) + "/" + lengthConversion(total) + " (" + progress + "%)";
    }

    /**
     * Returns {USD, BDT}: index 0 is the dollar amount, always 0 when the currency setting is
     * Bangla, and index 1 is the taka amount; a price of 0 or less leaves {0, 0}.
     */
    public static double[] getPrice(Book book) {
        double originalPriceBDT = book.getPrice();
        double[] priceValues = new double[]{0, 0};
        if (originalPriceBDT > 0) {
            // The discount percentage times 100, truncated to int, must be at least 1; e.g. 0.005
            // gives (int) 0.5 = 0 and is treated as no discount.
            if (((int) (book.getDiscountedPercentage() * 100)) > 0) {
                if (SBConstants.isCurrencyBangla()) {
                    priceValues[0] = 0;
                    priceValues[1] = book.getDiscountedPrice();
                } else {
                    priceValues[0] = book.getDiscountedPriceUSD();
                    priceValues[1] = book.getDiscountedConvertedBDT();
                }
            } else {
                if (SBConstants.isCurrencyBangla()) {
                    priceValues[0] = 0;
                    priceValues[1] = originalPriceBDT;
                } else {
                    priceValues[0] = book.getPriceUSD();
                    priceValues[1] = book.getConvertedBDT();
                }
            }
        }
        return priceValues;
    }

    /**
     * Same selection as the Book overload, reading the same fields from a BookStoreBook; the two
     * must be kept in step.
     */
    public static double[] getPrice(BookStoreBook book) {
        double originalPriceBDT = book.getPrice();
        double[] priceValues = new double[]{0, 0};
        if (originalPriceBDT > 0) {
            if (((int) (book.getDiscountedPercentage() * 100)) > 0) {
                if (SBConstants.isCurrencyBangla()) {
                    priceValues[0] = 0;
                    priceValues[1] = book.getDiscountedPrice();
                } else {
                    priceValues[0] = book.getDiscountedPriceUSD();
                    priceValues[1] = book.getDiscountedConvertedBDT();
                }
            } else {
                if (SBConstants.isCurrencyBangla()) {
                    priceValues[0] = 0;
                    priceValues[1] = originalPriceBDT;
                } else {
                    priceValues[0] = book.getPriceUSD();
                    priceValues[1] = book.getConvertedBDT();
                }
            }
        }
        return priceValues;
    }

    public static String getPriceWithSign(double price) {
        return getBdtSign() + price;
    }

    /**
     * Example: price 2.5 and priceBDT 212.5 give the sign followed by "212.5(Approx $2.5)";
     * doubles print in Java's default form, so 200 shows as 200.0.
     */
    public static String getPriceWithSign(double price, double priceBDT) {
        return getBdtSign() + priceBDT + "(Approx $" + price + ")";
    }

    /**
     * Returns only the taka amount that getPrice puts at index 1, with the same zero for
     * non-positive prices and the same truncated discount test.
     */
    public static double getRequirePrice(Book book) {
        double originalPriceBDT = book.getPrice();
        if (originalPriceBDT > 0) {
            if (((int) (book.getDiscountedPercentage() * 100)) > 0) {
                if (SBConstants.isCurrencyBangla()) {
                    return book.getDiscountedPrice();
                } else {
                    return book.getDiscountedConvertedBDT();
                }
            } else {
                if (SBConstants.isCurrencyBangla()) {
                    return originalPriceBDT;
                } else {
                    return book.getConvertedBDT();
                }
            }
        }
        return 0;
    }

    /**
     * Mirror of the Book overload for BookStoreBook.
     */
    public static double getRequirePrice(BookStoreBook book) {
        double originalPriceBDT = book.getPrice();
        if (originalPriceBDT > 0) {
            if (((int) (book.getDiscountedPercentage() * 100)) > 0) {
                if (SBConstants.isCurrencyBangla()) {
                    return book.getDiscountedPrice();
                } else {
                    return book.getDiscountedConvertedBDT();
                }
            } else {
                if (SBConstants.isCurrencyBangla()) {
                    return originalPriceBDT;
                } else {
                    return book.getConvertedBDT();
                }
            }
        }
        return 0;
    }

    /**
     * The whole string must match Android's Patterns.EMAIL_ADDRESS, not just a part of it.
     */
    public static boolean isValidEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Always divides once into KB and switches to MB only above 1024 KB: 1048576 bytes is exactly
     * 1024 KB and prints "1024.00KB", 1572864 prints "1.50MB", and 512 prints "0.50KB". Locale.US
     * keeps '.' as the decimal separator.
     */
    public static String lengthConversion(long byteSize) {
        float size = byteSize / 1024F;
        String byteLength = "KB";
        if (size > 1024) {
            size = size / 1024F;
            byteLength = "MB";
        }
        return String.format(Locale.US, "%.2f", size) + byteLength;
    }

    /**
     * Appends a suffix chosen by value: 1 through 10 each have a case, and anything else,
     * including 0 and negatives, gets the default suffix. It then maps the digits to Bangla, e.g.
     * 1 gives "১ম" and 11 gives "১১" followed by the default suffix.
     */
    public static String ordinalBangla(int number) {
        String ordinal;
        String suf = "";
        switch (number) {
            case 1:
                suf = "ম";
                break;
            case 2:
                suf = "\u09df";
                break;
            case 3:
                suf = "\u09df";
                break;
            case 4:
                suf = "\u09b0\u09cd\u09a5";
                break;
            case 5:
                suf = "ম";
                break;
            case 6:
                suf = "\u09b7\u09cd\u09a0";
                break;
            case 7:
                suf = "ম";
                break;
            case 8:
                suf = "ম";
                break;
            case 9:
                suf = "ম";
                break;
            case 10:
                suf = "ম";
                break;
            default:
                suf = "\u09a4\u09ae";
                break;
        }

        // Every branch builds number + suf in the same way, so the result depends only on the
        // suffix chosen above.
        switch (number) {
            case 1:
                ordinal = number + suf;
                break;
            case 2:
                ordinal = number + suf;
                break;
            case 3:
                ordinal = number + suf;
                break;
            case 4:
                ordinal = number + suf;
                break;
            case 5:
                ordinal = number + suf;
                break;
            case 6:
                ordinal = number + suf;
                break;
            case 7:
                ordinal = number + suf;
                break;
            case 8:
                ordinal = number + suf;
                break;
            case 9:
                ordinal = number + suf;
                break;
            case 10:
                ordinal = number + suf;
                break;
            default:
                ordinal = number + suf;
                break;
        }

        return ordinal.replace("1", "১")
                .replace("2", "২")
                .replace("3", "৩")
                .replace("4", "৪")
                .replace("5", "৫")
                .replace("6", "৬")
                .replace("7", "৭")
                .replace("8", "৮")
                .replace("9", "৯")
                .replace("0", "০");
    }
}
