/*
 * Stand-in for the app's SaaS backend (test/run use only): a member's statistics and sessions, the
 * venue's ranking and its dynamics feed, all computed from the members and session records that the
 * store holds (SaasServer.addSessionRecord puts them in; the body data is PhysicalRoutes').
 * A venue filter is "*" (all venues) or a venue id; a date filter is "*" (all time) or a month as
 * "yyyy-MM" or a day of it ("yyyy-MM-01"). Pages start at 1 (page 0 reads as the first page).
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MemberRoutes {

    static void register(SaasServer s) {
        Store st = s.store;
        s.route("pt/Statis/getCustomerStat", c -> stat(sessions(st, c.text("venue_id"), c.need("customer_id"), c.text("date"))));
        s.route("pt/Statis/queryCustomerSession", c -> sessionPage(st, c));
        s.route("pt/Statis/getCustomerMonthStat", c -> monthPage(st, c));
        s.route("pt/Statis/getVenueRank", c -> rank(st, c));
        s.route("pt/Statis/getUserVenueRank", c -> userRank(st, c));
        s.route("ptpro/venue/venueDynamic", c -> dynamics(st, c));
    }

    static String fmt(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    static boolean matches(Store.SessionRecord r, String venue, String date) {
        venue = venue.trim();
        date = date.trim();
        if (!venue.isEmpty() && !venue.equals("*") && !venue.equals(String.valueOf(r.venueId))) return false;
        return date.isEmpty() || date.equals("*") || fmt(r.startMillis, "yyyy-MM").equals(date.substring(0, Math.min(7, date.length())));
    }

    /** The customer's sessions in the venue and month, newest first. */
    static List<Store.SessionRecord> sessions(Store st, String venue, String customer, String date) {
        List<Store.SessionRecord> out = new ArrayList<>();
        for (Store.SessionRecord r : st.sessionRecords)
            if (String.valueOf(r.customerId).equals(customer.trim()) && matches(r, venue, date)) out.add(r);
        out.sort((a, b) -> Long.compare(b.startMillis, a.startMillis));
        return out;
    }

    /** RecordBean: totals and bests of the sessions; durations in ms, days counted once. */
    static Map<String, Object> stat(List<Store.SessionRecord> list) {
        double maxCk = 0, maxCle = 0, ck = 0, cle = 0;
        long duration = 0;
        List<String> days = new ArrayList<>();
        for (Store.SessionRecord r : list) {
            maxCk = Math.max(maxCk, r.ck);
            maxCle = Math.max(maxCle, r.cle);
            ck += r.ck;
            cle += r.cle;
            duration += r.endMillis - r.startMillis;
            String day = fmt(r.startMillis, "yyyy-MM-dd");
            if (!days.contains(day)) days.add(day);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("maxCk", maxCk);
        d.put("maxCle", maxCle);
        d.put("totalCk", ck);
        d.put("totalCle", cle);
        d.put("totalCount", list.size());
        d.put("totalDays", days.size());
        d.put("totalDuration", duration);
        return d;
    }

    /** {total, per_page, current_page, last_page, data: the page of rows}; per_page as text when asked. */
    static Map<String, Object> page(List<?> rows, int page, int size, boolean perPageText) {
        page = Math.max(1, page);
        size = Math.max(1, size);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", rows.size());
        d.put("per_page", perPageText ? (Object) String.valueOf(size) : size);
        d.put("current_page", page);
        d.put("last_page", Math.max(1, (rows.size() + size - 1) / size));
        d.put("data", new ArrayList<>(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))));
        return d;
    }

    /** QueryCustomerSessionBody {venue_id, customer_id, page_ix, page_size, filter} -> RecordItems of Data rows. */
    static Object sessionPage(Store st, Call c) {
        List<Object> rows = new ArrayList<>();
        for (Store.SessionRecord r : sessions(st, c.text("venue_id"), c.need("customer_id"), "*")) {
            Store.User coach = st.users.get(r.coachId);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("ck", r.ck);
            d.put("cle", r.cle);
            d.put("coach_name", coach == null ? "" : coach.name);
            d.put("create_dt", r.startMillis);
            d.put("duration", r.endMillis - r.startMillis);
            d.put("end_dt", r.endMillis);
            d.put("id", r.id);
            d.put("session_create_dt", r.startMillis);
            d.put("session_id", r.id);
            d.put("session_kind_name", r.name);
            d.put("session_kind_no", r.kindNo);
            d.put("session_name", r.name);
            d.put("effect_time", "");
            d.put("customer_id", r.customerId);
            rows.add(d);
        }
        return page(rows, c.num("page_ix", 1), c.num("page_size", 10), true);
    }

    /** CustomerMonthStatBody {customer_id, venue_id, page_ix, page_size} -> months, newest first, each a RecordMothBean. */
    static Object monthPage(Store st, Call c) {
        Map<String, List<Store.SessionRecord>> months = new LinkedHashMap<>();
        for (Store.SessionRecord r : sessions(st, c.text("venue_id"), c.need("customer_id"), "*"))
            months.computeIfAbsent(fmt(r.startMillis, "yyyy年M"), k -> new ArrayList<>()).add(r);
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, List<Store.SessionRecord>> m : months.entrySet()) {
            Map<String, Object> d = stat(m.getValue());
            d.put("time", m.getKey());
            rows.add(d);
        }
        return page(rows, c.num("page_ix", 1), c.num("page_size", 20), false);
    }

    /** Per member of the venue: {user, ck, cle, minutes, count} over the venue's sessions in the month. */
    static List<Object[]> totals(Store st, Store.Venue v, String date) {
        List<Object[]> out = new ArrayList<>();
        for (Store.Member m : st.membersOf(v.id)) {
            Store.User u = st.users.get(m.userId);
            if (u == null || u.cancelled) continue;
            List<Store.SessionRecord> list = sessions(st, String.valueOf(v.id), String.valueOf(u.id), date);
            Map<String, Object> s = stat(list);
            out.add(new Object[]{u, s.get("totalCk"), s.get("totalCle"), (Long) s.get("totalDuration") / 60000, list.size()});
        }
        return out;
    }

    /** GetVenueRankBody {venue_id, date} -> RankBean of each member who trained there that month, by C.K. */
    static Object rank(Store st, Call c) {
        List<Object[]> totals = totals(st, VenueRoutes.venue(st, c), c.text("date"));
        totals.removeIf(t -> (Integer) t[4] == 0);
        totals.sort((a, b) -> Double.compare((Double) b[1], (Double) a[1]));
        List<Object> out = new ArrayList<>();
        for (Object[] t : totals) {
            Store.User u = (Store.User) t[0];
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("ck", t[1]);
            d.put("cle", t[2]);
            d.put("duration", String.valueOf(t[3]));
            d.put("icon_url", u.iconUrl);
            d.put("id", u.id);
            d.put("is_hide_rank", 0);
            d.put("name", u.name);
            d.put("sex", u.sex);
            d.put("sportcount", t[4]);
            out.add(d);
        }
        return out;
    }

    /** GetCustomerStatBody {venue_id, customer_id, date} -> RankValueBean: 1 + the members ahead by C.K and by kcal. */
    static Object userRank(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Object[] me = null;
        List<Object[]> totals = totals(st, v, c.text("date"));
        for (Object[] t : totals) if (String.valueOf(((Store.User) t[0]).id).equals(c.need("customer_id"))) me = t;
        if (me == null) throw new Call.Fail(1, "该会员不在此场馆");
        int ck = 1, cle = 1;
        for (Object[] t : totals) {
            if ((Double) t[1] > (Double) me[1]) ck++;
            if ((Double) t[2] > (Double) me[2]) cle++;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ckRank", ck);
        d.put("cleRank", cle);
        return d;
    }

    /** VenueDynamicBody {venue_id, page, page_size} -> venueDynamicdata: who joined and who trained there, newest first. */
    static Object dynamics(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Member m : st.membersOf(v.id)) {
            Store.User u = st.users.get(m.userId);
            if (u != null) rows.add(dynamic(v, u, "join", "join-" + u.id, m.createDt.substring(0, 16), "加入了" + v.name));
        }
        for (Store.SessionRecord r : st.sessionRecords) {
            Store.User u = st.users.get(r.customerId);
            if (r.venueId == v.id && u != null)
                rows.add(dynamic(v, u, "session", "session-" + r.id, fmt(r.startMillis, "yyyy-MM-dd HH:mm"),
                        "完成了" + r.name + "训练，消耗" + Math.round(r.cle) + "千卡"));
        }
        rows.sort((a, b) -> ((String) b.get("created_dt")).compareTo((String) a.get("created_dt")));
        return page(rows, c.num("page", 1), c.num("page_size", 20), false);
    }

    static Map<String, Object> dynamic(Store.Venue v, Store.User u, String type, String key, String created, String title) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("time", created.substring(0, 10));
        d.put("key", key);
        d.put("created_dt", created);
        d.put("user_name", u.name);
        d.put("user_icon", u.iconUrl);
        d.put("sex", u.sex);
        d.put("venue_name", v.name);
        d.put("venue_logo", v.logoUrl);
        d.put("title", title);
        d.put("type", type);
        return d;
    }
}
