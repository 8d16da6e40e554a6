// Stand-in for the backend (not rebuilt): serves every endpoint the app calls, on this machine, from state kept in memory.
package raven.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * The backend the app reaches through SheiboiUrlList (point it here with -Draven.host=http://127.0.0.1:PORT).
 * State comes from one seed file (stubs/backend/seed.json, or the system property raven.seed) and lives in memory.
 * Verification codes and mails are written to the log. Payments never pass unless a test allows them
 * (allowPayments, addBalance, addVoucher, addPromo). Start alone: java raven.backend.Backend [port] [seed].
 */
public class Backend {
    interface Fn { Object run(Req q) throws Exception; }

    static class Req {
        HttpExchange ex; JsonObject body; JsonObject user; String path;
        int i(String k) { return num(body, k).intValue(); }
        String s(String k) { JsonElement e = body.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
    }

    static class Reply {
        int status; String type; byte[] data; Map<String, String> headers = new LinkedHashMap<>();
        Reply(int status, String type, byte[] data) { this.status = status; this.type = type; this.data = data; }
    }

    /** A refusal: answered as {statusCode, statusMessage}. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private final Map<String, Fn> routes = new HashMap<>();
    private final Map<String, String> versions = new HashMap<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<Integer, String> keys = new HashMap<>();
    private final Map<Integer, byte[]> files = new HashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> transactions = new ConcurrentHashMap<>();
    private final Map<String, Double> vouchers = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> promos = new ConcurrentHashMap<>();
    private final Map<String, String> fcmTokens = new ConcurrentHashMap<>();
    private final List<JsonObject> trackerUploads = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final List<JsonObject> users = new ArrayList<>(), books = new ArrayList<>(), reviews = new ArrayList<>();
    private volatile boolean paymentsAllowed;
    private String carrierMsisdn = "";
    private HttpServer server;
    private int nextId = 5000;

    public Backend() throws Exception {
        this(new File(System.getProperty("raven.seed", "stubs/backend/seed.json")));
    }

    public Backend(File seedFile) throws Exception {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("books")) {
            books.add(e.getAsJsonObject());
            keys.put(e.getAsJsonObject().get("id").getAsInt(), token().substring(0, 16));
        }
        for (JsonElement e : seed.getAsJsonArray("reviews")) reviews.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy(), lib = new JsonObject();
            for (JsonElement id : u.getAsJsonArray("library")) lib.add(id.getAsString(), entry(now()));
            u.add("library", lib);
            u.addProperty("wallet", 0.0);
            users.add(u);
        }
        routes();
    }

    public static void main(String[] args) throws Exception {
        Backend backend = args.length > 1 ? new Backend(new File(args[1])) : new Backend();
        int port = backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log("listening on http://127.0.0.1:" + port + " (run the app with -Draven.host=http://127.0.0.1:" + port + ")");
    }

    /** Starts on the port (0 = a free one) and returns the port. */
    public int start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() { if (server != null) server.stop(0); }

    // ---- what only a test may change
    public void allowPayments(boolean allowed) { paymentsAllowed = allowed; }
    public synchronized void addBalance(String email, double amount) { JsonObject u = find(x -> email.equalsIgnoreCase(str(x, "email"))); u.addProperty("wallet", num(u, "wallet").doubleValue() + amount); }
    public void addVoucher(String code, double amount) { vouchers.put(code, amount); }
    public void addPromo(int promoId, String code, float discountPercent) {
        JsonObject p = new JsonObject();
        p.addProperty("promoID", promoId); p.addProperty("code", code); p.addProperty("discountPercent", discountPercent);
        p.addProperty("activationDate", now()); p.addProperty("expDate", "2099-12-31T00:00:00.000");
        p.addProperty("maxNoOfBooks", 10); p.addProperty("maxNoOfTrans", 1); p.addProperty("maxAmount", 100000);
        promos.put(promoId, p);
    }
    public void setCarrierMsisdn(String msisdn) { carrierMsisdn = msisdn; }
    public synchronized void setAppUpdate(String latestVersion, String mandatoryStart, String mandatoryEnd) {
        JsonObject u = seed.getAsJsonObject("appUpdate");
        u.addProperty("latestVersion", latestVersion); u.addProperty("mandatoryUpdateForStart", mandatoryStart); u.addProperty("mandatoryUpdateForEnd", mandatoryEnd);
    }
    /** The usage logs the app has uploaded, oldest first. */
    public synchronized List<JsonObject> trackerUploads() { return new ArrayList<>(trackerUploads); }
    /** The push token the device with this id last sent, or null. */
    public String fcmToken(String deviceId) { return fcmTokens.get(deviceId); }
    /** Adds n free books (copies of the first seed book under new ids), e.g. to fill more than one store page. */
    public synchronized void addFreeBooks(int n) {
        for (int i = 0; i < n; i++) {
            JsonObject b = books.get(0).deepCopy();
            b.addProperty("id", nextId); b.addProperty("titleE", "Book " + nextId); b.addProperty("titleB", "Book " + nextId);
            keys.put(nextId++, token().substring(0, 16));
            books.add(b);
        }
    }
    /** The book file as the stand-in made it, before encryption. */
    public synchronized byte[] bookFile(int bookId) throws Exception { return file(book(bookId), false); }

    // ---- HTTP
    private void handle(HttpExchange ex) {
        Reply reply;
        try {
            Req q = new Req();
            q.ex = ex;
            q.path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            JsonElement body = in.length == 0 ? null : parse(new String(in, StandardCharsets.UTF_8));
            q.body = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            if (body != null && body.isJsonArray()) q.body.add("items", body);
            String token = ex.getRequestHeaders().getFirst("token");
            q.user = token == null ? null : sessions.get(token);
            String route = ex.getRequestMethod() + " " + q.path.toLowerCase(Locale.ROOT);
            Fn fn = routes.get(route);
            if (fn == null && q.path.startsWith("/Images/")) fn = x -> image(q.path);
            if (fn == null && q.path.toLowerCase(Locale.ROOT).startsWith("/pages/")) fn = this::page;
            String version = versions.get(route), sent = ex.getRequestHeaders().getFirst("version");
            if (fn == null) reply = json(404, fail(404, "No such endpoint: " + route));
            else if (version != null && (sent == null || !("|" + version + "|").contains("|" + sent + "|")))
                reply = json(400, fail(400, "Unsupported API version " + sent));
            else {
                Object out;
                try {
                    synchronized (this) { out = fn.run(q); }
                } catch (Fail f) {
                    out = fail(f.code, f.getMessage());
                }
                reply = out instanceof Reply ? (Reply) out : json(200, (JsonElement) out);
            }
            log(route + " -> " + reply.status);
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, fail(500, String.valueOf(e)));
        }
        try {
            reply.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
            ex.getResponseHeaders().add("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.data.length == 0 ? -1 : reply.data.length);
            ex.getResponseBody().write(reply.data);
        } catch (Exception e) {
            log("write failed: " + e);
        } finally {
            ex.close();
        }
    }

    /** route: "METHOD /path" (path matched without case); version: the accepted version headers ("2|6"), null for none. */
    private void on(String route, String version, Fn fn) {
        int space = route.indexOf(' ');
        String key = route.substring(0, space) + route.substring(space).toLowerCase(Locale.ROOT);
        routes.put(key, fn);
        if (version != null) versions.put(key, version);
    }

    private void routes() {
        // catalog
        on("GET /api/bookstore/author", "1", q -> list(withTotals("authors", "authorId", "authorID")));
        on("GET /api/bookstore/category", "1", q -> list(withTotals("categories", "subjectId", "categoryId")));
        on("GET /api/bookstore/publisher", "1", q -> list(withTotals("publishers", "publisherId", "publisherID")));
        on("GET /api/BookStore/CategoryRecommendation", "1", q -> {
            JsonArray out = new JsonArray();
            int order = 1;
            for (JsonElement c : seed.getAsJsonArray("categories")) {
                JsonObject r = c.getAsJsonObject().deepCopy();
                r.addProperty("sortOrder", order++);
                out.add(r);
            }
            return list(out);
        });
        on("GET /api/common/getlatestVersion", null, q -> { // the answer's fields stand beside statusCode (AppUpdate)
            JsonObject out = ok(null);
            seed.getAsJsonObject("appUpdate").entrySet().forEach(e -> out.add(e.getKey(), e.getValue().deepCopy()));
            return out;
        });
        on("POST /api/bookstore/booklistFreev", "5", q -> page(q, books(q, b -> price(b) == 0, null)));
        on("POST /api/bookstore/booklistRecentv", "5", q -> page(q, books(q, b -> true, Comparator.comparing((JsonObject b) -> str(b, "publishDate")).reversed())));
        on("POST /api/bookstore/booklistTopRatedv", "5", q -> page(q, books(q, b -> true, Comparator.comparing((JsonObject b) -> -num(b, "bookRating").doubleValue()))));
        on("POST /api/bookstore/booklistAllv", "5", q -> page(q, books(q, b -> true, null)));
        on("POST /api/bookstore/CategoryBooks", "1", q -> list(books(q, b -> num(b, "categoryId").intValue() == q.i("categoryId"), null)));
        on("POST /api/bookstore/PublisherBooks", "1", q -> list(books(q, b -> num(b, "publisherID").intValue() == q.i("publisherId"), null)));
        on("POST /api/bookstore/AuthorBooks", "1", q -> list(books(q, b -> num(b, "authorID").intValue() == q.i("authorId"), null)));
        on("POST /api/bookStore/CartBookList", "5", q -> {
            List<Integer> ids = new ArrayList<>();
            for (JsonElement e : arr(q.body, "bookIds")) ids.add(e.getAsInt());
            return list(books(q, b -> ids.contains(num(b, "id").intValue()), null));
        });
        on("POST /api/bookstore/search", "6", this::search);
        on("POST /api/bookStore/HomePageDetails", "1", q -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("home")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                List<Integer> ids = new ArrayList<>();
                for (JsonElement id : row.getAsJsonArray("books")) ids.add(id.getAsInt());
                row.add("books", books(q, b -> ids.contains(num(b, "id").intValue()), null));
                rows.add(row);
            }
            JsonObject out = list(rows);
            out.add("banners", seed.getAsJsonArray("banners").deepCopy());
            out.add("bookSuggestions", new JsonArray());
            return out;
        });
        on("POST /api/UserBook/GetBookFullDetails", "3", q -> {
            JsonObject b = book(q.i("bookId")), out = ok(null);
            JsonObject data = bookJson(b, q.user);
            JsonArray feedbacks = new JsonArray();
            for (JsonObject r : reviews) if (num(r, "bookId").intValue() == num(b, "id").intValue()) feedbacks.add(r.deepCopy());
            data.add("userFeedbacks", feedbacks);
            out.add("data", data);
            int id = num(b, "id").intValue();
            out.add("bookCategoryData", books(q, x -> num(x, "id").intValue() != id && num(x, "categoryId").equals(num(b, "categoryId")), null));
            out.add("bookAuthorData", books(q, x -> num(x, "id").intValue() != id && num(x, "authorID").equals(num(b, "authorID")), null));
            out.add("bookRecentData", books(q, x -> num(x, "id").intValue() != id, Comparator.comparing((JsonObject x) -> str(x, "publishDate")).reversed()));
            out.addProperty("lastSyncDate", now());
            return out;
        });
        on("POST /api/UserBook/Review", "2", this::review);
        // library and reading
        on("POST /api/UserBook/BookList", "2", q -> {
            if (q.user == null) throw new Fail(401, "Please sign in");
            JsonObject u = q.user, lib = u.has("library") ? u.getAsJsonObject("library") : new JsonObject(); // a guest owns nothing
            String since = q.s("lastSyncDate");
            JsonArray all = new JsonArray();
            for (String id : lib.keySet()) {
                JsonObject en = lib.getAsJsonObject(id);
                if (since == null || str(en, "modificationDate").compareTo(since) > 0) all.add(libraryJson(book(Integer.parseInt(id)), en, u));
            }
            JsonObject out = list(slice(all, q.i("pageNo"), q.i("pageSize")));
            out.addProperty("totalPurchaseBooks", all.size());
            out.addProperty("lastSyncDate", now());
            return out;
        });
        on("POST /api/UserBook/DeleteBook", "3", q -> {
            JsonObject en = registered(q).getAsJsonObject("library").getAsJsonObject(String.valueOf(q.i("bookId")));
            if (en == null) throw new Fail(404, "Book not found in your library");
            en.addProperty("isDeleted", 1);
            en.addProperty("modificationDate", now());
            return ok(null);
        });
        on("POST /api/download/getContent", "3", q -> download(q, false));
        on("POST /api/download/getSampleContent", "1", q -> download(q, true));
        on("POST /api/BookObject/GetHighlightPage", "1", q -> {
            JsonObject u = registered(q), out = ok(null);
            String since = q.s("lastSyncDate");
            JsonArray hs = new JsonArray();
            for (JsonElement e : highlights(u, q.i("bookId")))
                if (since == null || str(e.getAsJsonObject(), "modificationTime").compareTo(since) > 0) hs.add(e);
            out.add("highlight", hs);
            out.add("bookReadingDetails", objs(u, "progress").get(String.valueOf(q.i("bookId"))));
            out.addProperty("lastSyncDate", now());
            return out;
        });
        on("POST /api/BookObject/HighlightPage", "1", q -> {
            JsonObject u = registered(q);
            JsonObject h = q.body.deepCopy();
            if (q.body.has("isDelete") && q.body.get("isDelete").getAsBoolean() && !q.body.has("bookId")) {
                for (String b : objs(u, "highlights").keySet())
                    for (JsonElement e : objs(u, "highlights").getAsJsonArray(b))
                        if (num(e.getAsJsonObject(), "id").longValue() == q.i("id")) { e.getAsJsonObject().addProperty("isDelete", true); e.getAsJsonObject().addProperty("modificationTime", now()); }
                return ok(null);
            }
            JsonArray list = highlights(u, q.i("bookId"));
            if (num(h, "id").longValue() > 0) for (int i = 0; i < list.size(); i++)
                if (num(list.get(i).getAsJsonObject(), "id").longValue() == num(h, "id").longValue()) { h.addProperty("creationTime", str(list.get(i).getAsJsonObject(), "creationTime")); list.remove(i); break; }
            if (num(h, "id").longValue() <= 0) { h.addProperty("id", nextId++); h.addProperty("creationTime", now()); }
            h.addProperty("modificationTime", now());
            list.add(h);
            return ok(h);
        });
        on("POST /api/BookObject/BookReading", "1", q -> {
            JsonObject p = q.body.deepCopy();
            p.addProperty("id", q.i("bookId"));
            p.addProperty("modificationDate", now());
            objs(registered(q), "progress").add(String.valueOf(q.i("bookId")), p);
            return ok(p);
        });
        // account
        on("POST /api/user/GuestAuth", "2", q -> {
            JsonObject g = new JsonObject(), out = new JsonObject();
            g.addProperty("userId", 33); g.addProperty("name", "Guest"); g.addProperty("guest", true); g.add("library", new JsonObject());
            String token = token();
            sessions.put(token, g);
            out.addProperty("token", token); out.addProperty("name", "Guest");
            return ok(out);
        });
        on("POST /api/user/signin", "3", q -> {
            JsonObject u;
            if (q.s("phone") != null && q.i("loginType") == 1) {
                u = find(x -> q.s("phone").replace("+", "").equals(str(x, "phone").replace("+", "")));
                if (u == null) { u = newUser(q); u.addProperty("phone", q.s("phone")); u.addProperty("verificationType", "Phone"); }
            } else {
                String id = q.s("email") != null ? q.s("email") : q.s("userName");
                u = find(x -> id != null && (id.equalsIgnoreCase(str(x, "email")) || id.equals(str(x, "phone"))));
                if (u == null || !str(u, "password").equals(q.s("password"))) throw new Fail(401, "Wrong email or password");
            }
            return ok(signIn(u));
        });
        on("POST /api/user/register", "1", q -> {
            if (q.s("email") != null && find(x -> q.s("email").equalsIgnoreCase(str(x, "email"))) != null) throw new Fail(409, "This email is already registered");
            JsonObject u = newUser(q);
            for (String k : new String[]{"name", "userName", "email", "phone", "password", "currencyType", "categoryRecommendation"}) if (q.s(k) != null) u.addProperty(k, q.s(k));
            if (q.s("email") != null) sendCode(q.s("email"));
            return ok(signIn(u));
        });
        Fn social = q -> {
            JsonObject u = find(x -> (q.s("email") != null && q.s("email").equalsIgnoreCase(str(x, "email"))) || (q.s("externalId") != null && q.s("externalId").equals(str(x, "externalId"))));
            // an account made another way asks first to be linked (ExternalLoginMarge)
            if (u != null && !q.path.endsWith("Marge") && !str(u, "externalId").equals(String.valueOf(q.s("externalId")))) {
                JsonObject out = fail(409, "An account with " + q.s("email") + " exists. Link it to this sign-in?");
                out.add("data", userJson(u, null));
                return out;
            }
            if (u == null) u = newUser(q);
            for (String k : new String[]{"name", "userName", "email", "externalId"}) if (q.s(k) != null) u.addProperty(k, q.s(k));
            u.addProperty("isVerified", true);
            return ok(signIn(u));
        };
        on("POST /api/User/ExternalLogin", "1", social);
        on("POST /api/User/ExternalLoginMarge", "1", social);
        on("POST /api/user/ForgotPasswordSendMail", "1", q -> {
            if (find(x -> q.s("email") != null && q.s("email").equalsIgnoreCase(str(x, "email"))) == null) return new JsonPrimitive("No User");
            log("mail to " + q.s("email") + ": reset your password with code " + sendCode(q.s("email")));
            return new JsonPrimitive("Success");
        });
        on("POST /api/user/SendVerificationCode", "1", q -> {
            String to = q.s("email") != null ? q.s("email") : q.s("phone");
            if (to == null) throw new Fail(400, "No email or phone given");
            JsonObject out = ok(null);
            if (q.user != null && q.s("phone") != null && !q.user.has("guest")) {
                // the app's updatePhone: the number was verified by Firebase
                q.user.addProperty("phone", q.s("phone"));
                q.user.addProperty("isVerified", true);
                JsonArray ps = new JsonArray();
                promos.values().forEach(ps::add);
                out.add("promos", ps);
                return out;
            }
            sendCode(to);
            JsonArray ps = new JsonArray();
            promos.values().forEach(ps::add);
            out.add("promos", ps);
            return out;
        });
        on("POST /api/user/CodeVerify", "1", q -> {
            String to = q.s("identity"), code = q.s("verificationCode");
            if (to == null || code == null || !code.equals(codes.get(to))) throw new Fail(400, "Invalid verification code");
            codes.remove(to);
            JsonObject u = find(x -> to.equalsIgnoreCase(str(x, "email")) || to.equals(str(x, "phone")));
            if (u != null) u.addProperty("isVerified", true);
            JsonObject out = ok(null);
            JsonArray ps = new JsonArray();
            promos.values().forEach(ps::add);
            out.add("promos", ps);
            return out;
        });
        on("POST /api/User/UserProfileUpdate", "1", q -> {
            JsonObject u = registered(q);
            for (String k : new String[]{"name", "userName", "email", "phone", "remarks"}) if (q.s(k) != null) u.addProperty(k, q.s(k));
            return ok(userJson(u, null));
        });
        on("POST /api/User/ChangePassword", "1", q -> {
            JsonObject u = registered(q);
            if (!str(u, "password").equals(q.s("oldPassword"))) throw new Fail(400, "Old password is wrong");
            if (q.s("newPassword") == null || q.s("newPassword").length() < 6 || !q.s("newPassword").equals(q.s("confirmPassword"))) throw new Fail(400, "New passwords do not match");
            u.addProperty("password", q.s("newPassword"));
            JsonObject out = ok(null); // a new session: the app keeps the token it is given
            out.addProperty("token", signIn(u).get("token").getAsString());
            return out;
        });
        on("POST /api/User/UserCategoryUpdate", "1", q -> { registered(q).addProperty("categoryRecommendation", q.s("categoryRecommendation")); return ok(null); });
        on("POST /api/GCMService/save", "1", q -> { fcmTokens.put(String.valueOf(q.s("deviceId")), q.s("fcmToken")); return ok(null); });
        on("POST /api/User/UserActivity", "1", q -> { log("tracker upload: " + q.body); trackerUploads.add(q.body); return ok(null); });
        // payments
        on("POST /api/user/WalletBalance", "2", q -> { JsonObject out = ok(null); out.addProperty("banlaceAmount", num(registered(q), "wallet")); return out; });
        on("POST /api/MPurchase/WalletRecharge", "5", q -> {
            JsonObject u = registered(q);
            Double amount = vouchers.remove(String.valueOf(q.s("voucherCode")));
            if (amount == null) throw new Fail(404, "Invalid voucher code");
            u.addProperty("wallet", num(u, "wallet").doubleValue() + amount);
            return ok(new JsonPrimitive(num(u, "wallet")));
        });
        on("POST /api/bookstore/freepurchasev", "2", q -> {
            if (q.user == null) throw new Fail(401, "Please sign in");
            JsonObject b = book(q.i("bookId"));
            if (price(b) > 0) throw new Fail(402, "This book is not free");
            if (owns(q.user, q.i("bookId"))) throw new Fail(204, "Already in your library");
            String date = now();
            q.user.getAsJsonObject("library").add(String.valueOf(q.i("bookId")), entry(date));
            JsonObject p = new JsonObject();
            p.addProperty("purchaseDate", date); p.addProperty("purchaseStatus", "Success"); p.addProperty("purchaseType", "Free");
            p.addProperty("hiddenMessage", "Success"); p.addProperty("totalAmount", 0); p.addProperty("statusCode", 200);
            p.addProperty("transactionId", String.valueOf(nextId++));
            return ok(p);
        });
        on("POST /api/MPurchase/Purchase", "2|6", this::purchase);
        on("POST /api/MPurchase/AppPaymentSuccess", null, q -> {
            JsonObject t = transactions.get(String.valueOf(q.s("tran_id")));
            if (t == null) throw new Fail(404, "Unknown transaction");
            if (!paymentsAllowed) throw new Fail(402, "invalid");
            JsonObject out = grant(q, t);
            out.addProperty("statusMessage", "valid");
            return out;
        });
        on("POST /api/MPurchase/GooglePlayPayment", "1", q -> paid(q, "GooglePlay", false));
        on("POST /api/MPurchase/robiShortCode", "2", q -> paid(q, "Robi", true));
        on("POST /api/BookStore/bKashAuth", "5", q -> paid(q, "bKash", true));
        on("POST /api/MPurchase/Delete", "5", q -> { transactions.remove(String.valueOf(q.s("transactionId"))); return ok(null); });
        on("POST /api/BookStore/bKashInit", "5", q -> checkout(q, arr(q.body, "bookIds")));
        on("POST /api/MPurchase/bKashInitforWallet", "5", q -> checkout(q, null));
        on("POST /api/MPurchase/WalletRechargeWithbKash", "5", q -> {
            JsonObject u = registered(q);
            if (!paymentsAllowed) throw new Fail(402, "bKash payment was not completed");
            double amount = Double.parseDouble(q.s("amount"));
            u.addProperty("wallet", num(u, "wallet").doubleValue() + amount);
            JsonObject data = new JsonObject();
            data.addProperty("totalAmount", amount);
            return ok(data);
        });
        on("POST /bkash/pay", null, q -> {
            String id = q.ex.getRequestURI().getQuery().replaceFirst("^tran=", "");
            JsonObject t = transactions.get(id);
            String text = t == null ? "message:Unknown transaction, statusCode:404"
                    : !paymentsAllowed ? "message:Payment was not completed, statusCode:402" : null;
            if (text == null) { grant(q, t); text = "message:Payment successful, statusCode:200"; }
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        });
        on("GET /bkash/checkout", null, q -> html("bKash checkout", "<p>Pay with bKash (stand-in; no money moves).</p>"
                + "<button onclick=\"fetch('/bkash/pay?" + q.ex.getRequestURI().getQuery() + "',{method:'POST'}).then(r=>r.text()).then(t=>alert(t))\">Pay</button> "
                + "<button onclick=\"alert('payment_canceled')\">Cancel</button>"));
        // outside hosts
        Fn carrier = q -> { JsonObject o = new JsonObject(); o.addProperty("Host", "127.0.0.1"); o.addProperty("Msisdn", carrierMsisdn); return o; };
        on("GET /phone.php", null, carrier);
        on("GET /listparams", null, carrier);
        on("GET /me", null, q -> { JsonObject c = seed.getAsJsonObject("country").deepCopy(); c.addProperty("ip_address", caller(q)); return c; });
        on("GET /", null, q -> new Reply(200, "text/plain", caller(q).getBytes(StandardCharsets.UTF_8)));
    }

    /** The address the request came from, as an IP lookup answers it. */
    private static String caller(Req q) {
        return q.ex.getRemoteAddress().getAddress().getHostAddress();
    }

    // ---- handlers
    private Object search(Req q) {
        String text = String.valueOf(q.s("searchText")).toLowerCase(Locale.ROOT), type = String.valueOf(q.s("searchType"));
        Predicate<JsonObject> match = b -> (str(b, "titleE") + " " + str(b, "titleB") + " " + str(b, "authorNameE") + " " + str(b, "authorNameB")).toLowerCase(Locale.ROOT).contains(text);
        JsonArray found = books(q, match, null);
        if (type.equals("suggestion")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : found) {
                JsonObject b = e.getAsJsonObject(), s = new JsonObject();
                s.add("id", b.get("id")); s.add("authorId", b.get("authorID")); s.add("titleB", b.get("titleB")); s.add("titleE", b.get("titleE"));
                s.add("authorNameBengali", b.get("authorNameB")); s.add("authorNameEnglish", b.get("authorNameE"));
                out.add(s);
            }
            return list(out);
        }
        if (!type.equals("full")) return list(found);
        JsonObject out = ok(null);
        out.add("bookList", found);
        out.add("authorList", named(withTotals("authors", "authorId", "authorID"), text, "authorId", "authorId", "authorNameEnglish", "authorNameEnglish", "authorNameBengali", "authorNameBengali"));
        out.add("categoryList", named(withTotals("categories", "subjectId", "categoryId"), text, "subjectId", "categoryId", "subjectNameEnglish", "categoryNameEnglish", "subjectNameBengali", "categoryNameBengali"));
        out.add("publisherList", named(withTotals("publishers", "publisherId", "publisherID"), text, "publisherId", "publisherId", "publisherNameEnglish", "publisherNameEnglish", "publisherNameBengali", "publisherNameBengali"));
        out.addProperty("lastSyncDate", now());
        return out;
    }

    private Object review(Req q) {
        JsonObject u = registered(q);
        int mode = q.i("reviewMode"), bookId = q.i("bookId");
        book(bookId);
        JsonObject mine = null;
        for (JsonObject r : reviews) if (num(r, "bookId").intValue() == bookId && num(r, "userId").equals(num(u, "userId"))) mine = r;
        if (mode == 2) {
            if (mine == null) throw new Fail(404, "No review to delete");
            reviews.remove(mine);
            return ok(null);
        }
        if (mode == 0 && mine != null) throw new Fail(409, "You have already reviewed this book");
        if (mode == 1 && mine == null) throw new Fail(404, "No review to update");
        if (mine == null) { mine = new JsonObject(); mine.addProperty("id", nextId++); reviews.add(mine); }
        mine.addProperty("bookId", bookId); mine.add("userId", u.get("userId")); mine.addProperty("userName", str(u, "name"));
        mine.addProperty("rating", q.i("rating")); mine.addProperty("title", q.s("title")); mine.addProperty("description", q.s("description"));
        mine.addProperty("date", now());
        return ok(mine.deepCopy());
    }

    private Object purchase(Req q) {
        JsonObject u = registered(q);
        String option = String.valueOf(q.s("paymentOption"));
        List<Integer> owned = new ArrayList<>(), wanted = new ArrayList<>();
        double amount = 0;
        for (JsonElement e : arr(q.body, "bookIds")) {
            JsonObject b = book(e.getAsInt());
            if (owns(u, e.getAsInt())) owned.add(e.getAsInt()); else { wanted.add(e.getAsInt()); amount += price(b); }
        }
        JsonObject out = ok(null);
        out.add("alReadyPurchased", bookIds(owned));
        out.addProperty("purchaseDate", now());
        out.addProperty("totalAmount", amount);
        out.addProperty("purchaseType", option);
        if (wanted.isEmpty()) {
            out.addProperty("hiddenMessage", "AlreadyPurchased"); out.addProperty("purchaseStatus", "AlreadyPurchased");
            out.add("purchasedBookIds", bookIds(owned)); return out;
        }
        if (option.equals("promo")) {
            JsonObject p = promos.get(q.i("promoId"));
            if (p == null) { out.addProperty("purchaseStatus", "PromoUsed"); return out; } // used up, or never given
            if (num(p, "discountPercent").doubleValue() < 100) throw new Fail(402, "This promo does not cover the whole price");
            promos.remove(q.i("promoId"));
            return granted(u, wanted, out);
        }
        if (option.equals("wallet")) {
            double balance = num(u, "wallet").doubleValue();
            if (balance < amount) {
                out.addProperty("hiddenMessage", "InsuffIcient");
                out.addProperty("statusMessage", "Your wallet balance " + balance + " is less than " + amount);
                out.addProperty("purchaseStatus", "Unpaid");
                return out;
            }
            u.addProperty("wallet", balance - amount);
            return granted(u, wanted, out);
        }
        for (JsonObject o : transactions.values()) // a repeat order while the earlier one for the same books is open
            if (o.get("user") == u && str(o, "kind").equals(option) && o.get("bookIds").equals(bookIds(wanted))) {
                out.addProperty("hiddenMessage", "pending"); out.add("transactionId", o.get("id")); return out;
            }
        JsonObject t = transaction(u, wanted, amount, option);
        out.addProperty("hiddenMessage", "Success");
        out.addProperty("purchaseStatus", "Pending");
        out.add("transactionId", t.get("id"));
        out.addProperty("storeId", "standin");
        return out;
    }

    private JsonObject granted(JsonObject u, List<Integer> ids, JsonObject out) {
        for (int id : ids) u.getAsJsonObject("library").add(String.valueOf(id), entry(now()));
        out.addProperty("hiddenMessage", "Success");
        out.addProperty("purchaseStatus", "Success");
        out.add("purchasedBookIds", bookIds(ids));
        return out;
    }

    /** Carrier billing, bKash and Google Play: unpaid unless a test allowed payments. */
    private Object paid(Req q, String type, boolean wrapped) {
        JsonObject u = registered(q);
        if (!paymentsAllowed) throw new Fail(402, type + " payment was not completed");
        List<Integer> ids = new ArrayList<>();
        double amount = 0;
        for (JsonElement e : arr(q.body, "bookIds")) { ids.add(e.getAsInt()); amount += price(book(e.getAsInt())); }
        JsonObject p = granted(u, ids, ok(null));
        p.addProperty("purchaseType", type); p.addProperty("purchaseDate", now()); p.addProperty("totalAmount", amount);
        p.addProperty("transactionId", token().substring(0, 12));
        if (!wrapped) return p;
        p.remove("purchasedBookIds");
        JsonObject out = ok(p);
        out.addProperty("lastSyncDate", now()); // the app takes it as the purchase date
        return out;
    }

    private Object checkout(Req q, JsonArray ids) {
        JsonObject u = registered(q);
        List<Integer> list = new ArrayList<>();
        if (ids != null) for (JsonElement e : ids) { book(e.getAsInt()); list.add(e.getAsInt()); }
        JsonObject t = transaction(u, list, Double.parseDouble(q.s("amount")), ids == null ? "bKashWallet" : "bKash");
        JsonObject out = ok(null);
        out.addProperty("transactionId", t.get("id").getAsInt());
        String host = "http://" + q.ex.getRequestHeaders().getFirst("Host");
        out.addProperty("url", host + "/bkash/checkout?tran=" + t.get("id").getAsString());
        return out;
    }

    private JsonObject transaction(JsonObject u, List<Integer> ids, double amount, String kind) {
        JsonObject t = new JsonObject();
        t.addProperty("id", nextId++); t.add("bookIds", bookIds(ids)); t.addProperty("amount", amount); t.addProperty("kind", kind);
        t.add("user", u);
        transactions.put(t.get("id").getAsString(), t);
        return t;
    }

    private JsonObject grant(Req q, JsonObject t) {
        JsonObject u = t.getAsJsonObject("user");
        transactions.remove(t.get("id").getAsString());
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("bookIds")) ids.add(e.getAsJsonObject().get("bookId").getAsInt());
        if (str(t, "kind").equals("bKashWallet")) u.addProperty("wallet", num(u, "wallet").doubleValue() + num(t, "amount").doubleValue());
        JsonObject out = granted(u, ids, ok(null));
        out.addProperty("transactionId", t.get("id").getAsString());
        out.addProperty("purchaseDate", now());
        return out;
    }

    private Object download(Req q, boolean sample) throws Exception {
        JsonObject b = books.stream().filter(x -> num(x, "id").intValue() == q.i("bookId")).findFirst().orElse(null);
        if (b == null) return json(404, fail(404, "Book not found"));
        if (sample && "pdf".equals(str(b, "format"))) return json(404, fail(404, "No sample for this book"));
        Reply r;
        if (sample) r = new Reply(200, "application/epub+zip", file(b, true));
        else {
            if (q.user == null) return json(401, fail(401, "Please sign in"));
            // a free book goes to any session, a guest's too
            if (price(b) > 0 && !owns(q.user, q.i("bookId"))) return json(403, fail(403, "You have not purchased this book"));
            String key = keys.get(q.i("bookId"));
            r = new Reply(200, "application/octet-stream", BookFiles.encrypt(file(b, false), key));
            r.headers.put("secretKey", new StringBuilder(key).reverse().toString());
        }
        r.headers.put("isFirstLabelProtection", "0");
        r.headers.put("firstLabelProtectionKey", "");
        r.headers.put("isSecondLabelProtection", "0");
        r.headers.put("secondLabelProtectionKey", "");
        r.headers.put("extension", "pdf".equals(str(b, "format")) ? ".pdf" : ".epub");
        return r;
    }

    private Object page(Req q) {
        String name = q.path.substring(q.path.lastIndexOf('/') + 1);
        switch (name.toLowerCase(Locale.ROOT)) {
            case "faq.html": return html("FAQ", "<h3>How do I read a book I bought?</h3><p>Open My Library and tap the book.</p>");
            case "mtermsandconditions.html": return html("Terms and conditions", "<p>Books are licensed for personal reading on your devices.</p>");
            case "mprivacypolicy.html": return html("Privacy policy", "<p>We keep your account, library and reading progress to sync them.</p>");
            case "generalmessage.html": return html("Message", "<p>Welcome.</p>");
            case "mobilepaypage.html": return html("Payment", "<p>Card payment is not served here; nothing is charged.</p>");
            default: return html("Book", "<p>" + q.ex.getRequestURI().getRawQuery() + "</p>");
        }
    }

    private Reply image(String path) throws Exception {
        return new Reply(200, "image/jpeg", BookFiles.cover(Math.abs(path.hashCode())));
    }

    // ---- data views
    private JsonObject bookJson(JsonObject b, JsonObject user) {
        JsonObject o = b.deepCopy();
        o.remove("chapters"); o.remove("format");
        JsonObject a = ref("authors", "authorId", num(b, "authorID")), c = ref("categories", "subjectId", num(b, "categoryId")), p = ref("publishers", "publisherId", num(b, "publisherID"));
        o.add("authorNameB", a.get("authorNameBengali")); o.add("authorNameE", a.get("authorNameEnglish"));
        o.add("categoryNameB", c.get("subjectNameBengali")); o.add("categoryNameE", c.get("subjectNameEnglish"));
        o.add("publisherNameB", p.get("publisherNameBengali")); o.add("publisherNameE", p.get("publisherNameEnglish"));
        double discount = num(b, "discount").doubleValue();
        o.addProperty("discountedPercentage", discount / 100.0); // a fraction: the app shows it times 100
        // The app's names are inverted: price/priceUSD/convertedBDT are what the book sells for, discounted* the list price.
        o.addProperty("price", price(b));
        o.addProperty("priceUSD", num(b, "priceUSD").doubleValue() * (100 - discount) / 100);
        o.addProperty("convertedBDT", price(b));
        o.add("discountedPrice", b.get("price"));
        o.add("discountedPriceUSD", b.get("priceUSD"));
        o.add("discountedConvertedBDT", b.get("price"));
        int id = num(b, "id").intValue(), total = 0, sum = 0, mine = 0;
        for (JsonObject r : reviews) if (num(r, "bookId").intValue() == id) {
            total++; sum += num(r, "rating").intValue();
            if (user != null && num(r, "userId").equals(num(user, "userId"))) mine = num(r, "rating").intValue();
        }
        o.addProperty("totalRated", total);
        o.addProperty("bookRating", total == 0 ? 0 : (double) sum / total);
        o.addProperty("userRating", mine);
        o.addProperty("hasFeedback", mine > 0);
        o.addProperty("isPurchased", user != null && owns(user, id));
        o.addProperty("statusType", 1);
        o.addProperty("totalBookCount", books.size());
        return o;
    }

    private JsonObject libraryJson(JsonObject b, JsonObject en, JsonObject u) {
        JsonObject v = bookJson(b, u), o = new JsonObject();
        for (String k : new String[]{"id", "titleE", "titleB", "categoryId", "categoryNameE", "categoryNameB", "totalPage", "price", "priceUSD",
                "discountedPrice", "discountedPriceUSD", "convertedBDT", "discountedConvertedBDT", "discountedPercentage", "bookRating"}) o.add(k, v.get(k));
        o.add("authorId", v.get("authorID")); o.add("authorName", v.get("authorNameB")); o.add("authorNameE", v.get("authorNameE"));
        o.add("publisherId", v.get("publisherID")); o.add("publisherName", v.get("publisherNameB"));
        boolean pdf = "pdf".equals(str(b, "format"));
        o.addProperty("extension", pdf ? ".pdf" : ".epub");
        o.addProperty("type", pdf ? "pdf" : "epub");
        o.addProperty("fileName", num(b, "id") + (pdf ? ".pdf" : ".epub"));
        o.addProperty("coverUrl", "Images/" + num(b, "id") + ".jpg");
        o.addProperty("language", "bn");
        o.add("userId", u.get("userId"));
        o.add("purchaseDate", en.get("purchaseDate")); o.add("date", en.get("purchaseDate"));
        o.add("modificationDate", en.get("modificationDate")); o.add("isDeleted", en.get("isDeleted"));
        o.add("publishedDate", b.get("publishDate"));
        o.addProperty("isDownloaded", 0);
        return o;
    }

    private JsonObject userJson(JsonObject u, String token) {
        JsonObject o = u.deepCopy();
        o.remove("library"); o.remove("wallet"); o.remove("password"); o.remove("highlights"); o.remove("progress"); o.remove("externalId");
        if (token != null) o.addProperty("token", token);
        return o;
    }

    private JsonObject signIn(JsonObject u) {
        String token = token();
        sessions.put(token, u);
        return userJson(u, token);
    }

    private JsonObject newUser(Req q) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", 1001 + users.size());
        u.addProperty("isVerified", false);
        u.addProperty("currencyType", "Taka");
        u.add("library", new JsonObject());
        u.addProperty("wallet", 0.0);
        users.add(u);
        return u;
    }

    private String sendCode(String to) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(to, code);
        log((to.contains("@") ? "mail" : "sms") + " to " + to + ": your verification code is " + code);
        return code;
    }

    private JsonArray books(Req q, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : books) { JsonObject v = bookJson(b, q.user); if (filter.test(v)) list.add(v); }
        if (order != null) list.sort(order);
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private JsonObject page(Req q, JsonArray all) {
        JsonObject out = list(slice(all, q.i("offset"), q.i("pageSize")));
        out.addProperty("lastSyncDate", now());
        return out;
    }

    private JsonArray withTotals(String table, String idKey, String bookKey) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("totalBooks", books.stream().filter(b -> num(b, bookKey).equals(num(o, idKey))).count());
            out.add(o);
        }
        return out;
    }

    private static JsonArray named(JsonArray rows, String text, String... renames) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject(), o = new JsonObject();
            if (!(str(r, renames[2]) + " " + str(r, renames[4])).toLowerCase(Locale.ROOT).contains(text)) continue;
            for (int i = 0; i < renames.length; i += 2) o.add(renames[i + 1], r.get(renames[i]));
            o.add("totalBooks", r.get("totalBooks"));
            out.add(o);
        }
        return out;
    }

    private JsonObject ref(String table, String idKey, Number id) {
        for (JsonElement e : seed.getAsJsonArray(table)) if (num(e.getAsJsonObject(), idKey).intValue() == id.intValue()) return e.getAsJsonObject();
        return new JsonObject();
    }

    private JsonObject book(int id) {
        for (JsonObject b : books) if (num(b, "id").intValue() == id) return b;
        throw new Fail(404, "Book not found");
    }

    private JsonObject find(Predicate<JsonObject> p) {
        for (JsonObject u : users) if (p.test(u)) return u;
        return null;
    }

    private static JsonObject registered(Req q) {
        if (q.user == null || q.user.has("guest")) throw new Fail(401, "Please sign in with a registered account");
        return q.user;
    }

    private static boolean owns(JsonObject u, int bookId) {
        JsonObject en = u.getAsJsonObject("library").getAsJsonObject(String.valueOf(bookId));
        return en != null && num(en, "isDeleted").intValue() == 0;
    }

    private static double price(JsonObject b) { return num(b, "price").doubleValue() * (100 - num(b, "discount").doubleValue()) / 100; }

    /** The book as a file: EPUB (the first chapter only for a sample) or, for format "pdf", a PDF. Made once. */
    private byte[] file(JsonObject b, boolean sample) throws Exception {
        int key = num(b, "id").intValue() * (sample ? -1 : 1);
        if (!files.containsKey(key)) {
            List<String> chapters = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray("chapters")) chapters.add(e.getAsString());
            if (sample) chapters = chapters.subList(0, 1);
            String title = str(b, "titleE") + " (" + str(b, "titleB") + ")", author = str(ref("authors", "authorId", num(b, "authorID")), "authorNameEnglish");
            files.put(key, "pdf".equals(str(b, "format")) && !sample ? BookFiles.pdf(title, chapters) : BookFiles.epub(String.valueOf(num(b, "id")), title, author, chapters));
        }
        return files.get(key);
    }

    // ---- JSON helpers
    private static JsonObject entry(String date) {
        JsonObject e = new JsonObject();
        e.addProperty("purchaseDate", date); e.addProperty("modificationDate", date); e.addProperty("isDeleted", 0);
        return e;
    }

    private static JsonObject objs(JsonObject u, String key) {
        if (!u.has(key)) u.add(key, new JsonObject());
        return u.getAsJsonObject(key);
    }

    private static JsonArray highlights(JsonObject u, int bookId) {
        JsonObject all = objs(u, "highlights");
        if (!all.has(String.valueOf(bookId))) all.add(String.valueOf(bookId), new JsonArray());
        return all.getAsJsonArray(String.valueOf(bookId));
    }

    private static JsonArray bookIds(List<Integer> ids) {
        JsonArray out = new JsonArray();
        for (int id : ids) { JsonObject o = new JsonObject(); o.addProperty("bookId", id); out.add(o); }
        return out;
    }

    private static JsonArray slice(JsonArray all, int offset, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(offset, 0); i < all.size() && out.size() < (size <= 0 ? Integer.MAX_VALUE : size); i++) out.add(all.get(i));
        return out;
    }

    private static JsonArray arr(JsonObject o, String k) { return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray(); }

    static Number num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        try { return e == null || e.isJsonNull() ? 0 : e.getAsBigDecimal(); } catch (RuntimeException x) { return 0; }
    }

    static String str(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", 200); o.addProperty("statusMessage", "Success");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject list(JsonArray data) { return ok(data); }

    private static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code); o.addProperty("statusMessage", message);
        return o;
    }

    private static Reply json(int status, JsonElement e) { return new Reply(status, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(e).getBytes(StandardCharsets.UTF_8)); }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonElement parse(String s) { try { return JsonParser.parseString(s); } catch (RuntimeException e) { return null; } }

    private String token() {
        StringBuilder sb = new StringBuilder();
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        for (int i = 0; i < 32; i++) sb.append(abc.charAt(random.nextInt(abc.length())));
        return sb.toString();
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(new Date()); }

    static void log(String line) { System.out.println("[backend] " + line); }
}
