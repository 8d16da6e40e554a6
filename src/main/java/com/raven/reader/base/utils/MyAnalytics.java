/*
 * Sends app usage events to both Firebase Analytics and Facebook App Events through static
 * helpers. Each public method fills an Android Bundle with values for one kind of event, often
 * with the user and device fields read from SBConstants at that moment. Most helpers then pass the
 * bundle to the private logEvent, which adds userId and sends the same bundle to both SDK clients
 * that BaseApplication provides. The rest call the two clients directly when the event name or
 * keys differ between the services. The class keeps no state of its own between calls.
 */
package com.raven.reader.base.utils;

import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.raven.reader.base.app.BaseApplication;

public class MyAnalytics {

    /**
     * Display-style names that contain spaces; helpers that use them call replace(" ", "_") before
     * logging, so "Guest Login" is sent as "Guest_Login".
     */
    public static final String SignedInEvent = "Signed in";
    public static final String GuestLoginEvent = "Guest Login";
    public static final String StartedReadingEvent = "Started Reading";
    public static final String ViewSummaryEvent = "View Summary";
    public static final String ViewReviewsEvent = "View Reviews";
    public static final String ClickedOnDetailEvent = "Clicked on Detail";
    public static final String RegisteredEvent = "Registered";
    public static final String CompletedPurchaseEvent = "Completed purchase";
    public static final String RateBookEvent = "Rate a book";
    public static final String LogoutEvent = "Logout";
    public static final String DownloadBookEvent = "Download a book";
    public static final String SearchBookEvent = "Search Book";
    public static final String GaveFeedbackEvent = "Gave Feedback";
    public static final String WalletRecharge = "WalletBalance Recharge";
    public static final String ChangeLanguage = "Change Language";
    public static final String EnglishLanguage = "English Language";

    /**
     * Plain name constants; those below are passed to logEvent as event names without any space
     * replacement.
     */
    public static final String keyNameTour = "Tour";
    public final static String keyNameRegistration = "Registration";
    public final static String keyNameLogin = "Login";
    public final static String keyNameTermsAndPolicy = "Terms_And_Policy";
    public final static String keyNamePaymentBrowserActivity = "Payment_Browser_Activity";
    public static final String bookmark = "Bookmark";
    public static final String bookOpening = "bookOpening";
    public static final String bookReading = "bookReading";


    public static void guestLoginCompleted() {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", SBConstants.userDeviceId);
        bundle.putString("deviceName", SBConstants.userDeviceName);
        // The bundle gets no userId here, but logEvent adds one before sending.
        logEvent(GuestLoginEvent.replace(" ", "_"), bundle);

    }

    public static void loginCompleted() {
        Bundle bundle = new Bundle();
        bundle.putInt("userId", SBConstants.userId);
        bundle.putString("deviceId", SBConstants.userDeviceId);
        bundle.putString("deviceName", SBConstants.userDeviceName);
        logEvent(SignedInEvent.replace(" ", "_"), bundle);

    }

    public static void rateEvent(int bookId, int rateValue) {

        Bundle bundle = new Bundle();
        bundle.putInt("userId", SBConstants.userId);
        bundle.putInt("bookId", bookId);
        bundle.putInt("rateValue", rateValue);
        logEvent(RateBookEvent.replace(" ", "_"), bundle);

    }

    public static void feedbackEvent(int rateValue, String rateTitle, String rateDescription) {

        Bundle bundle = new Bundle();
        bundle.putInt("userId", SBConstants.userId);
        bundle.putInt("rateValue", rateValue);
        bundle.putString("rateTitle", rateTitle);
        bundle.putString("rateDescription", rateDescription);
        logEvent(GaveFeedbackEvent.replace(" ", "_"), bundle);

    }


    /**
     * logEvent overwrites the "userId" key with SBConstants.userId, so the value sent is that
     * field's value and not this parameter, unless the two are equal.
     */
    public static void logoutUser(int userId) {

        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putString("deviceId", SBConstants.userDeviceId);
        bundle.putString("deviceName", SBConstants.userDeviceName);
        // "Logout" has no space, so it is passed without replacement.
        logEvent(LogoutEvent, bundle);
    }


    public static void downloadBook(int bookId) {

        Bundle bundle = new Bundle();
        bundle.putInt("userId", SBConstants.userId);
        bundle.putInt("bookId", bookId);

        logEvent(DownloadBookEvent.replace(" ", "_"), bundle);

    }

