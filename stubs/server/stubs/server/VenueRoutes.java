/*
 * Stand-in for the app's SaaS backend (test/run use only): venues, joining them, and their members.
 * A Venue is answered with the user's own roles in it (rules_no, user_is_admin). queryVenue answers
 * QueryVenue items, whose address is JSON text (the app parses it into Address) and whose flags are
 * named is_abroad / is_strength_steps. The venue QR code is a Base64 PNG of "{gid=ID}", the text
 * that the app's own scanner (QRCodeActivity) reads as a venue code.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class VenueRoutes {
    static void register(SaasServer s) {
        Store st = s.store;
        s.route("pt/Prelead/getMyVenues", c -> myVenues(st, c));
        s.route("pt/Venue/getVenueInfo", c -> venueInfo(st, c));
        s.route("pt/Venue/queryVenue", c -> query(st, c));
        s.route("user/Auth/addMvu", c -> join(st, c));
        s.route("pt/Venue/getVenueCustomers", c -> customers(st, c));
        s.route("pt/Vip/getVenueQRcode", c -> qrCode(st, c));
    }

    static Store.Venue venue(Store st, Call c) {
        Store.Venue v = st.venue(c.need("venue_id"));
        if (v == null) throw new Call.Fail(1, "场馆不存在");
        return v;
    }

    static Map<String, Object> address(Store.Venue v) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("city", v.city);
        a.put("cityCode", "");
        a.put("detail", v.detail);
        a.put("province", v.province);
        a.put("provinceCode", "");
        a.put("id", 0);
        return a;
    }

    /** The app's Venue fields; query=true gives the QueryVenue form. m = the user's place in it, or null. */
    static Map<String, Object> view(Store.Venue v, Store.Member m, boolean query) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("address", query ? SaasServer.GSON.toJson(address(v)) : address(v));
        d.put("allow_pt_session_num", 0);
        d.put("area_no", "");
        d.put("bg_url", "");
        d.put("compate_dt", "");
        d.put("compate_phone_nos", "");
        d.put("contact_info", v.contactInfo);
        d.put("create_dt", v.createDt);
        d.put("create_user_id", v.createUserId);
        d.put("display_device_no", "");
        d.put("service_end_time", v.serviceEndTime);
        d.put("fix_way_no", "");
        d.put("href", "");
        d.put("id", v.id);
        d.put("introduce", v.introduce);
        d.put(query ? "is_abroad" : "isabroad", 0);
        d.put(query ? "is_strength_steps" : "isstrengthsteps", 0);
        d.put("isrun", 0);
        d.put("kind_no", v.kindNo);
        d.put("lang", "zh-cn");
        d.put("logo_url", v.logoUrl);
        d.put("member_no", "");
        d.put("name", v.name);
        d.put("open_date", v.createDt.substring(0, 10));
        d.put("operate_name", "");
        d.put("operate_phone_no", "");
        d.put("public_type_no", "");
        d.put("remark", "");
        d.put("rules_no", m == null ? new ArrayList<String>() : new ArrayList<>(m.rules));
        d.put("runnum", 0);
        d.put("saasid", 0);
        d.put("seller_name", "");
        d.put("service_key", "");
        d.put("status", 1);
        d.put("status_no", "normal");
        d.put("super_wechat", "");
        d.put("theme_ix", 0);
        d.put("timed_end_sessions", "");
        d.put("trade_channel_no", "");
        d.put("trade_package_no", "");
        d.put("type_no", "");
        d.put("user_is_admin", m == null ? 0 : m.isAdmin);
        d.put("venue_together_id", 0);
        d.put("modules", v.modules);
        d.put("wechat_public_qr_url", "");
        d.put("isSelect", false);
        if (query) d.put("is_has_join", m == null ? 0 : 1);
        return d;
    }

    /** GetMyVenuesBody {user_id} (JSON, or multipart from SelectMyVenueActivity) -> MyVenueBean {user_id, venues}. */
    static Object myVenues(Store st, Call c) {
        Store.User u = UserRoutes.liveUser(st, c.need("user_id"));
        List<Object> list = new ArrayList<>();
        for (Store.Member m : st.venuesOf(u.id)) list.add(view(st.venues.get(m.venueId), m, false));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_id", u.id);
        d.put("venues", list);
        return d;
    }

    /** GetVenueInfoBody {venue_id} -> VenueBean {user_id, venue}; the user is the signed-in one. */
    static Object venueInfo(Store st, Call c) {
        Store.Venue v = venue(st, c);
        Integer uid = c.sessionUser(st);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_id", uid == null ? 0 : uid);
        d.put("venue", view(v, uid == null ? null : st.member(v.id, uid), false));
        return d;
    }

    /** QueryVenueBody {cdit, page_ix, page_size}: venues whose name contains cdit or whose id is cdit. */
    static Object query(Store st, Call c) {
        String cdit = c.text("cdit").trim();
        Integer uid = c.sessionUser(st);
        List<Object> data = new ArrayList<>();
        for (Store.Venue v : st.venues.values())
            if (cdit.isEmpty() || v.name.contains(cdit) || String.valueOf(v.id).equals(cdit))
                data.add(view(v, uid == null ? null : st.member(v.id, uid), true));
        return MemberRoutes.page(data, c.num("page_ix", 1), c.num("page_size", 10), true);
    }

    /** AddMvuBody {venue_id, user_id}: the user joins the venue as a member. Data 1 = joined, 0 = was in. */
    static Object join(Store st, Call c) {
        Store.Venue v = venue(st, c);
        Store.User u = UserRoutes.liveUser(st, c.need("user_id"));
        boolean was = st.member(v.id, u.id) != null;
        st.join(v.id, u.id);
        c.msg = was ? "已在该场馆" : "加入场馆成功";
        return was ? 0 : 1;
    }

    /** GET ?venue_id&page&limit&key_word, or POST {venue_id, page, limit} -> List<StudentBean>. Pages start at 1. */
    static Object customers(Store st, Call c) {
        Store.Venue v = venue(st, c);
        String key = c.text("key_word").trim();
        int page = Math.max(1, c.num("page", 1)), limit = Math.max(1, c.num("limit", 20));
        // a plain member (no staff role in the venue) is listed only their own row
        Integer me = c.sessionUser(st);
        boolean own = me != null && !StaffRoutes.isStaff(st.member(v.id, me));
        List<Store.Member> found = new ArrayList<>();
        for (Store.Member m : st.membersOf(v.id)) {
            Store.User u = st.users.get(m.userId);
            if (u == null || u.cancelled || (own && m.userId != me)) continue;
            if (key.isEmpty() || u.name.contains(key) || u.phone.contains(key)) found.add(m);
        }
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++)
            out.add(student(st, found.get(i)));
        return out;
    }

    static Map<String, Object> student(Store st, Store.Member m) {
        Store.User u = st.users.get(m.userId);
        Store.Course running = null;
        for (Store.Course co : st.courses.values())
            if (!co.off && co.venueId == m.venueId && co.customerIds.contains(u.id)) running = co;
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("create_dt", m.createDt);
        p.put("height", u.height);
        p.put("id", u.id);
        p.put("max_hr", u.maxHr);
        p.put("static_hr", u.staticHr);
        p.put("status", 1);
        p.put("user_id", u.id);
        p.put("weight", u.weight);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("birthday", u.birthday);
        d.put("cp_function", "");
        d.put("create_dt", m.createDt);
        d.put("email", u.email);
        d.put("has_session_running", running == null ? 0 : 1);
        d.put("icon_url", u.iconUrl);
        d.put("name", u.name);
        d.put("no", m.no);
        d.put("phone_no", u.phone);
        d.put("id", u.id);
        d.put("isSelect", false);
        d.put("property", p);
        d.put("sex", u.sex);
        d.put("score", m.score);
        d.put("status", u.status);
        d.put("private_customer_id", "");
        DeviceRoutes.Bracelet own = null;
        for (DeviceRoutes.Bracelet b : st.devices.bracelets) if (b.userId == u.id) own = b;
        d.put("private_hr_sensor_id", own == null ? "" : String.valueOf(own.id));
        d.put("private_hr_sensor_sn", own == null ? "" : own.sn);
        d.put("session_create_dt", running == null ? "" : running.createDt);
        return d;
    }

    /** GET ?venue_id -> QrCode {qrcode: Base64 PNG}. */
    static Object qrCode(Store st, Call c) {
        Store.Venue v = venue(st, c);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("qrcode", Base64.getEncoder().encodeToString(QrCode.png("{gid=" + v.id + "}", 8)));
        return d;
    }
}
