/*
 * Stand-in for the app's backend (https://api.media-portal.example), which cannot be reached here.
 * It answers the WebserviceType calls the app makes, in the JSON shapes its response beans read,
 * from the catalogue in data.json and from state kept in memory while it runs (users, mobiles and
 * their codes, playlists, favourites, music styles, reviews, purchases, devices, language).
 * Billing is not rebuilt: subscriptions, point purchases and operator charges are refused unless a
 * test marks the user paid (markPaid). Codes and passwords that would go by SMS or e-mail are
 * printed to stdout and kept for tests (sentCode). Files and images are generated on request.
 *
 * Alone:      java -cp <classes>:<jackson> server.Server [port] [data.json]
 * In process: String url = Server.start(0);   // then -Dkazoz.server=url for the app
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Server {

    static final String DEFAULT_DATA = "stubs/server/data.json";
    static final String A = "index.php/mobileApi/";
    static final ObjectMapper M = new ObjectMapper();
    static final Random RND = new Random();

    static HttpServer http;
    static String base;
    static JsonNode data;
    static final Map<String, Route> routes = new HashMap<>();

    // State kept while the server runs.
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, Mobile> mobiles = new LinkedHashMap<>();
    static final Map<String, Playlist> playlists = new LinkedHashMap<>();
    static final Map<String, List<Review>> reviews = new HashMap<>();
    static final Map<String, String> sent = new HashMap<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static final Map<String, Integer> plays = new HashMap<>();
    static final List<String[]> devices = new ArrayList<>();
    static int nextId;

    static class User {
        String id, email = "", mobileId, password = "", fname = "", lname = "", gender = "", birthdate = "",
                country, socialId = "", type = "1", image = "", lang = "en", udid = "";
        double points;
        int videosWatched; // the Videos section's "limited" caps these for a subscriber
        boolean paid;
        Set<String> subs = new LinkedHashSet<>(), favTracks = new LinkedHashSet<>(), favVideos = new LinkedHashSet<>(),
                styles = new LinkedHashSet<>(), bought = new LinkedHashSet<>();
        List<Object[]> statement = new ArrayList<>(); // {time millis, text en, text ar, change, balance after}

        User(String id, String email, String password, String fname, String lname, String country, String gender, String birthdate) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.fname = fname;
            this.lname = lname;
            this.country = country;
            this.gender = gender;
            this.birthdate = birthdate;
            users.put(id, this);
        }
    }

    static class Mobile {
        String id, user, number, country, operator, code;
        boolean verified;

        Mobile(User u, String number, String country, String operator) {
            id = newId();
            user = u.id;
            u.mobileId = id;
            mobiles.put(id, this);
            this.number = number;
            this.country = country;
            this.operator = operator;
        }
    }

    static class Playlist {
        String id, user, name, privacy, description, image;
        boolean islamic;
        List<String> tracks = new ArrayList<>();
    }

    static class Review {
        String user, name, text;
        int rate;
        long time = System.currentTimeMillis();
    }

    interface Route {
        Object on(Q q) throws Exception;
    }

    /** The parameters of one request; p() gives "" for a missing or "null" value. */
    static class Q {
        Map<String, String> params = new HashMap<>();
        String path, tail;

        String p(String key) {
            String v = params.get(key);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        User user(String key) {
            User u = users.get(p(key));
            if (u == null) throw new Miss("Unknown user");
            return u;
        }
    }

    /** An unknown id: answered with 404, which the app reads as a null response. */
    static class Miss extends RuntimeException {
        Miss(String message) {
            super(message);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : DEFAULT_DATA);
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the base URL, e.g. http://127.0.0.1:40123. */
    public static String start(int port) throws IOException {
        return start(port, DEFAULT_DATA);
    }

    public static synchronized String start(int port, String dataFile) throws IOException {
        if (http != null) http.stop(0);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        load(new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8));
        http.createContext("/", Server::handle);
        // handlers run on their own threads, so stopping the server never waits for one that
        // waits for this lock
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.out.println("[server] backend stand-in listening on " + base + " (data " + dataFile + ")");
        return base;
    }

    /** For tests only: lets the user (id, e-mail or mobile) pay, and subscribes it to the given ids. */
    public static synchronized void markPaid(String user, String... subscriptions) {
        User u = find(user);
        u.paid = true;
        u.subs.addAll(Arrays.asList(subscriptions));
    }

    /** For tests: the last code or password sent to a mobile number or e-mail address. */
    public static synchronized String sentCode(String to) {
        for (Map.Entry<String, String> e : sent.entrySet())
            if (e.getKey().equalsIgnoreCase(to) || to.length() >= 7 && e.getKey().endsWith(to)) return e.getValue();
        return null;
    }

    static User find(String key) {
        for (User u : users.values())
            if (u.id.equals(key) || u.email.equalsIgnoreCase(key) || key.equals(mobileOf(u))) return u;
        throw new Miss("Unknown user " + key);
    }

    static void load(String json) throws IOException {
        data = M.readTree(json.replace("{base}", base));
        users.clear(); mobiles.clear(); playlists.clear(); reviews.clear(); sent.clear(); uploads.clear();
        plays.clear(); devices.clear();
        nextId = 1000;
        for (JsonNode n : data.get("users"))
            new User(s(n, "id"), s(n, "email"), s(n, "password"), s(n, "fname"), s(n, "lname"), s(n, "country"), s(n, "gender"),
                    s(n, "birthdate")).points = n.path("points").asDouble();
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange x) throws IOException {
        Q q = new Q();
        q.path = x.getRequestURI().getPath().replaceFirst("^/+", "");
        parse(q.params, x.getRequestURI().getRawQuery());
        if (x.getRequestMethod().equals("POST"))
            parse(q.params, new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8));
        int code = 200;
        Object out;
        try {
            synchronized (Server.class) {
                out = route(q);
            }
        } catch (Miss m) {
            code = 404;
            out = result(0, m.getMessage(), m.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = result(0, String.valueOf(e), String.valueOf(e));
        }
        byte[] body = out instanceof byte[] ? (byte[]) out : out instanceof String
                ? ((String) out).getBytes(StandardCharsets.UTF_8) : M.writeValueAsBytes(out);
        x.getResponseHeaders().set("Content-Type", contentType(q.path, out));
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
        x.close();
        System.out.println("[server] " + x.getRequestMethod() + " /" + q.path + " " + q.params.keySet() + " -> " + code);
    }

    static Object route(Q q) throws Exception {
        Route r = routes.get(q.path);
        if (r == null && q.path.startsWith("getIds/")) {
            q.tail = q.path.substring(q.path.lastIndexOf('/') + 1);
            r = q.tail.startsWith("androidSlider") ? routes.get("getIds/slider") : routes.get("getIds/channel");
        }
        if (r == null && q.path.lastIndexOf('/') > 0) {
            q.tail = q.path.substring(q.path.lastIndexOf('/') + 1);
            r = routes.get(q.path.substring(0, q.path.lastIndexOf('/')) + "/*");
        }
        if (r != null) return r.on(q);
        if (uploads.containsKey(q.path)) return uploads.get(q.path);
        if (q.path.startsWith("files/")) return file(q.path);
        if (q.path.matches("(?i).*\\.(png|jpe?g|gif)$")) return png(q.path);
        if (q.path.endsWith(".html")) return "<html><body><h1>" + q.path + "</h1></body></html>";
        throw new Miss("No such endpoint: /" + q.path);
    }

    static void parse(Map<String, String> into, String query) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static String contentType(String path, Object out) {
        if (!(out instanceof byte[])) return out instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        return ext.equals("wav") ? "audio/wav" : ext.equals("mp4") ? "video/mp4" : ext.equals("txt") ? "text/plain"
                : ext.matches("png|jpe?g|gif") ? "image/png" : "application/octet-stream";
    }

    static void r(String path, Route route) {
        routes.put(path, route);
    }

    // ---------------------------------------------------------------- routes

    static {
        // Start, settings, static texts
        r("getIds/slider", q -> mainPage());                                           // MAIN, MAIN_CHANNELS
        r(A + "mobileSlider", q -> mainPage());                                        // MAIN_SLIDER
        r("getIds/channel", q -> list(items(q.tail.replace("ar_android.json", "")), Server::post)); // CHANNEL_ID
        r(A + "countryList", q -> list(all("countries"), Server::country));
        r(A + "operatorList/*", q -> list(filter(all("operators"), n -> s(n, "country").equals(q.tail)), n -> o(
                "operator_id", s(n, "id"), "operator_name_en", s(n, "en"), "operator_name_ar", s(n, "ar"), "operator_prefix", s(n, "prefix"))));
        r(A + "your_country", q -> {
            JsonNode c = need("countries", s(data, "yourCountry"));
            return o("prefix", s(c, "prefix"), "country", s(c, "id"), "geo", s(c, "geo"));
        });
        r(A + "get_terms_api", q -> o("terms_en", data.get("terms").get(0).asText(), "terms_ar", data.get("terms").get(1).asText()));
        r(A + "get_privacy_api", q -> o("privacy_en", data.get("privacy").get(0).asText(), "privacy_ar", data.get("privacy").get(1).asText()));
        r("index.php/fakeResponse/read_mobile_version", q -> {                          // UPDATE_VERSION
            JsonNode v = data.get("version");
            boolean old = q.p("version").compareTo(s(v, "version")) < 0;
            return o("id", "1", "version", s(v, "version"), "version_status", old ? "1" : "0", "deviceType", q.p("deviceType"),
                    "version_update_date", s(v, "date"));
        });
        r(A + "save_user_device", q -> {                                                // ADD_DEVICE
            devices.add(new String[]{q.p("user_id"), q.p("udid"), q.p("device_type"), q.p("device_token")});
            return result(1, "Device saved", "تم حفظ الجهاز");
        });
        r(A + "logout_api", q -> result(1, "Logged out", "تم تسجيل الخروج"));
        r(A + "setUserLanguage", q -> {                                                 // SET_LANGUAGE
            if (users.containsKey(q.p("client_id"))) users.get(q.p("client_id")).lang = q.p("lang");
            return sub(1, "Language saved", "تم حفظ اللغة");
        });

        // Account
        r(A + "login_api", Server::login);                                             // LOGIN, LOGIN_SOCIAL, LOGIN_MOBILE
        r(A + "register_api", Server::register);                                       // REGISTER, REGISTER_ZOOM
        r(A + "mobile_registration", Server::registerMobile);
        r(A + "getUserInfo", q -> account(q.user("user_id")));                         // GET_USER_INFO, GET_USER_BALANCE
        r(A + "forget_password_api", q -> {
            String who = q.p("email");
            User u = who.contains("@") ? byEmail(who) : byMobile(msisdn(who, null));
            if (u == null) return result(0, "This e-mail or number is not registered", "هذا البريد أو الرقم غير مسجل");
            u.password = send(q.p("email").contains("@") ? u.email : mobileOf(u), "your new password");
            return result(1, "A new password was sent", "تم إرسال كلمة مرور جديدة");
        });
        r(A + "change_password", q -> {
            User u = q.user("uid");
            if (!u.password.equals(q.p("oldPassword"))) return result(0, "The old password is wrong", "كلمة المرور القديمة خاطئة");
            if (q.p("newPassword").isEmpty()) return result(0, "Enter a new password", "أدخل كلمة مرور جديدة");
            u.password = q.p("newPassword");
            return result(1, "Password changed", "تم تغيير كلمة المرور");
        });
        r(A + "edit_user_api", q -> {                                                   // EDIT_USER
            User u = q.user("userId");
            String email = q.p("email");
            if (!email.isEmpty() && !email.equalsIgnoreCase(u.email) && byEmail(email) != null)
                return result(0, "This e-mail is already registered", "هذا البريد مسجل مسبقا");
            if (!email.isEmpty()) u.email = email;
            u.fname = q.p("fname");
            u.lname = q.p("lname");
            if (!q.p("countryId").isEmpty()) u.country = q.p("countryId");
            u.birthdate = birthdate(q.p("birthdate"));
            u.gender = q.p("gender");
            return result(1, "Profile saved", "تم حفظ الملف الشخصي");
        });
        r(A + "edit_user_image", q -> {
            User u = q.user("userId");
            u.image = upload("img/user_" + u.id, q.p("image"));
            return result(1, "Photo saved", "تم حفظ الصورة");
        });

        // Mobile numbers and their codes
        r(A + "get_mobile", q -> {
            User u = q.user("clientId");
            Mobile m = mobiles.get(u.mobileId);
            if (m == null) throw new Miss("No mobile number");
            return list(Collections.singletonList(m), Server::mobile);
        });
        r(A + "add_mobile", q -> {
            User u = q.user("clientId");
            String number = msisdn(q.p("mobile_number"), q.p("countryId"));
            if (number.length() < 8) return result(0, "Enter a valid number", "أدخل رقما صحيحا");
            if (byMobile(number) != null && byMobile(number) != u) return result(2, "This number belongs to another account", "هذا الرقم لحساب آخر");
            Mobile m = mobiles.get(u.mobileId);
            if (m == null) m = new Mobile(u, number, q.p("countryId"), q.p("operatorId"));
            setNumber(m, number, q.p("countryId"));
            m.operator = q.p("operatorId");
            return result(1, "Mobile number saved", "تم حفظ رقم الهاتف", "mobile_id", Long.parseLong(m.id));
        });
        r(A + "edit_mobile", q -> {
            User u = q.user("client_id");
            Mobile m = mobiles.get(q.p("mobile_id"));
            if (m == null || !m.user.equals(u.id)) throw new Miss("Unknown mobile");
            String number = msisdn(q.p("mobile_number"), q.p("country_id"));
            if (byMobile(number) != null && byMobile(number) != u) return result(2, "This number belongs to another account", "هذا الرقم لحساب آخر");
            setNumber(m, number, q.p("country_id"));
            return result(1, "Mobile number saved", "تم حفظ رقم الهاتف");
        });
        r(A + "verify_mobile", q -> {
            Mobile m = mobiles.get(q.p("mobileId"));
            if (m == null || !m.user.equals(q.p("clientId"))) return result(0, "Unknown mobile number", "رقم غير معروف");
            if (m.verified) return result(2, "This number is already verified", "هذا الرقم مفعل مسبقا");
            m.code = send(m.number, "your verification code");
            return result(1, "A verification code was sent", "تم إرسال رمز التفعيل");
        });
        r(A + "verify_mobile_code", q -> {
            Mobile m = mobiles.get(q.p("mobileId"));
            if (m == null || m.code == null || !m.code.equals(q.p("code")))
                return result(0, "Wrong verification code", "رمز التفعيل خاطئ");
            m.verified = true;
            m.code = null;
            return result(1, "Mobile number verified", "تم تفعيل الرقم");
        });

        // Billing (not rebuilt) and purchases
        r(A + "channels_can_sub", q -> list(all("subscriptions"), Server::canSub));
        r(A + "section_subscription", q -> {                                            // SUBSCRIBE_OVERALL
            User u = q.user("client_id");
            boolean ok = charge(u, q.p("channel_id"));
            return result(ok ? 1 : 0, ok ? "Subscribed" : "Not enough balance", ok ? "تم الاشتراك" : "الرصيد غير كاف",
                    "channel_id", q.p("channel_id"));
        });
        r(A + "section_unsubscription", q -> {                                          // UN_SUBSCRIBE_OVERALL
            boolean ok = q.user("client_id").subs.remove(q.p("channel_id"));
            return result(ok ? 1 : 0, ok ? "Unsubscribed" : "You are not subscribed", ok ? "تم إلغاء الاشتراك" : "أنت غير مشترك",
                    "channel_id", q.p("channel_id"));
        });
        r(A + "sub_from_app_process", q -> {                                            // KAZOZ_SUBSCRIBE
            User u = q.user("client_id");
            boolean ok = charge(u, q.p("service_id").isEmpty() ? q.p("channel_id") : "s" + q.p("service_id"));
            return sub(ok ? 1 : 0, ok ? "Subscribed" : "The operator could not charge this subscription",
                    ok ? "تم الاشتراك" : "تعذر على المشغل تحصيل قيمة الاشتراك", "msisdn", mobileOf(u));
        });
        r("index.php/apiProcess/appSubInChannels", q -> {                               // SUBSCRIBE_CHANNELS
            User u = q.user("user_id");
            Mobile m = mobiles.get(u.mobileId);
            // error_type: 0 verify the mobile first, 1 not enough balance, 2 subscribed
            if (m == null || !m.verified) return result(0, "Verify your mobile number first", "فعل رقم هاتفك أولا", "error_type", 0);
            if (!charge(u, q.p("islamic").equals("1") ? "108" : "37")) return result(0, "Not enough balance", "الرصيد غير كاف", "error_type", 1);
            return result(1, "Subscribed", "تم الاشتراك", "error_type", 2);
        });
        r(A + "unsubscribe_music_video", q -> {
            String id = q.p("channel").equals("1") ? (q.p("islamic").equals("1") ? "108" : "37") : q.p("channel");
            boolean ok = q.user("client_id").subs.remove(id);
            return ok ? result(1, "Unsubscribed", "تم إلغاء الاشتراك") : result(2, "You are not subscribed", "أنت غير مشترك");
        });
        r(A + "subscribe_video_channel", q -> {
            User u = q.user("uid");
            JsonNode c = need("categories", q.p("channel"));
            if (u.subs.contains(s(c, "id"))) return result(2, "You are already subscribed", "أنت مشترك مسبقا");
            if (s(c, "price").equals("0")) u.subs.add(s(c, "id"));
            else if (!charge(u, s(c, "id"))) return result(3, "Not enough balance", "الرصيد غير كاف");
            return result(1, "Subscribed", "تم الاشتراك");
        });
        r(A + "channel_subscribe", q -> {                                               // SUBSCRIBE_CHANNEL (a service)
            User u = q.user("user_id");
            JsonNode it = need("items", q.p("service_id"));
            if (s(it, "pts").equals("0")) u.subs.add("s" + s(it, "id"));
            else if (!charge(u, "s" + s(it, "id"))) return result(0, "Not enough balance", "الرصيد غير كاف");
            return result(1, "Subscribed", "تم الاشتراك");
        });
        r(A + "channel_unsubscribe", q -> q.user("user_id").subs.remove("s" + q.p("service_id"))
                ? result(1, "Unsubscribed", "تم إلغاء الاشتراك") : result(0, "You are not subscribed", "أنت غير مشترك"));
        r(A + "save_post_tone", q -> {                                                  // SAVE_SAMAANI_TONE
            User u = q.user("user_id");
            need("items", q.p("post_id"));
            Mobile m = mobiles.get(u.mobileId);
            if (m == null || !m.verified) return result(0, "Verify your mobile number first", "فعل رقم هاتفك أولا");
            if (q.p("tone_id").isEmpty()) return result(0, "This track has no tone", "لا توجد نغمة لهذا المقطع");
            if (!u.paid) return result(0, "The operator could not charge your line", "تعذر على المشغل تحصيل القيمة");
            return result(1, "The tone was set", "تم ضبط النغمة");
        });
        r(A + "get_points", q -> o("prices", list(all("pointPackages"), n -> o("id", s(n, "id"), "feature", s(n, "label"), "udid", 0,
                "sec", "", "points", s(n, "points"), "point_cost", s(n, "cost"), "currency", data.get("currency").get(0).asText(),
                "op_label", s(n, "label"), "multiply_value", n.path("cost").asDouble()))));
        r(A + "buy_points_api", q -> {
            User u = q.user("uid");
            JsonNode n = need("pointPackages", q.p("point_id"));
            long cost = n.path("cost").asLong();
            if (!u.paid) return o("status", 0, "message", "The operator could not charge your line", "cost", cost);
            book(u, Double.parseDouble(s(n, "points")), "Bought " + s(n, "label"), "شراء " + s(n, "label"));
            return o("status", 1, "message", "Points added", "cost", cost);
        });
        r(A + "buy_item", q -> {
            User u = q.user("uid");
            JsonNode it = need("items", q.p("itemId"));
            double price = Double.parseDouble(s(it, "pts"));
            if (!u.bought.contains(s(it, "id"))) {
                if (subscribed(u, s(it, "ch"))) price = 0;                             // a subscriber's channel costs no points
                if (price > u.points) return o("status", -1, "isPurchased", false, "error", "points", "balance", (int) u.points,
                        "message", "Not enough points", "message_ar", "النقاط غير كافية");
                u.bought.add(s(it, "id"));
                book(u, -price, "Bought " + s(it, "en"), "شراء " + s(it, "ar"));
            }
            return o("status", 1, "isPurchased", true, "error", "", "balance", (int) u.points, "message", "Purchase completed",
                    "message_ar", "تم الشراء", "text", o("message_content", download(it), "message_mobile", "", "extention", s(it, "ext")));
        });
        r(A + "regenrate_content_link", q -> {                                          // REGENERATE_CONTENT
            User u = q.user("client_id");
            JsonNode it = need("items", q.p("post_id"));
            if (!s(it, "pts").equals("0") && !u.bought.contains(s(it, "id")) && !subscribed(u, s(it, "ch")))
                return o("status", 0, "message", "You have not bought this item", "message_ar", "لم تشتر هذا العنصر");
            return o("status", 1, "message", "", "message_ar", "", "link", download(it), "extension", s(it, "ext"));
        });
        r(A + "get_purchased_items", Server::purchased);
        r(A + "account_statement_api", q -> {                                           // FILTER_PERIOD(_PAGINATION)
            List<Object[]> rows = statement(q);
            int page = Math.max(1, num(q.p("page"), 1)), size = 10;
            return o("current_page", page, "total_pages", pages(rows.size(), size), "transactions", list(page(rows, page, size),
                    t -> o("time", shown((Long) t[0]), "description_en", t[1], "description_ar", t[2],
                            "points_in_out", fmt((Double) t[3]), "point_balance", fmt((Double) t[4]))));
        });
        r(A + "account_statement_api_chart_data", q -> list(statement(q), t -> o("time", shown((Long) t[0]),
                "points", fmt((Double) t[3]), "old_balance", fmt((Double) t[4] - (Double) t[3]), "new_balance", fmt((Double) t[4]))));

        // Home, channels, categories, details
        r(A + "landing_page_recommended", q -> o("name_en", "Recommended for you", "name_ar", "مقترح لك",
                "items", list(top(recommended(users.get(q.p("user_id")), null), 6), Server::post)));
        r(A + "channel_page_recommended", q -> o("items", list(top(filter(recommended(users.get(q.p("user_id")), q.p("channel_id")),
                html5(q.p("html5"))), 4), Server::post)));
        r(A + "islamic_page_recommended", q -> o("items", list(top(recommended(users.get(q.p("user_id")), "108"), 4), Server::post)));
        r(A + "get_categorized_items", q -> byCategory(q.p("channel_id"), sorted(filter(items(q.p("channel_id")), html5(q.p("html5"))), q.p("sortBy"))));
        r(A + "get_categorized_items_html", q -> byCategory("38", filter(items("38"), html5("1"))));
        r(A + "get_items_under_category", q -> {                                        // CHANNEL_ID_REQUEST
            List<JsonNode> list = filter(q.p("category").isEmpty() ? items(q.p("channel")) : under(q.p("category")), html5(q.p("html5")));
            int page = Math.max(1, num(q.p("page"), 1));
            return o("current_page", page, "pages", pages(list.size(), 6), "items", list(page(list, page, 6), Server::post));
        });
        r(A + "buildCatChannels/*", q -> categories(q.tail, q.p("type")));              // CHANNEL_CAT
        r(A + "buildCatChannelsIslamic", q -> categories(q.p("channelId"), q.p("type")));
        r(A + "get_item_details", q -> details(need("items", q.p("itemId")), users.get(q.p("uid"))));
        r(A + "get_track_details", q -> trackDetails(need("items", q.p("id")), users.get(q.p("uid"))));
        r(A + "get_categorized_related_items_api", q -> related(q.p("itemId")));       // COMMON_RELATED_ITEMS
        r(A + "get_music_categorized_related_items_api", q -> musicRelated(need("items", q.p("itemId"))));
        r(A + "get_islamic_categorized_related_items_api", q -> musicRelated(need("items", q.p("itemId"))));
        r(A + "get_related_artist_api", q -> {
            String mine = s(need("items", q.p("itemId")), "artist");
            List<JsonNode> out = new ArrayList<>();
            for (JsonNode a : all("artists"))
                if (!s(a, "id").equals(mine)) out.add(o("id", s(a, "id"), "name_en", s(a, "en"), "name_ar", s(a, "ar"), "img", img("artist", a)));
            return o("pageCount", 1, "artists", out);
        });
        r(A + "search_api", q -> {                                                      // SEARCH_MAIN, SEARCH_PLAYLIST
            String term = q.p("term").toLowerCase();
            return list(filter(items(q.p("ch_id").isEmpty() ? null : q.p("ch_id")), n -> !term.isEmpty() && (s(n, "en") + " " + s(n, "ar")
                    + " " + s(n, "by")).toLowerCase().contains(term)), Server::post);
        });
        r(A + "zain_exclusive_api", q -> {
            List<JsonNode> channels = new ArrayList<>();
            for (JsonNode c : all("channels")) {
                List<JsonNode> mine = filter(items(s(c, "id")), Server::exclusive);
                if (!mine.isEmpty()) channels.add(channel(c, mine));
            }
            return o("channels", channels, "banners", banners());
        });

        // Music and Islamic
        r(A + "get_categorized_music", q -> byTopCategory("37", Server::post));         // MUSIC_CATEGORY_TRENDING
        r(A + "get_categorized_islamic", q -> byTopCategory("108", Server::post));      // ISLAMIC_CATEGORY_TRENDING
        r(A + "second_level_music_category", q -> secondLevel(q));
        r(A + "second_level_category", q -> secondLevel(q));                           // SECOND_LEVEL_VID_CHANNEL
        r(A + "categorized_new_singles_api", q -> byTopCategory("37", n -> single(n, users.get(q.p("client_id")))));
        r(A + "categorized_new_singles_islamic_api", q -> byTopCategory("108", n -> single(n, users.get(q.p("client_id")))));
        r(A + "new_categorized_albums_api", q -> grouped("37", all("albums"), Server::album));
        r(A + "new_categorized_albums_islamic_api", q -> grouped("108", all("albums"), Server::album));
        r(A + "suggested_categorized_playlist_api", q -> grouped("37", all("playlists"), Server::suggested));
        r(A + "suggested_categorized_playlist_islamic_api", q -> grouped("108", all("playlists"), Server::suggested));
        r(A + "suggested_playlist_api", q -> list(filter(all("playlists"), n -> s(n, "ch").equals("37")), Server::suggested));
        r(A + "new_albums_api", q -> list(filter(all("albums"), n -> s(n, "ch").equals("37")), Server::album));
        r(A + "new_singles_api", q -> {
            List<JsonNode> list = sorted(items("37"), "recently");
            int page = Math.max(1, num(q.p("offset"), 1));
            return o("items", list(page(list, page, 4), n -> single(n, null)), "totalPages", pages(list.size(), 4));
        });
        r(A + "get_album_playlist_details", q -> o("songs", list(tracksOf(q.p("targetId")), n -> track(n, null))));
        r(A + "get_artist_details", q -> {
            JsonNode a = need("artists", q.p("artistId"));
            return o("songs", list(filter(items(null), n -> s(n, "artist").equals(s(a, "id"))), n -> track(n, null)));
        });
        r(A + "get_random_tracks_api", q -> {
            List<JsonNode> list = items("37");
            Collections.shuffle(list, RND);
            return list(list, n -> track(n, users.get(q.p("user_id"))));
        });
        r("phpStream.php", q -> {                                                       // AUDIO_STREAM
            if (q.p("path").isEmpty()) throw new Miss("No file");
            return o("file_path", base + "/files/" + q.p("path"));
        });
        r(A + "logRecordMusic", q -> played(q.p("post_id")));
        r(A + "saveVideoWatchDetails", q -> {
            q.user("user_id").videosWatched++;
            return played(q.p("video_id"));
        });
        r(A + "get_music_style_api", q -> {
            User u = users.get(q.p("user_id"));
            return list(all("styles"), n -> o("id", s(n, "id"), "name_en", s(n, "en"), "name_ar", s(n, "ar"),
                    "img", img("style", n), "is_selected", u != null && u.styles.contains(s(n, "id"))));
        });
        r(A + "save_music_style_api", q -> {
            User u = q.user("userId");
            List<String> ids = ids(q.p("musicStyles"));
            if (ids.isEmpty()) return result(0, "Choose at least one style", "اختر نوعا واحدا على الأقل");
            u.styles.clear();
            u.styles.addAll(ids);
            return result(1, "Saved", "تم الحفظ");
        });

        // Favourites and playlists
        r(A + "get_favorites_tracks_api", q -> o("tracks", favourites(q.user("userId"), "37")));
        r(A + "get_islamic_favorites_tracks_api", q -> o("tracks", favourites(q.user("userId"), "108")));
        r(A + "add_favorites_tracks_api", q -> {
            User u = q.user("userId");
            int added = 0;
            for (String id : ids(q.p("tracks"))) if (u.favTracks.add(s(need("items", id), "id"))) added++;
            return added > 0 ? result(1, "Added to favourites", "تمت الإضافة إلى المفضلة")
                    : result(2, "Already in favourites", "موجود في المفضلة");
        });
        r(A + "remove_track_from_favorite", q -> q.user("userId").favTracks.remove(q.p("id"))
                ? result(1, "Removed from favourites", "تمت الإزالة من المفضلة") : result(0, "Not in favourites", "غير موجود في المفضلة"));
        r(A + "get_favorites_videos_api", q -> {
            User u = q.user("userId");
            List<JsonNode> out = new ArrayList<>();
            for (String id : u.favVideos) {
                JsonNode v = need("items", id), c = need("categories", s(v, "cat"));
                out.add(o("id", id, "name_en", s(v, "en"), "name_ar", s(v, "ar"), "category_id", s(c, "id"), "channel_id", "29",
                        "category_en", s(c, "en"), "category_ar", s(c, "ar"), "img", img("item", v), "streamUrl", stream(v)));
            }
            return o("videos", out);
        });
        r(A + "add_to_favorite_videos", q -> {
            need("items", q.p("videoid"));
            return q.user("userid").favVideos.add(q.p("videoid")) ? result(1, "Added to favourites", "تمت الإضافة إلى المفضلة")
                    : result(2, "Already in favourites", "موجود في المفضلة");
        });
        r(A + "remove_video_from_favorite", q -> q.user("userid").favVideos.remove(q.p("videoid"))
                ? result(1, "Removed from favourites", "تمت الإزالة من المفضلة") : result(0, "Not in favourites", "غير موجود في المفضلة"));
        r(A + "get_playlist_api", q -> {                                                // GET_PLAY_LIST(_ITEM, _PLAYER)
            User u = q.user("userId");
            if (!q.p("playlist").isEmpty()) return playlist(mine(u, q.p("playlist")));
            return list(filter(playlists.values(), pl -> pl.user.equals(u.id) && !pl.islamic), Server::playlist);
        });
        r(A + "get_islamic_playlist_api", q -> {
            User u = q.user("userId");
            return list(filter(playlists.values(), pl -> pl.user.equals(u.id) && pl.islamic), Server::playlist);
        });
        r(A + "create_playlist_api", q -> createPlaylist(q, false));
        r(A + "create_islamic_playlist_api", q -> createPlaylist(q, true));
        r(A + "edit_playlist_api", q -> {
            Playlist pl = mine(q.user("userId"), q.p("playlistId"));
            if (q.p("playListName").isEmpty()) return o("status", 0, "msg", "Enter a name", "msg_ar", "أدخل اسما", "playlistId", 0);
            pl.name = q.p("playListName");
            pl.privacy = privacy(q.p("privacy"));
            pl.description = q.p("description");
            return o("status", 1, "msg", "Playlist saved", "msg_ar", "تم حفظ القائمة", "playlistId", Long.parseLong(pl.id));
        });
        r(A + "edit_playlist_image", q -> {
            Playlist pl = playlistById(q.p("playlistId"));
            pl.image = upload("img/playlist_" + pl.id, q.p("image"));
            return result(1, "Image saved", "تم حفظ الصورة");
        });
        r(A + "add_playlist_tracks_api", q -> {
            Playlist pl = playlistById(q.p("playlistId"));
            int added = 0;
            for (String id : ids(q.p("tracks")))
                if (!pl.tracks.contains(s(need("items", id), "id"))) {
                    pl.tracks.add(id);
                    added++;
                }
            return added > 0 ? result(1, "Added to the playlist", "تمت الإضافة إلى القائمة") : result(0, "Already in the playlist", "موجود في القائمة");
        });
        r(A + "remove_tracks_playList", q -> {
            Playlist pl = playlistById(q.p("playlist"));
            pl.tracks.removeAll(ids(q.p("ids")));
            return result(1, "Removed from the playlist", "تمت الإزالة من القائمة");
        });
        r(A + "delete_playlist_api", q -> {
            playlists.remove(mine(q.user("user_id"), q.p("playlist_id")).id);
            return result(1, "Playlist deleted", "تم حذف القائمة");
        });
        r(A + "get_playList_tracks/*", q -> o("tracks", list(tracksOf(q.tail), n -> track(n, null))));

        // Reviews
        r("index.php/postInfo/postReviewsAPI", q -> {
            need("items", q.p("postID"));
            List<Review> list = new ArrayList<>(reviewsOf(q.p("postID")));
            list.sort((a, b) -> Long.compare(b.time, a.time));
            int page = Math.max(1, num(q.p("offset"), 1)), size = 5;
            List<JsonNode> out = new ArrayList<>();
            for (Review r : page(list, page, size))
                out.add(o("comment_post_channel", q.p("chID"), "comment_id", String.valueOf(r.time), "imgSrc", img("user", null),
                        "rate", r.rate, "comment_time", String.valueOf(r.time / 1000), "comment_user_name", r.name,
                        "comment_post_yoc", q.p("year"), "comment_post_id", q.p("postID"), "comment_status", "1",
                        "comment_client_id", r.user, "comment_string", r.text));
            return o("allCommentsNum", list.size(), "hasmore", page * size < list.size() ? 1 : 0, "next_offset", page + 1, "comments", out);
        });
        r(A + "submit_reviews_api", q -> {
            User u = q.user("userId");
            need("items", q.p("itemId"));
            if (q.p("text").isEmpty()) return result(0, "Write a comment", "اكتب تعليقا");
            Review r = new Review();
            r.user = u.id;
            r.name = (u.fname + " " + u.lname).trim();
            r.text = q.p("text");
            r.rate = Math.max(0, Math.min(5, num(q.p("rate"), 0)));
            reviewsOf(q.p("itemId")).add(r);
            return result(1, "Thank you for your review", "شكرا لتقييمك");
        });

        // Videos
        r(A + "get_categorized_video_channels", q -> {
            User u = users.get(q.p("user_id"));
            List<JsonNode> out = new ArrayList<>();
            for (JsonNode c : subCategories("0", "29"))
                out.add(o("id", s(c, "id"), "name_en", s(c, "en"), "name_ar", s(c, "ar"), "image_url", img("category", c), "is_service", false,
                        "items", list(subCategories(s(c, "id"), "29"), v -> {
                            ObjectNode n = videoChannel(v, u);
                            n.remove("channel_id"); // a channel row: only a video (channel_id 29) opens as an item
                            return n;
                        })));
            return out;
        });
        r(A + "get_video_channels", q -> {                                              // GET_VIDEO_MY_CHANNELS
            User u = users.get(q.p("uid"));
            return list(filter(all("categories"), c -> s(c, "ch").equals("29") && !s(c, "root").equals("0")
                    && (q.p("uid").isEmpty() || u != null && u.subs.contains(s(c, "id")))), c -> videoChannel(c, u));
        });
        r(A + "get_videos", q -> {
            List<JsonNode> list = sorted(items("29"), "recently");
            int page = Math.max(1, num(q.p("page"), 1));
            return o("current_page", String.valueOf(page), "items", list(page(list, page, 4), Server::post), "status", 1,
                    "total_pages", pages(list.size(), 4));
        });
        r(A + "get_video_channel_details", q -> {
            JsonNode c = need("categories", q.p("channel"));
            User u = users.get(q.p("uid"));
            List<JsonNode> list = sorted(under(s(c, "id")), "recently");
            int page = Math.max(1, num(q.p("page"), 1));
            ObjectNode res = videoChannel(c, u);
            res.setAll(o("image", img("category", c), "total_pages", pages(list.size(), 6), "description_en", desc(c, "en"),
                    "description_ar", desc(c, "ar"), "video_recurring_days", "7", "video_recurring_period", "week",
                    "current_page", String.valueOf(page), "isSubscribed", videoSubscribed(u, s(c, "id")), "items", list(page(list, page, 6), Server::post)));
            return res;
        });

        // Songs and articles
        r(A + "get_songs_api", q -> list(all("songs"), n -> o("id", s(n, "id"), "title_en", s(n, "en"), "title_ar", s(n, "ar"), "image", img("song", n))));
        r(A + "get_song_details", q -> {
            JsonNode n = need("songs", q.p("id"));
            List<JsonNode> files = new ArrayList<>();
            for (int i = 0; i < n.get("files").size(); i++)
                files.add(o("id", i + 1, "name", n.get("files").get(i).asText(), "path", base + "/files/song_" + s(n, "id") + "_" + (i + 1) + ".wav"));
            return o("title_en", s(n, "en"), "title_ar", s(n, "ar"), "image", img("song", n), "files", files);
        });
        r(A + "get_articles_api", q -> {
            List<JsonNode> list = filter(all("articles"), n -> s(n, "lang").equals(q.p("lang").equals("0") ? "en" : "ar"));
            int page = Math.max(1, num(q.p("page"), 1));
            return o("pages", pages(list.size(), 2), "current", page, "items", list(page(list, page, 2), Server::article));
        });
        r(A + "get_article_details", q -> article(need("articles", q.p("id"))));
    }

    // ---------------------------------------------------------------- account

    static Object login(Q q) {
        String type = q.p("type");
        User u = null;
        if ((type.equals("2") || type.equals("3")) && !q.p("socialId").isEmpty()) {
            for (User x : users.values()) if (x.socialId.equals(q.p("socialId")) && x.type.equals(type)) u = x;
        } else {
            String who = q.p("email");
            u = who.contains("@") ? byEmail(who) : byMobile(msisdn(who, null));
            if (u != null && (u.password.isEmpty() || !u.password.equals(q.p("password")))) u = null;
        }
        if (u == null) return result(0, "failed", "فشل تسجيل الدخول");
        if (!q.p("current_language").isEmpty()) u.lang = q.p("current_language");
        if (!q.p("udid").isEmpty()) u.udid = q.p("udid");
        return account(u);
    }

    static Object register(Q q) {
        String type = q.p("type").isEmpty() ? "1" : q.p("type"), email = q.p("email");
        boolean social = type.equals("2") || type.equals("3");
        if (social && q.p("socialId").isEmpty() || !social && (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || q.p("password").isEmpty()))
            return result(2, "Enter a valid e-mail and password", "أدخل بريدا وكلمة مرور صحيحين");
        if (!email.isEmpty() && byEmail(email) != null) return result(2, "This e-mail is already registered", "هذا البريد مسجل مسبقا");
        for (User x : users.values())
            if (social && x.socialId.equals(q.p("socialId"))) return result(2, "This account is already registered", "هذا الحساب مسجل مسبقا");
        User u = new User(newId(), email, q.p("password"), q.p("fname").isEmpty() ? q.p("display_name") : q.p("fname"), q.p("lname"),
                q.p("countryId"), q.p("gender"), birthdate(q.p("birthdate")));
        u.type = type;
        u.socialId = social ? q.p("socialId") : "";
        u.udid = q.p("udid");
        u.lang = q.p("current_language").isEmpty() ? "en" : q.p("current_language");
        return result(1, "Registered", "تم التسجيل");
    }

    static Object registerMobile(Q q) {
        String number = msisdn(q.p("msisdn"), q.p("country"));
        if (number.length() < 8 || q.p("name").isEmpty()) return mobileResult(0, "Enter your name and a valid number", "أدخل اسمك ورقما صحيحا", null);
        if (byMobile(number) != null) return mobileResult(0, "This number is already registered", "هذا الرقم مسجل مسبقا", null);
        User u = new User(newId(), "", "", q.p("name"), "", q.p("country"), "", "");
        u.lang = q.p("current_language").isEmpty() ? "en" : q.p("current_language");
        new Mobile(u, number, q.p("country"), q.p("operator")).verified = true;
        u.password = send(number, "your password");
        return mobileResult(1, "Registered, your password was sent by SMS", "تم التسجيل وأرسلت كلمة المرور برسالة", u);
    }

    static ObjectNode mobileResult(int status, String en, String ar, User u) {
        return o("status", status, "message", en, "message_ar", ar, "client_id", u == null ? 0 : Long.parseLong(u.id),
                "mobile_id", u == null ? 0 : Long.parseLong(u.mobileId));
    }

    /** LoginSuccess and Balance in one answer, as getUserInfo serves both. */
    static ObjectNode account(User u) {
        Mobile m = mobiles.get(u.mobileId);
        JsonNode c = find("countries", u.country);
        JsonNode op = m == null ? null : find("operators", m.operator);
        return o("status", 1, "message", "Welcome", "message_ar", "أهلا بك", "points", fmt(u.points * 100),
                "money_balance", u.points, "first_name", u.fname, "last_name", u.lname, "userid", u.id, "email", u.email,
                "gender", u.gender, "birthdate", u.birthdate, "countryId", u.country, "countryName", c == null ? "" : s(c, "en"),
                "trusted", true, "verify", true, "accept_conditions", true, "mobile_verified", m != null && m.verified,
                "music_subscribed", subscribed(u, "37") ? 1 : 0, "islamic_subscribed", subscribed(u, "108") ? 1 : 0,
                "havePrefered", !u.styles.isEmpty(), "profile_image", u.image, "expire_date", "", "mobile_number", mobileOf(u),
                "games_subscribed", subscribed(u, "38"), "gallery_subscribed", subscribed(u, "31"), "videos_subscribed", subscribed(u, "29"),
                "radio_subscribed", subscribed(u, "109"), "platform_subscribed", u.subs.contains("40"), "secureToken", "token-" + u.id,
                "video_watch_percentage", 0.5, "music_watch_percentage", 0.5, "geo", c == null ? "" : s(c, "geo"),
                "operator_prefix", op == null ? "" : s(op, "prefix"), "currency_en", data.get("currency").get(0).asText(),
                "currency_ar", data.get("currency").get(1).asText());
    }

    static User byEmail(String email) {
        for (User u : users.values()) if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    static User byMobile(String number) {
        for (User u : users.values()) {
            String mine = mobileOf(u);
            if (!mine.isEmpty() && number.length() >= 7 && (mine.equals(number) || mine.endsWith(number))) return u;
        }
        return null;
    }

    /** A changed number has to be verified again. */
    static void setNumber(Mobile m, String number, String country) {
        if (!number.equals(m.number)) m.verified = false;
        m.number = number;
        if (!country.isEmpty()) m.country = country;
    }

    static String mobileOf(User u) {
        Mobile m = mobiles.get(u.mobileId);
        return m == null ? "" : m.number;
    }

    /** A number in international form: digits only, no leading zero, with the country prefix in front. */
    static String msisdn(String number, String countryId) {
        String n = number.replaceAll("\\D", "").replaceFirst("^0+", "");
        JsonNode c = find("countries", countryId == null || countryId.isEmpty() ? s(data, "yourCountry") : countryId);
        if (c == null || n.startsWith(s(c, "prefix"))) return n;
        return countryId == null && n.length() > 9 ? n : s(c, "prefix") + n;
    }

    /** Stands in for an SMS or e-mail: prints the code and keeps it for sentCode(). */
    static String send(String to, String what) {
        String code = String.valueOf(100000 + RND.nextInt(900000));
        sent.put(to, code);
        System.out.println("[server] message to " + to + ": " + what + " is " + code);
        return code;
    }

    static boolean charge(User u, String id) {
        if (!u.paid) return false;
        u.subs.add(id);
        return true;
    }

    static boolean subscribed(User u, String id) {
        return u != null && (u.subs.contains(id) || u.subs.contains("40"));
    }

    static boolean videoSubscribed(User u, String channel) {
        return subscribed(u, channel) || subscribed(u, "29");
    }

    static void book(User u, double change, String en, String ar) {
        u.points += change;
        u.statement.add(new Object[]{System.currentTimeMillis(), en, ar, change, u.points});
    }

    static List<Object[]> statement(Q q) throws Exception {
        User u = q.user("user_id");
        long from = date(q.p("start_date"), 0), to = date(q.p("end_date"), Long.MAX_VALUE - 86400000L) + 86400000L;
        List<Object[]> rows = new ArrayList<>();
        for (Object[] t : u.statement) if ((Long) t[0] >= from && (Long) t[0] < to) rows.add(t);
        return rows;
    }

    /** A statement row's time as the statement shows it: the filter's year/month/day, then the hour. */
    static String shown(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(millis);
    }

    /** The app sends birth dates as MM/dd/yyyy; users keep them as the catalogue does, year/month/day. */
    static String birthdate(String sent) {
        String[] d = sent.split("/");
        return d.length == 3 ? d[2] + "/" + d[0] + "/" + d[1] : sent;
    }

    static long date(String text, long otherwise) {
        try {
            return new SimpleDateFormat("yyyy/M/d").parse(text).getTime();
        } catch (Exception e) {
            return otherwise;
        }
    }

    static ObjectNode purchased(Q q) {
        User u = q.user("uid");
        Map<String, List<JsonNode>> byChannel = new LinkedHashMap<>();
        for (String id : u.bought) {
            JsonNode it = need("items", id);
            String when = String.valueOf(System.currentTimeMillis() / 1000); // Unix seconds, when it was bought
            for (Object[] t : u.statement) if (t[1].equals("Bought " + s(it, "en"))) when = String.valueOf((Long) t[0] / 1000);
            if (!byChannel.containsKey(s(it, "ch"))) byChannel.put(s(it, "ch"), new ArrayList<>());
            byChannel.get(s(it, "ch")).add(o("id", id, "owner_id", "1", "buyer_id", u.id, "channel_id", s(it, "ch"), "post_id", id,
                    "status", "1", "response_date", when, "request_date", when, "total_points", s(it, "pts"),
                    "current_price", s(it, "pts"), "category_id", s(it, "cat"), "paid_currency", "points", "yoc", s(it, "year"),
                    "country_id", u.country, "operator_id", "", "mobile_id", u.mobileId, "gift_flag", "0", "recived_mobile", "",
                    "title_en", s(it, "en"), "title_ar", s(it, "ar"), "post_cover_image", "_1.png", "owner_name", s(it, "by"),
                    "name_en", s(it, "en"), "name_ar", s(it, "ar"), "channel_image", img("channel", need("channels", s(it, "ch")))));
        }
        List<JsonNode> categories = new ArrayList<>(), channels = new ArrayList<>(), videoChannels = new ArrayList<>();
        for (Map.Entry<String, List<JsonNode>> e : byChannel.entrySet()) {
            JsonNode c = need("channels", e.getKey());
            categories.add(o("id", Long.parseLong(e.getKey()), "name_en", s(c, "en"), "name_ar", s(c, "ar"), "items", e.getValue()));
        }
        for (JsonNode c : all("subscriptions"))
            if (!s(c, "id").equals("37") && !s(c, "id").equals("108"))
                channels.add(o("id", Integer.parseInt(s(c, "id")), "name_en", s(c, "en"), "name_ar", s(c, "ar"),
                        "channel_image", img("channel", c), "is_subscriber", u.subs.contains(s(c, "id")) ? 1 : 0));
        for (JsonNode c : filter(all("categories"), c -> s(c, "ch").equals("29") && u.subs.contains(s(c, "id"))))
            videoChannels.add(o("id", s(c, "id"), "channel_id", "29", "post_id", s(c, "id"), "status", "1", "title_en", s(c, "en"),
                    "title_ar", s(c, "ar"), "name_en", s(c, "en"), "name_ar", s(c, "ar"), "current_price", s(c, "price"),
                    "category_id", s(c, "id"), "channel_image", img("category", c)));
        return o("music", o("isSub", subscribed(u, "37")), "islamic", o("isSub", subscribed(u, "108")), "category", categories,
                "subscription_channels", channels, "video_channels", o("id", 29, "name_en", "Video channels", "name_ar", "قنوات الفيديو",
                        "channel_image", img("channel", need("channels", "29")), "items", videoChannels));
    }

    // ---------------------------------------------------------------- catalogue

    static ObjectNode mainPage() {
        List<JsonNode> channels = new ArrayList<>(), trends = new ArrayList<>(), videoChannels = new ArrayList<>();
        for (JsonNode c : all("channels"))
            if (!s(c, "id").equals("109")) channels.add(channel(c, top(sorted(items(s(c, "id")), "recently"), 4)));
        trends.add(o("name_en", "Top rated", "name_ar", "الأعلى تقييما", "logo_url", img("trend", null), "keyword", "top",
                "items", list(top(sorted(items(null), "top"), 6), Server::post)));
        trends.add(o("name_en", "Most downloaded", "name_ar", "الأكثر تحميلا", "logo_url", img("trend", null), "keyword", "popular",
                "items", list(top(sorted(items(null), "popular"), 6), Server::post)));
        for (JsonNode c : filter(all("categories"), c -> s(c, "ch").equals("29") && !s(c, "root").equals("0")))
            videoChannels.add(o("category_id", s(c, "id"), "link", base + "/" + A + "get_video_channel_details?channel=" + s(c, "id"),
                    "cover", img("category", c), "title_en", s(c, "en"), "title_ar", s(c, "ar"), "price", s(c, "price"),
                    "price_en", price(s(c, "price"), 0), "price_ar", price(s(c, "price"), 1)));
        return o("channels", channels, "trend", trends, "banners", banners(),
                "video_channels", o("name_en", "Video channels", "name_ar", "قنوات الفيديو", "logo_url", img("channel", need("channels", "29")),
                        "keyword", "video_channels", "items", videoChannels),
                "exclusive", o("channel_id", 0, "name_en", "Exclusive", "name_ar", "حصري", "logo_url", img("trend", null), "keyword", "exclusive",
                        "menu_label_en", "Exclusive", "menu_label_ar", "حصري", "items", list(filter(items(null), Server::exclusive), Server::post)),
                "radio", channel(need("channels", "109"), items("109")));
    }

    static ArrayNode banners() {
        return list(all("banners"), b -> ((ObjectNode) b.deepCopy()).put("content_url", img("banner", b)));
    }

    static ObjectNode channel(JsonNode c, List<JsonNode> items) {
        return o("channel_id", s(c, "id"), "name_en", s(c, "en"), "name_ar", s(c, "ar"), "logo_url", img("channel", c), "keyword", s(c, "keyword"),
                "menu_label_en", s(c, "en"), "menu_label_ar", s(c, "ar"), "items", list(items, Server::post));
    }

    /** One content item in the field names all the post-like beans use (Item, ChannelItem, RelatedItem, VideoItem, ...). */
    static ObjectNode post(JsonNode it) {
        String id = s(it, "id"), ch = s(it, "ch"), en = s(it, "en"), ar = s(it, "ar"), rate = String.valueOf(rating(it));
        JsonNode cat = find("categories", s(it, "cat"));
        ObjectNode p = o("post_id", id, "channel_id", ch, "title_en", en, "title_ar", ar, "title_fr", en, "name_en", en, "name_ar", ar,
                "label", en, "desc_en", desc(it, "en"), "desc_ar", desc(it, "ar"), "desc_fr", desc(it, "en"),
                "post_cover_image", "_1.png", "post_category_list", s(it, "cat"), "category", s(it, "cat"),
                "printCat", cat == null ? "" : s(cat, "en"), "posted_time", String.valueOf(date(s(it, "date").replace('-', '/'), 0) / 1000),
                "post_release_date", s(it, "date"), "post_tags", s(it, "tags"), "post_order", "0", "order", "0", "post_client_id", "1",
                "external_url", s(it, "url"), "shared_link", share(it), "social_share", share(it), "post_content_type", s(it, "ext"),
                "dynamic", "0", "creation_year", s(it, "year"), "yoc", s(it, "year"), "uploadedBy", s(it, "by"),
                "uploadedBy_en", s(it, "by"), "uploadedBy_ar", s(it, "by"), "ratingAvg", Integer.parseInt(rate),
                "downloadTimes", downloads(it), "total_subscribers", downloads(it), "post_cost", s(it, "pts"), "price_group", s(it, "pts"),
                "price_en", price(s(it, "pts"), 0), "price_ar", price(s(it, "pts"), 1), "image_en", img("item", it), "image_ar", img("item", it),
                "post_exclusive", exclusive(it) ? "1" : "0", "is_html5", s(it, "html5").isEmpty() ? "0" : s(it, "html5"),
                "is_service", ch.equals("35"), "streamUrl", stream(it), "play_link", stream(it), "musicId", id, "sec", "0", "isFav", 0);
        if (ch.equals("109")) p.setAll(o("radio_id", id, "radio_image", img("item", it), "radio_url", stream(it)));
        return p;
    }

    /** Track, AlbumSongsTrack and the server Song share this shape. */
    static ObjectNode track(JsonNode it, User u) {
        JsonNode a = find("artists", s(it, "artist"));
        return o("id", s(it, "id"), "name_en", s(it, "en"), "name_ar", s(it, "ar"), "autherName", s(it, "by"), "artist", s(it, "by"),
                "artist_ar", a == null ? s(it, "by") : s(a, "ar"), "img", img("item", it), "image_url", img("item", it),
                "streamUrl", stream(it), "url", stream(it), "filePath", "", "average_rate", rating(it),
                "isFav", u != null && u.favTracks.contains(s(it, "id")));
    }

    static ObjectNode single(JsonNode it, User u) {
        return o("post_id", s(it, "id"), "title_en", s(it, "en"), "title_ar", s(it, "ar"), "image_url", img("item", it),
                "streamUrl", stream(it), "creation_year", s(it, "year"), "uploadedBy", s(it, "by"), "avgRating", rating(it),
                "isFav", u != null && u.favTracks.contains(s(it, "id")));
    }

    static ObjectNode trackDetails(JsonNode it, User u) {
        ObjectNode d = post(it);
        d.setAll(o("id", s(it, "id"), "post_start_date", s(it, "date"), "post_due_date", "", "suspended_by_owner", "0",
                "filePath", "", "isFav", u != null && u.favTracks.contains(s(it, "id")), "autherName", s(it, "by"), "post_rate", rating(it)));
        return d;
    }

    static ObjectNode details(JsonNode it, User u) {
        String id = s(it, "id"), ch = s(it, "ch");
        JsonNode cat = need("categories", s(it, "cat"));
        List<Review> rs = reviewsOf(id);
        Map<String, Integer> stars = new LinkedHashMap<>();
        for (int i = 0; i <= 5; i++) stars.put(String.valueOf(i), 0);
        for (Review r : rs) stars.put(String.valueOf(r.rate), stars.get(String.valueOf(r.rate)) + 1);
        JsonNode sub = find("subscriptions", ch);
        String channelCost = ch.equals("29") ? s(cat, "price") : sub == null ? "0" : s(sub, "price");
        boolean subscribed = ch.equals("29") ? videoSubscribed(u, s(cat, "id")) : ch.equals("35") ? subscribed(u, "s" + id) : subscribed(u, ch);
        List<JsonNode> screens = new ArrayList<>();
        for (int i = 1; i <= 3; i++) screens.add(M.valueToTree(base + "/img/screen_" + id + "_" + i + ".png"));
        ObjectNode d = post(it);
        d.setAll(o("id", id, "ownerId", "1", "ownerName", s(it, "by"), "categoryId", s(cat, "id"), "categoryName", s(cat, "en"),
                "description_en", desc(it, "en"), "description_ar", desc(it, "ar"), "size", s(it, "size").isEmpty() ? "1 MB" : s(it, "size"),
                "compatable_en", "Android 4.0 and up", "compatable_ar", "أندرويد 4.0 وما فوق", "points", s(it, "pts"),
                "rating", String.valueOf(rating(it)), "post_total_user_rate", rs.size(), "post_rate_per_start", M.valueToTree(stars).toString(),
                "fans", downloads(it), "sharer_url", share(it), "share_link", s(it, "share"), "screenshots", screens,
                "isPurchased", u != null && u.bought.contains(id), "isSubscribed", subscribed,
                "is_favorite", u != null && (u.favTracks.contains(id) || u.favVideos.contains(id)), "channelId", ch,
                "channel_cost", channelCost, "channel_cost_per", sub == null ? "" : s(sub, "days"),
                "relatedItems", list(top(filter(items(ch), n -> s(n, "cat").equals(s(it, "cat")) && !s(n, "id").equals(id)), 6), Server::post),
                "is_islamic", ch.equals("108"), "is_exceed", ch.equals("29") && u != null && sub.path("limited").asInt() > 0
                        && u.videosWatched >= sub.path("limited").asInt(), "tone_id", s(it, "tone"), "has_tone", !s(it, "tone").isEmpty(),
                "currency_en", data.get("currency").get(0).asText(), "currency_ar", data.get("currency").get(1).asText()));
        return d;
    }

    static ObjectNode videoChannel(JsonNode c, User u) {
        List<JsonNode> videos = under(s(c, "id"));
        return o("category_id", s(c, "id"), "post_id", s(c, "id"), "channel_id", s(c, "ch"), "price", s(c, "price"), "post_cost", s(c, "price"),
                "category_label", s(c, "en"), "english_title", s(c, "en"), "arabic_title", s(c, "ar"), "title_en", s(c, "en"),
                "title_ar", s(c, "ar"), "uploadedBy", videos.isEmpty() ? "" : s(videos.get(0), "by"), "recurring_period", "week",
                "creation_year", videos.isEmpty() ? "" : s(videos.get(0), "year"), "post_cover_image", "_1.png",
                "is_subscribe", videoSubscribed(u, s(c, "id")), "image", img("category", c));
    }

    static ArrayNode secondLevel(Q q) {
        JsonNode cat = need("categories", q.p("cat_id"));
        User u = users.get(q.p("client_id"));
        List<JsonNode> subs = subCategories(s(cat, "id"), s(cat, "ch"));
        if (subs.isEmpty()) subs = Collections.singletonList(cat);
        ArrayNode out = M.createArrayNode();
        for (JsonNode c : subs) {
            ObjectNode v = videoChannel(c, u);
            v.put("price", num(s(c, "price"), 0));
            v.set("items", list(under(s(c, "id")), Server::post));
            out.add(v);
        }
        return out;
    }

    static ArrayNode categories(String channel, String type) {
        List<JsonNode> source = type.equals("album") ? all("albums") : type.equals("playlist") ? all("playlists") : null;
        return list(filter(all("categories"), c -> s(c, "ch").equals(channel) && (source == null
                || !filter(source, n -> s(n, "cat").equals(s(c, "id"))).isEmpty())), c -> o("category_id", s(c, "id"),
                "category_root", s(c, "root"), "category_en", s(c, "en"), "category_ar", s(c, "ar")));
    }

    /** TabCommonResponse per top category of a channel, with the given items under it. */
    static ArrayNode byCategory(String channel, List<JsonNode> items) {
        ArrayNode out = M.createArrayNode();
        for (JsonNode c : subCategories("0", channel)) {
            List<JsonNode> mine = filter(items, n -> inside(s(n, "cat"), s(c, "id")));
            if (!mine.isEmpty())
                out.add(o("id", Integer.parseInt(s(c, "id")), "name_en", s(c, "en"), "name_ar", s(c, "ar"), "is_service", channel.equals("35"),
                        "image_url", img("category", c), "items", list(mine, Server::post)));
        }
        return out;
    }

    static ArrayNode byTopCategory(String channel, Function<JsonNode, JsonNode> make) {
        ArrayNode out = M.createArrayNode();
        for (JsonNode c : subCategories("0", channel))
            out.add(o("id", s(c, "id"), "name_en", s(c, "en"), "name_ar", s(c, "ar"), "items", list(sorted(under(s(c, "id")), "popular"), make)));
        return out;
    }

    /** Albums or suggested playlists grouped by the top category of their channel. */
    static ArrayNode grouped(String channel, List<JsonNode> source, Function<JsonNode, JsonNode> make) {
        ArrayNode out = M.createArrayNode();
        for (JsonNode c : subCategories("0", channel)) {
            List<JsonNode> mine = filter(source, n -> inside(s(n, "cat"), s(c, "id")));
            if (!mine.isEmpty())
                out.add(o("id", Integer.parseInt(s(c, "id")), "name_en", s(c, "en"), "name_ar", s(c, "ar"), "items", list(mine, make)));
        }
        return out;
    }

    static ArrayNode related(String id) {
        JsonNode it = find("items", id), cat = find("categories", id);
        ArrayNode out = M.createArrayNode();
        if (it != null) {
            JsonNode c = need("categories", s(it, "cat"));
            out.add(o("id", Integer.parseInt(s(c, "id")), "name_en", s(c, "en"), "name_ar", s(c, "ar"), "is_service", s(it, "ch").equals("35"),
                    "items", list(filter(under(s(c, "id")), n -> !s(n, "id").equals(id)), Server::post)));
        } else if (cat != null) {
            for (JsonNode c : subCategories(s(cat, "root"), s(cat, "ch")))
                if (!s(c, "id").equals(id))
                    out.add(o("id", Integer.parseInt(s(c, "id")), "name_en", s(c, "en"), "name_ar", s(c, "ar"), "is_service", false,
                            "items", list(under(s(c, "id")), Server::post)));
        } else throw new Miss("Unknown item");
        return out;
    }

    static ArrayNode musicRelated(JsonNode it) {
        ArrayNode out = M.createArrayNode();
        JsonNode a = find("artists", s(it, "artist")), c = need("categories", s(it, "cat"));
        if (a != null)
            out.add(o("id", s(a, "id"), "name_en", s(a, "en"), "name_ar", s(a, "ar"), "items", list(filter(items(null),
                    n -> s(n, "artist").equals(s(a, "id")) && !n.equals(it)), Server::post)));
        out.add(o("id", s(c, "id"), "name_en", s(c, "en"), "name_ar", s(c, "ar"), "items", list(filter(under(s(c, "id")),
                n -> !n.equals(it) && !s(n, "artist").equals(s(it, "artist"))), Server::post)));
        return out;
    }

    static List<JsonNode> recommended(User u, String channel) {
        List<JsonNode> list = sorted(items(channel), "top");
        if (u != null && !u.styles.isEmpty())
            list.sort(Comparator.comparing(n -> u.styles.contains(s(n, "style")) ? 0 : 1));
        return filter(list, n -> !s(n, "ch").equals("109"));
    }

    static ObjectNode album(JsonNode n) {
        return o("id", s(n, "id"), "en_label", s(n, "en"), "ar_label", s(n, "ar"), "image", img("album", n));
    }

    /** PlayListItem for a suggested playlist or album (user_creation "false") from the data. */
    static ObjectNode suggested(JsonNode n) {
        return o("id", s(n, "id"), "name_en", s(n, "en"), "name_ar", s(n, "ar"), "img", img("playlist", n), "autherName", "Editors",
                "description", s(n, "d"), "type", "public", "user_creation", "false");
    }

    static ObjectNode playlist(Playlist pl) {
        return o("id", pl.id, "name_en", pl.name, "name_ar", pl.name, "img", pl.image, "autherName",
                users.get(pl.user).fname, "description", pl.description, "type", pl.privacy, "user_creation", "true");
    }

    static Object createPlaylist(Q q, boolean islamic) {
        User u = q.user("userId");
        if (q.p("playListName").isEmpty()) return o("status", 0, "msg", "Enter a name", "msg_ar", "أدخل اسما", "playlistId", 0);
        Playlist pl = new Playlist();
        pl.id = newId();
        pl.user = u.id;
        pl.islamic = islamic;
        pl.name = q.p("playListName");
        pl.privacy = privacy(q.p("privacy"));
        pl.description = q.p("description");
        pl.image = base + "/img/playlist_" + pl.id + ".png";
        playlists.put(pl.id, pl);
        return o("status", 1, "msg", "Playlist created", "msg_ar", "تم إنشاء القائمة", "playlistId", Long.parseLong(pl.id));
    }

    static String privacy(String p) {
        return p.equals("2") || p.equalsIgnoreCase("private") ? "private" : "public";
    }

    static Playlist playlistById(String id) {
        Playlist pl = playlists.get(id);
        if (pl == null) throw new Miss("Unknown playlist");
        return pl;
    }

    static Playlist mine(User u, String id) {
        Playlist pl = playlistById(id);
        if (!pl.user.equals(u.id)) throw new Miss("Unknown playlist");
        return pl;
    }

    /** The tracks of a user playlist, a suggested playlist or an album. */
    static List<JsonNode> tracksOf(String id) {
        List<String> ids = new ArrayList<>();
        if (playlists.containsKey(id)) ids.addAll(playlists.get(id).tracks);
        else {
            JsonNode n = find("playlists", id);
            if (n == null) n = need("albums", id);
            for (JsonNode t : n.get("tracks")) ids.add(t.asText());
        }
        List<JsonNode> out = new ArrayList<>();
        for (String t : ids) out.add(need("items", t));
        return out;
    }

    static List<JsonNode> favourites(User u, String channel) {
        List<JsonNode> out = new ArrayList<>();
        for (String id : u.favTracks) {
            JsonNode it = need("items", id);
            if (s(it, "ch").equals(channel)) out.add(track(it, u));
        }
        return out;
    }

    static List<Review> reviewsOf(String item) {
        if (!reviews.containsKey(item)) reviews.put(item, new ArrayList<>());
        return reviews.get(item);
    }

    static int rating(JsonNode it) {
        List<Review> rs = reviewsOf(s(it, "id"));
        int sum = it.path("rate").asInt();
        for (Review r : rs) sum += r.rate;
        return Math.round((float) sum / (rs.size() + 1));
    }

    static long downloads(JsonNode it) {
        Integer p = plays.get(s(it, "id"));
        return it.path("dl").asLong() + (p == null ? 0 : p);
    }

    static String played(String id) {
        need("items", id);
        plays.put(id, plays.containsKey(id) ? plays.get(id) + 1 : 1);
        return "1";
    }

    static ObjectNode article(JsonNode n) {
        return o("id", s(n, "id"), "title", s(n, "title"), "text", s(n, "text"), "image", img("article", n), "url", s(n, "url"),
                "language", s(n, "lang"), "type_key", n.path("type").asInt());
    }

    static ObjectNode country(JsonNode n) {
        return o("country_id", s(n, "id"), "country_geo", s(n, "geo"), "country_name_en", s(n, "en"), "country_name_ar", s(n, "ar"),
                "country_prefix", s(n, "prefix"), "flag_image", img("flag", n));
    }

    static ObjectNode mobile(Mobile m) {
        JsonNode op = find("operators", m.operator);
        return o("mobile_id", m.id, "mobile_operator", op == null ? m.operator : s(op, "en"), "mobile_country", m.country,
                "mobile_number", m.number, "verified", m.verified);
    }

    static ObjectNode canSub(JsonNode n) {
        return o("id", s(n, "id"), "label_en", s(n, "en"), "label_ar", s(n, "ar"), "price", n.path("price").asInt(),
                "point_cost", s(data, "costPoint"), "currency_en", data.get("currency").get(0).asText(),
                "currency_ar", data.get("currency").get(1).asText(), "recurring_days", s(n, "days"),
                "recurring_period_en", n.get("period").get(0).asText(), "recurring_period_ar", n.get("period").get(1).asText(),
                "platform_channel", n.path("platform").asBoolean(), "watch_per", n.path("watch").asInt(), "limited", n.path("limited").asInt());
    }

    // ---------------------------------------------------------------- data helpers

    static List<JsonNode> all(String key) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode n : data.get(key)) out.add(n);
        return out;
    }

    static JsonNode find(String key, String id) {
        for (JsonNode n : data.get(key)) if (s(n, "id").equals(id)) return n;
        return null;
    }

    static JsonNode need(String key, String id) {
        JsonNode n = find(key, id);
        if (n == null) throw new Miss("Unknown id " + id);
        return n;
    }

    static List<JsonNode> items(String channel) {
        return filter(all("items"), n -> channel == null || s(n, "ch").equals(channel));
    }

    static List<JsonNode> subCategories(String root, String channel) {
        return filter(all("categories"), c -> s(c, "root").equals(root) && s(c, "ch").equals(channel));
    }

    static boolean inside(String cat, String ancestor) {
        for (JsonNode c = find("categories", cat); c != null; c = find("categories", s(c, "root")))
            if (s(c, "id").equals(ancestor)) return true;
        return false;
    }

    static List<JsonNode> under(String cat) {
        return filter(all("items"), n -> inside(s(n, "cat"), cat));
    }

    static boolean exclusive(JsonNode it) {
        return s(it, "by").equalsIgnoreCase("zain");
    }

    static Predicate<JsonNode> html5(String flag) {
        return n -> flag.isEmpty() || flag.equals("1") == s(n, "html5").equals("1");
    }

    static List<JsonNode> sorted(List<JsonNode> list, String by) {
        List<JsonNode> out = new ArrayList<>(list);
        if (by.equals("top")) out.sort(Comparator.comparing(n -> -rating(n)));
        else if (by.equals("popular")) out.sort(Comparator.comparing(n -> -downloads(n)));
        else if (by.equals("recently")) out.sort(Comparator.comparing((JsonNode n) -> s(n, "date")).reversed());
        return out;
    }

    static <T> List<T> filter(Collection<T> list, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (keep.test(t)) out.add(t);
        return out;
    }

    static <T> List<T> top(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.min((page - 1) * size, list.size());
        return list.subList(from, Math.min(from + size, list.size()));
    }

    static int pages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    static <T> ArrayNode list(Collection<T> list, Function<T, JsonNode> make) {
        ArrayNode out = M.createArrayNode();
        for (T t : list) out.add(make.apply(t));
        return out;
    }

    static String s(JsonNode n, String key) {
        return n == null || !n.hasNonNull(key) ? "" : n.get(key).asText();
    }

    static int num(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    static String desc(JsonNode n, String lang) {
        if (!s(n, "d").isEmpty()) return s(n, "d");
        return lang.equals("ar") ? s(n, "ar") + " - " + s(n, "by") : s(n, "en") + " by " + s(n, "by") + ".";
    }

    static String price(String points, int lang) {
        return points.equals("0") || points.isEmpty() ? (lang == 0 ? "Free" : "مجاني") : points + (lang == 0 ? " points" : " نقطة");
    }

    static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        for (String id : joined.split("[^0-9A-Za-z]+")) if (!id.isEmpty()) out.add(id);
        return out;
    }

    static String newId() {
        return String.valueOf(++nextId);
    }

    static String img(String kind, JsonNode n) {
        return base + "/img/" + kind + (n == null ? "" : "_" + s(n, "id")) + ".png";
    }

    static String share(JsonNode it) {
        return base + "/share/" + s(it, "ch") + "/" + s(it, "id") + ".html";
    }

    /** Tracks go through phpStream.php (AUDIO_STREAM); radio, videos and others are direct files. */
    static String stream(JsonNode it) {
        String ch = s(it, "ch"), id = s(it, "id");
        if (ch.equals("37") || ch.equals("108")) return base + "/phpStream.php?path=track_" + id + ".wav&metaFileName=" + id;
        if (ch.equals("109")) return base + "/files/radio_" + id + ".wav";
        if (ch.equals("29")) return base + "/files/video_" + id + ".mp4";
        return "";
    }

    static String download(JsonNode it) {
        return base + "/files/item_" + s(it, "id") + "." + s(it, "ext");
    }

    static String upload(String name, String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new Miss("Not a base64 image");
        }
        String path = name + "_" + newId() + ".png";
        uploads.put(path, bytes);
        return base + "/" + path;
    }

    /** GeneralResult and the other status beans; extra holds further key, value pairs. */
    static ObjectNode result(int status, String en, String ar, Object... extra) {
        return o("status", status, "message", en, "message_ar", ar, "msg", en, "msg_ar", ar).setAll(o(extra));
    }

    /** KazozSubResponse: direct_billing is always false, billing is not rebuilt. */
    static ObjectNode sub(int status, String en, String ar, Object... extra) {
        return o("status", status, "message", en, "message_ar", ar, "direct_billing", false, "udid", "", "feature", "", "operator", "",
                "msisdn", "", "feature_operator_id", 0).setAll(o(extra));
    }

    static ObjectNode o(Object... kv) {
        ObjectNode n = M.createObjectNode();
        for (int i = 0; i < kv.length; i += 2)
            n.set((String) kv[i], kv[i + 1] instanceof JsonNode ? (JsonNode) kv[i + 1] : M.valueToTree(kv[i + 1]));
        return n;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- generated files

    static byte[] file(String path) throws IOException {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        if (ext.equals("wav")) return wav(path);
        if (ext.equals("mp4")) return mp4();
        if (ext.equals("png")) return png(path);
        if (ext.equals("txt")) return ("Stand-in content for " + path + "\n").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in content for " + path + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** One second of a sine tone, 8 kHz 16-bit mono; the pitch depends on the name. */
    static byte[] wav(String name) {
        int rate = 8000, n = rate;
        double hz = 300 + Math.abs(name.hashCode() % 500);
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + n * 2).put(ascii("WAVEfmt ")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put(ascii("data")).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        return b.array();
    }

    /** An MP4 container with a one-second movie header (mvhd) and no tracks. */
    static byte[] mp4() {
        ByteBuffer b = ByteBuffer.allocate(140);
        b.putInt(24).put(ascii("ftypisom")).putInt(0x200).put(ascii("isommp41")).putInt(116).put(ascii("moov")).putInt(108).put(ascii("mvhd"))
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(1000).putInt(0x10000).putShort((short) 0x100).put(new byte[10]);
        for (int v : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) b.putInt(v);
        return b.put(new byte[24]).putInt(1).array();
    }

    static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /** A plain 8x8 PNG in one colour picked from the name. */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        byte[] raw = new byte[8 * 25];
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++) {
                raw[y * 25 + 1 + x * 3] = (byte) (rgb >> 16);
                raw[y * 25 + 2 + x * 3] = (byte) (rgb >> 8);
                raw[y * 25 + 3 + x * 3] = (byte) rgb;
            }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] zipped = new byte[512];
        int len = deflater.deflate(zipped);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", Arrays.copyOf(zipped, len));
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
