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
    final HttpServer http;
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
        PayRoutes.register(this);
        DeviceRoutes.register(this);
        PhotoRoutes.register(this);
        MineRoutes.register(this);
        MenuRoutes.register(this);
        PhysicalRoutes.register(this);
        ActivityRoutes.register(this);
        PointsRoutes.register(this);
        BadgeRoutes.register(this);
        MemberRoutes.register(this);
        PlanRoutes.register(this);
        SessionRoutes.register(this);
        RecordRoutes.register(this);
        BenchRoutes.register(this);
        GroupClassRoutes.register(this);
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

    /** Adds a good that, once paid, extends the buyer's studio by the given days. */
    public void addAndroidGood(String productId, String productName, int price, String originalPrice, boolean canFree, int days) {
        addAndroidGood(productId, productName, price, originalPrice, canFree);
        synchronized (store) {
            store.goods.get(store.goods.size() - 1).days = days;
        }
    }

    /**
     * WeChat Pay's notice to the backend that the user paid the latest unpaid order: marks it paid
     * and extends the studio by its good's days. Returns the order's out_trade_no, or null.
     */
    public String payLatestOrder(int userId) {
        synchronized (store) {
            for (int i = store.orders.size() - 1; i >= 0; i--) {
                PayRoutes.Order o = store.orders.get(i);
                if (o.userId != userId || o.paid) continue;
                o.paid = true;
                PayRoutes.extend(venueOrThrow(o.venueId), o.good.days);
                return o.outTradeNo;
            }
            return null;
        }
    }

    /** The venue's paid service end, in epoch milliseconds (0 = never paid). */
    public long serviceEndTime(int venueId) {
        synchronized (store) {
            return venueOrThrow(venueId).serviceEndTime;
        }
    }
    /** Adds a supported third-party bracelet model (shown as name; model = its Bluetooth name prefix) under a brand. */
    public void addThirdHrsensor(String brand, String brandName, String name, String model) {
        synchronized (store) {
            DeviceRoutes.Brand b = store.devices.brands.stream().filter(x -> x.brand.equals(brand)).findFirst().orElse(null);
            if (b == null) {
                b = new DeviceRoutes.Brand();
                b.brand = brand;
                b.name = brandName;
                store.devices.brands.add(b);
            }
            b.models.add(new String[]{name, model});
        }
    }

    /** Adds a heart-rate sensor to a venue, as its staff do in MyDeviceActivity; returns its id. */
    public int addHrSensor(int venueId, String sn, String no) {
        synchronized (store) {
            venueOrThrow(venueId);
            DeviceRoutes.Sensor x = new DeviceRoutes.Sensor();
            x.id = store.devices.nextId++;
            x.venueId = venueId;
            x.sn = sn;
            x.no = no;
            store.devices.sensors.add(x);
            return x.id;
        }
    }

    /** The venue's sensors as "number:serial", in the order they were added. */
    public java.util.List<String> hrSensors(int venueId) {
        synchronized (store) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (DeviceRoutes.Sensor x : store.devices.sensors) if (x.venueId == venueId) out.add(x.no + ":" + x.sn);
            return out;
        }
    }

    /** Gives a member of the venue points (a negative value takes them), logged with the given text. */
    public void addPoints(int venueId, int userId, int value, String describe) {
        synchronized (store) {
            PointsRoutes.addPoints(store, venueId, userId, value, describe);
        }
    }

    /** The member's points in the venue. */
    public int score(int venueId, int userId) {
        synchronized (store) {
            return store.member(venueId, userId).score;
        }
    }

    /** The venue's gifts as "name status stock" (status as the lists answer it), in the order they were added. */
    public java.util.List<String> gifts(int venueId) {
        synchronized (store) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (PointsRoutes.Goods g : store.points.goods)
                if (g.venueId == venueId) out.add(g.name + " " + PointsRoutes.status(g) + " " + g.stock);
            return out;
        }
    }

    /** Binds a bracelet to a user, as the app's bind call does; the model must be in the catalog. */
    public void bindBracelet(int userId, int venueId, String sn, String model) {
        synchronized (store) {
            DeviceRoutes.Bracelet b = new DeviceRoutes.Bracelet();
            b.id = store.devices.nextId++;
            b.userId = userId;
            b.venueId = venueOrThrow(venueId).id;
            b.sn = sn;
            b.model = model;
            if (DeviceRoutes.modelName(store, model) == null) throw new IllegalArgumentException("no model " + model);
            store.devices.bracelets.removeIf(x -> x.userId == userId);
            store.devices.bracelets.add(b);
        }
    }

    /** The serial of the user's bound bracelet, or null. */
    public String bracelet(int userId) {
        synchronized (store) {
            for (DeviceRoutes.Bracelet b : store.devices.bracelets) if (b.userId == userId) return b.sn;
            return null;
        }
    }

    /** How many photos the member has (PhotoRoutes). */
    public int photoCount(int userId) {
        synchronized (store) {
            return PhotoRoutes.photosOf(store.photo, userId, 0).size();
        }
    }

    /** The body-data records of the member as "day: weight" (PhotoRoutes). */
    public java.util.List<String> bodyData(int userId) {
        synchronized (store) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (PhotoRoutes.Body b : store.photo.bodies) if (b.userId == userId) out.add(b.time + ": " + b.values.get("weight"));
            return out;
        }
    }

    /** Adds a badge that venues can award; subjects as the badge wall names them (1 突破极限, 2 挑战自我, 3 突出贡献). */
    public void addBadge(String badgeId, int subjectId, String subjectName, String name, String metric) {
        synchronized (store) {
            BadgeRoutes.Badge b = new BadgeRoutes.Badge();
            b.id = badgeId;
            b.subjectId = subjectId;
            b.subjectName = subjectName;
            b.name = name;
            b.metric = metric;
            store.badges.badges.add(b);
        }
    }

    /** The venue's awards of a badge as "userId:overDay", newest first. */
    public java.util.List<String> awards(int venueId, String badgeId) {
        synchronized (store) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (BadgeRoutes.Award a : BadgeRoutes.awards(store, venueId, badgeId, 0)) out.add(a.userId + ":" + a.overDay);
            return out;
        }
    }

    /**
     * Offers a new Android build: guest/Config/androidPt answers versionNumber and versionName, and
     * the APK's bytes are served at the returned URL (files/apkName).
     */
    public String setAndroidVersion(int versionNumber, String versionName, String apkName, byte[] apk) {
        synchronized (store) {
            try {
                Files.write(new File(filesDir, apkName).toPath(), apk);
            } catch (IOException e) {
                throw new IllegalStateException("cannot keep " + apkName, e);
            }
            MineRoutes.AppVersion v = new MineRoutes.AppVersion();
            v.number = versionNumber;
            v.name = versionName;
            v.url = baseUrl() + "files/" + apkName;
            store.androidVersion = v;
            return v.url;
        }
    }

    /** The stored profile of a user: name, sex, birthday, height, weight, static_hr, max_hr, icon_url. */
    public Map<String, Object> profile(int userId) {
        synchronized (store) {
            Store.User u = store.users.get(userId);
            if (u == null) throw new IllegalArgumentException("no user " + userId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", u.name);
            m.put("sex", u.sex);
            m.put("birthday", u.birthday);
            m.put("height", u.height);
            m.put("weight", u.weight);
            m.put("static_hr", u.staticHr);
            m.put("max_hr", u.maxHr);
            m.put("icon_url", u.iconUrl);
            return m;
        }
    }

    /** The roles that the user with this phone holds in the venue; null when not its member. */
    public java.util.List<String> roles(int venueId, String phone) {
        synchronized (store) {
            Store.User u = store.userByPhone(phone);
            Store.Member m = u == null ? null : store.member(venueId, u.id);
            return m == null ? null : new java.util.ArrayList<>(m.rules);
        }
    }

    /** The venue's stored name. */
    public String venueName(int venueId) {
        synchronized (store) {
            return venueOrThrow(venueId).name;
        }
    }

    /**
     * Keeps a physical test of a venue member as addAllRecord does, made at createDt
     * ("yyyy-MM-dd HH:mm:ss"), with the values by the app's field names (weight, height, body_fat,
     * visceral_fat, muscle_mass, static_hr, max_hr, hips, waistline, arm, leg); returns its id.
     */
    public int addPhysicalRecord(int venueId, int userId, String createDt, Map<String, ? extends Number> values) {
        synchronized (store) {
            if (store.member(venueId, userId) == null) throw new IllegalArgumentException("no member " + userId + " in venue " + venueId);
            PhysicalRoutes.Record r = new PhysicalRoutes.Record();
            r.id = store.physicalRecords.size() + 1;
            r.venueId = venueId;
            r.userId = userId;
            r.createDt = createDt;
            for (String f : PhysicalRoutes.FIELDS) r.values.put(f, values.containsKey(f) ? values.get(f).doubleValue() : 0);
            store.physicalRecords.add(r);
            return r.id;
        }
    }

    /** The physical tests kept for a user, oldest first: their values, create_dt, bmi, summary, coach_id and image count. */
    public java.util.List<Map<String, Object>> physicalRecords(int userId) {
        synchronized (store) {
            java.util.List<Map<String, Object>> out = new java.util.ArrayList<>();
            for (PhysicalRoutes.Record r : store.physicalRecords) {
                if (r.userId != userId) continue;
                Map<String, Object> d = PhysicalRoutes.values(r);
                d.put("summary", r.summary);
                d.put("coach_id", r.coachId);
                d.put("images", r.images.size());
                out.add(d);
            }
            return out;
        }
    }

    /** A member opens a running activity's page from the referrer's share, as the mini-program reports it. */
    public void viewActivity(int activityId, int userId, int refereeId) {
        synchronized (store) {
            ActivityRoutes.view(store, activityId, userId, refereeId);
        }
    }

    /** A member takes a running activity's new-customer coupon through the referrer's share; returns its code. */
    public String takeCoupon(int activityId, int userId, int refereeId) {
        synchronized (store) {
            return ActivityRoutes.take(store, activityId, userId, refereeId);
        }
    }

    /** Adds a picture to the venue's showcase (场馆风采). */
    public void addVenueImage(int venueId, String url) {
        synchronized (store) {
            venueOrThrow(venueId).imgUrls.add(url);
        }
    }

    /** Awards a badge to a member of the venue, as the app's save does (ptpro/badge/save). */
    public void award(int venueId, int userId, String badgeId, int overDay) {
        synchronized (store) {
            BadgeRoutes.Award a = new BadgeRoutes.Award();
            a.id = store.badges.next++;
            a.venueId = venueId;
            a.userId = userId;
            a.badgeId = BadgeRoutes.badge(store, badgeId).id;
            a.overDay = overDay;
            store.badges.awards.add(a);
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

    /** The member's photo comparisons (PhotoRoutes), oldest first: "start ~ end by coach: message, n pictures, options". */
    public java.util.List<String> contrasts(int userId) {
        synchronized (store) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (PhotoRoutes.Contrast k : store.photo.contrasts)
                if (k.userId == userId) out.add(k.start + " ~ " + k.end + " by " + k.coachId + ": " + k.message + ", " + k.images.size() + " pictures, " + k.options);
            return out;
        }
    }

    /** Keeps a ptpro body-data record of the member on that day ("yyyy-MM-dd"), as addPhysicalTestData does; returns its id. */
    public int addBodyData(int venueId, int userId, String day, Map<String, String> values) {
        synchronized (store) {
            PhotoRoutes.Body b = new PhotoRoutes.Body();
            b.id = store.photo.nextId++;
            b.userId = userId;
            b.venueId = venueId;
            b.time = PhotoRoutes.day(day);
            for (String k : PhotoRoutes.MEASURES) b.values.put(k, values.getOrDefault(k, ""));
            store.photo.bodies.add(b);
            return b.id;
        }
    }

    /** The posters (body-data comparisons) kept for the member by id, with the fields as the app sent them (PhotoRoutes). */
    public Map<Integer, String> posters(int userId) {
        synchronized (store) {
            Map<Integer, String> out = new LinkedHashMap<>();
            for (PhotoRoutes.Poster p : store.photo.posters) if (p.userId == userId) out.put(p.id, p.fields);
            return out;
        }
    }

    /** Puts a picture (JPEG bytes) into the member's album on that day ("yyyy-MM-dd"), as taken then; returns its URL. */
    public String addPhoto(int venueId, int userId, String day, byte[] jpeg) {
        synchronized (store) {
            PhotoRoutes.Photo p = new PhotoRoutes.Photo();
            p.id = store.photo.nextId++;
            p.userId = userId;
            p.venueId = venueId;
            p.url = PhotoRoutes.save(this, "photo", ".jpg", jpeg);
            p.date = PhotoRoutes.day(day);
            p.createDt = p.date + " 10:00:00";
            store.photo.photos.add(p);
            return p.url;
        }
    }

    /** Puts an action into the action library under its tag (made when new); returns the action's id. */
    public int addLibraryAction(String tag, String name, String meteringType) {
        synchronized (store) {
            return PlanRoutes.libraryAction(store.plans, tag, name, meteringType).id;
        }
    }

    /**
     * Keeps a training plan for a venue member as the app's addPlan does; each set is "actionId num
     * strength time", and sets of the same action in a row make one group. Returns the plan's id.
     */
    public int addPlan(int venueId, int userId, int coachId, String... sets) {
        synchronized (store) {
            if (store.member(venueId, userId) == null) throw new IllegalArgumentException("no member " + userId + " in venue " + venueId);
            PlanRoutes.Data d = store.plans;
            PlanRoutes.Plan p = new PlanRoutes.Plan();
            for (String text : sets) {
                String[] f = text.split(" ");
                PlanRoutes.Action a = PlanRoutes.action(d, Integer.parseInt(f[0]));
                PlanRoutes.Set x = new PlanRoutes.Set();
                x.id = d.nextSet++;
                x.actionId = a.id;
                x.actionName = a.name;
                x.tagId = a.tagId;
                x.num = Integer.parseInt(f[1]);
                x.strength = f[2];
                x.time = Integer.parseInt(f[3]);
                if (p.groups.isEmpty() || p.groups.get(p.groups.size() - 1).get(0).actionId != a.id) p.groups.add(new java.util.ArrayList<>());
                p.groups.get(p.groups.size() - 1).add(x);
            }
            p.id = d.nextPlan++;
            p.userId = userId;
            p.venueId = venueId;
            p.coachId = coachId;
            p.sort = PlanRoutes.plansOf(d, userId, venueId).size();
            d.plans.add(p);
            return p.id;
        }
    }

    /**
     * The member's training plans in the coach's order: per action group "name×sets" (with
     * "num/strength" or "time秒" of each set when detail), joined by ", ", then " 已上课" once held.
     */
    public java.util.List<String> plans(int userId, boolean detail) {
        synchronized (store) {
            java.util.List<PlanRoutes.Plan> plans = PlanRoutes.plansOf(store.plans, userId, 0);
            plans.sort(java.util.Comparator.comparingInt((PlanRoutes.Plan p) -> p.sort).thenComparingInt(p -> p.id));
            java.util.List<String> out = new java.util.ArrayList<>();
            for (PlanRoutes.Plan p : plans) {
                java.util.List<String> groups = new java.util.ArrayList<>();
                for (java.util.List<PlanRoutes.Set> g : p.groups) {
                    StringBuilder b = new StringBuilder(g.get(0).actionName + "×" + g.size());
                    if (detail) for (PlanRoutes.Set x : g) b.append(x.time > 0 ? " " + x.time + "秒" : " " + x.num + "/" + x.strength);
                    groups.add(b.toString());
                }
                out.add(String.join(", ", groups) + (p.status == 1 ? " 已上课" : ""));
            }
            return out;
        }
    }

    /** The custom actions that a coach made, as "name(metering_type)"; deleted ones left out. */
    public java.util.List<String> customActions(int coachId) {
        synchronized (store) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (PlanRoutes.Action a : store.plans.actions)
                if (a.createUserId == coachId && !a.deleted) out.add(a.name + "(" + a.meteringType + ")");
            return out;
        }
    }

    /** How many class photos the member's plans have. */
    public int planPhotoCount(int userId) {
        synchronized (store) {
            return PlanRoutes.plansOf(store.plans, userId, 0).stream().mapToInt(p -> p.photos.size()).sum();
        }
    }

    /** The heart rates sent for the member in their latest session, in time order. */
    public java.util.List<Integer> sessionHeartRates(int userId) {
        synchronized (store) {
            java.util.List<Integer> out = new java.util.ArrayList<>();
            for (SessionRoutes.Run r : store.runs)
                for (SessionRoutes.Customer x : r.customers)
                    if (x.customerId == userId) {
                        out.clear();
                        new java.util.TreeMap<>(x.hr).values().forEach(v -> out.add(Integer.parseInt(v)));
                    }
            return out;
        }
    }

    /** The handler registered for a path so far (one area may wrap another's), or null. */
    Route routeOf(String path) {
        return routes.get(key(path));
    }

    /** The member's kept sessions, oldest first: "kind_no max_hr avg_hr recover_hr cp_function heart-rate-count". */
    public java.util.List<String> sessionsOf(int userId) {
        synchronized (store) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (BenchRoutes.Session x : store.bench.sessions)
                for (BenchRoutes.Customer m : x.customers)
                    if (m.customerId == userId)
                        out.add(x.kindNo + " " + m.maxHr + " " + m.avgHr + " " + m.recoverHr + " " + m.cpFunction + " " + m.hr.size());
            return out;
        }
    }

    /** Opens a course and begins its session, as a coach's phone does; returns its room id. */
    public String beginCourse(int venueId, int coachId, String kindNo, Integer... customerIds) {
        synchronized (store) {
            Store.Course co = store.addCourse(venueId, coachId, kindNo, Arrays.asList(customerIds));
            co.sessionId = store.newSessionId();
            co.sessionBegin = System.currentTimeMillis();
            return co.roomId;
        }
    }

    /** The venue's courses: "room_id kind_no session:<running session id> in:<members in it> off:<closed>", oldest first. */
    public java.util.List<String> courses(int venueId) {
        synchronized (store) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (Store.Course co : store.courses.values())
                if (co.venueId == venueId)
                    out.add(co.roomId + " " + co.kindNo + " session:" + co.sessionId + " in:" + co.joins.keySet() + " off:" + co.off);
            return out;
        }
    }

    /** The venue's ended group-class sessions: "room_id members", oldest first. */
    public java.util.List<String> endedSessions(int venueId) {
        synchronized (store) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (GroupClassRoutes.Ended e : store.endedSessions)
                if (e.venueId == venueId) out.add(e.roomId + " " + e.members);
            return out;
        }
    }

    /** Hands a venue sensor to a member, as the sensor screen does. */
    public void handSensor(int sensorId, int userId) {
        synchronized (store) {
            for (DeviceRoutes.Sensor x : store.devices.sensors) if (x.id == sensorId) x.customerId = userId;
        }
    }
}
