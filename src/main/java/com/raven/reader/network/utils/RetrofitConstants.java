/*
 * Builds Retrofit Call objects for the app's backend requests, with one public static factory per
 * endpoint. Most factories follow the same path. A JsonUtil helper turns the arguments into a JSON
 * object, and getRequestBody wraps its string as an application/json body. getApiList then passes
 * that body to an ApiList method, along with the URL from SheiboiUrlList, a version string from
 * ApiVersion, and usually SBConstants.userToken and clientAgent. The Retrofit instance behind
 * getApiList and the shared OkHttpClient are created on first use and kept in static fields;
 * robiNumber alone builds its own Retrofit. Nothing is sent here: the caller must execute or
 * enqueue the returned Call.
 */
package com.raven.reader.network.utils;

import android.util.Log;

import com.raven.reader.base.models.AppUpdate;
import com.raven.reader.base.models.Author;
import com.raven.reader.base.models.BkashCreatePayment;
import com.raven.reader.base.models.BkashGrantToken;
import com.raven.reader.base.models.BkashInit;
import com.raven.reader.base.models.BookDetails;
import com.raven.reader.base.models.BookHighlight;
import com.raven.reader.base.models.BookReadingProgress;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.models.Category;
import com.raven.reader.base.models.Feedback;
import com.raven.reader.base.models.FullSearch;
import com.raven.reader.base.models.GuestAuth;
import com.raven.reader.base.models.HomeBookCategory;
import com.raven.reader.base.models.MobileNumber;
import com.raven.reader.base.models.MyLibraryBook;
import com.raven.reader.base.models.Promo;
import com.raven.reader.base.models.Publisher;
import com.raven.reader.base.models.PurchaseBook;
import com.raven.reader.base.models.PurchasePaidBook;
import com.raven.reader.base.models.Recommendation;
import com.raven.reader.base.models.Reviews;
import com.raven.reader.base.models.SearchSuggestion;
import com.raven.reader.base.models.SimpleApiResponse;
import com.raven.reader.base.models.User;
import com.raven.reader.base.models.WalletBalance;
import com.raven.reader.base.models.bKashWalletRecharge;
import com.raven.reader.base.utils.JsonUtil;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.network.models.ApiResponseBookHighlight;
import com.raven.reader.network.models.ApiResponseList;
import com.raven.reader.network.models.ApiResponseObject;

import retrofit2.Call;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit.gson.GsonConverterFactory;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonElement;

/**
 * Holds only static members, so callers reach every endpoint as
 * RetrofitConstants.someEndpoint(...) without creating an instance.
 */
public class RetrofitConstants {
    /**
     * Read timeout in seconds, applied by getHttpClient with TimeUnit.SECONDS; OkHttp applies it
     * to each read, so a stalled response can hold a call for up to a minute per read before
     * failing.
     */
    private static final long retrofitReadTimeOut = 60;
    /**
     * Connect timeout in seconds, also applied by getHttpClient when the shared client is first
     * built.
     */
    private static final long retrofitConnectionTimeOut = 60;
    /**
     * Passed as the client agent on nearly every request, including the calls that send no user
     * token; the two bKash token and payment calls and robiNumber do not pass it.
     */
    public static final String clientAgent = "ANDROID";
    /**
     * Filled by the first getRetrofitInstance call and reused afterwards, so the base URL is read
     * from SheiboiUrlList only once; a later change to that value has no effect on calls made
     * through getApiList.
     */
    private static Retrofit retrofit;
    /**
     * Shared by the cached Retrofit and by each Retrofit that robiNumber builds, so all requests
     * use the same timeouts and connection pool.
     */
    private static OkHttpClient client;
    private static final String TAG = "RetrofitConstants";

    /**
     * Sends no body; URL, version, token and client agent are the whole request.
     * SBConstants.userToken is read now, so the Call keeps the token that was set when it was
     * built, not when it runs.
     */
    public static Call<ApiResponseList<Author>> authors() {
        return getApiList().authors(SheiboiUrlList.getBookStoreAuthors(), ApiVersion.getBookStoreAuthors(), SBConstants.userToken, clientAgent);
    }

