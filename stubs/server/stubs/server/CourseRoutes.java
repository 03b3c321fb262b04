/*
 * Stand-in for the app's SaaS backend (test/run use only): group courses ("rooms") of a venue.
 * createCourses opens one for the signed-in coach, offCourses closes it, beginSession gives it a
 * session id, and CoursesList answers the venue's open courses that a customer may see (a public
 * course, one that lists the customer, or the customer's own as coach).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CourseRoutes {
    static void register(SaasServer s) {
        Store st = s.store;
        s.route("ptpro/Tas/CoursesList", c -> list(st, c));
        s.route("ptpro/Tas/createCourses", c -> create(st, c));
        s.route("ptpro/Tas/offCourses", c -> off(st, c));
        s.route("ptpro/Tas/beginSession", c -> begin(st, c));
    }

    /** CoursesBody {venue_id, customer_id} -> CoursesListData {total, per_page, current_page, last_page, data}. */
    static Object list(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        int customer = c.num("customer_id", 0);
        List<Object> data = new ArrayList<>();
        for (Store.Course co : st.courses.values()) {
            if (co.off || co.venueId != v.id) continue;
            if (!co.customerIds.isEmpty() && !co.customerIds.contains(customer) && co.coachId != customer) continue;
            Store.User coach = st.users.get(co.coachId);
            StringBuilder ids = new StringBuilder();
            for (Integer id : co.customerIds) ids.append(ids.length() == 0 ? "" : ",").append(id);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("venue_id", co.venueId);
            d.put("room_id", co.roomId);
            d.put("session_id", co.sessionId);
            d.put("name", coach == null ? "" : coach.name);
            d.put("kind_no", co.kindNo);
            d.put("customer_ids", ids.toString());
            d.put("coach_phone_no", coach == null || coach.phone.isEmpty() ? 0L : Long.parseLong(coach.phone));
            d.put("coach_name", coach == null ? "" : coach.name);
            d.put("coach_icon", coach == null ? "" : coach.iconUrl);
            data.add(d);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", data.size());
        d.put("per_page", Math.max(1, data.size()));
        d.put("current_page", 1);
        d.put("last_page", 1);
        d.put("data", data);
        return d;
    }

    static List<Integer> customers(Store st, Call c) {
        List<Integer> ids = new ArrayList<>();
        for (String s : c.list("customer_ids")) {
            Store.User u = st.user(s);
            if (u == null) throw new Call.Fail(1, "会员不存在 " + s);
            ids.add(u.id);
        }
        return ids;
    }

    /** CreateCoursesBody {venue_id, kind_no, customer_ids} -> RoomID {room_id}. */
    static Object create(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Integer coach = c.sessionUser(st);
        if (coach == null) throw new Call.Fail(1, "请先登录");
        Store.Course co = st.addCourse(v.id, coach, c.text("kind_no"), customers(st, c));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("room_id", co.roomId);
        return d;
    }

    static Store.Course course(Store st, Call c) {
        Store.Course co = st.courses.get(c.need("room_id"));
        if (co == null || co.off) throw new Call.Fail(1, "课程不存在或已结束");
        return co;
    }

    /** OffCoursesBody {room_id} -> RoomID {room_id}. */
    static Object off(Store st, Call c) {
        Store.Course co = course(st, c);
        co.off = true;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("room_id", co.roomId);
        return d;
    }

    /** BeginSessionBody {venue_id, room_id, kind_no, customer_ids} -> BeginSessionBean. */
    static Object begin(Store st, Call c) {
        Store.Course co = course(st, c);
        if (c.str("customer_ids") != null) {
            co.customerIds.clear();
            co.customerIds.addAll(customers(st, c));
        }
        if (co.sessionId == 0) {
            co.sessionId = st.newSessionId();
            co.sessionBegin = System.currentTimeMillis();
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("room_id", co.roomId);
        d.put("session_id", co.sessionId);
        d.put("map_session_customer_count", co.customerIds.size());
        return d;
    }
}