    public static void changedLanguage(String languageName) {
        Bundle bundle = new Bundle();
        bundle.putInt("userId", SBConstants.userId);
        bundle.putString("languageName", languageName);

        logEvent(ChangeLanguage.replace(" ", "_"), bundle);
    }

    /**
     * The event name is logged exactly as the caller gives it, without space replacement.
     */
    public static void sendError(String eventName, String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putInt("userId", SBConstants.userId);
        bundle.putString("errorMessage", errorMessage);
        bundle.putString("deviceId", SBConstants.userDeviceId);
        bundle.putString("deviceName", SBConstants.userDeviceName);
        logEvent(eventName, bundle);
    }

    /**
     * Same as the two-argument form, plus an integer errorCode key.
     */
    public static void sendError(String eventName, int errorCode, String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putInt("userId", SBConstants.userId);
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorMessage", errorMessage);
        bundle.putString("deviceId", SBConstants.userDeviceId);
        bundle.putString("deviceName", SBConstants.userDeviceName);
        logEvent(eventName, bundle);
    }


    public static void startReadingBook(int bookId, String authorName, String bookName, String publisher) {

        Bundle bundle = new Bundle();

        bundle.putInt("userId", SBConstants.userId);
        bundle.putInt("bookId", bookId);
        bundle.putString("authorName", authorName);
        bundle.putString("bookName", bookName);
        bundle.putString("publisher", publisher);
        logEvent(StartedReadingEvent.replace(" ", "_"), bundle);

    }

    /**
     * Sends two separate bundles and two different event names, so each service gets its own key
     * set.
     */
    public static void purchaseSuccessful(int bookId, String authorName, String bookName, String publisher, String currency, String price) {

        // fireBase Analytics
        Bundle bundle = new Bundle();

        bundle.putInt("userId", SBConstants.userId);
        bundle.putInt("bookId", bookId);
        bundle.putString("authorName", authorName);
        bundle.putString("bookName", bookName);
        bundle.putString("publisher", publisher);
        bundle.putString("currency", currency);
        bundle.putString("price", price);
        // Firebase receives the underscored name "Completed_purchase".
        BaseApplication.getFirebaseAnalytics().logEvent(CompletedPurchaseEvent.replace(" ", "_"), bundle);

        // Fb Analytics

        Bundle fbBundle = new Bundle();
        fbBundle.putInt("userId", SBConstants.userId);
        fbBundle.putInt("bookId", bookId);
        fbBundle.putString("authorName", authorName);
        fbBundle.putString("bookName", bookName);
        fbBundle.putString("publisher", publisher);
        // Facebook receives the currency under "fb_currency", while the Firebase bundle uses
        // "currency"; the other keys match.
        fbBundle.putString("fb_currency", currency);
        fbBundle.putString("price", price);
        // Facebook receives the raw name "Completed purchase", with the space.
        BaseApplication.getFbAnalytics().logEvent(CompletedPurchaseEvent, fbBundle);
    }

    public static void registrationCompleted() {
        Bundle bundle = new Bundle();
        bundle.putInt("userId", SBConstants.userId);
        bundle.putString("deviceId", SBConstants.userDeviceId);
        bundle.putString("deviceName", SBConstants.userDeviceName);
        // "Registered" contains no space, so no replacement is needed.
        MyAnalytics.logEvent(RegisteredEvent, bundle);

    }
    /**
     * Bypasses logEvent and sends one shared bundle to both SDKs; bookId is stored as a long here,
     * while other helpers store it as an int.
     */
    public static void dictionaryEvent(long bookId, String selectedText) {
        Bundle bundle = new Bundle();
        bundle.putInt("userId", SBConstants.userId);
        bundle.putLong("bookId", bookId);
        bundle.putString("selectedText", selectedText);
        BaseApplication.getFirebaseAnalytics().logEvent("bookDictionary", bundle);
        BaseApplication.getFbAnalytics().logEvent("bookDictionary", bundle);
    }


