/*
 * Stores the app's settings and small records in two private SharedPreferences files, a main one
 * and a temporary one that only getUser reads. The records cover reader settings, sync timestamps,
 * login and profile fields, promo counters, list filter and sort choices, search history and
 * several book-id lists. Most lists are kept as delimited strings such as ",12,7,", with a comma
 * at each end so that a test for ",7," never matches inside another id such as 17. Several methods
 * also copy values into static SBConstants fields (user id, token, currency, language flags,
 * download list), so reads through this class refresh that shared state as well. Every write uses
 * apply(), which changes the in-memory copy at once and writes to disk in the background;
 * clearUserData resets the login-related keys in one sequence.
 */
package com.raven.reader.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.raven.reader.base.models.Promo;
import com.raven.reader.base.models.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SBPreferences {

    /**
     * Has the same text as bigDivider, so ids joined with either constant split the same way.
     */
    public final static String bookIdDivider = "###";
    public final static String englishLanguage = "en";
    public final static String banglaLanguage = "bn";
    private static final String KEY_LANGUAGE_PREFERENCE = "KEY_LANGUAGE_PREFERENCE";
    private static final String PREFS_SHEIBOI = "sheiboi_prefs";
    private static final String PREFS_SHEIBOI_TEMP = "sheiboi_prefs_temp";
    private static final String PREFS_RAVEN_FILTER_BY = "raven_filter_by";
    private static final String KEY_BOOK_TRY_TO_OPEN = "KEY_BOOK_TRY_TO_OPEN";
    private static final String keyRecentBook = "keyRecentBook";
    private static final String keyTopRatedBook = "keyTopRatedBook";
    private static final String keyFreeBook = "keyFreeBook";
    private static final String keyAllBook = "keyAllBook";
    private static final String userProfilePic = "userProfilePic";
    private static final String keyMandatoryUpdateMessageEng = "mandatoryUpdateMessageEng";
    private static final String keyMandatoryUpdateMessageBng = "mandatoryUpdateMessageBng";
    private static final String keyIsMandatoryUpdate = "isMandatoryUpdate";
    private static final String keyUserCurrency = "keyUserCurrency";
    private static final String keyGPayPendingBookId = "gPayPendingBookId";
    private static final String keyGPayPendingBookPurchaseToken = "gPayPendingBookPurchaseToken";
    private static final String PREFS_CART_BOOK_IDS = "CART_BOOK_IDS";
    private static final String KEY_MY_LIBRARY_GRID_NUMBER_OF_COLUMNS = "KEY_MY_LIBRARY_GRID_NUMBER_OF_COLUMNS";
    private static final String PREFS_TRACKER_DATE_TIME = "TRACKER_DATE_TIME";
    private static final String recentBookIds = "recentBookIds";
    private static final String keySearchSuggestion = "keySearchSuggestion";
    private static final String keyHomeLastSyncDate = "keyHomeLastSyncDate";
    private static final String guest_user_free_book_ids = "guest_user_free_book_ids";
    private static final String guest_user_free_book_ids_new = "guest_user_free_book_ids_new";

    public static final String USER_CURRENCY_BDT = "Taka";
    public static final String USER_CURRENCY_USD = "Dollar";
    private static final String TAG = "SBPreferences";

    private static final String FILTER_BY = "filter_by";

    // Sort by constants
    public static final int SORT_BY_NAME = 0;
    public static final int SORT_BY_AUTHOR = 1;
    public static final int SORT_BY_CATEGORY = 2;
    public static final int SORT_BY_RESENT_PURCHASED = 3;

    private static final String SORT_BY = "sort_by";

    private static final String KEY_BOOKS_LAST_SYNC_DATE = "key_book_list_last_loaded_date_time";
    private static final String KEY_BOOKMARKS_LAST_SYNC_DATE = "key_bookmarks_last_loaded_date_time";
    private static final String KEY_HIGHLIGHT_NOTES_LAST_SYNC_DATE = "key_highligh_notes_last_loaded_date_time";
    private static final String KEY_USER_LAST_SYNC_DATE = "key_user_last_loaded_date_time";

    /**
     * tinnyDivider separates the parts of one entry, such as a book id and its date. bigDivider
     * separates whole entries in the reader sync string, and separates id from flag in the
     * need-to-download list.
     */
    private final static String tinnyDivider = ",";
    private final static String smallDivider = "**";
    private final static String bigDivider = "###";
    private final String keyReaderMode = "keyReaderMode";
    private final String keyReaderFontSize = "keyReaderFontSize";
    private final String keyReaderBrightness = "keyReaderBrightness";
    public static final int FILTER_BY_ALL = 0;
    public static final int FILTER_BY_DOWNLOADED = 1;

    public static final int FILTER_BY_ARCHIVED = 2;

    private static final String keyIsFirstTimeLogin = "isFirstTimeLogin";

    /**
     * One string holds the sync dates of all books, in the form "###id,date###id,date###", rather
     * than one key per book.
     */
    private static final String KEY_READER_LAST_SYNC_DATES = "KEY_READER_LAST_SYNC_DATES";

    private static final String keySplashLoadedFirstTime = "splashLoadedFirstTime";
    private static final String KEY_SAMPLE_BOOK_ID = "sampleBookId";
    private static final String myLibraryBookLoaded = "myLibraryBookLoaded";
    private final static String keyMyLibraryStartingPosition = "myLibraryStartingPosition";
    private final static String keyLastCurrencyCheck = "keyLastCurrencyCheck";

    /**
     * Comma-wrapped default search suggestions. They are used when the saved history is empty,
     * when it has no match for a query, or to top up short results.
     */
    private static final String defaultSuggestionsE = ",rabindranath,humayun,misir ali,sheiboi,sheser kobita,";
    /**
     * Same comma-wrapped format as the English defaults, written in Bangla script. It is chosen
     * when SBConstants.appIsInBangla is true, or tried first as a fallback for a typed query.
     */
    private static final String defaultSuggestionsB = ",\u09b0\u09ac\u09c0\u09a8\u09cd\u09a6\u09cd\u09b0\u09a8\u09be\u09a5,\u09b9\u09c1\u09ae\u09be\u09af\u09bc\u09c2\u09a8,\u09ae\u09bf\u09b8\u09bf\u09b0 \u0986\u09b2\u09bf,\u09b8\u09c7\u0987\u09ac\u0987,\u09b6\u09c7\u09b7\u09c7\u09b0 \u0995\u09ac\u09bf\u09a4\u09be,";


    private static final String keyDownloadedBookIds = "downloadedBookIds";

    private static final String fbUserEmailIsEmpty = "fbUserEmailIsEmpty";

    private static final String KEY_USER_NOTE = "KEY_USER_NOTE";
    private static final String keyPreferredItems = "preferredItems";
    private static final String KEY_USER_REMARKS = "KEY_USER_REMARKS";

    private static final String keyJustNewLoginSuccess = "justNewLoginSuccess";

    private static final String keyAppMode = "appMode";


    /**
     * Holds nearly every key; tmpSharedPreferences is only read and cleared inside getUser, to
     * move a user id and token into this store.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences tmpSharedPreferences;

    /**
     * getSharedPreferences returns the same shared instance for a given name within one process,
     * so separate SBPreferences objects see each other's writes at once.
     */
    public SBPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_SHEIBOI, Context.MODE_PRIVATE);
        tmpSharedPreferences = context.getSharedPreferences(PREFS_SHEIBOI_TEMP, Context.MODE_PRIVATE);
    }

    /**
     * Adds an id to the comma-wrapped sample list. Example: empty gives ",5,", then 12 gives
     * ",5,12,", and adding 5 again leaves it unchanged because ",5," is already present.
     */
    public void setSampleBookIdList(int bookId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String temp = sharedPreferences.getString(KEY_SAMPLE_BOOK_ID, "");
        if (temp.isEmpty()) {
            temp = ",";
            temp += bookId;
            temp += ",";
        } else {
            if (!temp.contains("," + bookId + ",")) {
                temp += bookId;
                temp += ",";
            }
        }
        editor.putString(KEY_SAMPLE_BOOK_ID, temp);
        editor.apply();
    }

    /**
     * Replaces the whole list as given. The value must keep the ",a,b," form, or the int overload
     * and deleteSampleBookId will stop matching ids.
     */
    public void setSampleBookIdList(String sampleBookIdList) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_SAMPLE_BOOK_ID, sampleBookIdList);
        editor.apply();
    }

    public String getSampleBookIdList() {
        return sharedPreferences.getString(KEY_SAMPLE_BOOK_ID, "");
    }

    /**
     * Removes one id by replacing ",id," with ",". Example: ",5,12," minus 5 gives ",12,", while a
     * list holding only ",5," becomes "" instead of ",". An empty stored list is left unwritten.
     */
    public void deleteSampleBookId(int bookId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String temp = sharedPreferences.getString(KEY_SAMPLE_BOOK_ID, "");
        if (!temp.isEmpty()) {
            if (!temp.equalsIgnoreCase("," + bookId + ","))
                temp = temp.replace("," + bookId + ",", ",");
            else
                temp = "";
            editor.putString(KEY_SAMPLE_BOOK_ID, temp);
            editor.apply();
        }
    }

    private void deleteAllSampleBookId() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_SAMPLE_BOOK_ID);
        editor.apply();
    }

    public void setReaderMode(String readerMode) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyReaderMode, readerMode);
        editor.apply();
    }

    public String getReaderMode() {
        // Returns null until a mode has been saved.
        return sharedPreferences.getString(keyReaderMode, null);
    }

    public void setReaderFontSize(int fontSize) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(keyReaderFontSize, fontSize);
        editor.apply();
    }

    public int getReaderFontSize() {
        // Returns 0 until a size has been saved, so callers must read 0 as unset.
        // getReaderBrightness follows the same rule.
        return sharedPreferences.getInt(keyReaderFontSize, 0);
    }

    public void setReaderBrightness(int brightness) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(keyReaderBrightness, brightness);
        editor.apply();
    }

    public int getReaderBrightness() {
        return sharedPreferences.getInt(keyReaderBrightness, 0);
    }

    private void setHighlightNoteLastSyncDate(String lastSyncDate) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HIGHLIGHT_NOTES_LAST_SYNC_DATE, lastSyncDate);
        editor.apply();
    }

    public String getHighlightNoteLastSyncDate() {
        return sharedPreferences.getString(KEY_HIGHLIGHT_NOTES_LAST_SYNC_DATE, null);
    }

    /**
     * Keeps one entry per book and puts new books first. Example: empty gives "###7,d1###"; book 9
     * is then prepended to give "###9,d2###7,d1###"; saving 7 again swaps "###7,d1###" for
     * "###7,d3###" in place. The date must not contain "," or "###", or getReaderLastSyncDate will
     * split it wrongly.
     */
    public void setReaderLastSyncDate(long bookId, String readerLastSyncDate) {
        String temp = sharedPreferences.getString(KEY_READER_LAST_SYNC_DATES, null);
        String[] bookIdWithSyncDate;
        String saved;

        if (temp == null || temp.isEmpty()) {
            temp = bigDivider + bookId + tinnyDivider + readerLastSyncDate + bigDivider;
        } else if (temp.contains(bigDivider + bookId + tinnyDivider)) {
            bookIdWithSyncDate = temp.split(bigDivider);
            for (String s : bookIdWithSyncDate) {
                saved = s.trim();
                if (!saved.isEmpty()) {
                    if (saved.startsWith(bookId + tinnyDivider)) {
                        // The replacement includes both surrounding dividers, so only the whole
                        // entry for this book is swapped and any others stay as they are.
                        temp = temp.replace(bigDivider + saved + bigDivider, bigDivider + bookId + tinnyDivider + readerLastSyncDate + bigDivider);
                        break;
                    }
                }
            }
        } else {
            temp = bigDivider + bookId + tinnyDivider + readerLastSyncDate + temp;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_READER_LAST_SYNC_DATES, temp);
        editor.apply();
    }

    public void setIsUserEmailAddressEmpty(boolean fbUserEmailIsEmpty) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SBPreferences.fbUserEmailIsEmpty, fbUserEmailIsEmpty);
        editor.apply();
    }

    /**
     * Removes the key instead of writing false. isUserEmailAddressEmpty then falls back to its
     * default of false.
     */
    public void setFbUserEmailIsEmpty() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(fbUserEmailIsEmpty);
        editor.apply();
    }

    public boolean isUserEmailAddressEmpty() {
        return sharedPreferences.getBoolean(fbUserEmailIsEmpty, false);
    }

    /**
     * Any value other than "en" is stored as "bn"; a null lang throws on equals. The isBangla()
     * call that follows refreshes the SBConstants language fields straight away.
     */
    public void addLanguage(String lang) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (!lang.equals(englishLanguage)) {
            lang = banglaLanguage;
        }
        editor.putString(KEY_LANGUAGE_PREFERENCE, lang);
        editor.apply();
        isBangla();
    }

    /**
     * Returns the date text after the comma in this book's entry, or null if the book has no entry
     * or the value is blank. Example: "###9,d2###7,d1###" with bookId 7 finds "7,d1" and returns
     * "d1".
     */
    public String getReaderLastSyncDate(long bookId) {
        String temp = sharedPreferences.getString(KEY_READER_LAST_SYNC_DATES, null);
        String categoryData = null;

        // This contains test is only a quick filter and can match a longer id such as 17 for 1.
        // The startsWith check in the loop picks the exact entry.
        if (temp != null && !temp.isEmpty() && temp.contains(bigDivider + bookId)) {
            String[] bookIdWithSyncDate = temp.split(bigDivider);
            for (String s : bookIdWithSyncDate) {
                s = s.trim();
                if (!s.isEmpty()) {
                    if (s.startsWith(bookId + tinnyDivider)) {
                        categoryData = s;
                        break;
                    }
                }
            }

            // Only the second comma-separated part is returned, so a date holding a comma would
            // come back cut short.
            if (categoryData != null && categoryData.contains(tinnyDivider)) {
                String[] twoValues = categoryData.split(tinnyDivider);
                if (twoValues.length > 1) {
                    temp = twoValues[1].trim();
                    if (temp.isEmpty()) {
                        categoryData = null;
                    } else {
                        categoryData = temp;
                    }
                } else {
                    categoryData = null;
                }
            } else {
                categoryData = null;
            }
        } else {
            categoryData = null;
        }

        return categoryData;
    }

    public String getBookmarkLastSyncDate() {
        return sharedPreferences.getString(KEY_BOOKMARKS_LAST_SYNC_DATE, null);
    }

    public void setBookmarkLastSyncDate(String lastSyncDate) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_BOOKMARKS_LAST_SYNC_DATE, lastSyncDate);
        editor.apply();
    }

    /**
     * A null result means the library has never synced. clearUserData passes null to the setter,
     * and putString with null removes the key.
     */
    public String getMyLibraryLastSyncDate() {
        return sharedPreferences.getString(KEY_BOOKS_LAST_SYNC_DATE, null);
    }

    public void setMyLibraryLastSyncDate(String lastLoadedDate) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_BOOKS_LAST_SYNC_DATE, lastLoadedDate);
        editor.apply();
    }

    public String getUserLastSyncDate() {
        return sharedPreferences.getString(KEY_USER_LAST_SYNC_DATE, null);
    }

    public void setUserLastSyncDate(String lastLoadedDate) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USER_LAST_SYNC_DATE, lastLoadedDate);
        editor.apply();
    }

    /**
     * IsFirstTimeLogin and isFirstTime read the same key but default to false and true when it was
     * never written. setFirstTimeLogin and setFirstTime both write that one key.
     */
    public boolean IsFirstTimeLogin() {
        return sharedPreferences.getBoolean(keyIsFirstTimeLogin, false);
    }

    public boolean isFirstTime() {
        return sharedPreferences.getBoolean(keyIsFirstTimeLogin, true);
    }

    public void setFirstTimeLogin(boolean status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keyIsFirstTimeLogin, status);
        editor.apply();
    }

    public void setFirstTime(boolean status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keyIsFirstTimeLogin, status);
        editor.apply();
    }

    public boolean isGcmRegTokenSendToServer() {
        return sharedPreferences.getBoolean("sentTokenToServer", false);
    }

    public void setIsGcmRegTokenSendToServer(boolean sent) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("sentTokenToServer", sent);
        editor.apply();
    }

    public Promo getPromo() {
        // -100 is the default when no promo was ever saved. Only a positive id yields a Promo; any
        // other id returns null.
        int promoID = sharedPreferences.getInt("promoID", -100);

        Promo p = null;
        if (promoID > 0) {
            p = new Promo();

            if (promoID > 0) {
                p.setPromoID(promoID);
            }

            // Each counter and limit falls back to 0, and each text field to "", when its key is
            // missing.
            p.setUsedAmount(sharedPreferences.getFloat("usedAmount", 0));

            p.setUsedNoOfBook(sharedPreferences.getInt("usedNoOfBook", 0));

            p.setUsedNoOfTrans(sharedPreferences.getInt("usedNoOfTrans", 0));

            p.setActivationDate(sharedPreferences.getString("activationDate", ""));

            p.setMaxAmount(sharedPreferences.getFloat("maxAmount", 0));

            p.setMaxNoOfBooks(sharedPreferences.getInt("maxNoOfBooks", 0));

            p.setMaxNoOfTrans(sharedPreferences.getInt("maxNoOfTrans", 0));

            p.setExpDate(sharedPreferences.getString("expDate", ""));

            p.setCode(sharedPreferences.getString("code", ""));

            p.setDiscountPercent(sharedPreferences.getFloat("discountPercent", 0));
        }

        return p;
    }

    /**
     * p must not be null. All fields go through one editor and one apply(), so a later getPromo
     * sees them together. Saving an id of 0 or below makes getPromo return null.
     */
    public void savePromo(Promo p) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("promoID", p.getPromoID());
        editor.putFloat("usedAmount", p.getUsedAmount());
        editor.putInt("usedNoOfBook", p.getUsedNoOfBook());
        editor.putInt("usedNoOfTrans", p.getUsedNoOfTrans());
        editor.putString("activationDate", p.getActivationDate());
        editor.putFloat("maxAmount", p.getMaxAmount());
        editor.putInt("maxNoOfBooks", p.getMaxNoOfBooks());
        editor.putInt("maxNoOfTrans", p.getMaxNoOfTrans());
        editor.putString("expDate", p.getExpDate());
        editor.putString("code", p.getCode());
        editor.putFloat("discountPercent", p.getDiscountPercent());
        editor.apply();
    }

    /**
     * Marks the promo as used up by copying the limit into the used count: with maxNoOfBooks 3,
     * usedNoOfBook becomes 3. upgradePromoUsedCount instead adds one at a time.
     */
    public void setPromoUsed() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("usedNoOfBook", sharedPreferences.getInt("maxNoOfBooks", 0));
        editor.apply();
    }

    /**
     * getUserCurrency defaults to USER_CURRENCY_USD, so a user with no saved currency counts as
     * not Bangla. The match ignores case, so "taka" also returns true.
     */
    public boolean isCurrencyBangla() {
        String userCurrency = getUserCurrency();
        if (userCurrency != null && !userCurrency.isEmpty() && userCurrency.equalsIgnoreCase(SBPreferences.USER_CURRENCY_BDT)) {
            return true;
        }
        return false;
    }

    /**
     * With nothing saved, the filter is FILTER_BY_ALL and the sort (below) is
     * SORT_BY_RESENT_PURCHASED.
     */
    public int getFilterType() {
        return sharedPreferences.getInt(FILTER_BY, FILTER_BY_ALL);
    }

    public void setFilterType(int filterType) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(FILTER_BY, filterType);
        editor.apply();
    }

    public int getSortType() {
        return sharedPreferences.getInt(SORT_BY, SORT_BY_RESENT_PURCHASED);
    }

    public void setSortType(int sortType) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SORT_BY, sortType);
        editor.apply();
    }

    public String getUserProfilePic() {
        return sharedPreferences.getString(userProfilePic, "");
    }

    public void setUserProfilePic(String userProfilePic) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SBPreferences.userProfilePic, userProfilePic);
        editor.apply();
    }

    /**
     * Updates the global language constants from the stored preference.
     *
     * @return isBangla
     */

    public boolean isBangla() {

        boolean isBangla = false;

        // getPreferLanguage maps every stored value other than "en" to Bangla, so this branch sees
        // only two values. Each call overwrites SBConstants.preferLanguage and
        // SBConstants.appIsInBangla.
        if (getPreferLanguage().equals(SBPreferences.englishLanguage)) {
            SBConstants.preferLanguage = SBPreferences.englishLanguage;

        } else {
            SBConstants.preferLanguage = SBPreferences.banglaLanguage;
            isBangla = true;
        }
        SBConstants.appIsInBangla = isBangla;

        return isBangla;
    }

    /**
     * Defaults to Bangla, so a fresh install reads as Bangla. getPreferredLanguage returns the raw
     * value, or null, for callers that must tell unset from chosen.
     */
    public String getPreferLanguage() {
        String prefLang = sharedPreferences.getString(KEY_LANGUAGE_PREFERENCE, SBPreferences.banglaLanguage);
        if (prefLang != null && prefLang.equals(englishLanguage)) {
            return englishLanguage;
        }

        return banglaLanguage;
    }

    public String getPreferredLanguage() {
        return sharedPreferences.getString(KEY_LANGUAGE_PREFERENCE, null);
    }

    public boolean isJustNewLoginSuccess() {
        return sharedPreferences.getBoolean(keyJustNewLoginSuccess, false);
    }
    public void setJustNewLoginSuccess(boolean justNewLoginSuccess) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keyJustNewLoginSuccess, justNewLoginSuccess);
        editor.apply();
    }

    /**
     * Returns a fixed default list until one is saved. saveRegisteredUser also writes this key
     * from the user's category recommendation.
     */
    public String getPreferredItems() {
        return sharedPreferences.getString(keyPreferredItems, "36,1,63,38,65");
    }
    public void setPreferredItems(String prefList) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyPreferredItems, prefList);
        editor.apply();
    }

    /**
     * Both messages are read first and one is picked by isBangla(), which also refreshes the
     * global language fields. Returns "" when no message was stored.
     */
    public String getUserMessage() {
        String msgBng=sharedPreferences.getString("userMessageBangla", "");
        String msgEng= sharedPreferences.getString("userMessageEnglish", "");
        if(isBangla()) {
            return msgBng;
        } else {
            return msgEng;
        }
    }

    public void setUserHomeMessage(String messageType, String message, String englishMessage) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userMessageType", messageType);
        editor.putString("userMessageBangla", message);
        editor.putString("userMessageEnglish", englishMessage);
        editor.apply();
    }

    public String getHomeLastSyncDate() {
        return sharedPreferences.getString(keyHomeLastSyncDate, null);
    }

    public void setHomeLastSyncDate(String homeLastSyncDate) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyHomeLastSyncDate, homeLastSyncDate);
        editor.apply();
    }

    public boolean isEnterLoginPageAsGuestUser() {
        return sharedPreferences.getBoolean("isEnterLoginPageAsGuestUser", false);
    }

    public void setEnterLoginPageAsGuestUser(boolean enterLoginPageAsGuestUser) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isEnterLoginPageAsGuestUser", enterLoginPageAsGuestUser);
        editor.apply();
    }

    public boolean isSplashLoadedFirstTime() {
        return sharedPreferences.getBoolean(keySplashLoadedFirstTime, false);
    }

    public void setSplashLoadedFirstTime(boolean status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keySplashLoadedFirstTime, status);
        editor.apply();
    }

    public void setMyLibraryStartingPosition(int index) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(keyMyLibraryStartingPosition, index);
        editor.apply();
    }

    public int getMyLibraryStartingPosition() {
        return sharedPreferences.getInt(keyMyLibraryStartingPosition, 0);
    }

    public boolean isMyLibraryBookLoaded() {
        return sharedPreferences.getBoolean(myLibraryBookLoaded, false);
    }

    public void setMyLibraryBookLoaded(boolean status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(myLibraryBookLoaded, status);
        editor.apply();
    }

    /**
     * -1 means the currency has never been checked. setLastCurrencyCheck stores the current time
     * in epoch milliseconds, for comparison with System.currentTimeMillis().
     */
    public long getLastCurrencyCheck() {
        return sharedPreferences.getLong(keyLastCurrencyCheck, -1);
    }

    public void setLastCurrencyCheck() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(keyLastCurrencyCheck, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Returns the stored ids without the outer commas: ",4,9," gives "4,9", and a missing key
     * gives "".
     */
    public String getGuestUserFreeBookIdString() {
        String bookIdList = "";

        try {
            bookIdList = sharedPreferences.getString(guest_user_free_book_ids, null);
            if (bookIdList == null) {
                bookIdList = "";
            }
            bookIdList = bookIdList.trim();
            if (bookIdList.startsWith(",")) {
                bookIdList = bookIdList.substring(1);
            }
            if (bookIdList.endsWith(",")) {
                bookIdList = bookIdList.substring(0, bookIdList.length() - 1);
            }

        } catch (Exception e) {
            Log.e(TAG, "Guest user book ids fetch error" + e.getMessage());
        }

        return bookIdList;
    }

    /**
     * Splits on commas and drops empty parts: ",4,9," gives ["4","9"]. A value with no comma at
     * all, such as "4", gives an empty list; the setter always writes the comma-wrapped form.
     */
    public List<String> getGuestUserFreeBookIds() {
        String bookIdList = "";

        try {
            bookIdList = sharedPreferences.getString(guest_user_free_book_ids, "");
        } catch (Exception e) {
            Log.e(TAG, "Guest user book ids fetch error" + e.getMessage());
        }

        List<String> bookIdArr = new ArrayList<>();
        if (bookIdList.length() > 0) {
            if (bookIdList.contains(tinnyDivider)) {
                String[] tempId = bookIdList.split(tinnyDivider);
                for (int i = 0; i < tempId.length; i++) {
                    if (!tempId[i].isEmpty()) {
                        bookIdArr.add(tempId[i]);
                    }
                }
            }
        }

        return bookIdArr;
    }
    /**
     * -1 clears the whole list. Any other id is added at the end unless it is already there, and
     * the list is rebuilt as ",4,9,12,".
     */
    public void setGuestUserFreeBookIds(int bookId) {
        if (bookId == -1) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(guest_user_free_book_ids);
            editor.apply();
        } else {
            try {
                List<String> guestUserBookIds = getGuestUserFreeBookIds();
                if (guestUserBookIds.contains(String.valueOf(bookId))) {
                    return;
                }
                guestUserBookIds.add(String.valueOf(bookId));

                SharedPreferences.Editor editor = sharedPreferences.edit();
                String tempVal = ",";
                for (int i = 0; i < guestUserBookIds.size(); i++) {
                    if (!guestUserBookIds.get(i).isEmpty()) {
                        tempVal += guestUserBookIds.get(i);
                        tempVal += ",";
                    }
                }
                editor.putString(guest_user_free_book_ids, tempVal);
                editor.apply();

            } catch (Exception e) {
                Log.e(TAG, "Guest user book ids save error" + e.getMessage());
            }
        }
    }

    /**
     * getStringSet may return the store's own set instance, so callers should copy it before
     * changing it. An empty HashSet comes back when nothing is stored.
     */
    public Set<String> getGuestUserBookIds() {
        Set<String> guestUserBookIds = new HashSet<>();
        try {
            guestUserBookIds = sharedPreferences.getStringSet("guest_user_book_ids", guestUserBookIds);
        } catch (Exception e) {
            Log.e(TAG, "Guest user book ids fetch error" + e.getMessage());
        }

        return guestUserBookIds;
    }

    public void saveGuestUserBookIds(Set<String> bookIds) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putStringSet("guest_user_book_ids", bookIds);
            editor.apply();

        } catch (Exception e) {
            Log.e(TAG, "Guest user book ids save error" + e.getMessage());
        }
    }

    public int getGuestBooksSize() {
        return sharedPreferences.getInt("initialBookSize", 0);
    }

    public void saveGuestBooksSize(int size) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("initialBookSize", size);
        editor.apply();
    }

    /**
     * Copies the id and token into SBConstants at once, so code that runs next can use them before
     * getUser is called.
     */
    public void saveGuestUser(User guestUser) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("userId", guestUser.getUserId());
        editor.putString("userName", guestUser.getUserName());
        editor.putString("token", guestUser.getToken());
        SBConstants.userId = guestUser.getUserId();
        SBConstants.userToken = guestUser.getToken();
        editor.apply();
    }

    /**
     * This flag and the other load-finished flags (top rated, all, recent) read false until set.
     */
    public boolean getFreeBookLoadFinished() {

        return sharedPreferences.getBoolean(keyFreeBook, false);
    }

    /**
     * The id comes from getUser, which returns null when the token is empty, so a stored id with
     * no token also counts as not registered.
     */
    public boolean isLoggedRegUser() {
        int userId = getLoggedUserId();
        // user ids 33 and 0 do not count as registered users
        return userId != 33 && userId != 0;
    }

    /**
     * Goes through getUser, which also runs the temp-store move and rewrites SBConstants.userId
     * and userToken on every call.
     */
    public int getLoggedUserId() {
        User user = getUser();
        return (user != null) ? user.getUserId() : 0;
    }

    public void setFreeBookLoadFinished(boolean freeBookLoadFinished) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keyFreeBook, freeBookLoadFinished);
        editor.apply();
    }

    public boolean getTopBookLoadFinished() {

        return sharedPreferences.getBoolean(keyTopRatedBook, false);
    }

    public void setTopBookLoadFinished(boolean topBookLoadFinished) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keyTopRatedBook, topBookLoadFinished);
        editor.apply();
    }

    /**
     * 0 means no tracker time has been stored.
     */
    public long getTrackerDateTime() {
        return sharedPreferences.getLong(PREFS_TRACKER_DATE_TIME, 0);
    }

    public void setTrackerDateTime(long dateTime) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(PREFS_TRACKER_DATE_TIME, dateTime);
        editor.apply();
    }

    /**
     * Returns "Login" when no screen has been recorded.
     */
    public String getLastVisibleScreen() {
        return sharedPreferences.getString("lastVisibleScreen", "Login");
    }

    public void setLastVisibleScreen(String lastVisibleScreen) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lastVisibleScreen", lastVisibleScreen);
        editor.apply();
    }

    public int getLastReadBookId() {
        return sharedPreferences.getInt("lastReadBookId", 0);
    }

    public void setLastReadBookId(int lastReadBookId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("lastReadBookId", lastReadBookId);
        editor.apply();
    }


    public boolean isAllBookLoadFinished() {

        return sharedPreferences.getBoolean(keyAllBook, false);
    }

    public void setAllBookLoadFinished(boolean allBookLoadFinished) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keyAllBook, allBookLoadFinished);
        editor.apply();
    }

    public boolean isExploredTour() {
        return sharedPreferences.getBoolean("isExploredTour", false);
    }

    public void setIsExploredTour(boolean exploredTour) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isExploredTour", exploredTour);
        editor.apply();
    }

    public boolean isRecentBookLoadFinished() {

        return sharedPreferences.getBoolean(keyRecentBook, false);
    }

    public void setRecentBookLoadFinished(boolean recentBookLoadFinished) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keyRecentBook, recentBookLoadFinished);
        editor.apply();
    }

    /**
     * Fallback order: saved history first, then Bangla defaults, then English defaults, and the
     * first list with any match is returned. Matching is a case-sensitive substring test against
     * the lowercased history, and a null or blank query returns the unfiltered list from the
     * no-argument overload.
     */
    public ArrayList<String> getSearchSuggestion(String mCharacter) {
        ArrayList<String> list = new ArrayList<String>();
        list.clear();

        if (!(mCharacter == null) && !(mCharacter.isEmpty()) && !(mCharacter.trim().isEmpty())) {
            String temp = getSearchSuggestionAsString();

            list.addAll(getSearchSuggestion(temp, mCharacter));


            if (list.size() > 0) {
                return list;
            }

            list.addAll(getSearchSuggestion(defaultSuggestionsB, mCharacter));

            if (list.size() > 0) {
                return list;
            }

            list.addAll(getSearchSuggestion(defaultSuggestionsE, mCharacter));

            return list;
        }

        return getSearchSuggestion();
    }

    /**
     * Keeps the non-blank comma-separated parts that contain mCharacter, with their spaces
     * untrimmed. Example: English defaults with "mi" gives ["misir ali"]. A string with no comma
     * is returned whole without being filtered.
     */
    private ArrayList<String> getSearchSuggestion(String temp, String mCharacter) {
        ArrayList<String> suggestions = new ArrayList<>();

        suggestions.clear();
        if (!temp.isEmpty() && !temp.trim().isEmpty() && !temp.trim().equalsIgnoreCase(",")) {

            if (temp.contains(",")) {
                String[] arr = temp.split(",");
                for (String suggestion : arr) {
                    if (!suggestion.isEmpty() && !suggestion.trim().isEmpty() && !suggestion.trim().equalsIgnoreCase(",")) {

                        if (suggestion.contains(mCharacter)) {
                            suggestions.add(suggestion);
                        }

                    }
                }
            } else {
                temp = temp.replace(",", "");
                suggestions.add(temp);
            }
        }
        return suggestions;
    }

    /**
     * If the saved history is blank or just ",", the defaults for the current language are used as
     * they are. Otherwise saved entries come first and defaults are added until there are five:
     * [a,b] gains three defaults.
     */
    private ArrayList<String> getSearchSuggestion() {
        ArrayList<String> list = new ArrayList<String>();
        list.clear();
        String temp = getSearchSuggestionAsString();

        boolean addDefaultSuggestions = false;
        if (temp.isEmpty() || temp.trim().isEmpty() || temp.trim().equalsIgnoreCase(",")) {
            addDefaultSuggestions = true;

            // SBConstants.appIsInBangla is only set by isBangla(), so this choice reflects the
            // most recent isBangla call.
            if (SBConstants.appIsInBangla) {
                temp = defaultSuggestionsB;
            } else {
                temp = defaultSuggestionsE;
            }
        }

        list.addAll(parseSuggestions(temp));

        // top up saved suggestions with defaults until there are five
        if (list.size() < 5 && !addDefaultSuggestions) {
            for (String suggestion : parseSuggestions(SBConstants.appIsInBangla ? defaultSuggestionsB : defaultSuggestionsE)) {
                list.add(suggestion);
                if (list.size() >= 5) {
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Same split as the filtering helper, but every non-blank part is kept. Its callers pass only
     * non-blank strings.
     */
    private static ArrayList<String> parseSuggestions(String temp) {
        ArrayList<String> suggestions = new ArrayList<>();
        suggestions.clear();
        if (temp.contains(",")) {
            String[] arr = temp.split(",");
            for (String suggestion : arr) {
                if (!suggestion.isEmpty() && !suggestion.trim().isEmpty() && !suggestion.trim().equalsIgnoreCase(",")) {
                    suggestions.add(suggestion);
                }
            }
        } else {
            temp = temp.replace(",", "");
            suggestions.add(temp);
        }
        return suggestions;
    }

    /**
     * Lowercases on every read, so history compares without case. Returns "" when nothing is
     * saved.
     */
    private String getSearchSuggestionAsString() {
        return sharedPreferences.getString(keySearchSuggestion, "").toLowerCase();
    }

    /**
     * Puts the entry first, most recent first, with no duplicates. Example: ",a,b," saving "b"
     * removes ",b," to give ",a," and then ",b,a,"; saving "c" gives ",c,a,b,". suggestion must
     * not be null, and a comma inside it would be read back as two entries.
     */
    public void saveSearchSuggestion(String suggestion) {
        String temp = getSearchSuggestionAsString();

        if (temp.isEmpty() || temp.equalsIgnoreCase("," + suggestion.toLowerCase() + ",")) {
            temp = "," + suggestion.toLowerCase() + ",";
        } else {

            if (temp.contains("," + suggestion.toLowerCase() + ",")) {
                temp = temp.replace("," + suggestion.toLowerCase() + ",", ",");
                temp = "," + suggestion.toLowerCase() + temp;
            } else {
                temp = "," + suggestion.toLowerCase() + temp;
            }
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keySearchSuggestion, temp);
        editor.apply();
    }

    public boolean isDisplayRateDialog() {
        return sharedPreferences.getBoolean("is_display_rate_dialog", true);
    }

    public void setDisplayRateDialog(boolean display) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_display_rate_dialog", display);
        editor.apply();
    }

    /**
     * Keeps only tokens made entirely of digits, so the empty parts around the outer commas are
     * dropped.
     */
    public ArrayList<String> getRecentBookIds() {
        ArrayList<String> list = new ArrayList<>();
        String temp = getRecentBookIdsAsString();
        if (temp == null) {
            return list;
        }
        temp = temp.trim();
        if (!(temp.isEmpty()) && temp.contains(",")) {
            for (String recentBookId : temp.split(",")) {
                if (recentBookId.matches("[0-9]+")) {
                    list.add(recentBookId);
                }
            }
        }
        return list;
    }

    /**
     * Blank and "," both come back as null, so callers only need a null check for an empty list.
     */
    public String getRecentBookIdsAsString() {
        String temp = sharedPreferences.getString(recentBookIds, null);

        if (temp == null) {
            return null;
        }


        temp = temp.trim();
        if (temp.isEmpty()) {
            return null;
        }

        if (temp.equals(",")) {
            return null;
        }


        return temp;
    }

    /**
     * Moves or inserts the id at the front and returns true, or returns false when it is already
     * first. Example: ",3,8,5," adding 8 becomes ",3,5," and then ",8,3,5,", while adding 9 gives
     * ",9,3,8,5,". Passing -1 writes null, which removes the key.
     */
    public boolean addRecentBookIds(int bookId) {
        String temp = null;
        if (bookId != -1) {
            String savedBookIds = getRecentBookIdsAsString();

            if (savedBookIds != null && !savedBookIds.isEmpty() && !savedBookIds.trim().isEmpty()) {

                if (savedBookIds.equals("," + bookId + ",")) {
                    return false;
                }

                if (savedBookIds.startsWith("," + bookId + ",")) {
                    return false;
                }

                if (savedBookIds.contains("," + bookId + ",")) {

                    temp = savedBookIds.replace("," + bookId + ",", ",");
                    temp = "," + bookId + temp;
                } else {
                    temp = "," + bookId + ",";
                    // Rebuilds the list from non-blank parts, so any stray empty entries in the
                    // saved string are dropped.
                    for (String bookID : savedBookIds.split(",")) {
                        if (bookID != null && !bookID.isEmpty() && !bookID.trim().isEmpty()) {
                            temp += bookID;
                            temp += ",";
                        }
                    }
                }
            } else {
                temp = "," + bookId + ",";
            }
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(recentBookIds, temp);
        editor.apply();

        return true;
    }

    public void setAllRecentBookIdsAsString(String allRecentBookIds) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(recentBookIds, allRecentBookIds);
        editor.apply();
    }

    /**
     * Replaces ",id," with ",": ",3,8," minus 8 gives ",3,". Removing the last id leaves ",",
     * which getRecentBookIdsAsString treats as empty. Passing -1 writes null, which removes the
     * key.
     */
    public void removeRecentBookId(int bookId) {
        String temp = null;
        if (bookId != -1) {
            temp = getRecentBookIdsAsString();

            if (temp != null && !temp.isEmpty() && !temp.trim().isEmpty()) {
                temp = temp.replace("," + bookId + ",", ",");
            } else {
                temp = "";
            }
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(recentBookIds, temp);
        editor.apply();
    }

    public void removeUserCartBookIds() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(PREFS_CART_BOOK_IDS);
        editor.apply();
    }

    /**
     * Removes the identity fields only, so token, phone and device keys stay stored. After this,
     * getUser reads userId 0 and returns null.
     */
    public void removeUser() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("userId");
        editor.remove("userName");
        editor.remove("password");
        editor.remove("name");
        editor.remove("email");
        editor.remove("currencyType");
        editor.apply();
    }

    /**
     * Removes any stored password, writes the remarks and category recommendation (into the
     * preferred-items key), and copies id and token into SBConstants before the write reaches
     * disk.
     */
    public void saveRegisteredUser(User registeredUser) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("userId", registeredUser.getUserId());
        editor.putString("userName", registeredUser.getUserName());
        editor.remove("password");
        editor.putString("name", registeredUser.getName());
        editor.putString("deviceId", registeredUser.getDeviceId());
        editor.putString("email", registeredUser.getEmail());
        editor.putString("phone", registeredUser.getPhone());
        editor.putString("deviceName", registeredUser.getDeviceName());
        editor.putString("token", registeredUser.getToken());
        editor.putString("currencyType", registeredUser.getCurrencyType());
        editor.putBoolean("isVerified", registeredUser.isVerified());
        editor.putString("verificationType", registeredUser.getVerificationType());
        editor.putString(KEY_USER_REMARKS, registeredUser.getRemarks());
        editor.putString(keyPreferredItems, registeredUser.getCategoryRecommendation());
        SBConstants.userId = registeredUser.getUserId();
        SBConstants.userToken = registeredUser.getToken();
        editor.apply();
    }

    /**
     * @return The previously logged in user. If no user was logged in before, return null.
     */
    public User getUser() {
        try {
            String userName = sharedPreferences.getString("userName", "");
            String password = sharedPreferences.getString("password", "");
            String name = sharedPreferences.getString("name", "");
            String deviceId = sharedPreferences.getString("deviceId", "");
            String email = sharedPreferences.getString("email", "");

            String phone = sharedPreferences.getString("phone", "");
            String deviceName = sharedPreferences.getString("deviceName", "");
            String currencyType = sharedPreferences.getString("currencyType", "");
            boolean isVerified = sharedPreferences.getBoolean("isVerified", false);
            String verificationType = sharedPreferences.getString("verificationType", "");

            int userId = sharedPreferences.getInt("userId", 0);
            String token = sharedPreferences.getString("token", "");

            // When the main store has no positive id, whatever id and token the temp store holds
            // (0 and "" if it has none) are copied into the main store and removed from the temp
            // store.
            if (userId <= 0) {
                userId = tmpSharedPreferences.getInt("userId", 0);
                token = tmpSharedPreferences.getString("token", "");

                if (userId >= 0) {
                    SharedPreferences.Editor editor1 = sharedPreferences.edit();
                    editor1.putInt("userId", userId);
                    editor1.putString("token", token);
                    editor1.apply();

                    SharedPreferences.Editor editor2 = tmpSharedPreferences.edit();
                    editor2.remove("userId");
                    editor2.remove("token");
                    editor2.apply();
                }
            }

            // The globals are set even when null is returned below, so a logged-out state leaves
            // SBConstants.userId at 0 and the token empty.
            SBConstants.userId = userId;
            SBConstants.userToken = token;

            if (userId == 0 || token == null || token.isEmpty()) {
                return null;
            }

            // saveRegisteredUser removes the password key, so password is usually "" here.
            User user = new User(userId, userName, password, name, deviceId, email, phone, deviceName, token, currencyType, isVerified, verificationType);
            user.setRemarks(sharedPreferences.getString(KEY_USER_REMARKS, ""));
            return user;
        } catch (Exception e) {
            Log.e(TAG, "Guest user data fetch error" + e.getMessage());
        }

        return null;
    }

    /**
     * SBConstants is updated before the write, so other code sees the new token at once.
     */
    public void updateToken(String token) {
        SBConstants.userToken = token;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("token", token);
        editor.apply();
    }

    public void setUserVerification(boolean isVerified, String verificationType) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isVerified", isVerified);
        editor.putString("verificationType", verificationType);
        editor.apply();
    }

    public void setUserName(String userName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("name", userName);
        editor.apply();
    }

    public void updateBasicInfo(User user) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("name", user.getName());
        editor.putString("phone", user.getPhone());
        editor.putString(KEY_USER_NOTE, user.getNote());
        editor.putString(KEY_USER_REMARKS, user.getRemarks());
        editor.apply();
    }

    public String getAllDownloadedBookIdsAsString() {
        return sharedPreferences.getString(keyDownloadedBookIds, "");
    }

    /**
     * Handles both "3,8" and a single "3". Parts are trimmed and non-numbers skipped, so ",3,
     * 8,x," gives [3,8].
     */
    public List<Integer> getDownloadedBookIds() {
        List<Integer> bookIds = new ArrayList<>();
        String arrayData = sharedPreferences.getString(keyDownloadedBookIds, "");

        if (arrayData != null && !arrayData.trim().isEmpty()) {
            if (arrayData.contains(tinnyDivider)) {
                for (String s : arrayData.split(tinnyDivider)) {
                    if (s != null && !s.trim().isEmpty()) {
                        try {
                            bookIds.add(Integer.parseInt(s.trim()));
                        } catch (Exception e) {
                            // skip ids that are not numbers
                        }
                    }
                }
            } else {
                try {
                    bookIds.add(Integer.parseInt(arrayData));
                } catch (Exception e) {
                    // skip ids that are not numbers
                }
            }
        }

        return bookIds;
    }

    public void setAllDownloadedBookIdsAsString(String formattedDownloadedBookIds) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyDownloadedBookIds, formattedDownloadedBookIds);
        editor.apply();
    }

    public void setGPayPendingBookInfo(int bookId, String purchaseToken) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(keyGPayPendingBookId, bookId);
        editor.putString(keyGPayPendingBookPurchaseToken, purchaseToken);
        editor.apply();
    }

    /**
     * -1 means no purchase is pending; the matching token getter returns null then.
     */
    public int getGPayPendingBookId() {
        return sharedPreferences.getInt(keyGPayPendingBookId, -1);
    }

    public String getGPayPendingBookPurchaseToken() {
        return sharedPreferences.getString(keyGPayPendingBookPurchaseToken, null);
    }

    /**
     * Each read refreshes SBConstants.userCurrency, with USER_CURRENCY_USD as the default when
     * nothing is saved.
     */
    public String getUserCurrency() {
        SBConstants.userCurrency = sharedPreferences.getString(keyUserCurrency, USER_CURRENCY_USD);
        return SBConstants.userCurrency;
    }

    public void setUserCurrency(String userCurrency) {
        SBConstants.userCurrency = userCurrency;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyUserCurrency, userCurrency);
        editor.apply();
    }


    /**
     * Stores only positive ids, as ",4,9,". The old key is removed and applied before the loop, so
     * a null element, which throws on unboxing and is caught, leaves the cart empty instead of
     * unchanged.
     */
    public void setUserCartBookIds(ArrayList<Integer> bookIds) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(PREFS_CART_BOOK_IDS);
            editor.apply();

            String tempVal = ",";

            for (int i = 0; i < bookIds.size(); i++) {
                if (bookIds.get(i) > 0) {
                    tempVal += String.valueOf(bookIds.get(i));
                    tempVal += ",";
                }
            }

            editor.putString(PREFS_CART_BOOK_IDS, tempVal);
            editor.apply();

        } catch (Exception e) {
            Log.e(TAG, "user cart book ids save error" + e.getMessage());
        }
    }

    /**
     * Parses the comma-wrapped form; any part that is not an integer is printed and skipped.
     */
    public ArrayList<Integer> getUserCartBookIds() {

        String bookIdList = "";

        try {
            bookIdList = sharedPreferences.getString(PREFS_CART_BOOK_IDS, "");
        } catch (Exception e) {
            Log.e(TAG, "user cart book ids fetch error" + e.getMessage());
        }

        ArrayList<Integer> bookIdArr = new ArrayList<>();
        if (bookIdList.length() > 0) {
            if (bookIdList.contains(tinnyDivider)) {
                String[] tempId = bookIdList.split(tinnyDivider);
                for (int i = 0; i < tempId.length; i++) {
                    if (!tempId[i].isEmpty()) {
                        try {
                            bookIdArr.add(Integer.parseInt(tempId[i]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return bookIdArr;
    }

    /**
     * -1 means no column count has been chosen.
     */
    public int getMyLibraryGridNumberOfColumns() {
        return sharedPreferences.getInt(KEY_MY_LIBRARY_GRID_NUMBER_OF_COLUMNS, -1);
    }

    public void setMyLibraryGridNumberOfColumns(int numOfColumns) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_MY_LIBRARY_GRID_NUMBER_OF_COLUMNS, numOfColumns);
        editor.apply();
    }

    /**
     * Adds an entry of the form "id###flag," with no duplicate check. Example: empty gives
     * ",12###true,", then (7,false) gives ",12###true,7###false,". The new string is copied into
     * SBConstants as well as stored.
     */
    public void setNeedToDownloadBookId(int bookId, boolean toDownLoad) {
        String tempNeedToDownloadBookList = sharedPreferences.getString(keyNeedToDownloadBookIds, null);
        if (tempNeedToDownloadBookList != null && !tempNeedToDownloadBookList.isEmpty()) {
            tempNeedToDownloadBookList += "" + bookId + bigDivider + toDownLoad + tinnyDivider;
        } else {
            tempNeedToDownloadBookList = tinnyDivider + bookId + bigDivider + toDownLoad + tinnyDivider;
        }

        SBConstants.needToDownloadBookIds = tempNeedToDownloadBookList;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyNeedToDownloadBookIds, tempNeedToDownloadBookList);
        editor.apply();
    }

    private void removeNeedToDownloadBookIds() {
        SBConstants.needToDownloadBookIds = "";

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(keyNeedToDownloadBookIds);
        editor.apply();
    }

    /**
     * Removes the entry for this id with either flag value, so the caller's flag does not have to
     * match what was stored. ",12###true,7###false," minus 12 gives ",7###false,". With nothing
     * stored, null is written and the global becomes null.
     */
    public void removeNeedToDownloadBookId(int bookId, boolean toDownLoad) {
        String tempNeedToDownloadBookList = sharedPreferences.getString(keyNeedToDownloadBookIds, null);
        if (tempNeedToDownloadBookList != null) {
            tempNeedToDownloadBookList = tempNeedToDownloadBookList.replace(tinnyDivider + bookId + bigDivider + toDownLoad + tinnyDivider, tinnyDivider);
            tempNeedToDownloadBookList = tempNeedToDownloadBookList.replace(tinnyDivider + bookId + bigDivider + !toDownLoad + tinnyDivider, tinnyDivider);
        }

        SBConstants.needToDownloadBookIds = tempNeedToDownloadBookList;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyNeedToDownloadBookIds, tempNeedToDownloadBookList);
        editor.apply();
    }

    private String getNeedToDownloadBookIds() {
        return sharedPreferences.getString(keyNeedToDownloadBookIds, "");
    }

    /**
     * Loads the stored list, or "", into SBConstants.needToDownloadBookIds. Call it before code
     * reads that field in a new process.
     */
    public void prepareNeedToDownloadBookIds() {
        SBConstants.needToDownloadBookIds = getNeedToDownloadBookIds();
    }

    public String getDeviceId() {
        return sharedPreferences.getString("deviceId", null);
    }

    private final String keyNeedToDownloadBookIds = "keyNeedToDownloadBookIds";

    /**
     * Resets login-related state: user fields, first-time flag (back to true), sync dates,
     * download lists, guest ids, library position, profile picture, home message and reader sync
     * dates. Reader mode, font size and brightness, language, search history, recent books, cart
     * and promo fields are left as they are.
     */
    public void clearUserData() {
        removeUser();
        setFirstTimeLogin(true);
        setFbUserEmailIsEmpty();
        setHomeLastSyncDate(null);
        setMyLibraryLastSyncDate(null);
        removeNeedToDownloadBookIds();
        setGuestUserFreeBookIds(-1);
        setMyLibraryStartingPosition(0);
        setMyLibraryBookLoaded(false);
        setUserProfilePic("");
        setAllDownloadedBookIdsAsString("");
        removeUserHomeMessage();
        removeReaderLastSyncDates();
    }

    private void removeUserHomeMessage() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("userMessageType");
        editor.remove("userMessageBangla");
        editor.remove("userMessageEnglish");
        editor.apply();
    }

    private void removeReaderLastSyncDates() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_READER_LAST_SYNC_DATES);
        editor.apply();
    }

    /**
     * Adds one to the stored usage: 2 becomes 3, and a missing key becomes 1.
     */
    public void upgradePromoUsedCount() {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("usedNoOfBook", sharedPreferences.getInt("usedNoOfBook", 0) + 1);

        editor.apply();
    }

    /**
     * -100 means no mode has been stored.
     */
    public int getAppMode() {
        return sharedPreferences.getInt(keyAppMode, -100);
    }

    public void setAppMode(int appMode) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(keyAppMode, appMode);
        editor.apply();
    }

    public boolean getIsMandatoryUpdate() {
        return sharedPreferences.getBoolean(keyIsMandatoryUpdate, false);
    }

    public void setIsMandatoryUpdate(boolean isMandatoryUpdate) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keyIsMandatoryUpdate, isMandatoryUpdate);
        editor.apply();
    }

    /**
     * Both message getters return null until set; neither one picks by language on its own.
     */
    public String getMandatoryUpdateMessageEng() {
        return sharedPreferences.getString(keyMandatoryUpdateMessageEng, null);
    }

    public void setMandatoryUpdateMessageEng(String mandatoryUpdateMessage) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyMandatoryUpdateMessageEng, mandatoryUpdateMessage);
        editor.apply();
    }

    public String getMandatoryUpdateMessageBng() {
        return sharedPreferences.getString(keyMandatoryUpdateMessageBng, null);
    }

    public void setMandatoryUpdateMessageBng(String mandatoryUpdateMessage) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyMandatoryUpdateMessageBng, mandatoryUpdateMessage);
        editor.apply();
    }

    public boolean getIsBookTryToOpenOnClick() {
        return sharedPreferences.getBoolean(KEY_BOOK_TRY_TO_OPEN, false);
    }

    public void setIsBookTryToOpenOnClick(boolean isBookTryToOpenOnClick) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_BOOK_TRY_TO_OPEN, isBookTryToOpenOnClick);
        editor.apply();
    }
}
