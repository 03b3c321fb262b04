/*
 * Stand-in for the app's SaaS backend (test/run use only): sessions that the app sends when a class
 * or a test ends (pt/Run/addSession) and the step tests (台阶测试) among them. Each session keeps its
 * kind, venue, coach and times and, per member, the heart rates by time and the figures the app
 * worked out (maximum, average and recovery heart rate, fitness grade, kilocalories, points).
 * pt/Statis/getCustomerBenchSessions answers a member's step tests (kind pt_bench) in a venue, newest
 * first. A handler that another area registered before this one for pt/Run/addSession runs first
 * and gives the session id; without one the store's session counter does.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BenchRoutes {
    static final class Customer {
        int customerId, maxHr, avgHr, recoverHr;
        double ck, cle;
        String cpFunction = "";
        final Map<String, String> hr = new LinkedHashMap<>(); // time -> heart rate
    }

    static final class Session {
        int sessionId, venueId, coachId;
        String kindNo = "", name = "";
        long createDt, endDt; // as the app sends them (epoch milliseconds)
        final List<Customer> customers = new ArrayList<>();
    }

    static void register(SaasServer s) {
        Store st = s.store;
        SaasServer.Route before = s.routeOf("pt/Run/addSession");
        s.route("pt/Run/addSession", c -> add(st, c, before));
        s.route("pt/Statis/getCustomerBenchSessions", c -> bench(st, c));
    }

    static int intOf(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static long longOf(String text) {
        try { return Long.parseLong(text.trim()); } catch (NumberFormatException e) { throw new Call.Fail(1, "时间格式错误"); }
    }

    /** AddSessionBody / AddPrivateSessionBody {coach_id, create_dt, end_dt, kind_no, maps_session_customer, name, venue_area_id, venue_id} -> SessionId. */
    @SuppressWarnings("unchecked")
    static Object add(Store st, Call c, SaasServer.Route before) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Session x = new Session();
        x.venueId = v.id;
        x.coachId = c.num("coach_id", 0);
        x.kindNo = c.text("kind_no");
        x.name = c.text("name");
        x.createDt = longOf(c.need("create_dt"));
        x.endDt = longOf(c.need("end_dt"));
        if (x.endDt < x.createDt) throw new Call.Fail(1, "结束时间早于开始时间");
        JsonElement list = c.json.get("maps_session_customer");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) throw new Call.Fail(1, "没有上课的学员");
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Customer m = new Customer();
            m.customerId = intOf(o, "customer_id");
            if (st.member(v.id, m.customerId) == null) throw new Call.Fail(1, "学员不在该场馆");
            m.maxHr = intOf(o, "max_hr");
            m.avgHr = intOf(o, "avg_hr");
            m.recoverHr = intOf(o, "recover_hr");
            m.ck = o.has("ck") ? o.get("ck").getAsDouble() : 0;
            m.cle = o.has("cle") ? o.get("cle").getAsDouble() : 0;
            m.cpFunction = o.has("cp_function") && !o.get("cp_function").isJsonNull() ? o.get("cp_function").getAsString() : "";
            JsonElement hr = o.get("hr_values");
            if (hr != null && hr.isJsonObject())
                for (Map.Entry<String, JsonElement> h : hr.getAsJsonObject().entrySet()) m.hr.put(h.getKey(), h.getValue().getAsString());
            x.customers.add(m);
        }
        Object answer = before == null ? null : before.handle(c);
        if (answer instanceof Map && ((Map<String, Object>) answer).get("session_id") != null) {
            x.sessionId = Integer.parseInt(String.valueOf(((Map<String, Object>) answer).get("session_id")));
        } else {
            x.sessionId = st.newSessionId();
        }
        st.bench.sessions.add(x);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("session_id", String.valueOf(x.sessionId));
        out.put("map_session_customer_count", x.customers.size());
        return out;
    }

    /** CustomerBenchSessionsBody {venue_id, customer_id} -> List<StudentHeartRateBean>. */
    static Object bench(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        int customer = c.num("customer_id", 0);
        List<Object> out = new ArrayList<>();
        for (int i = st.bench.sessions.size() - 1; i >= 0; i--) {
            Session x = st.bench.sessions.get(i);
            if (x.venueId != v.id || !"pt_bench".equals(x.kindNo)) continue;
            for (Customer m : x.customers) {
                if (m.customerId != customer) continue;
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("avg_hr", m.avgHr);
                d.put("cp_function", m.cpFunction);
                d.put("customer_id", m.customerId);
                d.put("id", x.sessionId);
                d.put("max_hr", m.maxHr);
                d.put("recover_hr", m.recoverHr);
                d.put("session_create_dt", x.createDt);
                d.put("session_id", x.sessionId);
                d.put("status", 1);
                d.put("user_id", m.customerId);
                out.add(d);
            }
        }
        return out;
    }

    static final class Data {
        final List<Session> sessions = new ArrayList<>();
    }
}
