/*
 * Builds every endpoint and page URL the reader's network code uses, each as a fresh string from
 * static methods with no cached state. Most methods append a fixed path to getBaseUrl(), while a
 * few start from their own host. All of them pass through host(), so setting the raven.host system
 * property sends every URL, including those of outside services, to that one host while keeping
 * each path. The property is read again on each call, so changing it at runtime affects only URLs
 * built afterwards.
 */
package com.raven.reader.network.utils;

public class SheiboiUrlList {
    /**
     * Sent as the auth query parameter by getCountryRegion(); no other URL in this class includes
     * it.
     */
    private static final String API_KEY = "YOUR_IPFIND_API_KEY";

    /**
     * The system property raven.host (e.g. "http://127.0.0.1:8080"), when set, replaces every host
     * named in this class; unset, the written hosts stay.
     */
    private static String host(String written) {
        String host = System.getProperty("raven.host");
        // An empty property counts as unset, so -Draven.host= with no value keeps the written
        // hosts instead of producing URLs that start with a bare path.
        return host == null || host.isEmpty() ? written : host;
    }

    public static final String getBaseUrl() {
        return host("https://bookshop.example");
    }
    public static final String robiNumberBaseUrl() {
        return host("http://provider.example");
    }
    /**
     * Bare payment page with no query; the two-argument overload further down appends the
     * transaction parameters to it.
     */
    public static final String getPaymentBaseUrl() {
        return host("https://bookshop.example") + "/Pages/MobilePayPage.html";
    }
    public static final String getPrivacyPolicy() {
        return host("https://bookshop.example") + "/Pages/mPrivacyPolicy.html";
    }
    public static final String getHelpMenu() {
        return getBaseUrl() + "/pages/faq.html";
    }
    public static final String getTermsAndCondition(){
        return host("https://bookshop.example") + "/Pages/mTermsandConditions.html";
    }
    public static final String generalMessage() {
        return host("https://bookshop.example") + "/Pages/GeneralMessage.html";
    }
    /**
     * Unlike getBookDetails(), which targets an /api path, this returns a page URL under /Pages.
     */
    public static String getBookDetailsUrl() {
        return host("https://bookshop.example") + "/Pages/BookDetails.html?/";
    }
    public static final boolean isTestServer(){
        return !getBaseUrl().toLowerCase().equals("https://bookshop.example");
    }
    public static final String validateVerificationCode() {
        return getBaseUrl() + "/api/user/CodeVerify";
    }
    public static final String updatePhone() {
        return getBaseUrl() + "/api/user/SendVerificationCode";
    }
    public static final String getGcmTokenSender(){
        return getBaseUrl() + "/api/GCMService/save";
    }
    public static final String emailVerification(){
        // Returns the same URL as updatePhone(), so both callers reach one endpoint.
        return getBaseUrl() + "/api/user/SendVerificationCode";
    }
    public static final String getLatestAppUpdate(){
        return getBaseUrl() + "/api/common/getlatestVersion";
    }
    public static final String getBookDetails() {
        return getBaseUrl() + "/api/UserBook/GetBookFullDetails";
    }
    public static final String getBookStoreBooksCoverImage(int coverImageId) {
        // The int is rendered in decimal, so coverImageId 17 yields <base>/Images/17.jpg; nothing
        // here rejects zero or negative ids.
        return getBaseUrl() + "/Images/" + coverImageId + ".jpg";
    }
    public static final String getBookSummary(int bookId) {
        // bookId goes straight into the query string, e.g. 42 gives
        // <base>/api/UserBook/SampleRead?bookId=42.
        return getBaseUrl() + "/api/UserBook/SampleRead?bookId=" + bookId;
    }
    public static final String getExternalLogin(){
        return getBaseUrl() + "/api/User/ExternalLogin";
    }
    public static final String getExternalLoginMarge(){
        return getBaseUrl() + "/api/User/ExternalLoginMarge";
    }
    public static String bkashCreatePayment() {
        return host("https://checkout.sandbox.bka.sh") + "/v1.2.0-beta/checkout/payment/create";
    }
    public static String bkashGrantToken() {
        return host("https://checkout.sandbox.bka.sh") + "/v1.2.0-beta/checkout/token/grant";
    }
    public static final String bKashWalletRecharge() {
        return getBaseUrl() + "/api/MPurchase/WalletRechargeWithbKash";
    }
    public static String bkashInit() {
        return getBaseUrl() + "/api/BookStore/bKashInit";
    }
    public static String bkashWalletInit() {
        return getBaseUrl() + "/api/MPurchase/bKashInitforWallet";
    }


