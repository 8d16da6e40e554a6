/*
 * Parses server timestamps in the yyyy-MM-dd'T'HH:mm:ss.SSS form into Date and renders dates in
 * one of four fixed patterns picked by an int code. Each public method pairs a parse with a
 * format. A parse failure is printed and replaced by the epoch Date(0), so callers get a formatted
 * string rather than an exception. A new SimpleDateFormat is built on every call, so no formatter
 * instance is shared between threads.
 */
package com.raven.reader.base.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Pattern codes understood by getFormattedDateString; any other value makes it return null.
     */
    private static final int FORMAT_DATE_RECENT_PURCHASE = 7;
    private static final int FORMAT_DATE_TIME_OF_BOOK_REVIEW = 4;
    private static final int FORMAT_DATE_TIME_OF_FEEDBACK = 6;
    private static final int FORMAT_DATE_TIME_OF_PURCHASED_DATE = 5;

    /**
     * This method will return the current date and time
     *
     * @return Current date
     */
    public static Date getCurrentDateWithMillisecond() {
        Date now = Calendar.getInstance().getTime();
        return now;
    }

    /**
     * This method will return the current time with formatted
     *
     * @return Formatted current date time in string
     */
    public static String getCurrentFormattedDateString() {
        //Get current date-time
        Date now = new Date(System.currentTimeMillis());

        //Format date-time
        return getFormattedDateString(now, FORMAT_DATE_TIME_OF_PURCHASED_DATE);
    }

    /**
     * Needs the milliseconds part; a string without ".SSS" fails and yields Date(0). Parsing uses
     * the device's default time zone.
     */
    public static Date getDate(String dateTimeString) {

        String format = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        Date date;
        try {
            date = formatter.parse(dateTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date(0);
        }

        return date;
    }

    /**
     * This method will return the given date formatted
     *
     * @param reviewDate input date
     */
    public static String getFormattedDateForTracker(Date reviewDate) {
        //Format date-time
        return getFormattedDateString(reviewDate, FORMAT_DATE_TIME_OF_FEEDBACK);
    }

    @SuppressLint("SimpleDateFormat")
    private static String getFormattedDateString(Date date, int type) {
        SimpleDateFormat ft;
        switch (type) {
            case FORMAT_DATE_TIME_OF_BOOK_REVIEW:
                ft = new SimpleDateFormat("MMM dd yyyy h:mma", Locale.US);
                break;
            case FORMAT_DATE_TIME_OF_PURCHASED_DATE:
                ft = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                break;
            case FORMAT_DATE_TIME_OF_FEEDBACK:
                ft = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa", Locale.US);
                break;
            case FORMAT_DATE_RECENT_PURCHASE:
                ft = new SimpleDateFormat("MMM yyyy", new Locale("bn"));
                break;
            default:
                return null;
        }
        return ft.format(date);
    }

    /**
     * Same parse as getDate, so a malformed expiry string becomes the epoch.
     */
    public static Date getPromoExpDate(String dateTimeString){
        String format = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        Date date;
        try {
            date = formatter.parse(dateTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date(0);
        }
        return date;
    }

    public static String getRecentPurchaseFormattedDateString(String dateTimeString) {
        // Null becomes "" so that getDate hits the ParseException it catches instead of a
        // NullPointerException, and the result is the epoch formatted as month and year.
        if (dateTimeString == null) {
            dateTimeString = "";
        }
        //Parse the given date-time
        Date now = getDate(dateTimeString);

        //Format date-time
        return getFormattedDateString(now, FORMAT_DATE_RECENT_PURCHASE);
    }

    /**
     * Same parse as getDate; used only by getReviewDateS.
     */
    private static Date getReviewDate(String dateTimeString) {

        String format = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        Date date;
        try {
            date = formatter.parse(dateTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date(0);
        }

        return date;
    }

    /**
     * Output is the month abbreviation, day, year and 12-hour time with the AM/PM marker attached
     * directly to the minutes.
     */
    public static String getReviewDateS(String dateTimeString) {
        //Parse the given date-time
        Date now = getReviewDate(dateTimeString);

        //Format date-time
        return getFormattedDateString(now, FORMAT_DATE_TIME_OF_BOOK_REVIEW);
    }
}
