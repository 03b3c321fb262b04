/*
 * Stand-in for the app's SaaS backend (test/run use only): a member's physical tests. addAllRecord
 * keeps each test (values, summary, photos saved as files); the report, the history, the latest
 * values and the body data over time (getUserStatis; contrastPreview for a date range; PhotoRoutes'
 * photoContrast for a kept comparison's range) are computed from the kept tests.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PhysicalRoutes {
    /** One physical test as addAllRecord sends it; a value that was not measured is 0. */
    static final class Record {
        int id, venueId, userId, coachId;
        String createDt = Store.now(), summary = "";
        final Map<String, Double> values = new LinkedHashMap<>();
        final List<String> images = new ArrayList<>();

        double v(String name) {
            Double d = values.get(name);
            return d == null ? 0 : d;
        }

        double bmi() {
            double h = v("height") / 100;
            return h > 0 && v("weight") > 0 ? Math.round(v("weight") / (h * h) * 10) / 10.0 : 0;
        }
    }

    /** The measured fields, as the app names them. */
    static final String[] FIELDS = {"weight", "height", "body_fat", "visceral_fat", "muscle_mass", "static_hr", "max_hr",
            "hips", "waistline", "arm", "leg"};

    static void register(SaasServer s) {
        Store st = s.store;
        s.route("pt/physical/addAllRecord", c -> add(s, c));
        s.route("pt/physical/summaryReport", c -> report(st, c));
        s.route("pt/Physical/recordList", c -> history(st, c));
        s.route("pt/Physical/getLatestRecord", c -> latest(st, c));
        s.route("pt/physical/getUserStatis", c -> statis(st, c, "", ""));
        s.route("pt/physical/contrastPreview", c -> statis(st, c, c.text("start_dt"), c.text("end_dt")));
    }

    /** A member of the venue: the user that the call names, who must be in the venue. */
    static Store.User member(Store st, Call c, Store.Venue v) {
        Store.User u = UserRoutes.liveUser(st, c.need("user_id"));
        if (st.member(v.id, u.id) == null) throw new Call.Fail(1, "该用户不是本场馆会员");
        return u;
    }

    /** The member's tests in the venue, oldest first. */
    static List<Record> records(Store st, int venueId, int userId) {
        List<Record> out = new ArrayList<>();
        for (Record r : st.physicalRecords) if (r.venueId == venueId && r.userId == userId) out.add(r);
        out.sort((a, b) -> a.createDt.compareTo(b.createDt));
        return out;
    }

    /** AddAllRecordBody -> the new test's id. Weight, height and body fat must be there. */
    static Object add(SaasServer s, Call c) {
        Store st = s.store;
        Store.Venue v = VenueRoutes.venue(st, c);
        Store.User u = member(st, c, v);
        Record r = new Record();
        for (String f : FIELDS) {
            double d = c.dbl(f, 0);
            if (d < 0) throw new Call.Fail(1, "参数格式错误 " + f);
            r.values.put(f, d);
        }
        for (String f : new String[]{"weight", "height", "body_fat"})
            if (r.v(f) <= 0) throw new Call.Fail(1, "缺少参数 " + f);
        r.id = st.physicalRecords.size() + 1;
        r.venueId = v.id;
        r.userId = u.id;
        r.coachId = c.num("coach_id", 0);
        r.summary = c.text("summary");
        JsonElement images = c.json.get("images");
        if (images != null && images.isJsonArray()) {
            for (JsonElement e : images.getAsJsonArray()) {
                JsonObject img = e.getAsJsonObject();
                String data = img.has("base64_content") && !img.get("base64_content").isJsonNull() ? img.get("base64_content").getAsString() : "";
                if (data.isEmpty()) continue; // a slot that holds no picture
                String type = img.has("type") && !img.get("type").isJsonNull() ? img.get("type").getAsString() : "png";
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(data);
                } catch (IllegalArgumentException ex) {
                    throw new Call.Fail(1, "图片格式错误");
                }
                r.images.add(UserRoutes.saveFile(s, "physical", new Call.Upload("p." + type, bytes)));
            }
        }
        st.physicalRecords.add(r);
        u.weight = r.v("weight");
        u.height = (int) r.v("height");
        if (r.v("static_hr") > 0) u.staticHr = (int) r.v("static_hr");
        if (r.v("max_hr") > 0) u.maxHr = (int) r.v("max_hr");
        return String.valueOf(r.id);
    }

    /** ?id -> SummaryReport. */
    static Object report(Store st, Call c) {
        int id = c.num("id", 0);
        if (id < 1 || id > st.physicalRecords.size()) throw new Call.Fail(1, "报告不存在");
        Record r = st.physicalRecords.get(id - 1);
        Store.User u = st.users.get(r.userId);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("icon_url", u.iconUrl);
        user.put("name", u.name);
        user.put("phone_no", u.phone);
        user.put("sex", u.sex);
        user.put("birthday", u.birthday);
        Map<String, Object> d = values(r);
        d.put("hr", null); // heart-rate figures come from a step test, which this report does not hold
        d.put("id", r.id);
        d.put("images", r.images);
        d.put("summary", r.summary);
        d.put("user", user);
        d.put("user_id", r.userId);
        return d;
    }

    /** The test's values, girths and heights whole (as the app reads them), with create_dt and bmi. */
    static Map<String, Object> values(Record r) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String f : FIELDS) {
            boolean whole = f.equals("height") || f.endsWith("_hr") || f.equals("hips") || f.equals("waistline") || f.equals("arm") || f.equals("leg");
            d.put(f, whole ? (Object) (int) Math.round(r.v(f)) : (Object) r.v(f));
        }
        d.put("create_dt", r.createDt);
        d.put("bmi", r.bmi());
        return d;
    }

    /** ?venue_id, user_id -> [{id, create_dt}], the newest first. */
    static Object history(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Store.User u = member(st, c, v);
        List<Object> out = new ArrayList<>();
        for (Record r : records(st, v.id, u.id)) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", String.valueOf(r.id));
            d.put("create_dt", r.createDt);
            out.add(0, d);
        }
        return out;
    }

    /** ?user_id, venue_id -> NewStudentUpdateInfo of the newest test, or null when there is none. */
    static Object latest(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        List<Record> rs = records(st, v.id, member(st, c, v).id);
        return rs.isEmpty() ? null : values(rs.get(rs.size() - 1));
    }

    /** ContrastPreviewData of the member that the call names, from..to (days; empty: open), as the coach coach_id sees it. */
    static Object statis(Store st, Call c, String from, String to) {
        Store.Venue v = VenueRoutes.venue(st, c);
        return preview(st, v.id, member(st, c, v), c.num("coach_id", 0), from, to);
    }

    /**
     * ContrastPreviewData: each measure over the member's tests from..to (create_dt order), with its
     * range; the first and the last of those tests (the before and after that the screens read as
     * physical[0] and [1]); the days between the two dates (the range's, else the first and last
     * test's); the coach (coachId, else the one of the latest test).
     */
    static Map<String, Object> preview(Store st, int venueId, Store.User u, int coachId, String from, String to) {
        String lo = from.isEmpty() ? "" : PhotoRoutes.day(from), hi = to.isEmpty() ? "\uffff" : PhotoRoutes.day(to) + " 23:59:59";
        List<Record> rs = new ArrayList<>();
        for (Record r : records(st, venueId, u.id))
            if (r.createDt.compareTo(lo) >= 0 && r.createDt.compareTo(hi) <= 0) rs.add(r);
        Map<String, Object> body = new LinkedHashMap<>();
        for (String f : new String[]{"body_fat", "muscle_mass", "visceral_fat", "weight"}) series(body, f, rs);
        Map<String, Object> material = new LinkedHashMap<>();
        for (String f : new String[]{"arm", "hips", "leg", "waistline"}) series(material, f, rs);
        material.put("muscle_mass", body.get("muscle_mass"));
        List<Object> physical = new ArrayList<>();
        List<String> images = new ArrayList<>();
        for (Record r : rs) images.addAll(r.images);
        Record first = rs.isEmpty() ? null : rs.get(0), last = rs.isEmpty() ? null : rs.get(rs.size() - 1);
        if (first != null) for (Record r : new Record[]{first, last}) {
            Map<String, Object> p = values(r);
            p.put("id", r.id);
            physical.add(p);
        }
        String start = !lo.isEmpty() ? lo : first != null ? first.createDt.substring(0, 10) : Store.now().substring(0, 10);
        String end = !to.isEmpty() ? PhotoRoutes.day(to) : last != null ? last.createDt.substring(0, 10) : start;
        Map<String, Object> diff = new LinkedHashMap<>();
        diff.put("diff", java.time.LocalDate.parse(end).toEpochDay() - java.time.LocalDate.parse(start).toEpochDay());
        diff.put("end_date", end);
        diff.put("start_date", start);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("body", body);
        d.put("coach_info", PhotoRoutes.person(st, coachId != 0 || last == null ? coachId : last.coachId));
        d.put("diff_date", diff);
        d.put("material", material);
        d.put("physical", physical);
        d.put("student_info", PhotoRoutes.person(st, u.id));
        d.put("images", images);
        d.put("user_id", String.valueOf(u.id));
        return d;
    }

    /** out[name] = [{time, val}] of the tests that measured it; out[max_name], out[min_name] its range (0 when none). */
    static void series(Map<String, Object> out, String name, List<Record> rs) {
        List<Object> points = new ArrayList<>();
        double max = 0, min = 0;
        for (Record r : rs) {
            double x = r.v(name);
            if (x <= 0) continue;
            max = points.isEmpty() ? x : Math.max(max, x);
            min = points.isEmpty() ? x : Math.min(min, x);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("time", r.createDt);
            p.put("val", x);
            points.add(p);
        }
        out.put(name, points);
        out.put("max_" + name, max);
        out.put("min_" + name, min);
    }
}