    /**
     * The amount stays a string all the way into JsonUtil, and the resulting JSON object is
     * serialized with toString before being wrapped as the body.
     */
    public static Call<ApiResponseObject<bKashWalletRecharge>> bKashWalletRecharge(String amount) {
        String version = ApiVersion.bKashWalletRecharge();
        String s = JsonUtil.bKashWalletRecharge(amount).toString();
        return getApiList().bKashWalletRecharge(SheiboiUrlList.bKashWalletRecharge(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Sends no version, user token or client agent. Instead, the caller's token and a fixed app
     * key string fill those ApiList arguments, and the body holds only the amount.
     */
    public static Call<BkashCreatePayment> bkashCreatePayment(String amount, String token) {
        String s = JsonUtil.bkashCreatePayment(amount).toString();
        return getApiList().bkashCreatePayment(SheiboiUrlList.bkashCreatePayment(), getRequestBody(s), token, "YOUR_BKASH_APP_KEY");
    }

    /**
     * Takes no arguments. The app key and secret strings go into the JSON body, and a username and
     * a password string go as separate ApiList arguments; no version, user token or client agent
     * is sent.
     */
    public static Call<BkashGrantToken> bkashGrantToken() {
        String s = JsonUtil.bkashGrantToken("YOUR_BKASH_APP_KEY", "YOUR_BKASH_APP_SECRET").toString();
        return getApiList().bkashGrantToken(SheiboiUrlList.bkashGrantToken(), getRequestBody(s), "YOUR_BKASH_USERNAME", "YOUR_BKASH_PASSWORD");
    }

    /**
     * bookIds is varargs, so a call with no ids hands JsonUtil.bkashInit an empty array rather
     * than null.
     */
    public static Call<BkashInit> bkashInit(String amount, int... bookIds) {
        String version = ApiVersion.bkashInit();
        String s = JsonUtil.bkashInit(amount, bookIds).toString();
        return getApiList().bkashInit(SheiboiUrlList.bkashInit(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Shares the BkashInit result type with bkashInit, but builds its body from the amount alone
     * and targets the wallet URL and version.
     */
    public static Call<BkashInit> bkashWalletInit(String amount) {
        String version = ApiVersion.bkashWalletInit();
        String s = JsonUtil.bkashWalletInit(amount).toString();
        return getApiList().bkashWalletInit(SheiboiUrlList.bkashWalletInit(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * The id travels in the JSON body rather than in the URL, so one bookDetails URL serves every
     * book.
     */
    public static Call<BookDetails> bookDetails(int bookId) {
        String version = ApiVersion.getBookDetails();
        String s = JsonUtil.bookDetails(bookId).toString();
        return getApiList().bookDetails(SheiboiUrlList.getBookDetails(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Picks one of four store listings by fetchingType and always requests a page of 12 from
     * offset. 0 selects free books, 2 recent, 3 top rated, and any other value, including 1 or a
     * negative number, falls to all books. For example, books(3, 24) sends offset 24 and size 12
     * to the top-rated URL, which is the third page if callers step offset by 12.
     */
    public static Call<ApiResponseList<BookStoreBook>> books(int fetchingType, int offset) {
        String s = JsonUtil.getBooks(offset, 12).toString();
        String url, version;
        switch (fetchingType) {
            case 0:
                url = SheiboiUrlList.getBookStoreFreeBooks();
                version = ApiVersion.getBookStoreFreeBooks();
                break;
            case 2:
                url = SheiboiUrlList.getBookStoreRecentBooks();
                version = ApiVersion.getBookStoreRecentBooks();
                break;
            case 3:
                url = SheiboiUrlList.getBookStoreTopRatedBooks();
                version = ApiVersion.getBookStoreTopRatedBooks();
                break;
            default:
                url = SheiboiUrlList.getBookStoreAllBooks();
                version = ApiVersion.getBookStoreAllBooks();
        }
        // All four listings share ApiList.books and the BookStoreBook list result, differing only
        // in URL, version and body.
        return getApiList().books(url, getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * bookIds arrives as one string and is handed to JsonUtil unchanged; this method does no
     * splitting or validation.
     */
    public static Call<SimpleApiResponse> cancelPendingTransaction(String bookIds) {
        String s = JsonUtil.cancelPendingTransaction(bookIds).toString();
        String version = ApiVersion.getPaymentCancel();
        return getApiList().cancelPendingTransaction(SheiboiUrlList.getPaymentCancel(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    public static Call<ApiResponseList<Category>> categories() {
        return getApiList().categories(SheiboiUrlList.getBookStoreCategories(), ApiVersion.getBookStoreCategories(), SBConstants.userToken, clientAgent);
    }

    /**
     * Sends only the URL and client agent, with no body, version or user token.
     */
    public static Call<AppUpdate> checkUpdate() {
        return getApiList().checkUpdate(SheiboiUrlList.getLatestAppUpdate(), clientAgent);
    }

    public static Call<SimpleApiResponse> deleteBook(int bookId) {
        String version = ApiVersion.deleteBook();
        String s = JsonUtil.deleteBook(bookId).toString();
        return getApiList().deleteBook(SheiboiUrlList.deleteBook(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Reuses the updateHighlight URL and version; only the body built by JsonUtil.deleteHighlight
     * distinguishes a delete from an update.
     */
    public static Call<SimpleApiResponse> deleteHighlight(long highlightId) {
        String version = ApiVersion.updateHighlight();
        String s = JsonUtil.deleteHighlight(highlightId).toString();
        return getApiList().deleteHighlight(SheiboiUrlList.updateHighlight(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Sends the book id and updateDate string together in the body. The result is
     * ApiResponseBookHighlight, not the ApiResponseObject<BookHighlight> wrapper that
     * updateHighlight returns.
     */
    public static Call<ApiResponseBookHighlight> getHighlight(int bookId, String updateDate) {
        String version = ApiVersion.getHighlight();
        String s = JsonUtil.getHighlight(bookId, updateDate).toString();
        return getApiList().getHighlight(SheiboiUrlList.getHighlight(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    public static Call<SimpleApiResponse> emailVerification(String email) {
        String version = ApiVersion.emailVerification();
        String s = JsonUtil.emailVerification(email).toString();
        return getApiList().emailVerification(SheiboiUrlList.emailVerification(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Goes through the generic getCommonResponse method, which takes no user token, so the caller
     * gets back an untyped JsonObject to read by hand.
     */
    public static Call<JsonObject> fcmToken(String token) {
        String version = ApiVersion.getGcmTokenSender();
        String s = JsonUtil.fcmToken(token).toString();
        return getApiList().getCommonResponse(SheiboiUrlList.getGcmTokenSender(), getRequestBody(s), version, clientAgent);
    }

    /**
     * Returns a raw JsonElement, so callers must cope with whatever JSON shape comes back; no user
     * token is sent.
     */
    public static Call<JsonElement> forgotPassword(String email) {
        String version = ApiVersion.getForgotPassword();
        String s = JsonUtil.forgotPassword(email).toString();
        return getApiList().forgotPassword(SheiboiUrlList.getForgotPassword(), getRequestBody(s), version, clientAgent);
    }

    /**
     * Builds a fresh ApiList proxy from the cached Retrofit on every call; only the Retrofit and
     * client objects are kept between calls.
     */
    private static ApiList getApiList() {
        return getRetrofitInstance().create(ApiList.class);
    }

    /**
     * Lazy: the first call builds the client with both 60-second timeouts and stores it in client,
     * and every later call returns that same object.
     */
    private static OkHttpClient getHttpClient() {
        if (client != null) {
            return client;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The assignment inside the return both caches the new client and hands it back in one
        // step.
        return client = builder.readTimeout(retrofitReadTimeOut, TimeUnit.SECONDS)
                .connectTimeout(retrofitConnectionTimeOut, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Every JSON body passes through here with the UTF-8 JSON media type. The string is sent
     * exactly as given, so callers must pass already-serialized JSON, as the toString calls
     * throughout this class do.
     */
    private static RequestBody getRequestBody(String jsonObject) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);
    }

    /**
     * The first call fixes the base URL and the Gson converter that maps responses onto the model
     * types. Retrofit.Builder rejects a base URL whose path does not end in a slash, so that first
     * call would throw. Each factory still passes its own URL from SheiboiUrlList to the ApiList
     * method.
     */
    private static Retrofit getRetrofitInstance() {
        if (retrofit != null) {
            return retrofit;
        }
        return retrofit = new Retrofit.Builder().client(getHttpClient())
                .baseUrl(SheiboiUrlList.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Unlike the other factories, the parameter is already a JSON string and goes straight into
     * the body. It shares getCommonResponse with fcmToken and likewise sends no user token.
     */
    public static Call<JsonObject> getUserLocalData(String jsonObject) {
        String version = ApiVersion.getOfflineTracker();
        return getApiList().getCommonResponse(SheiboiUrlList.getOfflineTracker(), getRequestBody(jsonObject), version, clientAgent);
    }

    /**
     * Sends no user token; JsonUtil.guestLogin builds the body without arguments.
     */
    public static Call<ApiResponseObject<GuestAuth>> guestLogin() {
        String s = JsonUtil.guestLogin().toString();
        return getApiList().guestLogin(SheiboiUrlList.getGuestAuth(), getRequestBody(s), ApiVersion.getGuestAuth(), clientAgent);
    }

    /**
     * categoryId is a string here, whereas searchBooks takes its id as an int.
     */
    public static Call<ApiResponseList<HomeBookCategory>> homeBooks(String categoryId) {
        String s = JsonUtil.getHome(categoryId).toString();
        return getApiList().homeBooks(SheiboiUrlList.getHome(), getRequestBody(s), ApiVersion.getHome(), SBConstants.userToken, clientAgent);
    }

    /**
     * Asks the recent-books endpoint for offset 0 (as a long) and a size of Integer.MAX_VALUE, so
     * the client itself places no page limit on the result.
     */
    public static Call<ApiResponseList<BookStoreBook>> mixedBooks() {
        String s = JsonUtil.getBooks(0L, Integer.MAX_VALUE).toString();
        String url = SheiboiUrlList.getBookStoreRecentBooks();
        String version = ApiVersion.getBookStoreRecentBooks();
        return getApiList().books(url, getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Sends no user token. The literal 0 goes to JsonUtil.normalLogin as its second argument, as
     * it does for getRegistration.
     */
    public static Call<ApiResponseObject<User>> normalLogin(User user) {
        String version = ApiVersion.getUser();
        String s = JsonUtil.normalLogin(user, 0).toString();
        return getApiList().normalLogin(SheiboiUrlList.getLogin(), getRequestBody(s), version, clientAgent);
    }

    /**
     * Reuses ApiList.normalLogin with the same login URL and version; only the body, built from
     * the phone number alone, differs.
     */
    public static Call<ApiResponseObject<User>> phoneNumberLogin(String phoneNumber) {
        String version = ApiVersion.getUser();
        String s = JsonUtil.phoneNumberLogin(phoneNumber).toString();
        return getApiList().normalLogin(SheiboiUrlList.getLogin(), getRequestBody(s), version, clientAgent);
    }

    /**
     * A body-less list call, like authors and categories.
     */
    public static Call<ApiResponseList<Publisher>> publishers() {
        return getApiList().publishers(SheiboiUrlList.getBookStorePublishers(), ApiVersion.getBookStorePublishers(), SBConstants.userToken, clientAgent);
    }

    /**
     * Parameter order differs from JsonUtil.purchaseBook, which takes the payment id first and the
     * ids last; the reordering happens here, so callers pass ids, amount, then payment id.
     */
    public static Call<PurchasePaidBook> purchaseBook(int[] bookIds, double amount, String bKashPaymentId) {
        String s = JsonUtil.purchaseBook(bKashPaymentId, amount, bookIds).toString();
        String version = ApiVersion.getPaymentPurchase();
        return getApiList().purchaseBook(SheiboiUrlList.getPaymentPurchase(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Takes the same kind of inputs as purchaseBook but uses a different URL and version and
     * returns a PurchaseBook wrapper.
     */
    public static Call<ApiResponseObject<PurchaseBook>> purchaseBookBkash(String bKashPaymentId, double bookAmount, int[] bookIds) {
        String s = JsonUtil.purchaseBookBkash(bKashPaymentId, bookAmount, bookIds).toString();
        String version = ApiVersion.getBookStorebKashPurchase();
        return getApiList().purchaseBookBkash(SheiboiUrlList.getBookStorebKashPurchase(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Forwards all seven purchase values into one JSON body. JsonUtil receives productId before
     * bookId, which is not this method's parameter order.
     */
    public static Call<PurchasePaidBook> purchaseBookGoogle(double bookAmount, String packageName, long bookId, int quantity, String purchaseToken, String productId, int[] bookIds) {
        String s = JsonUtil.purchaseBookGoogle(bookAmount, packageName, productId, bookId, quantity, purchaseToken, bookIds).toString();
        String version = ApiVersion.purchaseBookGoogle();
        return getApiList().purchaseBookGoogle(SheiboiUrlList.purchaseBookGoogle(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Shares the payment-purchase URL and ApiList.purchaseBook with purchaseBook, but sends its
     * own purchaseBookPromo version and a body carrying the promo code id in place of a payment
     * id.
     */
    public static Call<PurchasePaidBook> purchaseBookPromo(double bookAmount, int promoCodeId, int... bookIds) {
        String s = JsonUtil.purchaseBookPromo(bookAmount, promoCodeId, bookIds).toString();
        String version = ApiVersion.purchaseBookPromo();
        return getApiList().purchaseBook(SheiboiUrlList.getPaymentPurchase(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Uses the Robi verification-code URL and version; msisdn, amount and ids all go in the body.
     */
    public static Call<ApiResponseObject<PurchaseBook>> purchaseBookRobi(String msisdn, double amount, int[] bookIds) {
        String s = JsonUtil.purchaseBookRobi(msisdn, amount, bookIds).toString();
        String url = SheiboiUrlList.getRobiVerificationCode();
        String version = ApiVersion.getRobiVerificationCode();
        return getApiList().purchaseBookRobi(url, getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Passes the string "1" as a fixed second argument to JsonUtil.purchaseFreeBook, and sends the
     * request through ApiList.freeBook rather than a purchase method.
     */
    public static Call<ApiResponseObject<PurchaseBook>> purchaseFreeBook(int bookId) {
        String s = JsonUtil.purchaseFreeBook(bookId, "1").toString();
        String url = SheiboiUrlList.getBookStoreFreePurchase();
        String version = ApiVersion.getBookStoreFreePurchase();
        return getApiList().freeBook(url, getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    public static Call<ApiResponseList<Recommendation>> recommendations() {
        return getApiList().recommendations(SheiboiUrlList.recommendations(), ApiVersion.recommendations(), SBConstants.userToken, clientAgent);
    }

    /**
     * Reuses ApiList.normalLogin because it expects the same ApiResponseObject<User> result; only
     * the URL, version and body differ. interestIds is passed to JsonUtil as strings, together
     * with a literal 0.
     */
    public static Call<ApiResponseObject<User>> registration(User user, List<String> interestIds) {
        String version = ApiVersion.getUserRegister();
        String s = JsonUtil.getRegistration(user, interestIds, 0).toString();
        return getApiList().normalLogin(SheiboiUrlList.getUserRegister(), getRequestBody(s), version, clientAgent);
    }

    /**
     * Builds a separate, uncached Retrofit on each call, pointed at robiNumberBaseUrl but sharing
     * the OkHttpClient. ApiList.robiNumber takes no arguments, so no token, version or client
     * agent is sent from here.
     */
    public static Call<MobileNumber> robiNumber() {
        return new Retrofit.Builder().client(getHttpClient())
                .baseUrl(SheiboiUrlList.robiNumberBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiList.class)
                .robiNumber();
    }

    /**
     * Picks the id's JSON name and the endpoint by filterType. 42 sends typeId under categoryId to
     * the category-books URL, and 43 under publisherId to the publisher URL. Every other value
     * sends it under authorId to the author URL. For example, searchBooks(43, 7) posts publisherId
     * 7 to the publisher-books URL.
     */
    public static Call<ApiResponseList<BookStoreBook>> searchBooks(int filterType, int typeId) {
        String url, s, version;
        switch (filterType) {
            case 42:
                s = JsonUtil.searchBooks("categoryId", typeId).toString();
                url = SheiboiUrlList.getBookStoreCategoryBooks();
                version = ApiVersion.getBookStoreCategoryBooks();
                break;
            case 43:
                s = JsonUtil.searchBooks("publisherId", typeId).toString();
                url = SheiboiUrlList.getBookStorePublisherBooks();
                version = ApiVersion.getBookStorePublisherBooks();
                break;
            default:
                s = JsonUtil.searchBooks("authorId", typeId).toString();
                url = SheiboiUrlList.getBookStoreAuthorBooks();
                version = ApiVersion.getBookStoreAuthorBooks();
        }
        return getApiList().books(url, getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Shares its URL and version with searchFull and searchSuggestion; the three differ only in
     * the body JsonUtil builds and the result type.
     */
    public static Call<ApiResponseList<BookStoreBook>> searchBooks(String title) {
        String version = ApiVersion.getBookStoreSearchApi();
        String s = JsonUtil.searchBooks(title).toString();
        return getApiList().books(SheiboiUrlList.getBookStoreSearchApi(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Fetches specific books by id through the group-book-list URL; the list is turned into JSON
     * by JsonUtil.
     */
    public static Call<ApiResponseList<BookStoreBook>> searchBooks(List<Integer> bookIds) {
        String s = JsonUtil.getGroupBookStoreBookJsonObject(bookIds).toString();
        String version = ApiVersion.getGroupBookList();
        return getApiList().books(SheiboiUrlList.getGroupBookList(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    public static Call<FullSearch> searchFull(String inputBookName) {
        String version = ApiVersion.getBookStoreSearchApi();
        String s = JsonUtil.searchFull(inputBookName).toString();
        return getApiList().searchFull(SheiboiUrlList.getBookStoreSearchApi(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    public static Call<ApiResponseList<SearchSuggestion>> searchSuggestion(String inputBookName) {
        String version = ApiVersion.getBookStoreSearchApi();
        String s = JsonUtil.searchSuggestions(inputBookName).toString();
        return getApiList().searchSuggestion(SheiboiUrlList.getBookStoreSearchApi(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Logs at verbose level under TAG; a null or empty message is replaced by the text "Test".
     */
    private static void showLog(String log) {
        Log.v(TAG, log != null && !log.isEmpty() ? log : "Test");
    }

    /**
     * externalSSIDType is used twice: inside the JSON body and as a separate ApiList argument. No
     * user token is sent.
     */
    public static Call<ApiResponseObject<User>> socialLogin(User user, String imagePath, String externalSSIDType, List<Integer> categoryIds) {
        String version = ApiVersion.getSocialLogin();
        String s = JsonUtil.socialLogin(user, imagePath, externalSSIDType, categoryIds).toString();
        return getApiList().socialLogin(SheiboiUrlList.getExternalLogin(), getRequestBody(s), version, clientAgent, externalSSIDType);
    }

    /**
     * Same body and interface method as socialLogin, but with the merge URL and version.
     */
    public static Call<ApiResponseObject<User>> socialLoginMerge(User user, String imagePath, String externalSSIDType, List<Integer> categoryIds) {
        String url = SheiboiUrlList.getExternalLoginMarge();
        String version = ApiVersion.getSocialMerge();
        String s = JsonUtil.socialLogin(user, imagePath, externalSSIDType, categoryIds).toString();
        return getApiList().socialLogin(url, getRequestBody(s), version, clientAgent, externalSSIDType);
    }

    /**
     * The feedback object and bookId are combined into one body by JsonUtil.
     */
    public static Call<ApiResponseObject<Reviews>> submitBookReviews(Feedback feedback, int bookId) {
        String version = ApiVersion.getSubmitUserBookReview();
        String s = JsonUtil.submitBookReviews(feedback, bookId).toString();
        return getApiList().submitBookReviews(SheiboiUrlList.getSubmitUserBookReview(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * The caller's string becomes the body unchanged, and unlike most factories no version is
     * sent, only the user token and client agent.
     */
    public static Call<PurchasePaidBook> successPayment(String s) {
        String userToken = SBConstants.userToken;
        return getApiList().successPayment(SheiboiUrlList.successPayment(), getRequestBody(s), SBConstants.userToken, clientAgent);
    }

    /**
     * All eleven values are forwarded in the same order to JsonUtil.updateHighlight. The overload
     * below takes a BookHighlight instead and uses the same URL and version.
     */
    public static Call<ApiResponseObject<BookHighlight>> updateHighlight(int downloadedBookId, int bookId, String location, int isDefaultColor,
                                                                         int isFromOldApi, int libraryBookId, int color, int isCentered,
                                                                         int success, String text, int id) {
        String version = ApiVersion.updateHighlight();
        String s = JsonUtil.updateHighlight(downloadedBookId, bookId, location, isDefaultColor,
                isFromOldApi, libraryBookId, color, isCentered, success, text, id).toString();
        return getApiList().updateHighlight(SheiboiUrlList.updateHighlight(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    public static Call<ApiResponseObject<BookHighlight>> updateHighlight(BookHighlight bookHighlight) {
        String version = ApiVersion.updateHighlight();
        String s = JsonUtil.updateHighlight(bookHighlight).toString();
        return getApiList().updateHighlight(SheiboiUrlList.updateHighlight(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Sends the updatePhone version and body to the updatePhone URL (SendVerificationCode).
     */
    public static Call<ApiResponseObject<Promo>> updatePhone(String phone) {
        // Its ApiResponseObject<Promo> result type is shared with validateVerificationCode, which
        // sends the phone together with a verification code.
        String version = ApiVersion.updatePhone();
        String s = JsonUtil.updatePhone(phone).toString();
        return getApiList().updatePhone(SheiboiUrlList.updatePhone(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * The whole progress object is serialized by JsonUtil; the result wraps a BookReadingProgress.
     */
    public static Call<ApiResponseObject<BookReadingProgress>> updateReadingProgress(BookReadingProgress bookReadingProgress) {
        String version = ApiVersion.updateReadingProgress();
        String s = JsonUtil.updateReadingProgress(bookReadingProgress).toString();
        return getApiList().updateReadingProgress(SheiboiUrlList.updateReadingProgress(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    public static Call<SimpleApiResponse> updateRecommendation(String recommendationId) {
        String version = ApiVersion.updateRecommendation();
        String s = JsonUtil.updateRecommendation(recommendationId).toString();
        return getApiList().updateRecommendation(SheiboiUrlList.updateRecommendation(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    public static Call<ApiResponseObject<User>> updateUserBasicInfo(User user) {
        String version = ApiVersion.updateUserBasicInfo();
        String s = JsonUtil.updateUserBasicInfo(user).toString();
        return getApiList().updateUserBasicInfo(SheiboiUrlList.updateUserBasicInfo(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * All three password strings go into the body unchanged; this method compares none of them.
     */
    public static Call<SimpleApiResponse> updateUserPassword(String oldPassword, String newPassword, String confirmPassword) {
        String version = ApiVersion.updateUserPassword();
        String s = JsonUtil.updateUserPassword(oldPassword, newPassword, confirmPassword).toString();
        return getApiList().updateUserPassword(SheiboiUrlList.updateUserPassword(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * Pages by pageNo and pageSize, unlike the store listings, which page by offset with a fixed
     * size of 12; platformType goes into the body as given.
     */
    public static Call<ApiResponseList<MyLibraryBook>> userBooks(int pageNo, int pageSize, String platformType) {
        String version = ApiVersion.getBooks();
        String s = JsonUtil.loadUserBooks(pageNo, pageSize, platformType).toString();
        return getApiList().userBooks(SheiboiUrlList.getUserBooks(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    public static Call<ApiResponseObject<Promo>> validateVerificationCode(String phone, String verificationCode) {
        String version = ApiVersion.validateVerificationCode();
        String s = JsonUtil.validateVerificationCode(phone, verificationCode).toString();
        return getApiList().validateVerificationCode(SheiboiUrlList.validateVerificationCode(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * JsonUtil.walletBalance takes no arguments, so the body carries no caller data; the user
     * token travels alongside it.
     */
    public static Call<WalletBalance> walletBalance() {
        String version = ApiVersion.getUserWalletBalance();
        String s = JsonUtil.walletBalance().toString();
        return getApiList().walletBalance(SheiboiUrlList.getWalletBalance(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }

    /**
     * The result wraps a bare Double, which the Gson converter reads straight from the response.
     */
    public static Call<ApiResponseObject<Double>> walletRecharge(String msisdn, String verificationCode) {
        String s = JsonUtil.walletRecharge(msisdn, verificationCode).toString();
        String version = ApiVersion.getWalletRecharge();
        return getApiList().walletRecharge(SheiboiUrlList.getWalletRecharge(), getRequestBody(s), version, SBConstants.userToken, clientAgent);
    }
}
