/*
 * Stand-in for the app's SaaS backend (test/run use only): the members in a group class and the
 * venue sensors handed to members. A member enters the running session of a course (joinIn; a
 * private course takes only its listed members) and leaves it (joinOut); endSession ends the
 * session (kept with its members and times) and the course waits for the next one; detailCourses
 * answers the course with its session's start and its members (the listed ones of a private
 * course, those who entered a public one). rebindCustomer hands a venue sensor to a member (taking
 * it from the member's earlier sensor), unbindCustomer takes it back.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GroupClassRoutes {
    /** A session that ended: its course, times and the members who took part. */
    static final class Ended {
        String roomId = "";
        int sessionId, venueId;
        long begin, end;
        final List<Integer> members = new ArrayList<>();
    }

    static void register(SaasServer s) {
        Store st = s.store;
        s.route("ptpro/Tas/joinIn", c -> join(st, c));
        s.route("ptpro/Tas/joinOut", c -> leave(st, c));
        s.route("ptpro/Tas/endSession", c -> end(st, c));
        s.route("ptpro/Tas/detailCourses", c -> detail(st, c));
        s.route("pt/Run/rebindCustomer", c -> rebind(st, c));
        s.route("pt/Run/unbindCustomer", c -> unbind(st, c));
    }

    /** The course's running session, which the request names. */
    static Store.Course running(Store st, Call c) {
        Store.Course co = CourseRoutes.course(st, c);
        if (co.sessionId == 0 || c.num("session_id", 0) != co.sessionId) throw new Call.Fail(1, "课程未开始或已结束");
        return co;
    }

    /** JoinInBody {room_id, session_id, customer_id} -> GetSessionId. */
    static Object join(Store st, Call c) {
        Store.Course co = running(st, c);
        int customer = c.num("customer_id", 0);
        if (st.member(co.venueId, customer) == null) throw new Call.Fail(1, "不是该场馆的会员");
        if (!co.customerIds.isEmpty() && !co.customerIds.contains(customer)) throw new Call.Fail(1, "不在本课的学员名单中");
        co.joins.putIfAbsent(customer, System.currentTimeMillis());
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("session_id", co.sessionId);
        return d;
    }

    /** JoinInBody {room_id, session_id, customer_id} -> getActiveBean. */
    static Object leave(Store st, Call c) {
        Store.Course co = running(st, c);
        if (co.joins.remove(c.num("customer_id", 0)) == null) throw new Call.Fail(1, "未加入该课程");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("rst", 0);
        d.put("msg", "已退出课程");
        return d;
    }

    /** EndSessionBody {room_id, session_id} -> ReBackBean. */
    static Object end(Store st, Call c) {
        Store.Course co = running(st, c);
        Ended e = new Ended();
        e.roomId = co.roomId;
        e.sessionId = co.sessionId;
        e.venueId = co.venueId;
        e.begin = co.sessionBegin;
        e.end = System.currentTimeMillis();
        e.members.addAll(co.joins.keySet());
        st.endedSessions.add(e);
        co.sessionId = 0;
        co.sessionBegin = 0;
        co.joins.clear();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("rst", 0);
        d.put("msg", "下课成功");
        return d;
    }

    /** OffCoursesBody {room_id} -> DetailCourses {room_id, session_id, kind_no, create_dt, user}. */
    static Object detail(Store st, Call c) {
        Store.Course co = CourseRoutes.course(st, c);
        List<Integer> ids = co.customerIds.isEmpty() ? new ArrayList<>(co.joins.keySet()) : co.customerIds;
        List<Object> users = new ArrayList<>();
        for (Integer id : ids) {
            Store.User u = st.users.get(id);
            if (u == null) continue;
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("id", u.id);
            v.put("name", u.name);
            v.put("sex", u.sex);
            v.put("icon_url", u.iconUrl);
            v.put("user_id", String.valueOf(u.id));
            v.put("session_id", String.valueOf(co.sessionId));
            Long in = co.joins.get(id);
            v.put("timestamp", in == null ? null : String.valueOf(in));
            users.add(v);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("room_id", co.roomId);
        d.put("session_id", co.sessionId);
        d.put("kind_no", co.kindNo);
        d.put("create_dt", co.sessionBegin);
        d.put("user", users);
        return d;
    }

    static DeviceRoutes.Sensor sensor(Store st, Call c) {
        for (DeviceRoutes.Sensor x : st.devices.sensors) if (String.valueOf(x.id).equals(c.text("hr_sensor_id"))) return x;
        throw new Call.Fail(1, "设备不存在");
    }

    /** RebindCustomerBody {hr_sensor_id, venue_id, customer_id} -> how many sensors the member holds (1). */
    static Object rebind(Store st, Call c) {
        DeviceRoutes.Sensor x = sensor(st, c);
        Store.Venue v = VenueRoutes.venue(st, c);
        int customer = c.num("customer_id", 0);
        if (x.venueId != v.id) throw new Call.Fail(1, "设备不属于该场馆");
        if (st.member(v.id, customer) == null) throw new Call.Fail(1, "不是该场馆的会员");
        for (DeviceRoutes.Sensor other : st.devices.sensors) if (other.customerId == customer) other.customerId = 0;
        x.customerId = customer;
        c.msg = "重新绑定成功";
        return 1;
    }

    /** RebindCustomerBody {hr_sensor_id} -> how many sensors were taken back. */
    static Object unbind(Store st, Call c) {
        DeviceRoutes.Sensor x = sensor(st, c);
        if (x.customerId == 0) throw new Call.Fail(1, "设备未绑定会员");
        x.customerId = 0;
        c.msg = "解绑成功";
        return 1;
    }
}
