/*
 * Stand-in for the app's SaaS backend (test/run use only): members' photos (pt/physical/addPhoto,
 * userPhotoList, delImage, calendar of the physical-test days), before-and-after photo comparisons
 * (addContrast, photoContrast with the figures of PhysicalRoutes' tests, contrastList) and the
 * ptpro body-data (体测) records with their comparison
 * posters (ptpro/PhysicalTestData/*, ptpro/index/upFiles, ptpro/photolibrary/createMiniProgramQrcode).
 * Photos are kept as files and served back under /files/; every answer is computed from what was sent.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.*;

final class PhotoRoutes {
    static final class Photo { int id, userId, venueId; String url, date, createDt; }
    static final class Contrast { int id, userId, venueId, coachId; String start, end, message, createDt; List<String> images = new ArrayList<>(); List<String> options = new ArrayList<>(); }
    static final class Body { int id, userId, venueId; String time; Map<String, String> values = new LinkedHashMap<>(); }
    static final class Poster { int id, userId, venueId; String fields; }
    static final class Data {
        int nextId = 1;
        final List<Photo> photos = new ArrayList<>();
        final List<Contrast> contrasts = new ArrayList<>();
        final List<Body> bodies = new ArrayList<>();
        final List<Poster> posters = new ArrayList<>();
    }

    static final String[] MEASURES = {"weight", "body_fat", "waistline", "BMI", "visceral_index", "muscle_content", "bust", "hipline", "thigh", "calf_girth"};
    static final String[] TITLES = {"体重", "体脂", "腰围", "BMI", "内脏指数", "肌肉含量", "胸围", "臀围", "大腿围", "小腿围"};
    static final String[] UNITS = {"kg", "%", "cm", "", "", "kg", "cm", "cm", "cm", "cm"};

    static void register(SaasServer s) {
        Data d = s.store.photo;
        s.route("pt/physical/addPhoto", c -> addPhoto(s, d, c));
        s.route("pt/Physical/userPhotoList", c -> photoList(d, c));
        s.route("pt/physical/delImage", c -> delImage(d, c));
        s.route("pt/physical/calendar", c -> calendar(s.store, c));
        s.route("pt/physical/addContrast", c -> addContrast(s, d, c));
        s.route("pt/Physical/photoContrast", c -> photoContrast(s.store, d, c));
        s.route("pt/Physical/contrastList", c -> contrastList(d, c));
        s.route("ptpro/PhysicalTestData/addPhysicalTestData", c -> addBody(d, c));
        s.route("ptpro/PhysicalTestData/getPhysicalTestDatas", c -> compareBodies(s.store, d, c));
        s.route("ptpro/PhysicalTestData/getPhysicalTestData", c -> bodyPage(s.store, d, c));
        s.route("ptpro/PhysicalTestData/getPhotoLibraryByTime", c -> library(d, c));
        s.route("ptpro/PhysicalTestData/delPhysicalTestCorrelationData", c -> delPoster(d, c));
        s.route("ptpro/index/upFiles", c -> upFile(s, d, c));
        s.route("ptpro/photolibrary/createMiniProgramQrcode", c -> qrcode(s, c));
        // The app reads this answer's id at the top level ({rst, msg, id}), so it has its own handler.
        s.http.createContext("/ptpro/PhysicalTestData/addPhysicalTestCorrelationData", ex -> {
            String out;
            try {
                Call c = new Call(ex, ex.getRequestURI().getPath());
                synchronized (s.store) { out = addPoster(d, c); }
            } catch (Call.Fail f) {
                out = SaasServer.envelope(f.rst, f.getMessage(), null);
            } catch (RuntimeException e) {
                out = SaasServer.envelope(400, "bad request body: " + e, null);
            }
            byte[] b = out.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(b); }
            ex.close();
        });
    }

    static int num(Call c, String name) {
        return c.num(name, 0);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** "2024-3-5" or "2024-03-05" -> "2024-03-05". */
    static String day(String s) {
        String[] p = s.trim().split("[- ]");
        if (p.length < 3) throw new Call.Fail(1, "日期格式错误");
        return String.format(Locale.ROOT, "%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    static String save(SaasServer s, String prefix, String ext, byte[] bytes) {
        String name = prefix + "_" + UUID.randomUUID().toString().replace("-", "") + ext;
        try {
            Files.write(new File(s.filesDir, name).toPath(), bytes);
        } catch (IOException e) {
            throw new Call.Fail(1, "保存文件失败");
        }
        return s.baseUrl() + "files/" + name;
    }

    /** An image of AddPhotoImageBody: a URL (is_from_album) or base64 bytes of its type. */
    static String image(SaasServer s, JsonElement e) {
        JsonObject o = e.getAsJsonObject();
        String content = o.has("base64_content") && !o.get("base64_content").isJsonNull() ? o.get("base64_content").getAsString() : "";
        if (content.isEmpty()) throw new Call.Fail(1, "图片为空");
        if (o.has("is_from_album") && o.get("is_from_album").getAsBoolean()) return content;
        String type = o.has("type") && !o.get("type").isJsonNull() ? o.get("type").getAsString() : "jpeg";
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(content);
        } catch (IllegalArgumentException x) {
            throw new Call.Fail(1, "图片格式错误");
        }
        return save(s, "photo", "png".equals(type) ? ".png" : ".jpg", bytes);
    }

    /** AddPhotoBody {user_id, coach_id, venue_id, images} -> "" ; each image becomes a photo of today. */
    static Object addPhoto(SaasServer s, Data d, Call c) {
        int user = num(c, "user_id"), venue = num(c, "venue_id");
        if (!c.json.has("images") || c.json.getAsJsonArray("images").size() == 0) throw new Call.Fail(1, "请选择图片");
        for (JsonElement e : c.json.getAsJsonArray("images")) {
            Photo p = new Photo();
            p.id = d.nextId++;
            p.userId = user;
            p.venueId = venue;
            p.url = image(s, e);
            p.date = today();
            p.createDt = p.date + new SimpleDateFormat(" HH:mm:ss", Locale.CHINA).format(new Date());
            d.photos.add(p);
        }
        c.msg = "上传成功";
        return "";
    }

    static List<Photo> photosOf(Data d, int user, int venue) {
        List<Photo> out = new ArrayList<>();
        for (Photo p : d.photos) if (p.userId == user && (venue == 0 || p.venueId == venue)) out.add(p);
        return out;
    }

    /** venue_id, user_id -> [{date, list: [{create_dt, id, image}]}], newest day first. */
    static Object photoList(Data d, Call c) {
        TreeMap<String, List<Object>> byDay = new TreeMap<>(Comparator.reverseOrder());
        for (Photo p : photosOf(d, num(c, "user_id"), num(c, "venue_id"))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("create_dt", p.createDt);
            item.put("id", p.id);
            item.put("image", p.url);
            byDay.computeIfAbsent(p.date, k -> new ArrayList<>()).add(item);
        }
        List<Object> out = new ArrayList<>();
        byDay.forEach((day, list) -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("date", day);
            m.put("list", list);
            out.add(m);
        });
        return out;
    }

    static Object delImage(Data d, Call c) {
        int user = num(c, "user_id"), id = num(c, "image_id");
        if (!d.photos.removeIf(p -> p.id == id && p.userId == user)) throw new Call.Fail(1, "照片不存在");
        c.msg = "删除成功";
        return "";
    }

    /** venue_id, user_id, year_month ("2024-3") -> {"2024-3-5": {has_class, has_test, test_id}} for the days of the member's physical tests. */
    static Object calendar(Store st, Call c) {
        String[] ym = c.need("year_month").split("-");
        String prefix = String.format(Locale.ROOT, "%04d-%02d-", Integer.parseInt(ym[0]), Integer.parseInt(ym[1]));
        Map<String, Object> out = new LinkedHashMap<>();
        for (PhysicalRoutes.Record r : PhysicalRoutes.records(st, num(c, "venue_id"), num(c, "user_id"))) {
            if (!r.createDt.startsWith(prefix)) continue;
            String[] p = r.createDt.substring(0, 10).split("-");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("has_class", false); // the stand-in keeps no dated classes of a member
            info.put("has_test", true);
            info.put("test_id", r.id); // the day's latest test
            out.put(Integer.parseInt(p[0]) + "-" + Integer.parseInt(p[1]) + "-" + Integer.parseInt(p[2]), info);
        }
        return out;
    }

    static List<Body> bodiesIn(Data d, int user, String start, String end) {
        List<Body> out = new ArrayList<>();
        for (Body b : d.bodies) if (b.userId == user && b.time.compareTo(start) >= 0 && b.time.compareTo(end) <= 0) out.add(b);
        out.sort(Comparator.comparing(b -> b.time));
        return out;
    }

    static double val(Body b, String key) {
        try { return Double.parseDouble(b.values.getOrDefault(key, "0")); } catch (NumberFormatException e) { return 0; }
    }

    static Map<String, Object> person(Store st, int id) {
        Store.User u = st.users.get(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("birthday", u == null ? "" : u.birthday);
        m.put("icon_url", u == null ? "" : u.iconUrl);
        m.put("id", id);
        m.put("name", u == null ? "" : u.name);
        m.put("phone_no", u == null ? "" : u.phone);
        m.put("sex", u == null ? 0 : u.sex);
        return m;
    }

    /** AddContrastBody -> the new comparison's id (text); a member of the venue, both pictures are required. */
    static Object addContrast(SaasServer s, Data d, Call c) {
        Store.Venue v = VenueRoutes.venue(s.store, c);
        Store.User u = PhysicalRoutes.member(s.store, c, v);
        if (!c.json.has("images") || c.json.getAsJsonArray("images").size() < 2) throw new Call.Fail(1, "请选择开始和结束图片");
        Contrast k = new Contrast();
        k.id = d.nextId++;
        k.userId = u.id;
        k.coachId = num(c, "coach_id");
        k.venueId = v.id;
        k.start = day(c.need("start_dt"));
        k.end = day(c.need("end_dt"));
        k.message = c.text("message");
        k.options.addAll(c.list("options"));
        for (JsonElement e : c.json.getAsJsonArray("images")) k.images.add(image(s, e));
        k.createDt = today();
        d.contrasts.add(k);
        c.msg = "上传成功";
        return String.valueOf(k.id);
    }

    static Object photoContrast(Store st, Data d, Call c) {
        int id = num(c, "id");
        for (Contrast k : d.contrasts) if (k.id == id) {
            Map<String, Object> m = PhysicalRoutes.preview(st, k.venueId, st.users.get(k.userId), k.coachId, k.start, k.end);
            m.put("images", k.images);
            m.put("pid", String.valueOf(k.id));
            m.put("create_dt", k.createDt);
            m.put("message", k.message);
            m.put("user_id", String.valueOf(k.userId));
            m.put("coach_id", String.valueOf(k.coachId));
            return m;
        }
        throw new Call.Fail(1, "对比报告不存在");
    }

    /** venue_id, user_id -> [{create_time, id, pid, title}], newest first. */
    static Object contrastList(Data d, Call c) {
        int user = num(c, "user_id"), venue = num(c, "venue_id");
        List<Object> out = new ArrayList<>();
        for (int i = d.contrasts.size() - 1; i >= 0; i--) {
            Contrast k = d.contrasts.get(i);
            if (k.userId != user || k.venueId != venue) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("create_time", k.createDt);
            m.put("id", k.id);
            m.put("pid", String.valueOf(k.id));
            m.put("title", k.start + " ~ " + k.end);
            out.add(m);
        }
        return out;
    }

    /** addPhysicalTestDataBody -> the member {id}; the weight is required. */
    static Object addBody(Data d, Call c) {
        Body b = new Body();
        b.id = d.nextId++;
        b.userId = num(c, "user_id");
        b.venueId = num(c, "venue_id");
        b.time = day(c.need("time"));
        c.need("weight");
        for (String k : MEASURES) b.values.put(k, c.text(k));
        d.bodies.add(b);
        c.msg = "保存成功";
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", b.userId);
        return u;
    }

    /** {venue_id, user_id, start_time, end_time} -> the first and last record in that range compared (PhysicalTestDataTO). */
    static Object compareBodies(Store st, Data d, Call c) {
        int user = num(c, "user_id");
        List<Body> list = bodiesIn(d, user, day(c.need("start_time")), day(c.need("end_time")));
        if (list.isEmpty()) throw new Call.Fail(1, "所选时间内没有体测数据");
        Body past = list.get(0), now = list.get(list.size() - 1);
        Map<String, Object> correlation = new LinkedHashMap<>(), curve = new LinkedHashMap<>();
        for (int i = 0; i < MEASURES.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            double change = val(now, MEASURES[i]) - val(past, MEASURES[i]);
            m.put("change", String.format(Locale.ROOT, "%+.1f", change));
            m.put("key", MEASURES[i]);
            m.put("now", now.values.get(MEASURES[i]));
            m.put("past", past.values.get(MEASURES[i]));
            m.put("title", TITLES[i]);
            m.put("unit", UNITS[i]);
            correlation.put(MEASURES[i], m);
        }
        for (String k : new String[]{"BMI", "body_fat", "waistline", "weight"}) {
            List<String> values = new ArrayList<>();
            for (Body b : list) values.add(String.valueOf(val(b, k)));
            curve.put(k, values);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("correlationData", correlation);
        out.put("curveData", curve);
        out.put("now_physical_id", now.id);
        out.put("past_physical_id", past.id);
        Map<String, Object> u = person(st, user);
        u.keySet().retainAll(Arrays.asList("icon_url", "id", "name", "sex"));
        out.put("user", u);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", num(c, "venue_id"));
        out.put("venue", v);
        return out;
    }

    /** {venue_id, user_id, page, page_size} -> a page of the member's records, newest first. */
    static Object bodyPage(Store st, Data d, Call c) {
        int user = num(c, "user_id");
        List<Body> all = bodiesIn(d, user, "0000-00-00", "9999-99-99");
        Collections.reverse(all);
        List<Object> rows = new ArrayList<>();
        for (Body b : all) {
            Map<String, Object> m = new LinkedHashMap<>(b.values);
            m.put("visceral_index", val(b, "visceral_index")); // the app reads this one as a number
            m.put("id", b.id);
            m.put("user_id", b.userId);
            m.put("venue_id", b.venueId);
            m.put("time", b.time);
            m.put("salt", "b" + b.id);
            m.put("user", person(st, user));
            rows.add(m);
        }
        return MemberRoutes.page(rows, c.num("page", 1), c.num("page_size", 20), false);
    }

    /** The member's photos by day: operation "down" those on or before time (newest first), "up" those after it. */
    static Object library(Data d, Call c) {
        String time = day(c.need("time"));
        boolean down = !"up".equals(c.text("operation"));
        List<Photo> list = new ArrayList<>();
        for (Photo p : photosOf(d, num(c, "user_id"), num(c, "venue_id")))
            if (down ? p.date.compareTo(time) <= 0 : p.date.compareTo(time) > 0) list.add(p);
        list.sort(Comparator.comparing((Photo p) -> p.date));
        if (down) Collections.reverse(list);
        List<Object> rows = new ArrayList<>();
        for (Photo p : list) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("created_at", p.createDt);
            m.put("url", p.url);
            rows.add(m);
        }
        return MemberRoutes.page(rows, c.num("page", 1), c.num("page_size", 10), false);
    }

    /** Multipart {venue_id, user_id, file, filetype, created_at (millis)} -> {url}; the file joins the member's photos. */
    static Object upFile(SaasServer s, Data d, Call c) {
        Call.Upload up = c.files.get("file");
        if (up == null || up.bytes.length == 0) throw new Call.Fail(1, "请选择图片");
        Photo p = new Photo();
        p.id = d.nextId++;
        p.userId = num(c, "user_id");
        p.venueId = num(c, "venue_id");
        p.url = save(s, "poster", ".jpg", up.bytes);
        long at = c.text("created_at").isEmpty() ? System.currentTimeMillis() : Long.parseLong(c.text("created_at"));
        p.date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(at));
        p.createDt = p.date + " 00:00:00";
        d.photos.add(p);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", p.url);
        return m;
    }

    /** Multipart {venue_id, user_id, scene} -> the URL of a QR code image of that scene for the member. */
    static Object qrcode(SaasServer s, Call c) {
        String text = c.need("scene") + "?user_id=" + c.need("user_id") + "&venue_id=" + c.need("venue_id");
        return save(s, "qrcode", ".png", QrCode.png(text, 4));
    }

    /** The poster's fields as sent -> {rst, msg, id} with the new poster's id at the top level. */
    static String addPoster(Data d, Call c) {
        if (c.num("user_id", 0) == 0 || c.text("past_physical_id").isEmpty()) throw new Call.Fail(1, "缺少体测数据");
        Poster p = new Poster();
        p.id = d.nextId++;
        p.userId = num(c, "user_id");
        p.venueId = num(c, "venue_id");
        p.fields = c.json.toString();
        d.posters.add(p);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rst", 0);
        m.put("msg", "success");
        m.put("id", p.id);
        return SaasServer.GSON.toJson(m);
    }

    static Object delPoster(Data d, Call c) {
        int id = num(c, "id");
        if (!d.posters.removeIf(p -> p.id == id)) throw new Call.Fail(1, "对比数据不存在");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rst", 0);
        m.put("msg", "删除成功");
        return m;
    }
}
