/*
 * Android Application subclass that, when the process starts, builds shared helpers: device info,
 * preferences, file utilities, and the Firebase and Facebook analytics loggers. It exposes them
 * through static getters, which return null until onCreate has run. It also keeps process-wide
 * in-memory state: a cache of store books keyed by the decimal string of their id, plus lists of
 * downloaded and sample-downloaded book ids. Callers fill the cache with insertSingleBook, then
 * query it by id, author, category, publisher, free text or an id list. All queries except the
 * id-list one return results sorted by publish date.
 */
package com.raven.reader.base.app;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.appevents.AppEventsLogger;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.utils.DeviceUtil;
import com.raven.reader.base.utils.FileUtil;
import com.raven.reader.base.utils.SBPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class BaseApplication extends Application {
    private static Context instance;
    private static SBPreferences sbPreferences;
    private static DeviceUtil deviceUtil;
    private static FileUtil fileUtil;
    /**
     * Keys are String.valueOf(id), so book 42 is stored under "42". This lets
     * tempHomeCategoryBooks look up the trimmed pieces of an id string directly, with no integer
     * parsing.
     */
    private static final HashMap<String, BookStoreBook> staticBookStores = new HashMap();
    /**
     * Holds ids as decimal strings. setDownloadedBookId adds only ids not already present, so each
     * id appears at most once, and contains and remove scan the list linearly.
     */
    private static final ArrayList<String> downloadedBookIds = new ArrayList();
    private static final ArrayList<String> sampleDownloadedBookIds = new ArrayList();
    private static FirebaseAnalytics firebaseAnalytics;
    private static AppEventsLogger logger;

    public static void clearDownloadBookIds() {
        downloadedBookIds.clear();
    }

    public static void clearSampleDownloadedBookIds() {
        sampleDownloadedBookIds.clear();
    }

    public static void clearStaticBookStores() {
        staticBookStores.clear();
    }

    public static Context getContext() {
        return instance;
    }

    public static DeviceUtil getDeviceUtil() {
        return deviceUtil;
    }

    public static AppEventsLogger getFbAnalytics() {
        return logger;
    }

    public static FileUtil getFileUtil() {
        return fileUtil;
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public static SBPreferences getSbPreferences() {
        return sbPreferences;
    }

    /**
     * Returns null when no book with that id has been inserted since the last
     * clearStaticBookStores.
     */
    public static BookStoreBook getSingleBook(int bookId) {
        return staticBookStores.get(String.valueOf(bookId));
    }

    private void initializeAnalytics() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        logger = AppEventsLogger.newLogger(this);
    }

    public static void insertSingleBook(BookStoreBook bookStoreBook) {
        // A book whose id is already cached replaces the earlier entry instead of being added
        // beside it.
        staticBookStores.put(String.valueOf(bookStoreBook.getId()), bookStoreBook);
    }

    public static boolean isDownloaded(int bookId) {
        return downloadedBookIds.contains(String.valueOf(bookId));
    }

    public static boolean isSampleDownloaded(int bookId) {
        return sampleDownloadedBookIds.contains(String.valueOf(bookId));
    }

    public static void removeDownloadedBookId(int bookId) {
        // The argument is a String, so ArrayList.remove(Object) is chosen and removes the entry
        // "7" rather than the element at index 7. An id that is not present leaves the list
        // unchanged.
        downloadedBookIds.remove(String.valueOf(bookId));
    }

    public static void removeSampleDownloadedBookId(int bookId) {
        sampleDownloadedBookIds.remove(String.valueOf(bookId));
    }

    public static ArrayList<BookStoreBook> searchBooks(String query) {
        ArrayList<BookStoreBook> arrayList = new ArrayList();
        for (BookStoreBook next : staticBookStores.values()) {
            // Case-sensitive substring match on the Bengali and English titles and author names.
            // An empty query matches every cached book, and a book joins the result once even if
            // several fields match.
            if (next.getTitleB().contains(query) || next.getTitleE().contains(query) || next.getAuthorNameB().contains(query) || next.getAuthorNameE().contains(query)) {
                arrayList.add(next);
            }
        }
        return sortBooks(arrayList);
    }

    public static void setDownloadedBookId(int bookId) {
        ArrayList<String> arrayList = downloadedBookIds;
        // Guards against duplicates, which keeps removeDownloadedBookId correct: it removes only
        // the first occurrence, so a duplicate would leave the id reported as downloaded.
        if (!arrayList.contains(String.valueOf(bookId))) {
            arrayList.add(String.valueOf(bookId));
        }
    }

    public static void setSampleDownloadedBookId(int bookId) {
        ArrayList<String> arrayList = sampleDownloadedBookIds;
        if (!arrayList.contains(String.valueOf(bookId))) {
            arrayList.add(String.valueOf(bookId));
        }
    }

    /**
     * Sorts the given list in place, ascending by the natural ordering of getPublishDate(), and
     * returns that same list rather than a copy.
     */
    private static ArrayList<BookStoreBook> sortBooks(ArrayList<BookStoreBook> arrayList) {
        Collections.sort(arrayList, new Comparator<BookStoreBook>() {
            public int compare(BookStoreBook first, BookStoreBook second) {
                return first.getPublishDate().compareTo(second.getPublishDate());
            }
        });
        return arrayList;
    }

    public static ArrayList<BookStoreBook> tempAuthorBooks(int authorId) {
        ArrayList<BookStoreBook> arrayList = new ArrayList();
        for (BookStoreBook next : staticBookStores.values()) {
            if (next.getAuthorID() == authorId) {
                arrayList.add(next);
            }
        }
        return sortBooks(arrayList);
    }

    public static ArrayList<BookStoreBook> tempCategoryBooks(int categoryId) {
        ArrayList<BookStoreBook> arrayList = new ArrayList();
        for (BookStoreBook next : staticBookStores.values()) {
            if (next.getCategoryId() == categoryId) {
                arrayList.add(next);
            }
        }
        return sortBooks(arrayList);
    }

    /**
     * Returns matches in the order the ids appear, unsorted, skipping unknown ids. For "12, 5,,99"
     * the split gives "12", " 5", "" and "99"; trimming turns " 5" into "5", the empty piece is
     * skipped, and any id not cached is dropped. Without a comma the whole string is used as the
     * key untrimmed, so " 12" finds nothing.
     */
    public static ArrayList<BookStoreBook> tempHomeCategoryBooks(String bookIds) {
        ArrayList<BookStoreBook> arrayList = new ArrayList();
        if (bookIds.contains(",")) {
            for (String trim : bookIds.split(",")) {
                String trimmed = trim.trim();
                if (!trimmed.isEmpty()) {
                    BookStoreBook bookStoreBook = staticBookStores.get(trimmed);
                    if (bookStoreBook != null) {
                        arrayList.add(bookStoreBook);
                    }
                }
            }
        } else {
            BookStoreBook bookStoreBook = staticBookStores.get(bookIds);
            if (bookStoreBook != null) {
                arrayList.add(bookStoreBook);
            }
        }
        return arrayList;
    }

    public static ArrayList<BookStoreBook> tempPublisherBooks(int publisherId) {
        ArrayList<BookStoreBook> arrayList = new ArrayList();
        for (BookStoreBook next : staticBookStores.values()) {
            if (next.getPublisherID() == publisherId) {
                arrayList.add(next);
            }
        }
        return sortBooks(arrayList);
    }

    public void onCreate() {
        super.onCreate();
        // Reports the app activation to the Facebook SDK before any helper is built.
        AppEventsLogger.activateApp(this);
        // The static context is set before the helpers below are constructed, so getContext is
        // non-null from this point on.
        instance = this;
        initializeAnalytics();
        deviceUtil = new DeviceUtil(this);
        sbPreferences = new SBPreferences(this);
        // The return values of these device and preference calls are discarded; only whatever the
        // calls do inside those classes matters here.
        deviceUtil.getDeviceIdTm();
        deviceUtil.getDeviceName();
        fileUtil = new FileUtil(this);
        sbPreferences.isBangla();
        sbPreferences.getUserCurrency();
        int appMode = sbPreferences.getAppMode();
        // Calls setDefaultNightMode only when the stored mode differs from the current default,
        // leaving the existing mode untouched otherwise.
        if (appMode != AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.setDefaultNightMode(appMode);
        }
    }
}