    public static final String getPublicIpAddress(){
        // Has no path of its own, so under an override this returns exactly the raven.host value.
        return host("https://api.ipify.org");
    }
    public static final String getCountryRegion() {
        // The key constant is concatenated after auth= as it stands, without encoding.
        return host("https://api.ipfind.com") + "/me?auth=" + API_KEY;
    }

    public static final String getUserRegister() {
        return getBaseUrl() + "/api/user/register";
    }
    public static final String getLogin() {
        return getBaseUrl() + "/api/user/signin";
    }
    public static final String getGuestAuth() {
        return getBaseUrl() + "/api/user/GuestAuth";
    }
    public static final String getForgotPassword() {
        return getBaseUrl() + "/api/user/ForgotPasswordSendMail";
    }
    public static final String getOfflineTracker() {
        return getBaseUrl() + "/api/User/UserActivity";
    }

    public static final String getBookStoreFreeBooks() {
        return getBaseUrl() + "/api/bookstore/booklistFreev";
    }

    public static final String getBookStoreTopRatedBooks() {
        return getBaseUrl() + "/api/bookstore/booklistTopRatedv";
    }

    public static final String getBookStoreRecentBooks() {
        return getBaseUrl() + "/api/bookstore/booklistRecentv";
    }

    public static final String getBookStoreAllBooks() {
        return getBaseUrl() + "/api/bookstore/booklistAllv";
    }
    public static final String getBookmarks(){
        return getBaseUrl() + "/api/bookstore/getBookMarks";
    }
    public static final String getHighlightNotes(){
        return getBaseUrl() + "/api/bookstore/getHighlight";
    }

    public static final String getBookStoreAuthors() {
        return getBaseUrl() + "/api/bookstore/author";
    }

    public static final String getBookStorePublishers() {
        return getBaseUrl() + "/api/bookstore/publisher";
    }

    public static final String getBookStoreCategories() {
        return getBaseUrl() + "/api/bookstore/category";
    }

    public static final String getBookStoreAuthorBooks() {
        return getBaseUrl() + "/api/bookstore/AuthorBooks";
    }

    public static final String getBookStorePublisherBooks() {
        return getBaseUrl() + "/api/bookstore/PublisherBooks";
    }

    public static final String getBookStoreCategoryBooks() {
        return getBaseUrl() + "/api/bookstore/CategoryBooks";
    }
    public static final String getBookStoreSearchApi(){
        return getBaseUrl() + "/api/bookstore/search";
    }
    public static final String getBookStoreFreePurchase(){
        return getBaseUrl() + "/api/bookstore/freepurchasev";
    }
    public static final String getBookStoreRobiPurchase(){
        return getBaseUrl() + "/api/MPurchase/robi";
    }

    public static final String getBookStorebKashPurchase(){
        return getBaseUrl() + "/api/BookStore/bKashAuth";
    }

    public static final String getUserBooks(){
        return getBaseUrl() + "/api/UserBook/BookList";
    }
    public static final String purchaseBookGoogle(){
        return getBaseUrl() + "/api/MPurchase/GooglePlayPayment";
    }

