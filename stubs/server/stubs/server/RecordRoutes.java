/*
 * Stand-in for the app's SaaS backend (test/run use only): the venue figures of the record tab and
 * a customer's points card, computed from the members, session records, marketing views, coupons
 * and exchanges that the store holds.
 * getVenueStatistics counts what reaches the store by source; of its four sources (data report,
 * marketing activity, comparison photo, badge) only the activity pages' views and coupons are kept
 * here (a member opens the others in the WeChat mini-program), so those three count 0. It answers a
 * pro venue only, as the ptpro paths are the pro version's.
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RecordRoutes {

    static void register(SaasServer s) {
        Store st = s.store;
        s.route("pt/Venue/getVenueStat", c -> venueStat(st, c));
        s.route("ptpro/venue/getVenueStatistics", c -> statistics(st, c));
        s.route("pt/Physical/getVenueCount", c -> venueCount(st, c));
        s.route("pt/customer/getCustomer", c -> customer(st, c));
    }

    static final long DAY = 24 * 3600 * 1000L;

    static boolean thisMonth(long millis) {
        return MemberRoutes.fmt(millis, "yyyy-MM").equals(MemberRoutes.fmt(System.currentTimeMillis(), "yyyy-MM"));
    }

    /** GetVenueBody {venue_id} -> RecordVipBean: kcal and sessions of the venue, its members and this month's new ones. */
    static Object venueStat(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        double cle = 0;
        int count = 0, monthCount = 0, members = 0, newMembers = 0;
        for (Store.SessionRecord r : st.sessionRecords) {
            if (r.venueId != v.id) continue;
            cle += r.cle;
            count++;
            if (thisMonth(r.startMillis)) monthCount++;
        }
        String month = MemberRoutes.fmt(System.currentTimeMillis(), "yyyy-MM");
        for (Store.Member m : st.membersOf(v.id)) {
            Store.User u = st.users.get(m.userId);
            if (u == null || u.cancelled) continue;
            members++;
            if (m.createDt.startsWith(month)) newMembers++;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("totalCle", (int) Math.round(cle));
        d.put("totalCount", count);
        d.put("thisMonthTotalCount", monthCount);
        d.put("totalNumber", members);
        d.put("thisMonthNewNumber", newMembers);
        return d;
    }

    /** {num, percent} of one source; percent of the section's total, 0 when it is empty. */
    static Map<String, Object> part(int num, int total) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("num", num);
        d.put("percent", total == 0 ? 0 : num * 100 / total);
        return d;
    }

    static Map<String, Object> section(int activity) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("activity", part(activity, activity));
        d.put("badge", part(0, activity));
        d.put("photo", part(0, activity));
        d.put("report", part(0, activity));
        d.put("total", activity);
        return d;
    }

    /**
     * GetVenueStatisticsBody {venue_id} -> GetVenueStatisticsBean: visits (views of the venue's activity pages,
     * today, yesterday and the last 7 days), potential guests (the people who opened a page or took a coupon),
     * shop visits (those whose coupon was verified, which happens in the shop) and deals (those who are now
     * members of the venue).
     */
    static Object statistics(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        if (!"pro".equals(v.vipType)) throw new Call.Fail(1, "该场馆未开通专业版");
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
        midnight.set(java.util.Calendar.MINUTE, 0);
        midnight.set(java.util.Calendar.SECOND, 0);
        midnight.set(java.util.Calendar.MILLISECOND, 0);
        long today = midnight.getTimeInMillis();
        int views = 0, todayCount = 0, yesterday = 0, week = 0;
        Set<Integer> people = new LinkedHashSet<>(), shop = new LinkedHashSet<>();
        for (Store.ActivityView w : st.activityViews) {
            if (w.venueId != v.id) continue;
            views++;
            long t = w.time * 1000;
            if (t >= today) todayCount++;
            else if (t >= today - DAY) yesterday++;
            if (t >= today - 6 * DAY) week++;
            people.add(w.userId);
        }
        for (Store.UserCoupon u : st.userCoupons) {
            if (u.venueId != v.id) continue;
            people.add(u.userId);
            if (u.verifyTime > 0) shop.add(u.userId);
        }
        int deals = 0;
        for (Integer p : people) if (st.member(v.id, p) != null) deals++;
        Map<String, Object> visit = section(views);
        visit.put("sevenDayCount", week);
        visit.put("todayCount", todayCount);
        visit.put("yesterdayCount", yesterday);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("dealData", section(deals));
        d.put("goToShopData", section(shop.size()));
        d.put("potentialGuestData", section(people.size()));
        d.put("visitData", visit);
        return d;
    }

    /** HomeData of the venue's sessions: C.K and kcal, how many sessions and how many members trained. */
    static Map<String, Object> home(List<Store.SessionRecord> list) {
        double ck = 0, cle = 0;
        Set<Integer> users = new LinkedHashSet<>();
        for (Store.SessionRecord r : list) {
            ck += r.ck;
            cle += r.cle;
            users.add(r.customerId);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ck", ck);
        d.put("cle", cle);
        d.put("total", list.size());
        d.put("user_total", users.size());
        return d;
    }

    /** Query {venue_id, user_id} -> VenueCount {all, month}: the venue's figures, for a user who belongs to it. */
    static Object venueCount(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Store.User u = st.user(c.need("user_id"));
        if (u == null || st.member(v.id, u.id) == null) throw new Call.Fail(1, "该会员不在此场馆");
        List<Store.SessionRecord> all = new java.util.ArrayList<>(), month = new java.util.ArrayList<>();
        for (Store.SessionRecord r : st.sessionRecords) {
            if (r.venueId != v.id) continue;
            all.add(r);
            if (thisMonth(r.startMillis)) month.add(r);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("all", home(all));
        d.put("month", home(month));
        return d;
    }

    /** getCustomerBody {venue_id, id} -> getCustomerBean: the member's profile, points and gift exchanges in the venue. */
    static Object customer(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Store.User u = st.user(c.need("id"));
        Store.Member m = u == null ? null : st.member(v.id, u.id);
        if (m == null) throw new Call.Fail(1, "该会员不在此场馆");
        int exchanges = 0;
        for (PointsRoutes.Exchange e : st.points.exchanges) if (e.venueId == v.id && e.userId == u.id) exchanges++;
        double ck = 0, cle = 0;
        for (Store.SessionRecord r : st.sessionRecords)
            if (r.venueId == v.id && r.customerId == u.id) {
                ck += r.ck;
                cle += r.cle;
            }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("birthday", u.birthday);
        d.put("ck", ck);
        d.put("cle", cle);
        d.put("convert_record", exchanges);
        d.put("create_dt", u.createDt);
        d.put("email", u.email);
        d.put("height", String.valueOf(u.height));
        d.put("icon_url", u.iconUrl);
        d.put("id", u.id);
        d.put("max_hr", String.valueOf(u.maxHr));
        d.put("name", u.name);
        d.put("no", u.no);
        d.put("phone_no", u.phone);
        d.put("score", String.valueOf(m.score));
        d.put("sex", u.sex);
        d.put("static_hr", String.valueOf(u.staticHr));
        d.put("status", u.status);
        d.put("weight", String.valueOf(u.weight));
        return d;
    }
}
