/*
 * Builds the JSON request bodies for the backend calls, one static method per call. Most go
 * through the private helper object, which turns alternating key and value arguments into a
 * JsonObject. Device-bound calls get deviceId and deviceName appended from SBConstants, and book
 * id arrays go through ids. The last three methods read replies: parseJson keeps only objects and
 * arrays, while getInteger and getString fall back to 0 or null instead of throwing. No method
 * keeps state; every call returns a new object.
 */
package com.raven.reader.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raven.reader.base.models.BookHighlight;
import com.raven.reader.base.models.BookReadingProgress;
import com.raven.reader.base.models.Feedback;
import com.raven.reader.base.models.User;

import java.util.List;

/**
 * Request bodies of the backend calls (RetrofitConstants and the download services send their
 * toString()), and small readers for the JSON that comes back.
 */
public class JsonUtil {

    /**
     * Arguments must alternate key and value. An odd count throws ArrayIndexOutOfBoundsException
     * at the last key, and a key that is not a String throws ClassCastException.
     */
    private static JsonObject object(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            // JSON elements nest as they are and numbers and booleans keep their JSON type. A null
            // value is stored as JSON null, and anything else goes in as its string form. For
            // example, object("bookId", 7, "q", "x") gives {"bookId":7,"q":"x"}.
            if (value instanceof JsonElement) json.add(key, (JsonElement) value);
            else if (value instanceof Number) json.addProperty(key, (Number) value);
            else if (value instanceof Boolean) json.addProperty(key, (Boolean) value);
            else json.addProperty(key, value == null ? null : String.valueOf(value));
        }
        return json;
    }

    /**
     * A null array gives an empty JSON array, so bookIds is always present in the body.
     */
    private static JsonArray ids(int[] bookIds) {
        JsonArray array = new JsonArray();
        if (bookIds != null) for (int id : bookIds) array.add(id);
        return array;
    }

    private static JsonObject device(JsonObject json) {
        // Reads the static device fields at call time, so whatever SBConstants holds at that
        // moment is what gets sent.
        json.addProperty("deviceId", SBConstants.userDeviceId);
        json.addProperty("deviceName", SBConstants.userDeviceName);
        return json;
    }

    // ---- catalog and search
    public static JsonObject getBooks(long offset, int pageSize) {
        // offset is a long but goes into the body as a plain JSON number, just like the int
        // pageSize.
        return object("offset", offset, "pageSize", pageSize);
    }

    public static JsonObject searchBooks(String idKey, int id) {
        // The caller chooses the key, so one method serves a search by any id field;
        // searchBooks(key, 5) gives an object with that one key set to 5.
        return object(idKey, id);
    }

    public static JsonObject searchBooks(String title) {
        // The three text searches differ only in their searchType value: book, full or suggestion.
        return object("searchText", title, "searchType", "book");
    }

    public static JsonObject searchFull(String text) {
        return object("searchText", text, "searchType", "full");
    }

    public static JsonObject searchSuggestions(String text) {
        return object("searchText", text, "searchType", "suggestion");
    }

    public static JsonObject getGroupBookStoreBookJsonObject(List<Integer> bookIds) {
        JsonArray array = new JsonArray();
        // Does what ids does, but for a List of boxed Integers; a null list gives an empty array.
        if (bookIds != null) for (Integer id : bookIds) array.add(id);
        return object("bookIds", array);
    }

    public static JsonObject getHome(String categoryId) {
        // categoryId is a String here, so it goes out as JSON text, not as a number.
        return object("categoryId", categoryId);
    }

    public static JsonObject bookDetails(int bookId) {
        return object("bookId", bookId);
    }

    /** reviewMode: 0 new review, 1 edit, 2 delete. */
    public static JsonObject submitBookReviews(Feedback feedback, int reviewMode) {
        // Every mode sends the same seven keys; only the reviewMode value changes between them.
        return object("id", feedback.getId(), "bookId", feedback.getBookId(), "rating", feedback.getRating(),
                "title", feedback.getTitle(), "description", feedback.getDescription(), "reviewMode", reviewMode);
    }

    // ---- library and reading
    /** pageNo is the offset of the first book; lastSyncDate null asks for the whole library. */
    public static JsonObject loadUserBooks(int pageNo, int pageSize, String lastSyncDate) {
        // A null lastSyncDate is stored as JSON null rather than left out of the body.
        return object("pageNo", pageNo, "pageSize", pageSize, "lastSyncDate", lastSyncDate);
    }

    public static JsonObject deleteBook(int bookId) {
        return object("bookId", bookId);
    }

    public static JsonObject downloadBook(int bookId, String isLoggedIn) {
        // isLoggedIn is a String, so the body carries it as text, not as a JSON boolean.
        return object("bookId", bookId, "isLoggedIn", isLoggedIn);
    }

    public static JsonObject downloadSampleBook(int bookId, String isLoggedIn) {
        // Builds exactly the same body as downloadBook.
        return object("bookId", bookId, "isLoggedIn", isLoggedIn);
    }

    public static JsonObject getHighlight(int bookId, String lastSyncDate) {
        return object("bookId", bookId, "lastSyncDate", lastSyncDate);
    }

    public static JsonObject updateHighlight(BookHighlight bookHighlight) {
        // Serialises the whole BookHighlight with a default Gson, so the keys are its Java field
        // names and null fields are left out. A null argument becomes a JSON null, and
        // getAsJsonObject then throws.
        return new Gson().toJsonTree(bookHighlight).getAsJsonObject();
    }

    public static JsonObject updateHighlight(int downloadedBookId, int bookId, String location, int isDefaultColor, int isFromOldApi,
                                             int libraryBookId, int color, int isCentered, int success, String text, int id) {
        // The text parameter goes out under the key bookmarkText, and the int flags such as
        // isDefaultColor and success go out as numbers.
        return object("downloadedBookId", downloadedBookId, "bookId", bookId, "location", location, "isDefaultColor", isDefaultColor,
                "isFromOldApi", isFromOldApi, "libraryBookId", libraryBookId, "color", color, "isCentered", isCentered,
                "success", success, "bookmarkText", text, "id", id);
    }

    public static JsonObject deleteHighlight(long highlightId) {
        // isDelete is sent as a JSON boolean, and the long id as a number.
        return object("id", highlightId, "isDelete", true);
    }

    public static JsonObject updateReadingProgress(BookReadingProgress bookReadingProgress) {
        // The same Gson tree conversion as updateHighlight; a null argument throws here too.
        return new Gson().toJsonTree(bookReadingProgress).getAsJsonObject();
    }

    // ---- account
    public static JsonObject guestLogin() {
        // The guest body holds only deviceId and deviceName.
        return device(new JsonObject());
    }

    public static JsonObject normalLogin(User user, int loginType) {
        // Every listed user field is read even when null, and missing values go out as JSON nulls.
        return device(object("email", user.getEmail(), "userName", user.getUserName(), "password", user.getPassword(),
                "currencyType", user.getCurrencyType(), "loginType", loginType));
    }

    public static JsonObject phoneNumberLogin(String phone) {
        // loginType is fixed at 1 here and is not taken from the caller.
        return device(object("phone", phone, "loginType", 1));
    }

    public static JsonObject getRegistration(User user, List<String> interestIds, int loginType) {
        // Interest ids are joined with commas, so ["3","8"] becomes "3,8"; a null list sends JSON
        // null.
        return device(object("name", user.getName(), "userName", user.getUserName(), "email", user.getEmail(),
                "phone", user.getPhone(), "password", user.getPassword(), "currencyType", user.getCurrencyType(),
                "categoryRecommendation", interestIds == null ? null : String.join(",", interestIds), "loginType", loginType));
    }

    /** externalId: the account id at the provider; type: "fb" or "googleSignIn". */
    public static JsonObject socialLogin(User user, String externalId, String type, List<Integer> categoryIds) {
        // Unlike registration, category ids go out as a JSON array of numbers, and neither
        // password nor phone is sent.
        JsonArray categories = new JsonArray();
        if (categoryIds != null) for (Integer id : categoryIds) categories.add(id);
        return device(object("name", user.getName(), "userName", user.getUserName(), "email", user.getEmail(),
                "externalId", externalId, "socialLoginType", type, "categoryIds", categories));
    }

    public static JsonObject forgotPassword(String email) {
        return object("email", email);
    }

    public static JsonObject emailVerification(String email) {
        return object("email", email);
    }

    public static JsonObject updatePhone(String phone) {
        return object("phone", phone);
    }

    /** identity: the email address or phone number the code was sent to. */
    public static JsonObject validateVerificationCode(String identity, String verificationCode) {
        // Both values go out as text, so a code such as 0123 keeps its leading zero.
        return object("identity", identity, "verificationCode", verificationCode);
    }

    public static JsonObject updateUserBasicInfo(User user) {
        // Sends only profile fields; password, token and device are not part of this body.
        return object("name", user.getName(), "userName", user.getUserName(), "email", user.getEmail(), "phone", user.getPhone(), "remarks", user.getRemarks());
    }

    public static JsonObject updateUserPassword(String oldPassword, String newPassword, String confirmPassword) {
        // All three passwords go into the body as given; this method does not compare the new and
        // confirm values.
        return object("oldPassword", oldPassword, "newPassword", newPassword, "confirmPassword", confirmPassword);
    }

    public static JsonObject updateRecommendation(String categoryIds) {
        return object("categoryRecommendation", categoryIds);
    }

    public static JsonObject fcmToken(String token) {
        // The token is sent together with deviceId and deviceName.
        return device(object("fcmToken", token));
    }

    // ---- payment
    public static JsonObject purchaseFreeBook(int bookId, String isLoggedIn) {
        // Same body shape as downloadBook: a book id plus the isLoggedIn text.
        return object("bookId", bookId, "isLoggedIn", isLoggedIn);
    }

    /** paymentOption: "wallet" or "Local" (card). */
    public static JsonObject purchaseBook(String paymentOption, double totalAmount, int[] bookIds) {
        // totalAmount is a double, so 150 is sent as 150.0. bookIds is always an array, and it is
        // empty when the argument is null.
        return object("paymentOption", paymentOption, "totalAmount", totalAmount, "bookIds", ids(bookIds));
    }

    public static JsonObject purchaseBookPromo(double totalAmount, int promoId, int[] bookIds) {
        // paymentOption is fixed to promo here, so the caller supplies only the promo id.
        return object("paymentOption", "promo", "promoId", promoId, "totalAmount", totalAmount, "bookIds", ids(bookIds));
    }

    public static JsonObject purchaseBookGoogle(double totalAmount, String orderId, String productId, long purchaseTime,
                                                int purchaseState, String purchaseToken, int[] bookIds) {
        // purchaseTime stays a long, so values beyond the int range pass through unchanged.
        return object("totalAmount", totalAmount, "orderId", orderId, "productId", productId, "purchaseTime", purchaseTime,
                "purchaseState", purchaseState, "purchaseToken", purchaseToken, "bookIds", ids(bookIds));
    }

    public static JsonObject purchaseBookRobi(String msisdn, double totalAmount, int[] bookIds) {
        // Same amount and id array as the other purchase bodies, with the phone number added under
        // msisdn as text.
        return object("msisdn", msisdn, "totalAmount", totalAmount, "bookIds", ids(bookIds));
    }

    public static JsonObject purchaseBookBkash(String paymentId, double totalAmount, int[] bookIds) {
        return object("paymentId", paymentId, "totalAmount", totalAmount, "bookIds", ids(bookIds));
    }

    public static JsonObject cancelPendingTransaction(String transactionId) {
        return object("transactionId", transactionId);
    }

    public static JsonObject bkashInit(String amount, int[] bookIds) {
        // amount is a String in these bodies, unlike the double totalAmount of the purchase
        // bodies, so it goes out as JSON text.
        return object("amount", amount, "bookIds", ids(bookIds));
    }

    public static JsonObject bkashWalletInit(String amount) {
        return object("amount", amount);
    }

    public static JsonObject bKashWalletRecharge(String amount) {
        return object("amount", amount);
    }

    public static JsonObject bkashGrantToken(String appKey, String appSecret) {
        // These keys use underscores, unlike the camelCase keys of the other bodies.
        return object("app_key", appKey, "app_secret", appSecret);
    }

    public static JsonObject bkashCreatePayment(String amount) {
        // Currency and intent are fixed literals; only the amount varies between calls.
        return object("amount", amount, "currency", "BDT", "intent", "sale");
    }

    public static JsonObject walletBalance() {
        // An empty object, for a call whose body carries no fields.
        return new JsonObject();
    }

    public static JsonObject walletRecharge(String msisdn, String voucherCode) {
        return object("msisdn", msisdn, "voucherCode", voucherCode);
    }

    // ---- reading responses
    /** The parsed object or array, or null when the text is neither. */
    public static JsonElement parseJson(String text) {
        // Any parse failure, a null argument included, returns null rather than throwing. JSON
        // scalars such as 5 or true also give null, because only objects and arrays are kept.
        try {
            JsonElement json = JsonParser.parseString(text);
            return json.isJsonObject() || json.isJsonArray() ? json : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int getInteger(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        try {
            // A missing key, JSON null, or a value that cannot be read as an int all give 0. The
            // text "42" converts to 42, and the number 3.7 reads as 3.
            return value == null || value.isJsonNull() ? 0 : value.getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String getString(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        // Primitives come back as text, so 7 becomes "7" and true becomes "true". Objects and
        // arrays come back as their JSON text instead of throwing, and a missing key or JSON null
        // gives null.
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
