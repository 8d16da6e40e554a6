/*
 * Supplies fixed version strings, one static method per endpoint or feature name, each returning a
 * literal with no state or inputs. Several names share a value without being linked, so editing
 * one method moves only its own callers. All values but one are single digits held as strings, so
 * callers that compare or parse them must treat them as text.
 */
package com.raven.reader.network.utils;

public class ApiVersion {

    public static String getUserRegister() {
        return "1";
    }

    public static String getForgotPassword() {
        return "1";
    }

    /**
     * getUser returns "3", as do getBookContent, getBookDetails and deleteBook, each by its own
     * literal.
     */
    public static String getUser() {
        return "3";
    }

    public static String getSocialLogin() {
        return "1";
    }

    public static String getSocialMerge() {
        return "1";
    }

    public static String getWalletRecharge() {
        return "5";
    }

    public static String getUserWalletBalance() {
        return "2";
    }

    /**
     * Returns the same string as getWalletRecharge but from a separate literal; changing one
     * leaves the other as it is.
     */
    public static String bKashWalletRecharge() {
        return "5";
    }

    public static String getHome() {
        return "1";
    }

    public static String getBookContent() {
        return "3";
    }

    public static String getSampleContent() {
        return "1";
    }

    public static String getBooks() {
        return "2";
    }

    public static String getDownloadedBookInfo() {
        return "1";
    }

    public static String getBookDetails() {
        return "3";
    }

    public static String getBooksLastOpenPages() {
        return "1";
    }

    public static String getSampleBookStatus() {
        return "1";
    }

    public static String getBookSummary() {
        return "1";
    }

    /**
     * The only dotted value: Integer.parseInt on it would throw NumberFormatException, unlike on
     * every other value here.
     */
    public static String getBookUserReviews() {
        return "2.0.1";
    }

    public static String getGuestAuth() {
        return "2";
    }

    public static String getOfflineTracker() {
        return "1";
    }

    public static String getBookmarks() {
        return "1";
    }

    public static String getHighlight() {
        return "1";
    }

    public static String getHighlightNotes() {
        return "1";
    }

    public static String getGcmTokenSender(){
        return "1";
    }

    public static String bkashInit(){
        return "5";
    }

    public static String validateVerificationCode(){
        return "1";
    }

    public static String updateUserPassword(){
        return "1";
    }

    public static String updateUserBasicInfo(){
        return "1";
    }

    public static String updatePhone(){
        return "1";
    }

    public static String deleteBook(){
        return "3";
    }

    public static String getBookStoreCategories() {
        return "1";
    }

    public static String getBookStoreAuthors() {
        return "1";
    }

    public static String getBookStorePublishers() {
        return "1";
    }

    public static String getBookStoreAuthorBooks() {
        return "1";
    }

    public static String getBookStorePublisherBooks() {
        return "1";
    }

    public static String getBookSuggestionList() {
        return "5";
    }

    public static String recommendations() {
        return "1";
    }

    public static String getBookStoreCategoryBooks() {
        return "1";
    }

    public static String getBookStoreBooksCoverImage() {
        return "1";
    }

    public static String emailVerification(){
        return "1";
    }

    /**
     * The free, recent, all and top-rated book-store lists share one value across four methods, so
     * raising one list's version means editing only its own method.
     */
    public static String getBookStoreFreeBooks() {
        return "5";
    }

    public static String getBookStoreRecentBooks() {
        return "5";
    }

    public static String getBookStoreAllBooks() {
        return "5";
    }

    public static String getBookStoreTopRatedBooks() {
        return "5";
    }

    /**
     * getBookStoreSearchApi and purchaseBookPromo are the only methods returning "6".
     */
    public static String getBookStoreSearchApi() {
        return "6";
    }

    public static String getGroupBookList() {
        return "5";
    }

    public static String getBookStorebKashPurchase() {
        return "5";
    }

    public static String getBookStoreFreePurchase() {
        return "2";
    }

    public static String getRobiVerificationCode() {
        return "2";
    }

    public static String getRobiBookPurchase() {
        return "1";
    }

    public static String purchaseBookPromo() {
        return "6";
    }

    public static String purchaseBookGoogle() {
        return "1";
    }

    public static String updateHighlight() {
        return "1";
    }
    public static String updateReadingProgress() {
        return "1";
    }

    public static String getSubmitUserBookReview() {
        return "2";
    }

    public static String getPaymentPurchase() {
        return "2";
    }

    public static String getBookStatus() {
        return "5";
    }

    public static String getPaymentCancel() {
        return "5";
    }

    public static String updateRecommendation() {
        return "1";
    }

    /**
     * bkashInit and bkashWalletInit return equal values from separate literals, so they can be
     * changed apart.
     */
    public static String bkashWalletInit() {
        return "5";
    }
}
