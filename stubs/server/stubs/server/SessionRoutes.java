/*
 * Stand-in for the app's SaaS backend (test/run use only): training sessions (pt/Run/addSession) as
 * the app sends them when a class ends: the coach, venue, kind and times, and per member the
 * heart rates by time, the maximum, and the kilocalories and points. The session id comes from the
 * store's session counter.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SessionRoutes {
    static final class Customer {
        int customerId, maxHr;
        double ck, cle;
        final Map<String, String> hr = new LinkedHashMap<>(); // time -> heart rate
    }

    static final class Run {
        int id, venueId, coachId;
        String kindNo = "", name = "", createDt = "", endDt = "";
        final List<Customer> customers = new ArrayList<>();
    }

    static void register(SaasServer s) {
        s.route("pt/Run/addSession", c -> add(s.store, c));
    }

    static Run run(Store st, int id) {
        for (Run r : st.runs) if (r.id == id) return r;
        return null;
    }

    /** AddPrivateSessionBody / AddSessionBody {coach_id, create_dt, end_dt, kind_no, maps_session_customer, name, venue_area_id, venue_id} -> SessionId. */
    static Object add(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Run r = new Run();
        r.venueId = v.id;
        r.coachId = c.num("coach_id", 0);
        r.kindNo = c.text("kind_no");
        r.name = c.text("name");
        r.createDt = c.text("create_dt");
        r.endDt = c.text("end_dt");
        JsonElement list = c.json.get("maps_session_customer");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) throw new Call.Fail(1, "没有上课的学员");
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Customer x = new Customer();
            x.customerId = o.get("customer_id").getAsInt();
            if (!st.users.containsKey(x.customerId)) throw new Call.Fail(1, "学员不存在");
            x.maxHr = o.has("max_hr") ? o.get("max_hr").getAsInt() : 0;
            x.ck = o.has("ck") ? o.get("ck").getAsDouble() : 0;
            x.cle = o.has("cle") ? o.get("cle").getAsDouble() : 0;
            JsonElement hr = o.get("hr_values");
            if (hr != null && hr.isJsonObject())
                for (Map.Entry<String, JsonElement> h : hr.getAsJsonObject().entrySet()) x.hr.put(h.getKey(), h.getValue().getAsString());
            r.customers.add(x);
        }
        r.id = st.newSessionId();
        st.runs.add(r);
        for (Customer x : r.customers) { // each member's part counts in the member's and the venue's figures
            Store.SessionRecord k = new Store.SessionRecord();
            k.id = st.sessionRecords.size() + 1;
            k.venueId = r.venueId;
            k.customerId = x.customerId;
            k.coachId = r.coachId;
            k.kindNo = r.kindNo;
            k.name = r.name;
            k.startMillis = millis(r.createDt);
            k.endMillis = millis(r.endDt);
            k.ck = x.ck;
            k.cle = x.cle;
            st.sessionRecords.add(k);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("session_id", String.valueOf(r.id));
        out.put("map_session_customer_count", r.customers.size());
        return out;
    }

    /** A time as the app sends it: epoch seconds (10 digits) or milliseconds. */
    static long millis(String time) {
        long t = BenchRoutes.longOf(time);
        return time.trim().length() == 10 ? t * 1000 : t;
    }
}
