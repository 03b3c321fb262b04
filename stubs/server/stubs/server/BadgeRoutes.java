/*
 * Stand-in for the app's SaaS backend (test/run use only): breakthrough badges. The badges that a
 * venue can award come only from a test's or run's own call (SaasServer.addBadge); the awards are
 * what the app sends (/ptpro/badge/save). From the awards it computes a member's badge list, a
 * badge's history, the timeline, the venue's badge wall (performance) and its records per member
 * and per month.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BadgeRoutes {
    static final class Badge {
        String id, name, metric, subjectName, pic, gotPic;
        int subjectId;
    }

    static final class Award {
        int id, venueId, userId, overDay;
        String badgeId, time = Store.now();
    }

    /** Everything this area keeps (Store.badges). */
    static final class Data {
        final List<Badge> badges = new ArrayList<>();
        final List<Award> awards = new ArrayList<>();
        int next = 1;
    }

    static void register(SaasServer s) {
        Store st = s.store;
        s.route("ptpro/user.badge/lists", c -> lists(st, c));
        s.route("ptpro/badge/save", c -> save(st, c));
        s.route("ptpro/user.badge/detail", c -> detail(st, c));
        s.route("ptpro/user.badge/timeline", c -> timeline(st, c));
        s.route("ptpro/badge/performance", c -> performance(st, c));
        s.route("ptpro/badge/getUserPerformance", c -> records(st, c));
    }

    static Badge badge(Store st, String id) {
        for (Badge b : st.badges.badges) if (b.id.equals(id)) return b;
        throw new Call.Fail(1, "勋章不存在");
    }

    /** The awards of a venue, newest first, of one badge and/or one user when given. */
    static List<Award> awards(Store st, int venueId, String badgeId, int userId) {
        List<Award> out = new ArrayList<>();
        for (int i = st.badges.awards.size() - 1; i >= 0; i--) {
            Award a = st.badges.awards.get(i);
            if (a.venueId == venueId && (badgeId == null || a.badgeId.equals(badgeId)) && (userId == 0 || a.userId == userId)) out.add(a);
        }
        return out;
    }

    static Map<String, Object> subject(Badge b) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("subjectId", b.subjectId);
        d.put("subjectName", b.subjectName);
        d.put("desc", "");
        d.put("scene", "");
        return d;
    }

    /** ThisBadgeListsData / PerformanceTop / ShowDadgeData fields of a badge. */
    static Map<String, Object> view(Badge b) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("badgeId", b.id);
        d.put("parentBadgeId", "");
        d.put("subjectId", b.subjectId);
        d.put("metric", b.metric);
        d.put("name", b.name);
        d.put("showGotPic", b.gotPic);
        d.put("showPic", b.pic);
        d.put("sort", 0);
        return d;
    }

    /** GotListsData / MaxOverDayData of an award; prev is the award before it (or null). */
    static Map<String, Object> got(Badge b, Award a, Award prev) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("metric", b.metric);
        d.put("overDay", String.valueOf(a.overDay));
        d.put("prevOverDay", prev == null ? 0 : prev.overDay);
        d.put("is_wear", 0);
        d.put("level", 1);
        d.put("create_time", a.time);
        return d;
    }

    /** BadgeListsBody {venue_id, user_id, subject_id (0 = all)} -> {list}: each badge with isGot and the best award. */
    static Object lists(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        int uid = c.num("user_id", 0), subject = c.num("subject_id", 0);
        List<Object> list = new ArrayList<>();
        for (Badge b : st.badges.badges) {
            if (subject != 0 && b.subjectId != subject) continue;
            Award best = null;
            for (Award a : awards(st, v.id, b.id, uid)) if (uid != 0 && (best == null || a.overDay > best.overDay)) best = a;
            Map<String, Object> d = view(b);
            d.put("isGot", best != null);
            d.put("maxOverDay", best == null ? null : got(b, best, null));
            d.put("subject", subject(b));
            list.add(d);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", list);
        return d;
    }

    /** XunZhangSaveBody {venue_id, user_id, badgeId, overDay}: a staff member awards the badge to a member. */
    static Object save(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        PointsRoutes.staff(st, c, v.id);
        Store.User u = UserRoutes.liveUser(st, c.need("user_id"));
        if (st.member(v.id, u.id) == null) throw new Call.Fail(1, "该会员不在本场馆");
        Badge b = badge(st, c.need("badgeId"));
        int over = c.num("overDay", 0);
        if (over <= 0) throw new Call.Fail(1, "突破的数量不能为0");
        Award a = new Award();
        a.id = st.badges.next++;
        a.venueId = v.id;
        a.userId = u.id;
        a.badgeId = b.id;
        a.overDay = over;
        st.badges.awards.add(a);
        c.msg = "创建成功";
        return new ArrayList<>();
    }

    /** XunZhangDetailBody {venue_id, user_id, badgeId} -> {badge: ShowDadgeData with gotLists, newest first}. */
    static Object detail(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Badge b = badge(st, c.text("badgeId"));
        List<Award> mine = awards(st, v.id, b.id, c.num("user_id", 0));
        List<Object> gotLists = new ArrayList<>();
        for (int i = 0; i < mine.size(); i++) gotLists.add(got(b, mine.get(i), i + 1 < mine.size() ? mine.get(i + 1) : null));
        Map<String, Object> badge = view(b);
        badge.put("gotLists", gotLists);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("badge", badge);
        return d;
    }

    static Map<String, Object> timestamp(String time) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("value", time);
        t.put("year", time.substring(0, 4));
        t.put("month", time.substring(5, 7));
        t.put("day", time.substring(8, 10));
        t.put("yearmonth", time.substring(0, 7));
        return t;
    }

    /** TimelineBody {venue_id, user_id, page, platform} -> {list: page of TiemData}, newest first. */
    static Object timeline(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        int uid = c.num("user_id", 0);
        List<Object> all = new ArrayList<>();
        for (Award a : awards(st, v.id, null, uid)) {
            Badge b = badge(st, a.badgeId);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("user_badge_id", a.id);
            d.put("badgeId", b.id);
            d.put("subjectId", b.subjectId);
            d.put("user_id", a.userId);
            d.put("metric", b.metric);
            d.put("overDay", String.valueOf(a.overDay));
            d.put("venue_id", a.venueId);
            d.put("create_time", a.time);
            Map<String, Object> bv = new LinkedHashMap<>();
            bv.put("name", b.name);
            bv.put("showPic", b.pic);
            bv.put("showGotPic", b.gotPic);
            d.put("badge", bv);
            Map<String, Object> sv = new LinkedHashMap<>();
            sv.put("subjectName", b.subjectName);
            d.put("subject", sv);
            d.put("timestamp", timestamp(a.time));
            all.add(d);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", MemberRoutes.page(all, c.num("page", 1), 20, false));
        return d;
    }

    /** GetPerformanceBoday {venue_id} -> {top: the three badges most members got, list: every badge with num and people, total}. */
    static Object performance(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Integer> everyone = new ArrayList<>();
        int total = 0;
        for (Badge b : st.badges.badges) {
            List<Integer> people = new ArrayList<>();
            List<Award> got = awards(st, v.id, b.id, 0);
            for (Award a : got) {
                if (!people.contains(a.userId)) people.add(a.userId);
                if (!everyone.contains(a.userId)) everyone.add(a.userId);
            }
            total += got.size();
            Map<String, Object> d = view(b);
            d.put("isGot", !got.isEmpty());
            d.put("num", got.size());
            d.put("people", people.size());
            d.put("subject", subject(b));
            list.add(d);
        }
        List<Map<String, Object>> top = new ArrayList<>();
        for (Map<String, Object> d : list) if ((int) d.get("people") > 0) top.add(d);
        top.sort(Comparator.comparingInt((Map<String, Object> d) -> -(int) d.get("people")));
        Map<String, Object> sum = new LinkedHashMap<>();
        sum.put("num", total);
        sum.put("people", everyone.size());
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("top", new ArrayList<>(top.subList(0, Math.min(3, top.size()))));
        d.put("list", list);
        d.put("total", sum);
        return d;
    }

    static Map<String, Object> record(Store st, Badge b, Award a, int num, int maxOver) {
        Store.User u = st.users.get(a.userId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_id", a.userId);
        d.put("badgeId", b.id);
        d.put("create_time", a.time);
        d.put("num", num);
        d.put("maxOverday", maxOver);
        d.put("monthday", Integer.parseInt(a.time.substring(5, 7)));
        d.put("metric", b.metric);
        d.put("user", PointsRoutes.user(u));
        d.put("badge", view(b));
        d.put("timestamp", timestamp(a.time));
        d.put("description", "");
        return d;
    }

    /**
     * {venue_id, badgeId, page, field} -> {list: page of one record per member (num, maxOverday), by field}; with
     * "platform" (the records over time) -> {list: the awards grouped by month, newest month first}.
     */
    static Object records(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Badge b = badge(st, c.text("badgeId"));
        List<Award> got = awards(st, v.id, b.id, 0);
        Map<String, Object> d = new LinkedHashMap<>();
        if (c.str("platform") != null) {
            Map<String, List<Object>> months = new LinkedHashMap<>();
            for (Award a : got)
                months.computeIfAbsent(a.time.substring(0, 7), k -> new ArrayList<>()).add(record(st, b, a, 1, a.overDay));
            d.put("list", new ArrayList<>(months.values()));
            return d;
        }
        Map<Integer, Map<String, Object>> perUser = new LinkedHashMap<>();
        for (Award a : got) {
            int num = 0, max = 0;
            for (Award x : got)
                if (x.userId == a.userId) {
                    num++;
                    max = Math.max(max, x.overDay);
                }
            perUser.putIfAbsent(a.userId, record(st, b, a, num, max));
        }
        List<Map<String, Object>> rows = new ArrayList<>(perUser.values());
        String field = "maxOverday".equals(c.text("field")) ? "maxOverday" : "num";
        rows.sort(Comparator.comparingInt((Map<String, Object> r) -> -(int) r.get(field)));
        d.put("list", MemberRoutes.page(rows, c.num("page", 1), 20, false));
        return d;
    }
}
