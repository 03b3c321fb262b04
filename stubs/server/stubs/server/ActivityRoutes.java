/*
 * Stand-in for the app's SaaS backend (test/run use only): marketing activities with their coupons,
 * the coupons that members take and their verification, the verification records, and statistics
 * computed from the stored views, coupons and verifications. Members open an activity and take its
 * coupon in the WeChat mini-program, which is no part of this app: a test's or run's own call does
 * that (SaasServer.viewActivity / takeCoupon). Times of views and coupons are epoch seconds, as the
 * app formats them.
 */
package stubs.server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ActivityRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] STATES = {"", "待发布", "进行中", "已终止"};

    static void register(SaasServer s) {
        Store st = s.store;
        s.route("ptpro/activity/add", c -> add(s, c));
        s.route("ptpro/activity/getDetail", c -> one("activities", detail(st, activity(st, c))));
        s.route("ptpro/activity/modify", c -> modify(st, c));
        s.route("ptpro/activity/state", c -> state(st, c));
        s.route("ptpro/Common/Activity", c -> current(st, c));
        s.route("ptpro/activity/activityDataStat", c -> stat(st, activity(st, c).id, 0));
        s.route("ptpro/activity/getVenueActivityDataStat", c -> stat(st, 0, VenueRoutes.venue(st, c).id));
        s.route("ptpro/activity/activityDataStatList", c -> statList(st, c));
        s.route("ptpro/venue/getVenueStatisticsList", c -> potential(st, c));
        s.route("ptpro/coupon.my/detail", c -> one("coupon", couponDetail(st, c)));
        s.route("ptpro/Coupon/VerifyCoupon", c -> verify(st, c));
        s.route("ptpro/venue/verifyCouponList", c -> c.num("scene", 100) == 101 ? PointsRoutes.exchanges(st, c) : records(st, c));
        s.route("ptpro/coupon/getVenueInfo", c -> venueInfo(st, c));
        s.route("ptpro/customer/getIsNewCustomerInVenue", c -> {
            Integer me = c.sessionUser(st); // GetIsNewCustomerInVenueBody {venue_id}: is the signed-in user not yet in the venue
            return st.member(VenueRoutes.venue(st, c).id, me == null ? 0 : me) == null;
        });
    }

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    static Map<String, Object> one(String key, Object value) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put(key, value);
        return d;
    }

    static Store.Activity activity(Store st, Call c) {
        Store.Activity a = st.activities.get(c.num("activity_id", 0));
        if (a == null) throw new Call.Fail(1, "活动不存在");
        return a;
    }

    static Store.Coupon coupon(Store.Activity a, int level) {
        for (Store.Coupon k : a.coupons) if (k.level == level) return k;
        return null;
    }

    /** SetActivityBody {activity_name, expire_day, new_name, new_reduce_price, referrer_name, referrer_reduce_price, describe, venue_id, phone} -> StateData. */
    static Object add(SaasServer s, Call c) {
        Store st = s.store;
        Store.Venue v = VenueRoutes.venue(st, c);
        Store.Activity a = new Store.Activity();
        a.venueId = v.id;
        a.startTime = a.createDt;
        fill(st, a, c);
        a.id = st.nextActivity++;
        st.activities.put(a.id, a);
        // the mini-program code that opens the activity's page, served as GET /files/NAME
        a.wxapp = PhotoRoutes.save(s, "activity" + a.id + "_wxapp", ".png", QrCode.png("pages/user/userInvitation/userInvitation?activity_id=" + a.id, 6));
        c.msg = "创建成功";
        return stateData(a.status);
    }

    /** The fields that add and modify send. An activity without a name or without its new-customer coupon is refused. */
    static void fill(Store st, Store.Activity a, Call c) {
        String name = c.text("activity_name").trim(), coupon = c.text("new_name").trim(), referrer = c.text("referrer_name").trim();
        if (name.isEmpty()) throw new Call.Fail(1, "请输入活动名称");
        if (c.num("expire_day", 0) <= 0) throw new Call.Fail(1, "请输入活动时间");
        if (coupon.isEmpty()) throw new Call.Fail(1, "请输入优惠名称");
        if (c.dbl("new_reduce_price", -1) < 0) throw new Call.Fail(1, "请输入优惠价格");
        if (!referrer.isEmpty() && c.dbl("referrer_reduce_price", -1) < 0) throw new Call.Fail(1, "请输入推荐人优惠价格");
        a.name = name;
        a.expireDay = c.num("expire_day", 0);
        a.describe = c.text("describe");
        a.phone = c.text("phone");
        setCoupon(st, a, 0, coupon, c.text("new_reduce_price").trim());
        setCoupon(st, a, 1, referrer, c.text("referrer_reduce_price").trim()); // kept as sent, even empty
    }

    /** Changes a coupon in place (taken coupons keep pointing at it) or adds it. */
    static void setCoupon(Store st, Store.Activity a, int level, String name, String price) {
        Store.Coupon k = coupon(a, level);
        if (k == null) {
            k = new Store.Coupon();
            k.id = st.nextCoupon++;
            k.level = level;
            a.coupons.add(level == 0 ? 0 : a.coupons.size(), k);
        }
        k.activityId = a.id;
        k.name = name;
        k.reducePrice = price;
    }

    /** Publishing (2) starts the activity for expire_day days; a stopped activity (3) stays stopped. */
    static void setStatus(Store.Activity a, int status) {
        if (a.status == 3) throw new Call.Fail(1, "活动已终止");
        if (status < 1 || status > 3) throw new Call.Fail(1, "活动状态错误");
        if (status == 2 && a.status != 2) {
            long now = System.currentTimeMillis();
            a.startTime = Store.now();
            a.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now + a.expireDay * 86400000L));
        }
        a.status = status;
    }

    static Map<String, Object> stateData(int status) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("text", STATES[status]);
        d.put("value", status);
        return d;
    }

    /** ModifyActivityBody {activity_id, the fields of add, status} -> StateData. */
    static Object modify(Store st, Call c) {
        Store.Activity a = activity(st, c);
        if (a.status == 3) throw new Call.Fail(1, "活动已终止");
        fill(st, a, c);
        setStatus(a, c.num("status", a.status));
        c.msg = "修改成功";
        return stateData(a.status);
    }

    /** StateActivityBody {activity_id, status} -> StateData. */
    static Object state(Store st, Call c) {
        Store.Activity a = activity(st, c);
        setStatus(a, c.num("status", 0));
        return stateData(a.status);
    }

    /** The venue's activities, newest first (as mActivity.list). */
    static Object list(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        List<Object> rows = new ArrayList<>();
        for (Store.Activity a : st.activities.values()) if (a.venueId == v.id) rows.add(0, detail(st, a));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", rows.size());
        page.put("per_page", Math.max(rows.size(), 20));
        page.put("current_page", 1);
        page.put("last_page", 1);
        page.put("data", rows);
        return one("list", page);
    }

    /** An activity as ListData / GetDetailData, with its counts computed from the stored views and coupons. */
    static Map<String, Object> detail(Store st, Store.Activity a) {
        Store.Venue v = st.venues.get(a.venueId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("activity_id", a.id);
        d.put("salt", "");
        d.put("name", a.name);
        d.put("expire_type", 1);
        d.put("expire_day", a.expireDay);
        d.put("start_time", a.startTime);
        d.put("end_time", a.endTime);
        int[] n = counts(st, a.id, 0);
        Set<Integer> people = new LinkedHashSet<>();
        for (Store.ActivityView w : st.activityViews) if (w.activityId == a.id) people.add(w.userId);
        for (Store.UserCoupon u : st.userCoupons) if (u.activityId == a.id) people.add(u.userId);
        d.put("total_num", people.size());
        d.put("view_num", n[0]);
        d.put("receive_num", n[1]);
        d.put("verifiy_num", n[2]);
        d.put("deal_num", n[3]);
        d.put("describe", a.describe);
        d.put("status", a.status);
        d.put("sort", 0);
        d.put("venue_id", a.venueId);
        d.put("phone", a.phone);
        d.put("qrcode", one("wxapp", a.wxapp));
        d.put("backgroundUrl", "");
        d.put("icon", v == null ? "" : v.logoUrl);
        List<Object> coupons = new ArrayList<>();
        for (Store.Coupon k : a.coupons) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("coupon_id", k.id);
            m.put("activity_id", a.id);
            m.put("name", k.name);
            m.put("reduce_price", k.reducePrice);
            m.put("level", k.level);
            m.put("icon", "");
            coupons.add(m);
        }
        d.put("coupon", coupons);
        return d;
    }

    /** ActivityBody {venue_id} -> ActivityData: the running activity (else the newest) with its new-customer coupon. */
    static Object current(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Store.Activity found = null;
        for (Store.Activity a : st.activities.values())
            if (a.venueId == v.id && (found == null || a.status == 2 || found.status != 2)) found = a;
        if (found == null) throw new Call.Fail(1, "暂无活动");
        Map<String, Object> d = detail(st, found);
        Store.Coupon k = coupon(found, 0);
        d.put("activity_name", found.name);
        d.put("coupon_id", k == null ? 0 : k.id);
        d.put("name", k == null ? "" : k.name);
        d.put("reduce_price", k == null ? "" : k.reducePrice);
        d.put("coupon_type", 1);
        d.put("venue", venue(v));
        return d;
    }

    /** Views, coupons taken, coupons verified and deals (members with a verified coupon) of one activity, or of a venue's. */
    static int[] counts(Store st, int activityId, int venueId) {
        int views = 0, taken = 0, used = 0;
        Set<Integer> deals = new LinkedHashSet<>();
        for (Store.ActivityView w : st.activityViews)
            if (w.activityId == activityId || w.venueId == venueId) views++;
        for (Store.UserCoupon u : st.userCoupons)
            if (u.activityId == activityId || u.venueId == venueId) {
                taken++;
                if (u.verifyTime > 0) {
                    used++;
                    deals.add(u.userId);
                }
            }
        return new int[]{views, taken, used, deals.size()};
    }

    /** ActivityDataStatBody {activity_id} or VenueActivityDataStatBody {venue_id} -> VenueActivityDataStatData. */
    static Object stat(Store st, int activityId, int venueId) {
        int[] n = counts(st, activityId, venueId);
        String[] keys = {"VIEW_NUM", "RECEIVE_NUM", "VERIFIY_NUM", "DEAL_NUM"}, texts = {"访问", "领取", "核销", "成交"};
        Map<String, Object> d = new LinkedHashMap<>();
        for (int i = 0; i < 4; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("text", texts[i]);
            m.put("count", n[i]);
            d.put(keys[i], m);
        }
        return d;
    }

    /** The venue of a coupon as the app's coupon answers carry it: {id, name, logo_url, service_end_time}. */
    static Map<String, Object> venue(Store.Venue v) {
        Map<String, Object> venue = new LinkedHashMap<>();
        venue.put("id", v.id);
        venue.put("name", v.name);
        venue.put("logo_url", v.logoUrl);
        venue.put("service_end_time", v.serviceEndTime);
        return venue;
    }

    static Map<String, Object> phone(Store.User u) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("original", u == null ? "" : u.phone);
        p.put("mask", u == null || u.phone.length() < 7 ? "" : u.phone.substring(0, 3) + "****" + u.phone.substring(u.phone.length() - 4));
        return p;
    }

    /** A user as the app's customer/referee/verifier objects: {id, phone_no {original, mask}, name, sex, icon_url}. */
    static Map<String, Object> person(Store st, int userId) {
        Store.User u = st.users.get(userId);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", userId);
        p.put("phone_no", phone(u));
        p.put("name", u == null ? "" : u.name);
        p.put("sex", u == null ? 0 : u.sex);
        p.put("icon_url", u == null || u.iconUrl.isEmpty() ? null : u.iconUrl); // the app loads a given url as is
        return p;
    }

    static boolean expired(Store st, Store.UserCoupon u) {
        Store.Activity a = st.activities.get(u.activityId);
        return a != null && a.expireDay > 0 && u.createTime + a.expireDay * 86400L < nowSeconds();
    }

    /** A taken coupon's coupon as CouponData / mCouponData; status 4 taken, 5 used. */
    static Map<String, Object> couponData(Store st, Store.UserCoupon u) {
        Store.Activity a = st.activities.get(u.activityId);
        Store.Coupon k = null;
        for (Store.Coupon x : a.coupons) if (x.id == u.couponId) k = x;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("coupon_id", u.couponId);
        d.put("activity_id", a.id);
        d.put("activity_name", a.name);
        d.put("name", k == null ? "" : k.name);
        d.put("coupon_type", 1);
        d.put("reduce_price", k == null ? "" : k.reducePrice);
        d.put("expire_type", 1);
        d.put("expire_day", a.expireDay);
        d.put("start_time", a.startTime);
        d.put("end_time", a.endTime);
        d.put("describe", a.describe);
        d.put("level", k == null ? 0 : k.level);
        d.put("status", u.verifyTime > 0 ? 5 : 4);
        d.put("venue_id", a.venueId);
        return d;
    }

    /** ActivityDataStatListBody {activity_id, data_type (1 visits, 2 coupons taken, 3 verified, 4 referrer ranking), page, data_field (ranking by 1 visits or 3 verifications)}. */
    static Object statList(Store st, Call c) {
        Store.Activity a = activity(st, c);
        int type = c.num("data_type", 1), field = c.num("data_field", 1), page = Math.max(1, c.num("page", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        if (type == 1) {
            for (Store.ActivityView w : st.activityViews)
                if (w.activityId == a.id) rows.add(0, row(st, a, w.userId, w.refereeId, w.time, 1, 1, null));
        } else if (type == 2 || type == 3) {
            List<Store.UserCoupon> list = new ArrayList<>();
            for (Store.UserCoupon u : st.userCoupons) if (u.activityId == a.id && (type == 2 || u.verifyTime > 0)) list.add(u);
            list.sort(Comparator.comparingLong((Store.UserCoupon u) -> type == 2 ? u.createTime : u.verifyTime).reversed());
            for (Store.UserCoupon u : list) rows.add(row(st, a, u.userId, u.refereeId, type == 2 ? u.createTime : u.verifyTime, type, 1, u));
        } else {
            Map<Integer, Integer> num = new LinkedHashMap<>();
            Map<Integer, Long> last = new LinkedHashMap<>();
            if (field == 3) {
                for (Store.UserCoupon u : st.userCoupons)
                    if (u.activityId == a.id && u.verifyTime > 0 && u.refereeId > 0) {
                        num.merge(u.refereeId, 1, Integer::sum);
                        last.merge(u.refereeId, u.verifyTime, Math::max);
                    }
            } else {
                for (Store.ActivityView w : st.activityViews)
                    if (w.activityId == a.id && w.refereeId > 0) {
                        num.merge(w.refereeId, 1, Integer::sum);
                        last.merge(w.refereeId, w.time, Math::max);
                    }
            }
            List<Integer> ids = new ArrayList<>(num.keySet());
            ids.sort((x, y) -> num.get(y) - num.get(x));
            for (int id : ids) rows.add(row(st, a, id, id, last.get(id), 4, num.get(id), null));
        }
        int[] n = counts(st, a.id, 0);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("activity_name", a.name);
        Store.Coupon k = coupon(a, 0);
        d.put("name", k == null ? "" : k.name);
        d.put("total_num", detail(st, a).get("total_num"));
        d.put("receive_num", n[1]);
        d.put("view_num", n[0]);
        d.put("verifiy_num", n[2]);
        d.put("deal_num", n[3]);
        d.put("details", MemberRoutes.page(rows, page, 20, false));
        d.put("icon", detail(st, a).get("icon"));
        return d;
    }

    /** One DetailsListData row. */
    static Map<String, Object> row(Store st, Store.Activity a, int userId, int refereeId, long time, int type, int num, Store.UserCoupon u) {
        boolean received = false, verified = false;
        for (Store.UserCoupon x : st.userCoupons)
            if (x.activityId == a.id && x.userId == userId) {
                received = true;
                verified |= x.verifyTime > 0;
            }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("activity_id", a.id);
        d.put("user_id", userId);
        d.put("year", time(time, "yyyy"));
        d.put("month", time(time, "MM"));
        d.put("created_at", time);
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("text", new String[]{"", "访问", "领取", "核销", "推荐"}[type]);
        t.put("value", type);
        d.put("data_type", t);
        d.put("referee_id", refereeId);
        d.put("num", num);
        d.put("venue_id", a.venueId);
        d.put("is_receive", received);
        d.put("is_verify", verified);
        d.put("referee", person(st, refereeId));
        d.put("customer", person(st, userId));
        d.put("coupon", u == null ? null : couponData(st, u));
        return d;
    }

    /** GetVenueStatisticsListBody {venue_id}: the people who opened or took a coupon of the venue's activities, by day, newest first. */
    static Object potential(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        List<long[]> events = new ArrayList<>(); // {time, userId, refereeId}
        for (Store.ActivityView w : st.activityViews) if (w.venueId == v.id) events.add(new long[]{w.time, w.userId, w.refereeId});
        for (Store.UserCoupon u : st.userCoupons) if (u.venueId == v.id) events.add(new long[]{u.createTime, u.userId, u.refereeId});
        events.sort((x, y) -> Long.compare(y[0], x[0]));
        Map<String, Map<Long, Object>> days = new LinkedHashMap<>();
        Set<Long> people = new LinkedHashSet<>();
        for (long[] e : events) {
            people.add(e[1]);
            Map<Long, Object> day = days.computeIfAbsent(time(e[0], "yyyy-MM-dd"), k -> new LinkedHashMap<>());
            if (day.containsKey(e[1])) continue;
            boolean received = false, verified = false;
            for (Store.UserCoupon u : st.userCoupons)
                if (u.venueId == v.id && u.userId == e[1]) {
                    received = true;
                    verified |= u.verifyTime > 0;
                }
            Map<String, Object> user = person(st, (int) e[1]);
            Map<String, Object> referee = person(st, (int) e[2]);
            referee.put("phone_no", ((Map<?, ?>) referee.get("phone_no")).get("original"));
            user.put("referee", referee);
            user.put("source", "营销活动");
            Map<String, Object> customer = new LinkedHashMap<>();
            customer.put("is_receive", received);
            customer.put("is_verify", verified);
            customer.put("user", user);
            day.put(e[1], customer);
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, Map<Long, Object>> d : days.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("customers", new ArrayList<>(d.getValue().values()));
            m.put("day", d.getKey());
            data.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("current_page", 1);
        d.put("data", data);
        d.put("last_page", 1);
        d.put("per_page", Math.max(data.size(), 1));
        d.put("total", people.size());
        return d;
    }

    static Store.UserCoupon byCode(Store st, Call c) {
        String code = c.need("coupon_code");
        for (Store.UserCoupon u : st.userCoupons) if (u.code.equals(code)) return u;
        throw new Call.Fail(1, "优惠券不存在");
    }

    /** MyCouponDetailBody {coupon_code} -> the coupon of MyCouponData. */
    static Object couponDetail(Store st, Call c) {
        Store.UserCoupon u = byCode(st, c);
        Store.Venue v = st.venues.get(u.venueId);
        Store.User user = st.users.get(u.userId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_coupon_id", u.id);
        d.put("coupon_id", u.couponId);
        d.put("coupon_code", u.code);
        d.put("expire_type", 1);
        d.put("expire_day", st.activities.get(u.activityId).expireDay);
        d.put("start_time", time(u.createTime, "yyyy-MM-dd HH:mm:ss"));
        d.put("is_expire", expired(st, u) ? 1 : 0);
        d.put("is_use", u.verifyTime > 0 ? 1 : 0);
        d.put("is_readonly", 0);
        d.put("user_id", u.userId);
        d.put("verifier", u.verifier);
        d.put("venue_id", u.venueId);
        d.put("create_time", String.valueOf(u.createTime));
        d.put("update_time", String.valueOf(Math.max(u.createTime, u.verifyTime)));
        d.put("verifiy_time", u.verifyTime > 0 ? String.valueOf(u.verifyTime) : "");
        d.put("referee", person(st, u.refereeId));
        d.put("phone", user == null ? "" : user.phone);
        d.put("coupon", couponData(st, u));
        d.put("is_new_customer", st.member(u.venueId, u.userId) == null ? 1 : 0);
        d.put("customer", person(st, u.userId));
        d.put("venue", venue(v));
        return d;
    }

    /** VerifyCouponBody {coupon_code, venue_id} -> VerifyCouponData: a coupon of this venue, not used and not expired, is used now by the signed-in user. */
    static Object verify(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Store.UserCoupon u = byCode(st, c);
        if (u.venueId != v.id) throw new Call.Fail(1, "不是本场馆的优惠券");
        if (u.verifyTime > 0) throw new Call.Fail(1, "优惠券已使用");
        if (expired(st, u)) throw new Call.Fail(1, "优惠券已过期");
        Integer me = c.sessionUser(st);
        u.verifier = me == null ? 0 : me;
        u.verifyTime = nowSeconds();
        c.msg = "核销成功";
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("rst", 0);
        d.put("msg", c.msg);
        return d;
    }

    /**
     * VerifyCouponListBody {venue_id, scene, page, page_size} -> MyVerifyCouponListData, newest first.
     * Scene 100 lists the coupons taken from the venue's activities (verified or not); this stand-in
     * keeps no gift exchanges (scene 101), so those lists are empty here.
     */
    static Object records(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        int page = Math.max(1, c.num("page", 1)), size = Math.max(1, c.num("page_size", 20));
        List<Map<String, Object>> rows = new ArrayList<>();
        if (c.num("scene", 100) == 100) {
            List<Store.UserCoupon> list = new ArrayList<>();
            for (Store.UserCoupon u : st.userCoupons) if (u.venueId == v.id) list.add(u);
            list.sort(Comparator.comparingLong((Store.UserCoupon u) -> u.createTime).thenComparingInt(u -> u.id).reversed());
            for (Store.UserCoupon u : list) {
                Map<String, Object> d = new LinkedHashMap<>();
                Store.User user = st.users.get(u.userId);
                d.put("user_coupon_id", u.id);
                d.put("coupon_id", u.couponId);
                d.put("coupon_code", u.code);
                d.put("is_expire", expired(st, u) ? 1 : 0);
                d.put("is_use", u.verifyTime > 0 ? 1 : 0);
                d.put("user_id", u.userId);
                d.put("verifier", u.verifier);
                d.put("venue_id", u.venueId);
                d.put("create_time", String.valueOf(u.createTime));
                d.put("verifiy_time", u.verifyTime);
                d.put("verifier_user", u.verifier > 0 ? person(st, u.verifier) : null);
                d.put("goods", null);
                d.put("phone", user == null ? "" : user.phone);
                d.put("coupon", couponData(st, u));
                d.put("customer", person(st, u.userId));
                rows.add(d);
            }
        }
        return MemberRoutes.page(rows, page, size, false);
    }

    /** ActivityVenueInfoBody {venue_id} -> ActivityVenueInfoData: what the activity pages show of the venue. */
    static Object venueInfo(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", v.id);
        d.put("name", v.name);
        d.put("address", VenueRoutes.address(v));
        d.put("phone_no", v.contactInfo);
        d.put("img_url", new ArrayList<>(v.imgUrls));
        d.put("video_url", "");
        return d;
    }

    /** A member opens a running activity's page from the referrer's share (what the mini-program reports). */
    static void view(Store st, int activityId, int userId, int refereeId) {
        Store.Activity a = running(st, activityId);
        Store.ActivityView w = new Store.ActivityView();
        w.activityId = a.id;
        w.venueId = a.venueId;
        w.userId = userId;
        w.refereeId = refereeId;
        w.time = nowSeconds();
        st.activityViews.add(w);
    }

    /** A member takes a running activity's new-customer coupon (once); returns the coupon's code. */
    static String take(Store st, int activityId, int userId, int refereeId) {
        Store.Activity a = running(st, activityId);
        Store.Coupon k = coupon(a, 0);
        for (Store.UserCoupon x : st.userCoupons)
            if (x.couponId == k.id && x.userId == userId) throw new IllegalStateException("the coupon was taken already");
        Store.UserCoupon u = new Store.UserCoupon();
        u.id = st.nextUserCoupon++;
        u.couponId = k.id;
        u.activityId = a.id;
        u.venueId = a.venueId;
        u.userId = userId;
        u.refereeId = refereeId;
        u.createTime = nowSeconds();
        u.code = String.format("%08d%04d", RANDOM.nextInt(100000000), u.id);
        st.userCoupons.add(u);
        return u.code;
    }

    static Store.Activity running(Store st, int activityId) {
        Store.Activity a = st.activities.get(activityId);
        if (a == null || a.status != 2) throw new IllegalStateException("activity " + activityId + " is not running");
        return a;
    }
}