    /**
     * Both values are inserted as given, without URL encoding. The double is rendered by
     * Double.toString, so tran_id T1 with 150 gives
     * ...MobilePayPage.html?tran_id=T1&totalAmount=150.0, and amounts of ten million or more
     * appear in exponent form such as 1.0E7.
     */
    public static final String getPaymentBaseUrl(String tran_id, double totalAmount) {
        return getPaymentBaseUrl()
                + "?tran_id=" + tran_id
                + "&totalAmount=" + totalAmount;
    }

    public static final String getRobiVerificationCode() {
        return getBaseUrl() + "/api/MPurchase/robiShortCode";
    }

    public static final String getBookStatus() {
        return getBaseUrl() + "/api/bookstore/isPurchased";
    }

    public static final String successPayment() {
        return getBaseUrl() + "/api/MPurchase/AppPaymentSuccess";
    }

    public static final String getDownloadedBookInfo() {
        return getBaseUrl() + "/api/bookobject/DownloadedBook";
    }

    public static final String getRobiNumber() {
        // Starts from its own written host rather than from robiNumberBaseUrl(), so the two only
        // share a host when raven.host overrides both.
        return host("http://in.ubilling.net") + "/listparams";
    }

    public static final String getSampleBookContent() {
        return getBaseUrl() + "/api/download/getSampleContent";
    }

    public static final String getBookContent() {
        return getBaseUrl() + "/api/download/getContent";
    }

    public static final String getSingleBookPurchaseInfo() {
        return getBaseUrl() + "/api/bookstore/BookPrice";
    }

    public static final String getSubmitUserBookReview() {
        return getBaseUrl() + "/api/UserBook/Review";
    }

    public static final String getPaymentPurchase() {
        return getBaseUrl() + "/api/MPurchase/Purchase";
    }

    public static final String getBookSampleList() {
        return getBaseUrl() + "/api/UserBook/BookSampleList";
    }

    public static final String removeSampleBook() {
        return getBaseUrl() + "/api/UserBook/RemoveSampleBook";
    }

    public static final String getHome() {
        return getBaseUrl() + "/api/bookStore/HomePageDetails";
    }


    public static final String getPaymentCancel() {
        return getBaseUrl() + "/api/MPurchase/Delete";
    }

    public static final String getGroupBookList() {
        return getBaseUrl() + "/api/bookStore/CartBookList";
    }


    public static String updateUserBasicInfo() {
        return getBaseUrl() + "/api/User/UserProfileUpdate";
    }

    public static String updateUserPassword() {
        return getBaseUrl() + "/api/User/ChangePassword";
    }

    public static final String getWalletBalance() {
        return getBaseUrl() + "/api/user/WalletBalance";
    }

    public static final String getWalletRecharge() {
        return getBaseUrl() + "/api/MPurchase/WalletRecharge";
    }

    public static String recommendations(){ return getBaseUrl() + "/api/BookStore/CategoryRecommendation"; }
    public static String updateRecommendation(){ return getBaseUrl() + "/api/User/UserCategoryUpdate"; }
    public static final String getBookSuggestions(){ return getBaseUrl() + "/api/BookStore/BookSuggestions"; }

    public static final String getBooksLastOpenPages(){
        return getBaseUrl() + "/api/bookobject/BookLastPageList";
    }
    /**
     * updateHighlight() writes to HighlightPage and getHighlight() reads from GetHighlightPage,
     * both under BookObject; getHighlightNotes() above uses a separate bookstore path.
     */
    public static String updateReadingProgress(){
        return getBaseUrl() + "/api/BookObject/BookReading";
    }
    public static String updateHighlight(){
        return getBaseUrl() + "/api/BookObject/HighlightPage";
    }
    public static String getHighlight(){
        return getBaseUrl() + "/api/BookObject/GetHighlightPage";
    }
    public static String deleteBook(){
        return getBaseUrl() + "/api/UserBook/DeleteBook";
    }
}
