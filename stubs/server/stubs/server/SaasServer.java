/*
 * Stand-in for the app's SaaS backend (test/run use only): a small HTTP server on 127.0.0.1 that
 * serves the paths the app calls, keeps what it is sent in memory and answers from that, in the
 * envelope the app reads: {"rst": 0 on success, "msg": text, "data": ...}.
 *
 * Start: SaasServer.start(port) (0 = any free port), or `main` with the port as first argument
 * (default 8080). SMS codes: smsCode(phone), GET /_stub/sms?phone=..., and stdout.
 * Only a test's or run's own call (the methods below, or the /_stub/ paths) may put a paid service
 * or a pro venue into the data; a new venue is unpaid and basic, a new user has no venues.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SaasServer {
    interface Route {
        Object handle(Call c);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Store store = new Store();
    final File filesDir;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new HashMap<>();

    private SaasServer(int port) throws IOException {
        filesDir = Files.createTempDirectory("saas-stub-files").toFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        AuthRoutes.register(this);
        UserRoutes.register(this);
        VenueRoutes.register(this);
        StaffRoutes.register(this);
        CourseRoutes.register(this);
        VipRoutes.register(this);
        MarketRoutes.register(this);
        StubRoutes.register(this);
        MemberRoutes.register(this);
    }

    /** Starts a server on 127.0.0.1:port; port 0 takes any free port. */
    public static SaasServer start(int port) {
        try {
            SaasServer s = new SaasServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the SaaS stand-in on port " + port, e);
        }
    }

    public static void main(String[] args) {
        SaasServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("SaaS stand-in listening at " + s.baseUrl());
    }

    /** "http://127.0.0.1:PORT/", ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone, or null when none was sent. */
    public String smsCode(String phone) {
        synchronized (store) {
            Store.Sms s = store.sms.get(phone);
            return s == null ? null : s.code;
        }
    }

    /** The id of the user with this phone, or null. */
    public Integer userId(String phone) {
        synchronized (store) {
            Store.User u = store.userByPhone(phone);
            return u == null ? null : u.id;
        }
    }

    /** Registers a user (as the app's sign-up does) with a complete profile; returns its id. */
    public int addUser(String phone, String name, int sex, String birthday) {
        synchronized (store) {
            Store.User u = store.userByPhone(phone);
            if (u == null) u = store.addUser(phone);
            u.name = name;
            u.sex = sex;
            u.birthday = birthday;
            return u.id;
        }
    }

    /** Creates an unpaid, basic venue; kindNo "personal" makes a personal studio. Returns its id. */
    public int addVenue(String name, String kindNo) {
        synchronized (store) {
            return store.addVenue(name, kindNo, 0).id;
        }
    }

    /** Puts a user into a venue with the given roles ("manager", "coach", "verifier") and admin flag. */
    public void addVenueUser(int venueId, int userId, boolean admin, String... rules) {
        synchronized (store) {
            if (!store.venues.containsKey(venueId) || !store.users.containsKey(userId))
                throw new IllegalArgumentException("no venue " + venueId + " or user " + userId);
            Store.Member m = store.join(venueId, userId);
            m.isAdmin = admin ? 1 : 0;
            m.rules.clear();
            m.rules.addAll(Arrays.asList(rules));
        }
    }

    /** Creates an unpaid, basic venue and puts the user into it; returns the venue id. */
    public int addVenueForUser(int userId, String name, String kindNo, boolean admin, String... rules) {
        synchronized (store) {
            int id = addVenue(name, kindNo);
            addVenueUser(id, userId, admin, rules);
            if (admin) store.venues.get(id).createUserId = userId;
            return id;
        }
    }

    /** Sets the venue's paid service end, in epoch milliseconds (0 = never paid). */
    public void setServiceEndTime(int venueId, long millis) {
        synchronized (store) {
            venueOrThrow(venueId).serviceEndTime = millis;
        }
    }

    /** Sets the venue's service type as the app reads it in vipVenueType: "pro" or "basic". */
    public void setVipVenueType(int venueId, String type) {
        synchronized (store) {
            venueOrThrow(venueId).vipType = type;
        }
    }

    /** Sets the venue's modules text (the app starts training where it contains "available"). */
    public void setVenueModules(int venueId, String modules) {
        synchronized (store) {
            venueOrThrow(venueId).modules = modules;
        }
    }

    /** Adds a product to the store's Android goods list (price in hundredths of a yuan). */
    public void addAndroidGood(String productId, String productName, int price, String originalPrice, boolean canFree) {
        synchronized (store) {
            Store.Good g = new Store.Good();
            g.productId = productId;
            g.productName = productName;
            g.descProductName = productName;
            g.price = price;
            g.originalPrice = originalPrice;
            g.canFree = canFree;
            store.goods.add(g);
        }
    }

    /** Opens a running course in a venue, as the app's createCourses does; returns its room id. */
    public String addCourse(int venueId, int coachId, String kindNo, Integer... customerIds) {
        synchronized (store) {
            venueOrThrow(venueId);
            return store.addCourse(venueId, coachId, kindNo, Arrays.asList(customerIds)).roomId;
        }
    }

    /** The folder where uploaded files are kept (served as GET /files/NAME). */
    public File filesDir() {
        return filesDir;
    }

    private Store.Venue venueOrThrow(int venueId) {
        Store.Venue v = store.venues.get(venueId);
        if (v == null) throw new IllegalArgumentException("no venue " + venueId);
        return v;
    }

    void route(String path, Route r) {
        routes.put(key(path), r);
    }

    /** Paths are matched without leading slashes and without case ("/pt/Vip/..." = "pt/vip/..."). */
    static String key(String path) {
        String p = path.replaceAll("/+", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.toLowerCase();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            java.net.URI u = ex.getRequestURI(); // "//pt/..." reads as an authority "pt": keep it in the path
            String path = u.getScheme() == null && u.getRawAuthority() != null ? "//" + u.getRawAuthority() + u.getRawPath() : u.getRawPath();
            String k = key(path);
            if (k.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
                StubRoutes.serveFile(this, ex, path.substring(path.indexOf("files/") + 6));
                return;
            }
            Route r = routes.get(k);
            if (r == null) {
                send(ex, 404, envelope(404, "no such path: " + path, null), null);
                return;
            }
            Call c = new Call(ex, path);
            Object data;
            int rst = 0;
            String msg;
            try {
                synchronized (store) {
                    data = r.handle(c);
                }
                msg = c.msg;
            } catch (Call.Fail f) {
                rst = f.rst;
                msg = f.getMessage();
                data = null;
            }
            send(ex, 200, envelope(rst, msg, data), c.setCookie);
        } catch (com.google.gson.JsonParseException | IllegalStateException e) {
            send(ex, 400, envelope(400, "bad request body: " + e.getMessage(), null), null);
        } catch (RuntimeException e) {
            send(ex, 500, envelope(500, "server error: " + e, null), null);
        } finally {
            ex.close();
        }
    }

    static String envelope(int rst, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rst", rst);
        m.put("msg", msg);
        m.put("data", data); // last, because some screens cut the data text out of the raw answer
        return GSON.toJson(m);
    }

    static void send(HttpExchange ex, int status, String json, String cookie) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (cookie != null) ex.getResponseHeaders().add("Set-Cookie", cookie);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Puts a member's finished training session into the data (as the app's session upload leaves it):
     * in the venue, with the coach, of the kind ("private", "group"... and its name), from startMillis
     * for the minutes given, with the C.K and kcal it earned. Returns its id.
     */
    public int addSessionRecord(int venueId, int customerId, int coachId, String kindNo, String name,
                                long startMillis, int minutes, double ck, double cle) {
        synchronized (store) {
            venueOrThrow(venueId);
            Store.SessionRecord r = new Store.SessionRecord();
            r.id = store.sessionRecords.size() + 1;
            r.venueId = venueId;
            r.customerId = customerId;
            r.coachId = coachId;
            r.kindNo = kindNo;
            r.name = name;
            r.startMillis = startMillis;
            r.endMillis = startMillis + minutes * 60000L;
            r.ck = ck;
            r.cle = cle;
            store.sessionRecords.add(r);
            return r.id;
        }
    }

    /** Puts a member's body measurement of a day ("yyyy-MM-dd") into the data, keyed as the app sends them (weight, body_fat, hips...). */
    public void addBodyRecord(int venueId, int userId, String date, Map<String, Double> values) {
        synchronized (store) {
            venueOrThrow(venueId);
            Store.BodyRecord r = new Store.BodyRecord();
            r.id = store.bodyRecords.size() + 1;
            r.venueId = venueId;
            r.userId = userId;
            r.date = date;
            r.values.putAll(values);
            store.bodyRecords.add(r);
        }
    }
}