    /**
     * Maps a screen view to each SDK's standard event: Firebase VIEW_ITEM with the key "level",
     * and Facebook's viewed-content event with "fb_level". Neither bundle carries userId.
     */
    public static void sendScreen(String level) {

        // fireBase Analytics
        Bundle bundle = new Bundle();
        bundle.putString("level", level);

        BaseApplication.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        // FB Analytics
        Bundle fbBundle = new Bundle();
        fbBundle.putString("fb_level", level);

        BaseApplication.getFbAnalytics().logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, fbBundle);


    }




    /**
     * Firebase gets its predefined VIEW_ITEM event with the ITEM_CATEGORY and CONTENT_TYPE params.
     * Facebook gets the literal name "fb_mobile_content_view" with those same keys.
     */
    public static void sendReaderAction(String contentType, String itemCategory, String level) {
        // The same bundle goes to both Firebase and FB Analytics
        Bundle bundle = new Bundle();
        bundle.putString("level", level);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);

        BaseApplication.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        BaseApplication.getFbAnalytics().logEvent("fb_mobile_content_view", bundle);


    }


    /**
     * Uses each SDK's predefined add-to-cart event name, so the two services get different names
     * for the same action.
     */
    public static void cartBook(int bookId, String authorName, String bookName, String publisher) {

        // The same bundle goes to both Firebase and FB Analytics
        Bundle bundle = new Bundle();

        bundle.putInt("userId", SBConstants.userId);
        bundle.putInt("bookId", bookId);
        bundle.putString("authorName", authorName);
        bundle.putString("bookName", bookName);
        bundle.putString("publisher", publisher);
        BaseApplication.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);

        BaseApplication.getFbAnalytics().logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, bundle);
    }

    /**
     * Has no userId or device fields, because it bypasses logEvent.
     */
    public static void sqlException(int dbVersion, String exceptionMessage) {
        Bundle fbBundle = new Bundle();
        fbBundle.putInt("dbVersion", dbVersion);
        fbBundle.putString("exceptionMessage", exceptionMessage);

        BaseApplication.getFirebaseAnalytics().logEvent("sqlException", fbBundle);
        BaseApplication.getFbAnalytics().logEvent("sqlException", fbBundle);

    }

    public static void bookOpening(int bookId, String message) {
        Bundle bundle = new Bundle();

        bundle.putInt("userId", SBConstants.userId);
        bundle.putInt("bookId", bookId);
        bundle.putString("message", message);
        // Sent under the name "bookOpening", which is the value of the bookOpening constant, not
        // this method.
        MyAnalytics.logEvent(bookOpening, bundle);

    }


    /**
     * rechargeSuccessful is always true, since this is only called for the success case.
     */
    public static void walletRechargeSuccessful() {

        Bundle bundle = new Bundle();

        bundle.putInt("userId", SBConstants.userId);
        bundle.putBoolean("rechargeSuccessful", true);

        MyAnalytics.logEvent("walletRecharge", bundle);
    }

    /**
     * Shared sink for most helpers. It writes userId into the given bundle, so a caller's bundle
     * is changed, then sends that same Bundle object to Firebase first and to Facebook second.
     */
    private static void logEvent(String eventName, Bundle bundle) {
        // Overwrites any userId the caller already put, so every event sent through here carries
        // the current SBConstants.userId. For a guest login the key is still added, holding
        // whatever that field holds at the time.
        bundle.putInt("userId", SBConstants.userId);
        // Firebase event tracking
        BaseApplication.getFirebaseAnalytics().logEvent(eventName, bundle);

        // Facebook event tracking
        BaseApplication.getFbAnalytics().logEvent(eventName, bundle);

    }

    /**
     * Sends the same bundle with only the "type" key straight to both SDKs, without userId.
     */
    public static void homeRecentSlider(String type) {
        Bundle bundle = new Bundle();

        bundle.putString("type", type);
        BaseApplication.getFirebaseAnalytics().logEvent("homeRecentSlider", bundle);
        BaseApplication.getFbAnalytics().logEvent("homeRecentSlider", bundle);

    }
    /**
     * Public entry to logEvent for caller-built bundles. The bundle passed in gains or overwrites
     * its userId key.
     */
    public static void sendEventInfo(String eventName, Bundle bundle) {
        logEvent(eventName, bundle);
    }
    /**
     * duration is stored as a long under the name "bookReading"; the unit is whatever the caller
     * measured.
     */
    public static void bookReadingDuration(int bookId, String bookName, long duration) {
        Bundle bundle = new Bundle();

        bundle.putInt("userId", SBConstants.userId);
        bundle.putInt("bookId", bookId);
        bundle.putString("bookName", bookName);
        bundle.putLong("duration", duration);

        MyAnalytics.logEvent(bookReading, bundle);

    }
}
