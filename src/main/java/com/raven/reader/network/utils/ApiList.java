/*
 * Declares the app's HTTP endpoints for Retrofit, which builds an implementation whose methods
 * each return a lazy Call. A Call sends nothing until execute or enqueue and can run only once.
 * Almost every method takes its address through @Url, so the caller supplies the full or
 * base-relative URL, and the interface fixes only the verb, headers and reply type. Most requests
 * carry version, token and clientAgent headers. Login, password-reset and common-response calls
 * leave out the token, and the payment-provider calls send their own credential headers. Replies
 * are typed as the response wrappers, bare models or raw Gson trees.
 */
package com.raven.reader.network.utils;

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
import com.raven.reader.network.models.ApiResponseBookHighlight;
import com.raven.reader.network.models.ApiResponseList;
import com.raven.reader.network.models.ApiResponseObject;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import okhttp3.RequestBody;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public interface ApiList {

    /**
     * Header names shared by the methods below. Many methods spell the same names as string
     * literals instead, so renaming a constant changes only the methods that reference it.
     */
    String KEY_VERSION = "version";
    String KEY_TOKEN = "token";
    String KEY_CLIENT_AGENT = "clientAgent";
    String KEY_SOCIAL_LOGIN_TYPE = "socialLoginType";

    /**
     * BOOK STORE
     */
    @GET
    Call<ApiResponseList<Category>> categories(@Url String url, @Header(KEY_VERSION) String version, @Header(KEY_TOKEN) String token, @Header(KEY_CLIENT_AGENT) String clientAgent);

    /**
     * Same shape as categories: a GET with no body whose reply's data list holds Author items. A
     * null header argument makes Retrofit omit that header rather than send an empty one.
     */
    @GET
    Call<ApiResponseList<Author>> authors(@Url String url, @Header(KEY_VERSION) String version, @Header(KEY_TOKEN) String token, @Header(KEY_CLIENT_AGENT) String clientAgent);

    @GET
    Call<ApiResponseList<Publisher>> publishers(@Url String url, @Header(KEY_VERSION) String version, @Header(KEY_TOKEN) String token, @Header(KEY_CLIENT_AGENT) String clientAgent);


    @GET
    Call<ApiResponseList<Recommendation>> recommendations(@Url String url, @Header(KEY_VERSION) String version, @Header(KEY_TOKEN) String token, @Header(KEY_CLIENT_AGENT) String clientAgent);

    /**
     * OTHERS
     */

    @POST
    Call<ApiResponseObject<bKashWalletRecharge>> bKashWalletRecharge(@Url String url, @Body RequestBody body, @Header(KEY_VERSION) String version, @Header(KEY_TOKEN) String token, @Header(KEY_CLIENT_AGENT) String clientAgent);


    /**
     * Unlike most POSTs here, the reply is a bare BookDetails rather than a wrapper, so any status
     * fields come from that model and not from ApiResponseObject.
     */
    @POST
    Call<BookDetails> bookDetails(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);


    /**
     * The RequestBody is sent as given, so the caller sets its media type and content; this
     * interface adds nothing to it.
     */
    @POST
    Call<ApiResponseList<BookStoreBook>> books(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);


    /**
     * freeBook, purchaseBookBkash and purchaseBookRobi share the ApiResponseObject<PurchaseBook>
     * reply, while purchaseBook, purchaseBookGoogle and successPayment return PurchasePaidBook.
     * Code handling a purchase must therefore branch on which call it made.
     */
    @POST
    Call<ApiResponseObject<PurchaseBook>> freeBook(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);


    /**
     * Sends no token header, so it can be made before any token exists.
     */
    @POST
    Call<ApiResponseObject<GuestAuth>> guestLogin(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("clientAgent") String clientAgent);


    @POST
    Call<ApiResponseList<HomeBookCategory>> homeBooks(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    @POST()
    Call<ApiResponseList<MyLibraryBook>> userBooks(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    @POST
    Call<ApiResponseObject<Reviews>> submitBookReviews(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    @POST
    Call<ApiResponseList<SearchSuggestion>> searchSuggestion(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    @POST
    Call<ApiResponseObject<PurchaseBook>> purchaseBookBkash(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    @POST
    Call<PurchasePaidBook> purchaseBook(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    @POST
    Call<PurchasePaidBook> purchaseBookGoogle(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    @POST
    Call<ApiResponseObject<PurchaseBook>> purchaseBookRobi(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    /**
     * successPayment sends no version header, only token and clientAgent.
     */
    @POST
    Call<PurchasePaidBook> successPayment(@Url String url, @Body RequestBody body, @Header("token") String token, @Header("clientAgent") String clientAgent);

    /**
     * validateVerificationCode and updatePhone both reply with a Promo wrapper, whose promos list
     * is then also typed as Promo.
     */
    @POST
    Call<ApiResponseObject<Promo>> validateVerificationCode(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    @POST
    Call<SimpleApiResponse> updateUserPassword(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    @POST
    Call<SimpleApiResponse> deleteBook(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    @POST
    Call<ApiResponseObject<Promo>> updatePhone(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    @POST
    Call<ApiResponseObject<User>> updateUserBasicInfo(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    /**
     * normalLogin and socialLogin return the User inside ApiResponseObject.data and send no token
     * header. socialLogin adds the socialLoginType header named by KEY_SOCIAL_LOGIN_TYPE.
     */
    @POST
    Call<ApiResponseObject<User>> normalLogin(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("clientAgent") String clientAgent);

    /**
     * The reply is a raw JsonElement tree, so the caller reads its fields by name. It may be an
     * object, array, primitive or JSON null.
     */
    @POST
    Call<JsonElement> forgotPassword(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("clientAgent") String clientAgent);

    @POST
    Call<ApiResponseObject<User>> socialLogin(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("clientAgent") String clientAgent, @Header(KEY_SOCIAL_LOGIN_TYPE) String typeofSocialLogin);

    @POST
    Call<SimpleApiResponse> emailVerification(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    /**
     * Full search returns a bare FullSearch model, unlike searchSuggestion, which uses the list
     * wrapper.
     */
    @POST
    Call<FullSearch> searchFull(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    /**
     * Highlight & Bookmark
     **/
    @POST
    Call<ApiResponseBookHighlight> getHighlight(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    /**
     * updateHighlight returns a BookHighlight in ApiResponseObject.data. getHighlight above uses
     * the dedicated ApiResponseBookHighlight, which also carries reading progress.
     */
    @POST
    Call<ApiResponseObject<BookHighlight>> updateHighlight(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    /**
     * Returns only a SimpleApiResponse. robiNumber below is the one method with a fixed path and
     * no headers: its leading slash makes Retrofit resolve /phone.php from the base URL's host
     * root, dropping any base path.
     */
    @POST
    Call<SimpleApiResponse> deleteHighlight(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    /**
     * Update reading progress
     **/
    @POST
    Call<ApiResponseObject<BookReadingProgress>> updateReadingProgress(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    /**
     * robi
     **/
    @GET("/phone.php")
    Call<MobileNumber> robiNumber();
    
    /**
     * Update recommendation
     **/
    @POST
    Call<SimpleApiResponse> updateRecommendation(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    /**
     * Bkash
     **/
    @POST
    Call<BkashGrantToken> bkashGrantToken(@Url String url, @Body RequestBody body, @Header("username") String username, @Header("password") String password);

    /**
     * bkashInit and bkashWalletInit share the BkashInit reply and the usual three headers.
     * bkashGrantToken above instead sends username and password headers and no token.
     */
    @POST
    Call<BkashInit> bkashInit(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    @POST
    Call<BkashInit> bkashWalletInit(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    @POST
    Call<JsonObject> getCommonResponse(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("clientAgent") String clientAgent);


    /**
     * Wallet Apis
     */

    //wallet balance api
    @POST
    Call<WalletBalance> walletBalance(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    //wallet recharge api
    @POST
    Call<ApiResponseObject<Double>> walletRecharge(@Url String url, @Body RequestBody body, @Header("version") String version, @Header("token") String token, @Header("clientAgent") String clientAgent);

    //update check
    @GET
    Call<AppUpdate> checkUpdate(@Url String url, @Header(KEY_CLIENT_AGENT) String clientAgent);

    //test
    @GET
    Call<JsonObject> checkUpdateTest(@Url String url, @Header(KEY_CLIENT_AGENT) String clientAgent);

    //book store bKash payment
    @POST
    Call<BkashCreatePayment> bkashCreatePayment(@Url String url, @Body RequestBody body,
                                                @Header("Authorization") String token,
                                                @Header("X-APP-Key") String key);

    //booKStore cancel pending payment
    @POST
    Call<SimpleApiResponse> cancelPendingTransaction(@Url String url, @Body RequestBody body,
                                                     @Header("version") String version,
                                                     @Header("token") String token,
                                                     @Header("clientAgent") String clientAgent);

}
